package com.prinodex.share;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** A JList on a DefaultListModel, filled from a List. */
public class NMJList<T> extends JList<T> {
	public NMJList(List<T> data) {
		super(new DefaultListModel<T>());
		setListData(data);
	}

	public void setListData(List<T> data) {
		DefaultListModel<T> m = (DefaultListModel<T>) getModel();
		m.clear();
		m.addAll(data);
	}
}

package com.prinodex.share;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The controls of a layout, found by type and name (see Res). */
public interface ControlManager {
	void layoutAndFocus(JPanel p);

	void center();

	JButton button(String name, String text, boolean must);

	JTextField text(String name, String value, boolean must);

	JList<Object> listV(String name, List<String> items, Integer sel, boolean must);

	JButton findButtonControl(String name);

	JTextField findTextControl(String name);
}

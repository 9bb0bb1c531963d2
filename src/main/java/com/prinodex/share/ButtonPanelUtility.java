package com.prinodex.share;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ButtonPanelUtility {
	/** A panel with OK (command "ok", the dialog's default button) and Cancel ("can") on the right. */
	public static JPanel okCanRight(JDialog d, ActionListener l) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		String[] t = { "OptionPane.okButtonText", "OptionPane.cancelButtonText" }, c = { "ok", "can" };
		for (int i = 0; i < 2; i++) {
			JButton b = new JButton(UIManager.getString(t[i]));
			b.setActionCommand(c[i]);
			b.addActionListener(l);
			p.add(b);
			if (i == 0)
				d.getRootPane().setDefaultButton(b);
		}
		return p;
	}
}

/*
 * Shows text in a modal dialog owned by the top frame, with one OK button. The text is read-only
 * and transparent, and has a 12-pixel margin. OK is the default button, so Enter triggers it. Both
 * OK and the close box dispose the dialog.
 */
package com.prinodex.share;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/** A modal dialog showing text, closed by its OK button. */
public class AboutDialog extends JDialog {
	public AboutDialog(String title, String text) {
		super(S.getTopFrame(), title, true);
		JTextArea a = new JTextArea(text);
		a.setEditable(false);
		a.setOpaque(false);
		a.setBorder(new EmptyBorder(12, 12, 12, 12));
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> dispose());
		JPanel p = new JPanel();
		p.add(ok);
		add(a, BorderLayout.CENTER);
		add(p, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The dialog is packed before it is positioned, so centering over the owner uses its final
		// size.
		pack();
		setLocationRelativeTo(getOwner());
	}
}

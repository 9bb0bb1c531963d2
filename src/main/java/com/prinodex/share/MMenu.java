package com.prinodex.share;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of a resource file: "menu NAME" starts a menu, "item NAME" adds an item to it.
 * Texts from the Symbol NAME ('&' marks the mnemonic); an item's action command is NAME.
 */
public class MMenu extends JMenuBar {
	public MMenu(ActionListener l, String file) {
		JMenu m = null;
		for (String s : UIDescription.read(S.getResourceLocator(file))) {
			String[] a = s.split("\\s+");
			String t = S.ifAnd(a[1]);
			char k = Sect._and;
			if (a[0].equals("menu"))
				add(m = new JMenu(t)).setMnemonic(k);
			else {
				JMenuItem i = m.add(new JMenuItem(t));
				i.setMnemonic(k);
				i.setActionCommand(a[1]);
				i.addActionListener(l);
			}
		}
	}
}

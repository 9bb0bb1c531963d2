package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/*
 * Layout files (UTF-8; cnf.ini holds one layout, dialog.ini several):
 *   ; comment             blank lines and lines starting with ';' are skipped
 *   [name]                starts the layout "name" (UIFile.getUIDescription, name ignoring case)
 *   grid COLS ROWS        the layout's Grid (default 100 100); at preferred size a unit is one
 *                         text cell (as S.centerWinRowCol counts); the panel scales with its window
 *   TYPE NAME PLACE [DECL]  one control a line, in focus order
 * TYPE: label, text (JTextField), check, combo, list (a JList in a JScrollPane), button, scroll
 *   (an empty JScrollPane the code fills).
 * NAME (no spaces): the Symbol NAME gives the text of labels, checks and buttons ('&' marks the
 *   mnemonic) and every tooltip (help text). Lookups ignore case; types may share a name (the label
 *   of a control is "label NAME"). Buttons and combos send their action (command NAME as
 *   written) to the owner. With keys on, a NAME with a dot inside is a setting "section.field"
 *   (split at the last dot): a text holds the value, a check 1/0, a combo its selected index.
 * PLACE (no spaces): a Grid constraint: x,y,w,h (decimals; w or h "p" = preferred size), or +dx
 *   (the previous control's place moved right by dx).
 * DECL: combo: its items, separated by commas; text: "num" = valid() wants a number there.
 * Example:
 *   [scan]
 *   grid 78 38
 *   label p.primarychannel 2,2,20,p
 *   combo p.primarychannel 24,2,20,p Channel 1, Channel 2, Channel 3
 *   text spec00 24,5,6,p num
 *   button listadd +8
 */
/** The controls of one layout, built and filled from it. */
public class Res implements ControlManager {
	public static final Insets Inset0 = new Insets(0, 0, 0, 0);
	/** A switch main sets for the suite; no part of this program reads it. */
	public static boolean _smComboStatic = true;
	private final Window _owner;
	private final UIDescription.Item[] _it;
	private final int _cols, _rows;
	private final boolean _keys;
	private final JComponent[] _c;
	private JPanel _panel;

	/** keys: names with a dot inside are settings (keyRead, keyWrite). */
	public Res(Window owner, UIDescription d, boolean keys) {
		_owner = owner;
		_it = d._items;
		_cols = d._cols;
		_rows = d._rows;
		_keys = keys;
		_c = new JComponent[_it.length];
		for (int i = 0; i < _it.length; i++) {
			String n = _it[i]._var, t = _it[i]._type;
			Symbol s = Symbol.ensureSymbol(n);
			JComponent c, tip;
			if (t.equals("label"))
				c = new JLabel(s.getText());
			else if (t.equals("text"))
				c = new JTextField();
			else if (t.equals("check") || t.equals("button")) {
				AbstractButton b = t.equals("check") ? new JCheckBox(S.ifAnd(s)) : new JButton(S.ifAnd(s));
				b.setMnemonic(Sect._and);
				b.setActionCommand(n);
				if (b instanceof JButton && owner instanceof ActionListener)
					b.addActionListener((ActionListener) owner);
				c = b;
			} else if (t.equals("combo")) {
				JComboBox<Object> b = new JComboBox<>(_it[i]._decl == null ? new Object[0] : _it[i]._decl.split("\\s*,\\s*"));
				b.setActionCommand(n);
				if (owner instanceof ActionListener)
					b.addActionListener((ActionListener) owner);
				c = b;
			} else if (t.equals("list"))
				c = new JScrollPane(new JList<Object>());
			else if (t.equals("scroll"))
				c = new JScrollPane();
			else
				throw new IllegalArgumentException("control type " + t);
			tip = t.equals("list") ? list(c) : c;
			tip.setToolTipText(s.getHelpText());
			_c[i] = c;
		}
	}

	@SuppressWarnings("unchecked")
	private static JList<Object> list(JComponent c) {
		return (JList<Object>) ((JScrollPane) c).getViewport().getView();
	}

	/** The control of that type (null: any but a label) and name, ignoring case. */
	private JComponent get(String type, String name, boolean must) {
		for (int i = 0; i < _it.length; i++)
			if ((type == null ? !_it[i]._type.equals("label") : _it[i]._type.equals(type)) && _it[i]._var.equalsIgnoreCase(name))
				return _c[i];
		if (must)
			throw new IllegalArgumentException("no control " + type + " " + name);
		return null;
	}

	/** Lays the controls out on p and focuses the first text when p shows. */
	public void layoutAndFocus(JPanel p) {
		_panel = p;
		p.setLayout(new Grid(_cols, _rows));
		JComponent first = null;
		for (int i = 0; i < _c.length; i++) {
			p.add(_it[i]._place, _c[i]);
			if (first == null && _c[i] instanceof JTextField)
				first = _c[i];
		}
		JComponent f = first;
		if (f != null)
			p.addHierarchyListener(e -> {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && p.isShowing())
					f.requestFocusInWindow();
			});
	}

	/** Sizes the owner to the laid-out panel and centers it over its own owner. */
	public void center() {
		Dimension d = _panel.getPreferredSize();
		Insets i = _owner.getInsets();
		_owner.setSize(d.width + i.left + i.right, d.height + i.top + i.bottom);
		_owner.setLocationRelativeTo(_owner.getOwner());
	}

	/** The setting {section, field} of control i, or null. */
	private String[] setting(int i) {
		String n = _it[i]._var, t = _it[i]._type;
		int dot = n.lastIndexOf('.');
		if (!_keys || dot < 1 || !(t.equals("text") || t.equals("check") || t.equals("combo")))
			return null;
		return new String[] { n.substring(0, dot), n.substring(dot + 1) };
	}

	/** Fills the settings' controls from the key; fields it lacks leave the control as it is. */
	public void keyRead(Key key) {
		for (int i = 0; i < _c.length; i++) {
			String[] sf = setting(i);
			Sect s = sf == null ? null : key.getSection(sf[0], Key.SST.AllowNullResult);
			String v = s == null ? null : s.fieldValue(sf[1], Sect.EFieldReturnBehavior.Null);
			if (v == null)
				continue;
			if (_c[i] instanceof JTextField)
				((JTextField) _c[i]).setText(v);
			else if (_c[i] instanceof JCheckBox)
				((JCheckBox) _c[i]).setSelected(S.atob(v));
			else
				combo((JComboBox<?>) _c[i], null, S.atoi(v));
		}
	}

	/** Stores the settings' controls into the key. */
	public void keyWrite(Key key) {
		for (int i = 0; i < _c.length; i++) {
			String[] sf = setting(i);
			if (sf == null)
				continue;
			Sect s = key.getSection(sf[0]);
			if (_c[i] instanceof JTextField)
				s.setField(sf[1], ((JTextField) _c[i]).getText());
			else if (_c[i] instanceof JCheckBox)
				s.setField(sf[1], ((JCheckBox) _c[i]).isSelected() ? 1 : 0);
			else
				s.setField(sf[1], ((JComboBox<?>) _c[i]).getSelectedIndex());
		}
	}

	/** False (the field focused, a beep) when a text declared "num" holds no number. */
	public boolean valid() {
		for (int i = 0; i < _c.length; i++)
			if (_c[i] instanceof JTextField && "num".equalsIgnoreCase(_it[i]._decl)) {
				JTextField t = (JTextField) _c[i];
				try {
					Double.parseDouble(S.loc2dec(t.getText().trim()));
				} catch (NumberFormatException e) {
					for (Component p = t; p.getParent() != null; p = p.getParent())
						if (p.getParent() instanceof JTabbedPane)
							((JTabbedPane) p.getParent()).setSelectedComponent(p);
					t.requestFocusInWindow();
					Toolkit.getDefaultToolkit().beep();
					return false;
				}
			}
		return true;
	}

	// Controls by name; a null value, item array or selection leaves what the layout or key gave.

	public JTextField text(String name, String value, boolean must) {
		JTextField t = (JTextField) get("text", name, must);
		if (t != null && value != null)
			t.setText(value);
		return t;
	}

	public JCheckBox check(String name, Boolean value, boolean must) {
		JCheckBox c = (JCheckBox) get("check", name, must);
		if (c != null && value != null)
			c.setSelected(value);
		return c;
	}

	@SuppressWarnings("unchecked")
	public JComboBox<Object> combo(String name, Object[] items, Integer sel, boolean must) {
		JComboBox<Object> c = (JComboBox<Object>) get("combo", name, must);
		if (c != null)
			combo(c, items, sel == null ? -1 : sel);
		return c;
	}

	/** New items (when not null; the first is selected), then sel when it is one of them. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void combo(JComboBox c, Object[] items, int sel) {
		if (items != null)
			c.setModel(new DefaultComboBoxModel<>(items));
		if (sel >= 0 && sel < c.getItemCount())
			c.setSelectedIndex(sel);
	}

	public JList<Object> listV(String name, List<String> items, Integer sel, boolean must) {
		JComponent c = get("list", name, must);
		if (c == null)
			return null;
		JList<Object> l = list(c);
		if (items != null)
			l.setListData(items.toArray());
		if (sel != null && sel >= 0 && sel < l.getModel().getSize())
			l.setSelectedIndex(sel);
		return l;
	}

	public JButton button(String name, String text, boolean must) {
		JButton b = (JButton) get("button", name, must);
		if (b != null && text != null)
			b.setText(text);
		return b;
	}

	public JScrollPane scroll(String name, boolean must) {
		return (JScrollPane) get("scroll", name, must);
	}

	/** The placed component of any control but a label (a list's JScrollPane). */
	public JComponent o(String name, boolean must) {
		return get(null, name, must);
	}

	public JLabel labelO(String name, boolean must) {
		return (JLabel) get("label", name, must);
	}

	public JLabel labelO(String name) {
		return labelO(name, true);
	}

	public JTextField findTextControl(String name) {
		return text(name, null, false);
	}

	public JButton findButtonControl(String name) {
		return button(name, null, false);
	}

	public UIDescription.Item[] getResDataList() {
		return _it;
	}
}

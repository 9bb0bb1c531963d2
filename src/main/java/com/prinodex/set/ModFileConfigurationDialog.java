package com.prinodex.set;

import com.prinodex.share.ControlManager;
import com.prinodex.share.ErrorDialog;
import com.prinodex.share.Reports;
import com.prinodex.share.Res;
import com.prinodex.share.S;
import com.prinodex.share.StrList;
import com.prinodex.share.UIDescription;
import com.prinodex.share.YesOrNoDialog;
import com.prinodex.share.symbol.Symbol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal editor over reportsList. _list shows one description per Reports, and _data shows the
 * lines of the selected one, held in _vData.
 */
class ModFileConfigurationDialog extends JDialog implements ActionListener {

	// button numbers

	static final int ButNew = 0;
	static final int ButDel = 1;

	// preferences Key in a file

	static final String Desc = "Cnf.Description";

	// data

	String[] _butCmds = { "new", "del" };
	JButton[] _but = new JButton[_butCmds.length];

	// data
	
	List<Reports> reportsList;
	
	ControlManager _res;
	int _sel;
	JList _list; // available .mod files
	JList _data; // lines of the selected .mod file
	JTextField _desc; // description field
	StrList _vData; // lines of file being edited
	
	// suppress the inset gap around the dialog
	@Override
	public Insets getInsets(){ return new Insets(0,0,0,0); }


	void ok() {
		can();
	}

	void can() {
		setVisible(false);
		dispose();
	}

	public ModFileConfigurationDialog(List<Reports> reportsList, int sel) {
		super(S.getTopFrame(), true); // MODAL
		
		this.reportsList = reportsList;		
		_sel = sel;
		
		// Order matters: fields() needs _res from panels(), and buttonsEnable() needs the buttons
		// and lists that fields() makes.
		panels();
		listeners();
		fields();
		buttonsEnable();

		// The dialog is modal, so this call returns only after can() hides it.
		setVisible(true);
	}

	void listeners() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				can();
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_ESCAPE && !ke.isControlDown())
					can();
			}
		});
	}

	// -------------------------------------------------------------------------
	// Action Handlers
	// -------------------------------------------------------------------------

	// save the description and the mod file of the selected entry
	boolean save() {

		S.msgSaved(1);

		int ind = _list.getSelectedIndex();
		Reports r = reportsList.get(ind);

		r.setDescription(_desc.getText());
		r.setModLines(_vData);
		try {
			r.saveModFile();
			refresh(ind);
			S.msgSaved(0);
			return true;
			} catch (IOException e) {
			S.msgSaved(0);
			ErrorDialog.showDialog(this, "Error saving " + r.getFile(), e);
			return false;
		}
	}

	// dispatch by action command
	@Override
	public void actionPerformed(ActionEvent evt) {
		actionPerformed(evt.getActionCommand());
	}

	public void actionPerformed(String cmd) {

		if (cmd.equals("exit")) {
			can();
		} else if (cmd.equals(_butCmds[ButNew])) {
			// The new entry copies the selected one and gets the default new description and the
			// first free r###.mod in Dir._dir. It is appended at the end.
			Reports newR = reportsList.get(_list.getSelectedIndex()).clone();
			newR.setDescription(Symbol.Set_Description_New.getText());
			newR.setFile(getNextAvailableFile(new File(Dir._dir), "r*.mod"));
			reportsList.add(newR);
			refresh(reportsList.size()-1);
		} else if (cmd.equals(_butCmds[ButDel])) {
			int index = _list.getSelectedIndex();

			if (!YesOrNoDialog.ask("$YN.DeleteConfig", false)) {
				return;
			} else {
				Reports r = reportsList.get(index);
				// The entry is taken out of the list before its file is deleted. When entries
				// remain, the selection goes back near the old position.
				reportsList.remove(index);
				r.deleteFile();
				_sel = -1; // so the entry that moves into the old position shows its own lines

				_list.setListData(getReportsListDescriptions());
				_list.repaint();
				if(reportsList.size()>0){
					_list.setSelectedIndex(S.range(0,reportsList.size()-1,index));				
				}
				
			}
		} else if (cmd.startsWith("list")) {
			cmdList(cmd);
		} else if (cmd.equals("save")) {
			save();
		}
	}

	/**
	 * Finds the lowest available file matching the pattern, where the pattern e.g. prefix*.suffix
	 * i.e. the lowest prefix*.suffix that does not exist, starting from 0
	 * e.g. first search  prefix000.suffix, then prefix001.suffix, etc.
	 *
	 *
	 * @param dir
	 * @param pattern e.g. prefix*.suffix
	 * @return file to be created, or null if none of the 1000 names is free
	 */
	static File getNextAvailableFile(File dir, String pattern){
	    // Every "*" becomes a three-digit zero-padded number, e.g. "r*.mod" with i = 7 gives
	    // "r007.mod". Any other '%' in the pattern would be read as a format code.
	    pattern = pattern.replace("*", "%03d");
	    File f;
	    for(int i=0;i<1000;i++){
	    f = new File(dir, String.format(pattern,i));
	        if(!f.exists()) return f;
	    }
	    return null;
	}

	private Object[] getReportsListDescriptions() {
		return getReportsDescriptionList().toArray();
	}

	private List<String> getReportsDescriptionList() {
		List<String> slist = new ArrayList<>(reportsList.size());

		for(Reports r: reportsList){
			slist.add(r.getDescription());
		}
		return slist;
	}

	// the list was clicked, do something
	void cmdList(String cmd) {

		int index = _data.getSelectedIndex();
		int dataSz = _vData.size();


		// With no line selected, nothing is moved, deleted or toggled, and the list is not
		// refreshed.
		if (index < 0)
			return;
		if (cmd.equalsIgnoreCase("listUp")) {
			if (index > 0) {
				String cur = _vData.get(index);
				String prev = _vData.get(index - 1);
				_vData.set(index - 1, cur);
				_vData.set(index, prev);
				index--;
			}
		} else if (cmd.equalsIgnoreCase("listDn")) {
			if (index > -1 && index < dataSz - 1) {
				String cur = _vData.get(index);
				String next = _vData.get(index + 1);
				_vData.set(index + 1, cur);
				_vData.set(index, next);
				index++;
			}
		} else if (cmd.equalsIgnoreCase("listDel")) {
			if (dataSz > 0 && index > -1) {
				// Lines are removed from the highest index down so earlier removals do not shift
				// later ones. With {2, 5} selected, removing 2 first would move line 5 to 4.
				int[] ind = _data.getSelectedIndices();
				// remove the selected lines, last first
				for (int ia = ind.length - 1; ia > -1; ia--) {
					_vData.remove(ind[ia]);
				}
			}
		} else if (cmd.equalsIgnoreCase("listOn")
				|| cmd.equalsIgnoreCase("listOff")) {
			onOff(cmd);
		}

		// refresh
		_data.setListData(_vData.toArray());
		_data.repaint();
		if (_vData.size() > 0) {
			index = S.range(0, index, _vData.size() - 1);
			_data.setSelectedIndex(index);
			_data.ensureIndexIsVisible(index);
		}
	}

	// on/off: left alone if already correct

	void onOff(String cmd) {
		boolean on = cmd.equalsIgnoreCase("listOn");
		int[] ind = _data.getSelectedIndices();
		for (int ia = 0; ia < ind.length; ia++) {
			String buf = _vData.get(ind[ia]);
			// This rule is shared with ModLineRenderer: a line is off only when it starts with ';',
			// so an empty line counts as on.
			boolean isOn = (buf.length() < 1 || buf.charAt(0) != ';');
			// Only lines in the other state change, so "listOff" never adds a second ';' to a line
			// that is already off.
			if (on && !isOn || !on && isOn) {
				// toggle the leading comment marker
				if (on) {
					buf = buf.length() > 0 ? buf.substring(1) : "";
				} else {
					buf = ";" + buf;
				}
				_vData.set(ind[ia], buf);
			}
		}
	}

	// enable button based on valid index

	void buttonsEnable() {
		String[] buttons = new String[] { "listOn", "listOff", "listUp",
				"listDn", "listDel", "save", };
		// Index 0 (the first entry) and -1 (no selection) both disable Delete and all line
		// editing.
		boolean enable = _list.getSelectedIndex() > 0;

		_but[ButDel].setEnabled(enable);

		for (int ia = 0; ia < buttons.length; ia++) {
			_res.findButtonControl(buttons[ia]).setEnabled(enable);
		}
		_res.findTextControl(Desc).setEnabled(enable);
	}

	// refresh

	void refresh(int index) {
		_list.setListData(getReportsListDescriptions());
		_list.repaint();
		// When index equals _sel, the selection listener does not reload. showEntry is therefore
		// called here as well, to show the saved or new entry.
		_list.setSelectedIndex(index);
		showEntry(index);
	}

	// -------------------------------------------------------------------------
	// UI Creation
	// -------------------------------------------------------------------------

	// add the Swing components to the main content pane
	void panels() {

		JPanel pane = new JPanel(new BorderLayout());
		_res = new Res(this, new UIDescription(S.getResourceLocator("cnf.ini")), false);
		// create all the buttons and fields
		_res.layoutAndFocus(pane);
		_res.center();
		getContentPane().add(pane, BorderLayout.CENTER);
	}
	
	// (1) replace current list contents
	// (2) modify current Text()s content

	void showEntry(int index) {
		Reports r = reportsList.get(index);
		// The first line is dropped, so _vData index i is line i+1 of getDefaultModLines().
		_vData = r.getDefaultModLines();
		if(_vData.size()>0){
			// drop the first line
			_vData.remove(0);
		}
		_data.setListData(_vData.toArray());
		_data.repaint();

		_desc.setText(r.getDescription());

		// always select the first element
		if (_vData.size() > 0) {
			_data.setSelectedIndex(0);
			_data.ensureIndexIsVisible(0);
			_data.setSelectedValue(_vData.get(0), true);
		}
	}

	// assign fields to buttons onscreen

	void fields() {
		
		// get all the buttons

		for (int ia = 0; ia < _but.length; ia++) {
			_but[ia] = _res.button(_butCmds[ia], null, true);
		}
		
		// update text
		_desc = _res.text(Desc, null, true);

		// available .mod files

		_list = _res.listV("cnf.list", getReportsDescriptionList(), _sel, true);

		// selected .mod file
		_data = _res.listV("cnf.data", null, 0, true);
		showEntry(_sel);

		// list selection change listener

		ListSelectionListener listenList;
		listenList = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int index = _list.getSelectedIndex();
				// Reselecting the entry already shown does not reload its lines, so edits in
				// _vData survive.
				if (index > -1 && _sel != index) {
					_sel = index;
					showEntry(_sel);
				}
				buttonsEnable();
			}
		};
		_list.addListSelectionListener(listenList);

		// list selection mode

		_data.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// show commented-out lines in red
		_data.setCellRenderer(new ModLineRenderer());

	}
	
	class ModLineRenderer extends JTextField implements ListCellRenderer {
		// suppress the inset gap around the cell
		@Override
		public Insets getInsets(){ return new Insets(0,0,0,0); }

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			String s = value.toString();
			boolean on = (s.length() < 1 || s.charAt(0) != ';');
			setBackground(isSelected ? _data.getSelectionBackground()
					: Color.white);
			setForeground(on ? Color.black : Color.red);
			setBorder(new EmptyBorder(getInsets()));
			
			int pos1, pos2, pos3;
			if( ((pos1=s.toLowerCase(Locale.US).indexOf("\u0018mod"))>-1) && 
					((pos2=s.indexOf('"', pos1+3))>-1) &&
					((pos3=s.indexOf('"', pos2+1))>pos2+1)){
				setText(s.substring(pos2+1,pos3));
			}else{
			setText(s);	
			}
			
			return this;
		}
	}

}

/*
 * Shows the list of configuration files from Dir with New, Edit, Delete and optional Restore
 * buttons, plus a menu bar. Every button and menu command goes through actionPerformed, which
 * always ends by recomputing which buttons are enabled. Order of setup matters: restoreFile is
 * found first, then center() builds the buttons before the list, because selecting the list's
 * first row already calls buttonsEnable, which reads _but and restoreFile.
 */
package com.prinodex.set;

import com.prinodex.share.AboutDialog;
import com.prinodex.share.BuildInfo;
import com.prinodex.share.ConfigFile;
import com.prinodex.share.ErrorDialog;
import com.prinodex.share.Grid;
import com.prinodex.share.MMenu;
import com.prinodex.share.NMJList;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.Unzip;
import com.prinodex.share.YesOrNoDialog;
import com.prinodex.share.symbol.Symbol;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SettingPanel extends JPanel implements ActionListener {

	private static Logger logger = Logger.getLogger(SettingPanel.class.getName());

	// accept any of these names for the restore files
	protected static String[] restoreFileNames = new String[]{
        "default-settings.zip",
        "default_settings.zip"
	};

    /////////
    // Control row indexes

    private static final int ButNew = 0;
    /**
     * These indexes select the same entry in _butCmds and _but, so both arrays must keep this
     * order.
     */
    private static final int ButEdit = 1;
    private static final int ButDel = 2;
    private static final int ButRestore = 3;

    // Control names
    private static final String Main = "Main.Control.";
    /**
     * One symbol key supplies both the list label text and the list tooltip.
     */
    private static final String List = Main + "list";

	private Container _parent;
	private String[] _butCmds = new String[] {
			"new","edit","del", "restore"
			};
	JLabel _status = new JLabel(" ");
	JButton[] _but = new JButton[_butCmds.length];
	NMJList<ConfigFile> _list = null;
	JScrollPane _scroll = null;
	File restoreFile;

	SettingPanel(Container parent) {
		_parent = parent;
		// Must be set before center(), since center() decides whether to add the Restore button
		// and buttonsEnable uses it for the delete rule.
		restoreFile = getRestoreFile();

		if (restoreFile == null){
			logger.fine("No restore file found.  Restore button not enabled");
		}

		setLayout(new BorderLayout());
		((JFrame) _parent).getRootPane().setJMenuBar(
				new MMenu(this, "menu.ini"));
		add(center(), BorderLayout.CENTER);
		// Runs after center(), which builds _list. This listener only enables the New button
		// (_but[ButNew]) when there is a selection.
		_list.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (_list.getSelectedIndex() > -1) {
							_but[ButNew].setEnabled(true);
						} else {
							_but[ButNew].setEnabled(false);
						}
					}
				});
	}

	/**
	 * Checks each name in restoreFileNames in order inside S.dirWork() and returns the first that
	 * exists, or null if none do.
	 */
	public static File getRestoreFile() {
		for (String s: restoreFileNames){
			File f = new File(S.dirWork(), s);
			logger.finer("Checking restore file " + f);
			if (f.exists()){
				logger.fine("Restore file " + f + " exists");
				return f;
			}
		}

		return null;
	}
	
	

	// -------------------------------------------------------------------------
	// Main Frame
	// -------------------------------------------------------------------------

	// EXIT or cancel

	void exit() {
		// frame is closing
		S.saveAndExit();
	}

	// Action handlers

	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if (cmd.equals("menu.file.exit")) {
			S.saveAndExit();
		}
    	else if(cmd.equals("menu.file.about")){

            new AboutDialog(SettingsMainFrame.Title, getVersionInfo()).setVisible(true);
    	}
    	else if (cmd.equals(_butCmds[ButNew])) {
			// The copy is expected at the end of Dir's list, so the last index is selected.
			// doClick then runs the Edit branch through actionPerformed before this call's
			// buttonsEnable.
			Dir.New(_list.getSelectedValue());
			Refresh(Dir.getConfigFiles().size()-1);
			_but[ButEdit].doClick();
		} 
		else if (cmd.equals(_butCmds[ButDel])) {
			ConfigFile cf = _list.getSelectedValue();
			if (!YesOrNoDialog.ask("$YN.DeleteConfig", false)) {
				// nothing
			} else {
				Dir.Del(cf);
				// The deleted entry is taken out of the list model directly rather than reloaded
				// from Dir. Clearing the selection leaves Edit and Delete disabled until the user
				// picks another file.
				DefaultListModel dlm = (DefaultListModel) _list.getModel();
				dlm.removeElement(cf);
				_list.removeSelectionInterval(0, dlm.getSize());
			}
		} 
		else if (cmd.equals(_butCmds[ButEdit])) {
			ConfigFile file = _list.getSelectedValue();
			S.working(true);
			EditSettingsDialog e = new EditSettingsDialog(file);
			S.working(false);
			S.focus(e);
			// Rebuilding the list after the dialog keeps the same row selected, so any edited
			// description shows up.
			Refresh(_list.getSelectedIndex());
		}
		else if( cmd.equals(_butCmds[ButRestore])){
			try {
				// Restores files from the zip into the settings directory, then reloads Dir and
				// the list. Without the reload, the restored files would not appear. Any
				// IOException is reported in an error dialog.
				Unzip.unzip(restoreFile, SettingsMainFrame.settingsDir);
				Dir.loadList();
				_list.setListData(Dir.getConfigFiles());

				JOptionPane.showMessageDialog(null,
						Symbol.ensureSymbol("settings.restore.success").getText());
			} catch (IOException e) {
				ErrorDialog.showDialog(null, "Error restoring files", e);
			}
		}

		// Reached after every command, including exit, about and a cancelled delete.
		buttonsEnable();
	}

	private String getVersionInfo() {
		BuildInfo info = BuildInfo.getInstance();
		return info.getInfoString() + "\n\u00a9 " +
                (info.getBuildTimeStamp().getYear()+1900);
	}

	// refresh

	void Refresh(int index) {
		_list.setListData(Dir.getConfigFiles());
		_list.repaint();
		_list.setSelectedIndex(index);
	}

	// enable button based on valid index

	void buttonsEnable() {

		boolean hasSelection = false;
		boolean isDeleteEnabled = false;
		boolean isEditEnabled = false;

		ConfigFile selection = _list.getSelectedValue();
		hasSelection = selection != null;

		// A default file can be deleted only when a restore zip exists to bring it back, and it
		// can never be edited. For example, with no zip a default file gets Edit off and Delete
		// off. With a zip, Delete is on unless the file is a magic default.
		isDeleteEnabled = hasSelection &&
				((restoreFile != null) || !selection.isDefaultFile());
		isEditEnabled = hasSelection && !selection.isDefaultFile();

		// Special case for magic default files.
		if(hasSelection && selection.isMagicDefaultFile()){
			isDeleteEnabled = false;
		}

		_but[ButEdit].setEnabled(isEditEnabled);
		_but[ButDel].setEnabled(isDeleteEnabled);
	}

	// -------------------------------------------------------------------------
	// UI Creation
	// -------------------------------------------------------------------------

	// create the set of buttons for the content pane

	void buttons() {
		
		// all buttons are Helvetica 18pts bold

		Font font = new Font("helvetica", Font.BOLD, 18);

		// build all buttons

		for (int ia = 0; ia < _but.length; ia++) {
			Symbol s = Symbol.ensureSymbol(Main + _butCmds[ia]);
			JButton b = _but[ia] = new JButton(S.ifAnd(s));
			b.setFont(font);
			b.addActionListener(this);
			b.setRequestFocusEnabled(false);
			b.setActionCommand(_butCmds[ia]);
			b.setToolTipText(s.getHelpText());
			b.setMnemonic(Sect._and);
		}
	}

	// center with buttons

	JPanel center() {
		JPanel panel = new JPanel(false);
		buttons();
		table();
		buttonsEnable();

		panel.setLayout(new Grid(100, 86));

		// list label and list

		panel.add(" 35,  1.5,50,  p", new JLabel(
				Symbol.ensureSymbol(List).getText() + " - " + Dir._dir));
		panel.add(" 35,  5,  30, 70", _scroll);

		// action buttons

		panel.add(" 13, 77,  18,  8", _but[ButNew]);
		panel.add("+21", _but[ButEdit]);
		panel.add("+21", _but[ButDel]);
		// The Restore button stays off the panel when no restore zip was found, so its command
		// cannot be issued.
		if(restoreFile != null) {
			panel.add("+21", _but[ButRestore]);
		}
		return panel;
	}

	// the list of configuration files

	void table() {
		
		// list

		_list = new NMJList<>(Dir.getConfigFiles());
		// Single selection ensures getSelectedValue names exactly the one file that Edit, Delete
		// and New act on.
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.setToolTipText(S.help(List));
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// edit items by double-clicking same as _but[ButEdit].doClick()
				if (e.getClickCount() == 2) {
					// Going through doClick means a disabled Edit button ignores the double-click,
					// so default files still cannot be opened this way.
					_but[ButEdit].doClick();
				}
			}
		};
		_list.addMouseListener(mouseListener);
		
		// list selection change listener

		ListSelectionListener listenList;
		listenList = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				buttonsEnable();
			}
		};
		_list.addListSelectionListener(listenList);
		if (Dir.getConfigFiles().size() > 0) {
			// Selecting the first row fires the listener above, so the buttons must already exist,
			// which is why buttons() runs before table().
			_list.setSelectedIndex(0);
		}
		_scroll = new JScrollPane(_list);
	}

}

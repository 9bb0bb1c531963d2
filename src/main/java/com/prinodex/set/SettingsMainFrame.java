/*
 * Starts the settings configurator. main initializes the shared runtime, reads command-line
 * switches, may run the "util" program, may unzip a restore archive into the settings directory,
 * and builds a Dir over that directory. It then either saves and exits or opens the frame. The
 * constructor applies registration bits, adds one SettingPanel and preselects items.
 */
package com.prinodex.set;

import com.prinodex.share.Feature;
import com.prinodex.share.MText;
import com.prinodex.share.NEMMainFrame;
import com.prinodex.share.Nms;
import com.prinodex.share.Res;
import com.prinodex.share.S;
import com.prinodex.share.Unzip;
import com.prinodex.share.Variation;
import com.prinodex.share.symbol.Symbol;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

public class SettingsMainFrame extends NEMMainFrame {
	static final String App = "set";
	static final String Title = "QRS Configurator";
	static String _dirLang, _dirAll;
	static SettingPanel _panel;
	static boolean _full;
	public static File settingsDir;

	SettingsMainFrame() {
		super(Title);

		setupRegistration();

		S.setTopFrame(this);
		// Size is in text rows by columns: 35 rows on high-resolution screens, otherwise 33,
		// always 80 columns.
		S.centerWinRowCol(this, S.isHiW() ? 35 : 33, 80);
		if (S.isHiW())
			setLocation(getBounds().x, S.hl(1));
		// _panel is kept in a static field so the close handler below can call exit on it.
		getContentPane().add(_panel = new SettingPanel(this), BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				_panel.exit();
			}
		});
		setVisible(true);

		// With more than one config file, the second list entry is selected rather than the first.
		if (Dir.getConfigFiles().size() > 1)
			_panel._list.setSelectedIndex(1);

		// If a.java or s.java exists, the panel's second button is clicked at once with the dialog
		// tab preset to 0.
		if (S.isFile("a.java") || S.isFile("s.java")) {
			EditSettingsDialog._selTab = 0;
			_panel._but[1].doClick();
		}
	}

	private void setupRegistration() {
		int[] rgb = new int[5];
		Nms.rgb(rgb);
		// rgb[3] is the failing stage, rgb[4] its status, rgb[2] the registration bits
		if (rgb[3] != 0) {
			error(rgb[3], rgb[4]);
			return;
		}
		Feature.setRegBits(rgb[2]);
		Variation.setVariation(rgb[2]);
	}

	static boolean error(int stage, int status) {
		S.fatal(Symbol.Err_DongleNotFound.getText()+stage+" "+status+")"); return false;
	}

	public static void main(String[] argv) {
		boolean quiet = false;
		S.init0(argv);
		Res._smComboStatic = false;
		MText._selectAll = true;

		_dirAll = S.normalizePathSeparators(S.dirRes()+App+"/all/");
		String setDir = S.buildFileName(S.dirWork(), App);
		_dirLang = S.init1(App, "ids.ini", "help.ini");

		boolean init = false;

		for (int ia = 0; ia < argv.length; ia++) {
			if (argv[ia].equals("-dir")) {
				// A relative -dir value is resolved against the work directory.
				setDir = argv[++ia];
				if (!S.isDirAbs(setDir))
					setDir = S.buildFileName(S.dirWork(), setDir);
			} else if (argv[ia].equals("-q"))
				quiet = true;
			else if (argv[ia].equals("-initialize-install"))
				init = true;
			else if (argv[ia].equals("-full"))
				_full = true;
		}

		// util runs first when the ini file is missing or a .newInstall marker exists.
		if (!S.isFile(S.iniFname()) || S.isFile(S.dirWork(), ".newInstall"))
			S.jexec("util", true, S.argv());

		settingsDir = new File(setDir);

		try {
			File restore = SettingPanel.getRestoreFile();
			// The restore archive is unpacked only with -initialize-install and an existing
			// restore file.
			if (init && restore != null)
				Unzip.unzip(restore, settingsDir);
		} catch( IOException ioe ){ S.fatal(ioe.toString()); }

		new Dir(setDir, quiet);
		// With -q no window opens; settings are saved and the program exits.
		if (quiet)
			S.saveAndExit();
		else
			new SettingsMainFrame();
	}
}

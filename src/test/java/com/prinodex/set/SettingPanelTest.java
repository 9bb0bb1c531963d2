/*
 * Builds the settings main window the same way SettingsMainFrame does and tests its file list,
 * buttons, delete, restore, About and Exit. open() runs Dir first, then creates the frame and the
 * panel on the event thread and selects the second file when there is more than one.
 * EditSettingsDialogTest reuses open() and close() on its own instance.
 */
package com.prinodex.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinodex.share.AboutDialog;
import com.prinodex.share.BuildInfo;
import com.prinodex.share.NEMMainFrame;
import com.prinodex.share.S;
import com.prinodex.share.symbol.Symbol;
import com.prinodex.test.NEMTestBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The main window, built as SettingsMainFrame builds it behind the licence check. New: with the editor's tests. */
public class SettingPanelTest extends NEMTestBase {
	NEMMainFrame f;
	SettingPanel p;

	void open() throws Exception {
		// The folder is set before the panel is built, since the panel lists the files Dir finds.
		SettingsMainFrame.settingsDir = new File(S.dirWork(), "set");
		new Dir(S.buildFileName(S.dirWork(), "set"), true);
		SwingUtilities.invokeAndWait(() -> {
			f = new NEMMainFrame(SettingsMainFrame.Title);
			S.setTopFrame(f);
			S.centerWinRowCol(f, 33, 80);
			f.getContentPane().add(p = SettingsMainFrame._panel = new SettingPanel(f), BorderLayout.CENTER);
			f.setVisible(true);
			if (Dir.getConfigFiles().size() > 1)
				p._list.setSelectedIndex(1);
		});
	}

	@After
	public void close() {
		if (f != null)
			f.dispose();
	}

	void menu(String cmd) throws Exception {
		// Only the first menu is searched; the click goes through invokeLater because an item can
		// open a modal dialog, and invokeAndWait would then block until that dialog closed.
		JMenu m = f.getJMenuBar().getMenu(0);
		for (int i = 0; i < m.getItemCount(); i++)
			if (m.getItem(i).getActionCommand().equals(cmd))
				SwingUtilities.invokeLater(m.getItem(i)::doClick);
		sync();
	}

	/** Clicks b in the modal dialog that shows. */
	static void answer(String b) throws Exception {
		// Waits for the modal dialog and clicks the button with that text.
		click(waitWindow(w -> w instanceof JDialog), b);
	}

	String names() {
		String s = "";
		for (int i = 0; i < p._list.getModel().getSize(); i++)
			s += p._list.getModel().getElementAt(i).fname() + " ";
		return s.trim();
	}

	void select(int i, boolean edit, boolean del) throws Exception {
		SwingUtilities.invokeAndWait(() -> p._list.setSelectedIndex(i));
		// After each selection the edit button (_but[1]) and the delete button (_but[2]) must be
		// enabled as expected.
		assertEquals(edit, p._but[1].isEnabled());
		assertEquals(del, p._but[2].isEnabled());
	}

	@Test
	public void windowListsFilesAndSwitchesButtons() throws Exception {
		File work = startInProcess();
		// A copy of default.ini is added so that the list holds three sorted files.
		Files.copy(new File(work, "set/default.ini").toPath(), new File(work, "set/default-b.ini").toPath());
		open();
		assertEquals("default-b.ini default.ini s000.ini", names());
		assertEquals(Symbol.ensureSymbol("Main.Control.list").getText() + " - " + Dir._dir,
				((JLabel) ((Container) p.getComponent(0)).getComponent(0)).getText());
		// Default files cannot be edited: default.ini can't be deleted while the archive exists,
		// its copy can, and s000.ini allows both.
		select(1, false, false);
		select(0, false, true);
		select(2, true, true);
		assertNotNull(button(f, "restore"));
		// without the archive: default files stay, no Restore
		assertTrue(new File(work, "default-settings.zip").delete());
		close();
		open();
		select(0, false, false);
		assertNull(button(f, "restore"));
	}

	@Test
	public void deleteAsksThenRemovesFileAndEntry() throws Exception {
		File s0 = new File(startInProcess(), "set/s000.ini");
		open();
		click(f, "del");
		// No keeps the file and the list; Yes removes both.
		answer("No");
		assertTrue(s0.exists());
		assertEquals("default.ini s000.ini", names());
		click(f, "del");
		answer("Yes");
		assertFalse(s0.exists());
		assertEquals("default.ini", names());
	}

	@Test
	public void restoreUnpacksAndRelists() throws Exception {
		File set = new File(startInProcess(), "set"), def = new File(set, "default.ini");
		open();
		assertTrue(def.delete());
		// Restore brings back default.ini from the archive, and after OK the list shows it along
		// with the extra s005.ini.
		Files.copy(new File(set, "s000.ini").toPath(), new File(set, "s005.ini").toPath());
		click(f, "restore");
		answer("OK");
		assertTrue(def.isFile());
		assertEquals("default.ini s000.ini s005.ini", names());
	}

	@Test
	public void aboutShowsVersionAndYear() throws Exception {
		startInProcess();
		open();
		menu("menu.file.about");
		Window w = waitWindow(x -> x instanceof AboutDialog);
		String t = ((JTextArea) ((AboutDialog) w).getContentPane().getComponent(0)).getText();
		assertTrue(t, t.startsWith(BuildInfo.getInstance().getInfoString()) && t.matches("(?s).* \\d+\\.\\d+.*\n\u00a9 20\\d\\d"));
		click(w, "OK");
		assertFalse(w.isShowing());
	}

	/** Child JVM: the window in its work folder, then Exit; 3 when the program lives on. */
	public static void main(String[] a) throws Exception {
		// Runs in its own JVM, so Exit can end the process; exiting within the 10-second sleep
		// gives code 0, while code 3 means the program was still running.
		S.init0(a);
		S.init1("set", "ids.ini", "help.ini");
		SettingPanelTest t = new SettingPanelTest();
		t.open();
		t.menu("menu.file.exit");
		Thread.sleep(10000);
		System.exit(3);
	}

	@Test
	public void exitEndsProgram() throws Exception {
		// Runs main above in a fresh copy of the install, with its output written to exit.log.
		Process c = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), getClass().getName()).directory(copyInstall()).redirectErrorStream(true)
				.redirectOutput(new File(getTestOutputDiretory(), "exit.log")).start();
		assertTrue(c.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, c.exitValue());
	}
}

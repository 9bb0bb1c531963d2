/*
 * Drives the settings editor on a copy of the install. SettingPanelTest opens the main window, a
 * button there opens EditSettingsDialog, and each test then edits fields, clicks OK, Apply, Cancel
 * or other buttons, and reads the saved files back. Swing changes go through invokeAndWait so that
 * each assert sees the finished state.
 */
package com.prinodex.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodex.share.Key;
import com.prinodex.share.Res;
import com.prinodex.test.NEMTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The settings editor, opened from the main window on a copy of the install. */
public class EditSettingsDialogTest extends NEMTestBase {
	static final String S0 = "set/s000.ini";
	/**
	 * Supplies the main window and its list; close() disposes it after each test.
	 */
	SettingPanelTest m = new SettingPanelTest();
	EditSettingsDialog d;
	File work;

	/** Main window (h4w.ini [settings] flags set to 1), s000.ini selected, then cmd opens the editor. */
	void open(boolean full, String cmd, String... flags) throws Exception {
		// Each named flag in h4w.ini is switched from =0 to =1 before the program starts.
		Path h = (work = startInProcess()).toPath().resolve("h4w.ini");
		for (String f : flags)
			Files.writeString(h, Files.readString(h).replace(f + "=0", f + "=1"));
		SettingsMainFrame._full = full;
		// The static tab index is reset so that every test starts on the first tab, whatever the
		// previous test left selected.
		EditSettingsDialog._selTab = 0;
		m.open();
		edit(cmd);
	}

	void edit(String cmd) throws Exception {
		click(m.f, cmd);
		// Blocks until the editor window shows, then keeps it in d for the asserts.
		d = (EditSettingsDialog) waitWindow(w -> w instanceof EditSettingsDialog);
	}

	@After
	public void close() {
		m.close();
	}

	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	Res tab(String name) throws Exception {
		// Tabs are found by title in _titles, so a missing title gives index -1.
		run(() -> d._tab.setSelectedIndex(d._titles.indexOf(name)));
		return d.name2res(name);
	}

	void set(String tab, String name, String v) throws Exception {
		Res r = tab(tab);
		run(() -> r.text(name, v, true));
	}

	Key key(String f) {
		// Reads the file from disk each time, so fld shows what the dialog saved, not what it
		// holds in memory.
		return new Key(new File(work, f).getPath());
	}

	String fld(String f, String sect, String name) {
		return key(f).getSection(sect).fieldValue(name);
	}

	@Test
	public void newCopiesSelectedAndEditsIt() throws Exception {
		// New copies the selected s000.ini to s001.ini, selects that third entry and opens it with
		// the new-settings description and the copied summary.
		open(false, "new");
		assertEquals("New settings (s001.ini)", d.getTitle());
		assertEquals(2, m.p._list.getSelectedIndex());
		assertEquals("New settings HRV", fld("set/s001.ini", "h.Settings", "Description") + " "
				+ fld("set/s001.ini", "h.Settings", "summary"));
	}

	@Test
	public void okAndApplySaveCancelAndInvalidDoNot() throws Exception {
		open(true, "edit");
		set("main", "h.Settings.Description", "A");
		// Apply saves and keeps the dialog open; the title then shows the new description.
		click(d, "app");
		assertEquals("A (s000.ini)", d.getTitle());
		assertEquals(1, m.p._list.getSelectedIndex());
		set("main", "h.Settings.Description", "B");
		// Cancel closes without saving, so B never reaches the file.
		click(d, "can");
		assertFalse(d.isShowing());
		edit("edit");
		set("spec", "spec00", "x");
		tab("main");
		click(d, "ok");
		assertTrue(d.isShowing());
		assertEquals("Spectral", d._tab.getTitleAt(d._tab.getSelectedIndex()));
		assertEquals("A", fld(S0, "h.Settings", "Description"));
		set("main", "h.Settings.Description", "C");
		set("spec", "spec00", "1");
		click(d, "ok");
		assertFalse(d.isShowing());
		assertEquals("C", fld(S0, "h.Settings", "Description"));
		assertEquals(1, m.p._list.getSelectedIndex());
	}

	String list(int i) {
		// The list's contents followed by its selected index, with -1 when nothing is selected.
		return d._listTabs[i]._vect + " " + d._listTabs[i]._list.getSelectedIndex();
	}

	@Test
	public void listsAddDeleteClearReplace() throws Exception {
		open(true, "edit");
		tab("list.h.diary");
		run(() -> d._listTabs[0]._text.setText("A"));
		// Add puts the text at the top and selects it; deleting the third item moves the selection
		// to the second, and clear leaves -1.
		click(d, "listadd");
		assertEquals("[A, Chest pain, Fainting] 0", list(0));
		run(() -> d._listTabs[0]._list.setSelectedIndex(2));
		click(d, "listdel");
		assertEquals("[A, Chest pain] 1", list(0));
		click(d, "listclr");
		assertEquals("[] -1", list(0));
		tab("list.h.label");
		run(() -> {
			d._listTabs[1]._list.setSelectedIndex(1);
			d._listTabs[1]._text.setText("V1");
		});
		// Replace puts V1 in place of the selected second label.
		click(d, "listrep");
		click(d, "ok");
		assertEquals("[Lead I, V1, Lead III]", key(S0).getSection("h.label").getRawLinesList(false).toString());
		assertEquals("[]", key(S0).getSection("h.diary").getRawLinesList(false).toString());
	}

	@Test
	public void scanChannelsKeptApart() throws Exception {
		open(true, "edit");
		assertEquals(1, d._prim.getSelectedIndex());
		// The two channel combos never hold the same channel: choosing one in one combo moves the
		// other, so the file ends with primary 0 and alternate 2.
		run(() -> d._prim.setSelectedIndex(0));
		assertEquals(1, d._alt.getSelectedIndex());
		run(() -> d._prim.setSelectedIndex(2));
		run(() -> d._alt.setSelectedIndex(2));
		click(d, "ok");
		assertEquals("0 2", fld(S0, "p", "primarychannel") + " " + fld(S0, "p", "alternatechannel"));
	}

	@Test
	public void spectralSavedPadded() throws Exception {
		open(true, "edit");
		set("spec", "diffindlimlo", "0,05");
		set("spec", "diffindlimhi", "0,2");
		set("spec", "spec00", "1,5");
		set("spec", "spec16", "12.3456");
		click(d, "ok");
		String t = Files.readString(new File(work, S0).toPath(), StandardCharsets.ISO_8859_1);
		// Comma decimals are read as points, and each rangebeg and rangeend value is right-aligned
		// to width 6; a longer value such as 12.3456 is written whole.
		assertTrue(t, t.contains("diffindlim=0.05 0.2\n")
				&& t.contains("rangebeg=   1.5  0.003   0.04   0.15    0.0    0.0    0.0\n")
				&& t.contains("rangeend=   0.4   0.04   0.15    0.4    0.0    0.0 12.3456\n"));
	}

	@Test
	public void leadRotationsAndChecks() throws Exception {
		open(true, "edit");
		assertTrue(d._leadStRot[0].getText().equals("90") && d._leadStRotB[0].isSelected());
		set("12lead", "12st1", "180");
		run(() -> {
			d._leadStRotB[0].setSelected(false);
			d._leadStRotB[2].setSelected(true);
		});
		click(d, "ok");
		// The texts are stored in Rotate and the check boxes as 0 or 1 in RotateB.
		assertEquals("90 180 0/0 0 1", fld(S0, "h.12st", "Rotate") + "/" + fld(S0, "h.12st", "RotateB"));
	}

	@Test
	public void sd360RowPackedIntoThreeFields() throws Exception {
		open(true, "edit");
		assertEquals(2, d._table360.getSelectedRow());
		assertEquals("16 bit", d._table360.getValueAt(7, 1));
		// Row 7 of the SD360 table is stored as three fields: rate 512, format 2, pace width 1.
		run(() -> d._table360.setRowSelectionInterval(7, 7));
		click(d, "ok");
		String s = "p.SD360";
		assertEquals("512 2 1", fld(S0, s, "SampleRate") + " " + fld(S0, s, "SampleStorageFormat") + " "
				+ fld(S0, s, "PaceWidthDetection"));
	}

	@Test
	public void reportSummaryModAndHeading() throws Exception {
		open(true, "edit");
		tab("report");
		click(d, "repedit");
		// The mod editor is closed before the combos are read, and they still show the current mod
		// and summary.
		click(waitWindow(w -> w instanceof ModFileConfigurationDialog), "exit");
		assertEquals("Short report set", d._repC.getSelectedItem());
		assertEquals("Heart rate variability", d._repSum.getSelectedItem().toString());
		run(() -> {
			d._repC.setSelectedIndex(0);
			d._repSum.setSelectedIndex(0);
		});
		set("report", "p.Report.Line2", "Ward 3");
		click(d, "ok");
		// Index 0 of the report combo stores ReportList.xls, and index 0 of the summary combo
		// stores SUM.
		assertEquals("ReportList.xls SUM Ward 3", fld(S0, "p.report", "Mod") + " " + fld(S0, "h.Settings", "summary")
				+ " " + fld(S0, "p.report", "Line2"));
	}

	@Test
	public void browsePicksProgram() throws Exception {
		open(true, "edit");
		File exe = new File(work, "imp.exe");
		exe.createNewFile();
		click(d, "browse0");
		JFileChooser fc = (JFileChooser) ((JDialog) waitWindow(w -> w != d && w instanceof JDialog)).getContentPane()
				.getComponent(0);
		// The chooser's filter rejects ini files; the approved file's full path is saved as
		// ImportExe.
		assertFalse(fc.getFileFilter().accept(new File(work, "h4w.ini")));
		run(() -> {
			fc.setSelectedFile(exe);
			fc.approveSelection();
		});
		click(d, "ok");
		assertEquals(exe.getPath(), fld(S0, "p", "ImportExe"));
	}

	@Test
	public void applyAllWritesTabIntoPatFiles() throws Exception {
		open(true, "edit");
		Res r = tab("main");
		run(() -> r.combo("p.RecorderType", null, 1, true));
		// ApplyAll writes the shown tab into the patient files, as well as into the settings file.
		click(d, "ApplyAll");
		tab("report");
		click(d, "ApplyAll");
		tab("oxi");
		// The oxi tab has nothing to apply, so its apply button is disabled.
		assertFalse(d._butApplyCurrent.isEnabled());
		Key p = key("pat1/pat.001");
		assertEquals("1 1", p.getSectionZero().fieldValue("RecorderType") + " " + fld(S0, "p", "RecorderType"));
		assertEquals("St. Mary Hospital", p.getSection("report").fieldValue("Line1"));
		assertEquals(Files.readAllLines(new File(work, "set/r000.mod").toPath(), StandardCharsets.ISO_8859_1),
				p.getSection("report.mod").getRawLinesList(false));
	}

	@Test
	public void basicAndFullVariantTabs() throws Exception {
		// With _full false and the research and 5x flags on, only four tabs are shown and some
		// controls are hidden, yet OK still saves RecorderType as 2; the full variant shows eleven
		// tabs.
		open(false, "edit", "research", "5x");
		assertEquals("[main, report, oxi, list.h.diary]", d._titles.toString());
		Res r = d.name2res("report");
		assertFalse(r.o("repSum", true).isVisible() || r.labelO("repSum").isVisible()
				|| r.o("h.settings.printannotate", true).isVisible());
		assertFalse(d.name2res("main").o("p.RecorderType", true).isVisible());
		click(d, "ok");
		assertEquals("2", fld(S0, "p", "RecorderType"));
		SettingsMainFrame._full = true;
		edit("edit");
		assertEquals(11, d._titles.size());
	}
}

/*
 * Tests drive a ModFileConfigurationDialog through the Swing event thread. open builds report sets
 * from ReportList.xls and every .mod file in a fresh set directory, then waits for the dialog to
 * show. The helpers select rows, click named buttons and read list models back. Saved .mod files
 * are checked against the lines of r000.mod kept in m. A separate test checks the static
 * file-numbering helper.
 */
package com.prinodex.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodex.share.Reports;
import com.prinodex.share.symbol.Symbol;
import com.prinodex.test.NEMTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Test;

public class ModFileConfigurationDialogTest extends NEMTestBase {
	ModFileConfigurationDialog d;
	File set;
	List<String> m; // r000.mod: Description=, SUM, HRV, ;ST

	/** The report tab's list (ReportList.xls, then the .mod files) in the dialog, entry sel selected. */
	void open(int sel) throws Exception {
		set = new File(startInProcess(), "set");
		// Points the static Dir._dir, with a trailing slash, at the set directory before the
		// dialog is built.
		Dir._dir = set + "/";
		m = Files.readAllLines(new File(set, "r000.mod").toPath(), StandardCharsets.ISO_8859_1);
		// List.of is immutable, so it is wrapped so the .mod entries can be appended;
		// ReportList.xls stays at index 0.
		List<Reports> l = new ArrayList<>(List.of(new Reports(new File(set, "../ReportList.xls"))));
		for (String f : set.list())
			if (f.endsWith(".mod"))
				l.add(new Reports(new File(set, f), Reports.Format.DEFAULT_MOD));
		// The dialog is built on the event thread; waitWindow then blocks here until it appears.
		SwingUtilities.invokeLater(() -> new ModFileConfigurationDialog(l, sel));
		d = (ModFileConfigurationDialog) waitWindow(w -> w instanceof ModFileConfigurationDialog);
	}

	@After
	public void close() {
		// d stays null in tests that never call open, such as testGetNextAvailableFile.
		if (d != null)
			d.dispose();
	}

	static List<Object> items(JList<?> l) {
		List<Object> v = new ArrayList<>();
		for (int i = 0; i < l.getModel().getSize(); i++)
			v.add(l.getModel().getElementAt(i));
		return v;
	}

	void sel(int i) throws Exception {
		SwingUtilities.invokeAndWait(() -> d._list.setSelectedIndex(i));
	}

	/** Selects lines i, clicks cmd; the lines shown. */
	List<Object> act(String cmd, int... i) throws Exception {
		// With no indices given, setSelectedIndices clears the selection.
		SwingUtilities.invokeAndWait(() -> d._data.setSelectedIndices(i));
		click(d, cmd);
		return items(d._data);
	}

	String file(String f) throws IOException {
		return Files.readString(new File(set, f).toPath(), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void newEditSaveDelete() throws Exception {
		open(0);
		assertEquals(Arrays.asList("Standard reports", "Short report set"), items(d._list));
		for (String b : "del listOn listOff listUp listDn listDel save".split(" "))
			assertFalse(b, button(d, b).isEnabled());
		assertFalse(d._desc.isEnabled());
		sel(1);
		assertTrue(button(d, "save").isEnabled() && d._desc.isEnabled());
		click(d, "new");
		File r1 = new File(set, "r001.mod");
		// A directory named r001.mod makes the save fail; the error box is closed with OK, then
		// the directory is removed so the second save succeeds.
		r1.mkdir(); // the write fails and is reported
		click(d, "save");
		click(waitWindow(w -> w != d && w instanceof JDialog), "OK");
		r1.delete();
		click(d, "save");
		String nu = Symbol.Set_Description_New.getText();
		// The new set is a copy of r000.mod with only its description replaced by the default
		// text.
		assertEquals(file("r000.mod").replace("Short report set", nu), file("r001.mod"));
		act("listDn", 0);
		act("listOff", 1);
		act("listDel", 0);
		SwingUtilities.invokeAndWait(() -> d._desc.setText("Mine"));
		click(d, "save");
		assertEquals("Description=Mine\n;" + m.get(1) + "\n" + m.get(3) + "\n", file("r001.mod"));
		assertEquals(Arrays.asList(";" + m.get(1), m.get(3)), items(d._data));
		sel(1);
		click(d, "del");
		// Once the Yes confirmation deletes r000.mod, the selection moves to the remaining set,
		// Mine.
		click(waitWindow(w -> w != d && w instanceof JDialog), "Yes");
		assertFalse(new File(set, "r000.mod").exists());
		assertEquals(Arrays.asList("Standard reports", "Mine"), items(d._list));
		assertEquals("Mine", d._desc.getText());
		assertEquals(Arrays.asList(";" + m.get(1), m.get(3)), items(d._data));
	}

	@Test
	public void lineRules() throws Exception {
		open(1);
		String a = m.get(1), b = m.get(2), c = m.get(3), c1 = c.substring(1);
		// Moving the first line up, or the last line down, leaves the order and the selection
		// unchanged.
		assertEquals(Arrays.asList(a, b, c), act("listUp", 0));
		assertEquals(0, d._data.getSelectedIndex());
		assertEquals(Arrays.asList(a, b, c), act("listDn", 2));
		assertEquals(2, d._data.getSelectedIndex());
		// Only lines starting with ';' change, so listOn strips just c's prefix and listOff adds
		// one only where it is missing.
		assertEquals(Arrays.asList(a, b, c1), act("listOn", 0, 1, 2));
		assertEquals(Arrays.asList(";" + a, b, c1), act("listOff", 0));
		assertEquals(Arrays.asList(";" + a, ";" + b, c), act("listOff", 0, 1, 2));
		assertEquals(Arrays.asList(";" + b), act("listDel", 0, 2));
	}

	@Test
	public void testGetNextAvailableFile() throws IOException
	{
		File dir = getTestOutputDiretory();
		
		if(!dir.exists()) dir.mkdirs();
		
		String pattern = "testfile*.dat";
		// Going by these asserts, the '*' is filled with a three-digit counter starting at 000.
		File f = ModFileConfigurationDialog.getNextAvailableFile(dir, pattern);
		// Expects the test output directory to hold no testfile000.dat yet.
		Assert.assertEquals("testfile000.dat", f.getName());
		// Creating the file takes 000, so the next call must return 001.
		f.createNewFile();
		// The file is removed when the JVM exits, so a later run again finds testfile000.dat free.
		f.deleteOnExit();
		
		f = ModFileConfigurationDialog.getNextAvailableFile(dir, pattern);
		Assert.assertEquals("testfile001.dat", f.getName());
		
	}
}

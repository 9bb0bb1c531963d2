/*
 * Tests that Dir, built as the program's main builds it, upgrades a copied install: it merges
 * defaults into the settings, h4w.ini and patient files, drops patient folders that h4w.ini no
 * longer lists, and leaves files unchanged when run a second time. It also tests the report mod
 * files through Mod and Dir's description lookups. Each test gets its work folder from
 * startInProcess before calling dir().
 */
package com.prinodex.set;

import static org.junit.Assert.*;

import com.prinodex.share.Key;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.symbol.Symbol;
import com.prinodex.test.NEMTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

public class DirTest extends NEMTestBase {
	/**
	 * The expected HRV mod line with its leading ';'; HRV.substring(1) is the same line without
	 * it.
	 */
	static final String HRV = ";\u0018mod [HRV] \"Heart rate variability\"\u0019";

	File work;

	/** Dir as the program makes it from main, on the copy of the install. */
	static void dir() {
		new Dir(S.buildFileName(S.dirWork(), "set"), true);
	}

	Key key(String f) {
		return new Key(new File(work, f).getPath());
	}

	@Test
	public void upgradeMergesDefaults() throws Exception {
		work = startInProcess();
		// pat2 holds a patient file and is listed first under [Dir], with pat1 after it; after the
		// upgrade pat2/pat.001 is gone and only pat1 remains listed.
		Files.createDirectory(new File(work, "pat2").toPath());
		Files.createFile(new File(work, "pat2/pat.001").toPath());
		Files.writeString(work.toPath().resolve("h4w.ini"), "[Dir]\npat2\npat1\n\n[settings]\nresearch=0\n");
		dir();

		assertFalse(new File(work, "pat2/pat.001").exists());
		assertEquals(Arrays.asList("pat1"), Dir._patDirs);
		// A second run must give the same folder list, so the upgrade can safely run again.
		dir();
		assertEquals(Arrays.asList("pat1"), Dir._patDirs);
		// New readers of the files on disk, so these asserts see what Dir wrote, not cached state.
		Key s = key("set/s000.ini");
		assertEquals("1", s.getSection("p").fieldValue("primarychannel"));
		assertEquals("0", s.getSection("p").fieldValue("RecorderType"));
		assertEquals("St. Mary Hospital", s.getSection("p.report").fieldValue("Line1"));
		assertNotNull(s.getSection("p.report").fieldValue("Line2", Sect.EFieldReturnBehavior.Null));
		assertEquals("0.04 0.15", s.getSection("p.spectral").fieldValue("diffindlim"));
		assertEquals(Arrays.asList("Chest pain", "Fainting"), s.getSection("h.diary").getRawLinesList(false));
		Key h = key("h4w.ini");
		assertEquals("0 0 0", h.getSection("12st").fieldValue("Rotate"));
		assertEquals("Lead I", h.getSection("label").getRawLines().get(0));
		Key p = key("pat1/pat.001");
		assertEquals("0", p.getSectionZero().fieldValue("primarychannel"));
		assertEquals("1", p.getSectionZero().fieldValue("alternatechannel"));
		assertEquals("r000.mod", p.getSection("report").fieldValue("Mod"));
		assertEquals("256", p.getSection("SD360").fieldValue("SampleRate"));
		assertEquals("Lead I", p.getSection("h.label").getRawLines().get(0));
		// Description comes first and only SUM is active; the other mod lines are merged in with
		// ';' before them.
		assertEquals(Arrays.asList("Description=Short report set", "\u0018mod [SUM] \"Summary\"\u0019", HRV,
				";\u0018mod [ST] \"ST segment analysis\"\u0019", ";\u0018mod [PACE] \"Pacemaker analysis\"\u0019"),
				p.getSection("report.mod").getRawLinesList(false));
	}

	@Test
	public void modLinesFoundAndNotAddedTwice() throws Exception {
		work = startInProcess();
		Path pat = work.toPath().resolve("pat1/pat.001");
		// A hand-added HRV line in lower case without ';'; the test expects Dir to count it as
		// present, so the default ';' HRV line is not added as well.
		String mine = "\u0018mod [hrv] \"HRV\"\u0019\n";
		Files.writeString(pat, Files.readString(pat, StandardCharsets.ISO_8859_1) + mine, StandardCharsets.ISO_8859_1);
		dir();
		// The bytes after one run are compared with the bytes after a second run, so any duplicate
		// line would fail the test.
		byte[] once = Files.readAllBytes(pat);
		dir();
		assertArrayEquals(once, Files.readAllBytes(pat));
		assertFalse(key("pat1/pat.001").getSection("report.mod").getRawLines().contains(HRV));
	}

	@Test(timeout = 60000)
	public void modFiles() throws Exception {
		work = startInProcess();
		dir();
		Mod m = new Mod();
		assertEquals(Arrays.asList("Short report set"), m._desc);
		// New(0) adds r001.mod with the new-description text; its section zero holds the HRV line
		// without ';', and Fname2Desc finds it by the upper-case name.
		m.New(0);
		assertEquals("r001.mod", m._file.get(1));
		assertEquals(Symbol.Set_Description_New.getText(), m.Fname2Desc("R001.MOD"));
		assertTrue(m.Get(1).getSectionZero().getRawLines().contains(HRV.substring(1)));
		// Del removes both the file and its entry, so Fname2Desc gives null and a fresh Mod lists
		// one file.
		m.Del(1);
		assertFalse(new File(work, "set/r001.mod").exists());
		assertNull(m.Fname2Desc("r001.mod"));
		assertEquals(1, new Mod()._file.size());
		// After an upper-case rename, Mod must still find and read r000.mod.
		assertTrue(new File(work, "set/r000.mod").renameTo(new File(work, "set/R000.MOD")));
		assertEquals("Short report set", new Mod().Get(0).getSectionZero().fieldValue("Description"));
	}

	@Test
	public void lookUps() throws Exception {
		work = startInProcess();
		dir();
		// sumInd gives the index of a description, and 0 for an unknown one.
		assertEquals(1, Dir.sumInd("Holter clinic"));
		assertEquals(0, Dir.sumInd("lost"));
		assertArrayEquals(new String[] { "Default settings", "Holter clinic" }, Dir.getConfigDescriptions());
	}
}

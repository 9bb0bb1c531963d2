/*
 * Runs the program's main as a separate process in a fresh copy of the sample install and checks
 * its exit code, its files and its error output. This covers a new install with -dir,
 * -initialize-install with and without the archive, a quiet upgrade, and a normal start that stops
 * at the dongle check.
 */
package com.prinodex.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodex.test.NEMTestBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Start-up run as a user runs it: main as a separate process in a copy of the sample install. */
public class SettingsMainFrameTest extends NEMTestBase {

	/** Runs main in dir; its exit code. */
	static int run(File dir, String... argv) throws Exception {
		Process p = startMain(dir, argv);
		try {
			assertTrue("main exits", p.waitFor(60, TimeUnit.SECONDS));
			return p.exitValue();
		} finally {
			// Kills the process even after a timed-out wait, so that no child keeps running after
			// the test.
			p.destroyForcibly();
		}
	}

	@Test
	public void startRunsUtilOnNewInstallAndReadsDir() throws Exception {
		File work = copyInstall(), marker = new File(work, ".newInstall");
		// With set renamed to other and the new-install marker present, only -dir other lets the
		// run succeed; the marker is gone afterwards, and no set folder is created.
		assertTrue(new File(work, "set").renameTo(new File(work, "other")));
		assertTrue(marker.createNewFile());
		// default.ini is only in other/: without -dir the upgrade fails
		assertEquals(0, run(work, "-dir", "other", "-q"));
		assertFalse("util ran", marker.exists());
		assertFalse(new File(work, "set").exists());
	}

	@Test
	public void initializeInstallUnpacksArchiveFirst() throws Exception {
		File work = copyInstall(), def = new File(work, "set/default.ini");
		assertTrue(def.delete());
		// The archive is unpacked before start-up, which restores default.ini; a second run
		// without the archive must still exit 0.
		assertEquals(0, run(work, "-initialize-install", "-q"));
		assertTrue(def.isFile());
		// and starts without an archive
		assertTrue(new File(work, "default-settings.zip").delete());
		assertEquals(0, run(work, "-initialize-install", "-q"));
	}

	@Test
	public void quietUpgradesAndExits() throws Exception {
		File work = copyInstall(), h4w = new File(work, "h4w.ini");
		String before = Files.readString(h4w.toPath());
		assertEquals(0, run(work, "-q"));
		// A quiet run upgrades h4w.ini and exits with 0; the file only grows, because defaults are
		// added.
		assertTrue(Files.readString(h4w.toPath()).length() > before.length());
	}

	@Test(timeout = 60000)
	public void startEndsInDongleNotFound() throws Exception {
		Process p = startMain(copyInstall());
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
			String line;
			// Skips stderr lines up to the first one starting with Dongle; if the stream ends
			// first, line is null and the assert fails.
			while ((line = r.readLine()) != null && !line.startsWith("Dongle"))
				;
			assertEquals("Dongle not found (stage status 1 1)", line);
		} finally {
			p.destroyForcibly();
		}
	}
}

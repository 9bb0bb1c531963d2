/*
 * Checks that Key rewrites an INI file byte for byte except for edited fields, that it merges new
 * lines into a section without overwriting existing ones, and that Reports rejects a spreadsheet
 * with a bad row.
 */
package com.prinodex.share;

import static org.junit.Assert.*;

import com.prinodex.test.NEMTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class KeyTest extends NEMTestBase {
	Path file(String name, String text) throws Exception {
		// ISO-8859-1 maps each char to one byte, so the non-ASCII and control characters survive
		// the round trip.
		return Files.writeString(new File(getTestOutputDiretory(), name).toPath(), text, StandardCharsets.ISO_8859_1);
	}

	@Test
	public void rawLinesSurvive() throws Exception {
		String text = "; top\nv=1\n\n[Dir]  ; folders\npat1\n\n[report.mod]\n;\u0018mod [ST] \"\u00e9\"\u0019\nx = 2\n";
		Path f = file("raw.ini", text);
		Key k = new Key(f.toString());
		assertEquals("Dir", k.getSection(0).getName());
		// Only the two bracketed sections are indexed; lines before the first header don't count.
		assertNull(k.getSection(2));
		k.getSection("REPORT.MOD").setField("X", 3);
		k.write();
		// Only the edited line changes, rewritten without spaces; blank lines and comments stay.
		assertEquals(text.replace("x = 2", "x=3"), Files.readString(f, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void mergeKeepsValues() throws Exception {
		Key k = new Key(file("m.ini", "[a]\nx=1\n;c\n\n[b]\n").toString());
		StrList v = new StrList();
		v.addAll(Arrays.asList("x=2", "y=3", ";c", ";d"));
		k.addSect("A", v);
		k.addSect(null, v);
		// Existing x=1 wins over x=2, the duplicate ;c is skipped, and new lines go before the
		// trailing blank line.
		assertEquals(Arrays.asList("x=1", ";c", "y=3", ";d", ""), k.getSection("a").getRawLines());
		// A null name targets the empty section zero, which takes v as given.
		assertEquals(v, k.getSectionZero().getRawLines());
		assertTrue(k.dirty());
	}

	@Test(expected = RuleFileError.class)
	public void badReportRow() throws Exception {
		File f = new File(getTestOutputDiretory(), "bad.xls");
		// The last row has "maybe" where the others have "Y".
		String[][] rows = { { "Name", "Readable", "Front", "On" }, { "SUM", "Summary", "Y", "Y" }, { "HRV", "HRV", "maybe", "Y" } };
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			HSSFSheet sh = wb.createSheet();
			for (int r = 0; r < rows.length; r++)
				for (int c = 0; c < 4; c++)
					(c == 0 ? sh.createRow(r) : sh.getRow(r)).createCell(c).setCellValue(rows[r][c]);
			wb.write(out);
		}
		new Reports(f);
	}
}

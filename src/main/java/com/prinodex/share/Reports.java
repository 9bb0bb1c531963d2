/*
 * Holds a description and a list of report mod lines. They are loaded either from the first sheet
 * of an .xls workbook through Apache POI or from a .mod text file, and saved back in .mod form.
 * The xls form also collects the reports flagged for the front page. A clone gets its own mod line
 * list through setModLines, while the front page list stays shared.
 */
package com.prinodex.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * A set of report mod lines: ReportList.xls (a header row, then name, readable name, front
 * page Y/N, on by default Y/N) or a .mod file (Description=, then the mod lines).
 */
public class Reports implements Cloneable {
	/**
	 * Its only use is to pick the .mod file constructor over the xls one.
	 */
	public enum Format { DEFAULT_MOD }

	static final String Desc = "Description";

	private File _file;
	private String _desc = "";
	private StrList _lines = new StrList();
	private List<Report> _front = new ArrayList<>();

	public Reports(File xls) throws IOException, RuleFileError {
		_file = xls;
		DataFormatter df = new DataFormatter();
		try (InputStream in = new FileInputStream(S.file(xls.getPath()));
				HSSFWorkbook wb = new HSSFWorkbook(in)) {
			Sheet sh = wb.getSheetAt(0);
			// The sheet's name serves as the description.
			_desc = sh.getSheetName();
			for (Row r : sh) {
				// The first present row is the header and is skipped.
				if (r.getRowNum() == sh.getFirstRowNum())
					continue;
				String[] c = new String[4];
				for (int i = 0; i < 4; i++)
					c[i] = df.formatCellValue(r.getCell(i)).trim();
				if (String.join("", c).isEmpty())
					continue;
				// A row needs a name, and Y or N (any case) in both flag columns; a bad row aborts
				// the whole load.
				if (c[0].isEmpty() || !yn(c[2]) || !yn(c[3]))
					throw new RuleFileError(xls.getName() + " row " + (r.getRowNum() + 1)
							+ ": name, readable name, front page Y/N, on Y/N expected");
				// An empty readable name falls back to the name: the row "R1, , N, Y" makes report
				// R1 shown as "R1".
				Report rep = new Report(c[0], c[1].isEmpty() ? c[0] : c[1]);
				if (c[2].equalsIgnoreCase("Y"))
					_front.add(rep);
				_lines.add((c[3].equalsIgnoreCase("Y") ? "" : ";") + "\u0018mod [" + c[0] + "] \""
						+ rep.getReadableName() + "\"\u0019");
			}
		}
	}

	public Reports(File mod, Format f) throws IOException, RuleFileError {
		_file = mod;
		for (String l : Files.readAllLines(S.file(mod.getPath()).toPath(), StandardCharsets.ISO_8859_1)) {
			String[] fld = Sect.line2Fld(l);
			// A Description= field sets the description, and a later one replaces it. Blank lines
			// are dropped, and every other line is kept in order.
			if (fld != null && fld[0].equalsIgnoreCase(Desc))
				_desc = fld[1];
			else if (!l.isBlank())
				_lines.add(l);
		}
	}

	private static boolean yn(String s) {
		return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("N");
	}

	public List<Report> getFrontPageReports() {
		return _front;
	}

	/** Description=..., then the mod lines (a new list). */
	public StrList getDefaultModLines() {
		// The capacity leaves room for the description line, which comes first.
		StrList v = new StrList(_lines.size() + 1);
		v.add(Desc + "=" + _desc);
		v.addAll(_lines);
		return v;
	}

	public String getDescription() {
		return _desc;
	}

	public void setDescription(String desc) {
		_desc = desc;
	}

	/** The mod lines (a copy) written under the description. */
	public void setModLines(StrList lines) {
		_lines = (StrList) lines.clone();
	}

	public File getFile() {
		return _file;
	}

	public void setFile(File f) {
		_file = f;
	}

	public Reports clone() {
		try {
			// super.clone copies the fields shallowly; setModLines then gives the clone
			// lines.clone() as its own list.
			Reports r = (Reports) super.clone();
			r.setModLines(_lines);
			return r;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes the .mod form to getFile(). */
	public void saveModFile() throws IOException {
		// The lines are joined with "\n" and a trailing newline, and overwrite the file in
		// ISO-8859-1. The Description= line comes first, so the mod constructor reads it back.
		Files.writeString(S.file(_file.getPath()).toPath(),
				String.join("\n", getDefaultModLines()) + "\n", StandardCharsets.ISO_8859_1);
	}

	public void deleteFile() {
		S.file(_file.getPath()).delete();
	}
}

/*
 * Reads an ISO-8859-1 ini file into a list of sections, edits them through Sect, and writes them
 * back. Index 0 always holds the lines before the first header. Adding a section sets the dirty
 * flag that write() checks. A missing file gives an empty key, which write creates. Section
 * lookups ignore case; per SST, they add the section, return null or end the process.
 */
package com.prinodex.share;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** An ini file: section zero (the lines before the first [name]), then named sections. */
public class Key {
	public enum KST { Kfatal, KnoZip }
	public enum SST { AllowNullResult, FatalIfMissing, AddIfMissing }

	File _file;
	boolean _dirty;
	ArrayList<Sect> _s = new ArrayList<>();

	public Key(String path) {
		this(path, null);
	}

	public Key(String dir, String fname, KST kst) {
		this(new File(dir, fname).getPath(), kst);
	}

	public Key(String path, KST kst) {
		_file = S.file(path);
		// Section zero is created before reading, so lines before any header have a home and
		// getSectionZero works for empty or missing files.
		Sect sect = new Sect(this, null, null);
		_s.add(sect);
		if (!_file.isFile()) {
			if (kst == KST.Kfatal)
				S.fatal(_file.getPath() + " not found");
			return;
		}
		try {
			for (String l : Files.readAllLines(_file.toPath(), StandardCharsets.ISO_8859_1)) {
				String t = l.strip();
				int r = t.indexOf(']');
				// r > 1 needs at least one character between the brackets, so "[]" stays an
				// ordinary line. The raw header line is kept in _head, so write reproduces its
				// spacing.
				if (t.startsWith("[") && r > 1) {
					_s.add(sect = new Sect(this, t.substring(1, r).trim(), null));
					sect._head = l;
				} else
					sect._argv.add(l);
			}
		} catch (IOException e) {
			S.fatal(e.toString());
		}
	}

	public Sect getSection(String name) {
		return getSection(name, SST.AddIfMissing);
	}

	public Sect getSection(String name, SST how) {
		for (Sect s : _s)
			if (name == null ? s.getName() == null : name.equalsIgnoreCase(s.getName()))
				return s;
		if (how == SST.FatalIfMissing)
			S.fatal(_file.getPath() + ": [" + name + "] missing");
		if (how != SST.AddIfMissing)
			return null;
		Sect s = new Sect(this, name, null);
		addSect(s);
		return s;
	}

	/** The i-th named section, null past the end. */
	public Sect getSection(int i) {
		// Named sections start at list index 1, so i = 0 gives _s.get(1); with two named sections,
		// i = 2 gives null.
		return i + 1 < _s.size() ? _s.get(i + 1) : null;
	}

	public Sect getSectionZero() {
		return _s.get(0);
	}

	public void addSect(Sect s) {
		_s.add(s);
		_dirty = true;
	}

	public void addSect(String name) {
		getSection(name);
	}

	/** Adds the section, or merges: missing fields and missing other lines are added. */
	public void addSect(String name, StrList lines) {
		Sect s = getSection(name, SST.AllowNullResult);
		if (s == null) {
			addSect(new Sect(this, name, lines));
			return;
		}
		for (String l : lines) {
			String[] f = Sect.line2Fld(l);
			// A field line is added only when the section has no field of that name, and other
			// lines only when no identical line exists. Existing values are left unchanged.
			if (f != null ? s.fieldValue(f[0], Sect.EFieldReturnBehavior.Null) == null : !s._argv.contains(l))
				s.add(l);
		}
	}

	public void removeAllBlanks() {
		for (Sect s : _s)
			s.removeBlankLines(false);
	}

	public void write() {
		write(false);
	}

	/** Writes the file when changed, or always when force. */
	public void write(boolean force) {
		if (!force && !_dirty)
			return;
		StringBuilder b = new StringBuilder();
		for (Sect s : _s) {
			// Only sections added in memory lack _head. They get a blank line before them unless
			// the text already ends in "\n\n"; the length check avoids a blank line at the very
			// start.
			if (s._head == null && b.length() > 1 && b.charAt(b.length() - 2) != '\n')
				b.append('\n'); // a blank line before an added section
			// Section zero has no name, so it writes its lines without a header.
			if (s.getName() != null)
				b.append(s._head != null ? s._head : "[" + s.getName() + "]").append('\n');
			for (String l : s._argv)
				b.append(l).append('\n');
		}
		try {
			Files.writeString(_file.toPath(), b, StandardCharsets.ISO_8859_1);
			// The dirty flag is cleared only after the write succeeds; a failure ends the process
			// through S.fatal.
			_dirty = false;
		} catch (IOException e) {
			S.fatal(e.toString());
		}
	}

	public boolean dirty() {
		return _dirty;
	}

	public boolean empty() {
		// True when there are no named sections and section zero has no lines.
		return _s.size() == 1 && _s.get(0)._argv.isEmpty();
	}

	public String fname() {
		return _file.getName();
	}
}

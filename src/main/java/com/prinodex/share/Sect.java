package com.prinodex.share;

import java.util.List;
import java.util.StringTokenizer;

/** A section of a Key: its lines in file order, `name=value` fields among them. */
public class Sect {
	public enum EFieldReturnBehavior { Fake, Null }

	/** mnemonic of the last S.ifAnd text */
	public static char _and;
	public static boolean _andFound;

	public StrList _argv = new StrList();
	String _head; // the [name] line as read
	private final Key _key;
	private final String _name;

	public Sect(Key owner, String name, StrList lines) {
		_key = owner;
		_name = name;
		if (lines != null)
			_argv.addAll(lines);
	}

	/** {name, value} when the line is a field, else null. */
	public static String[] line2Fld(String line) {
		int e = line.indexOf('=');
		if (e < 1)
			return null;
		String n = line.substring(0, e).trim();
		if (n.isEmpty() || n.charAt(0) == ';' || n.charAt(0) < ' ')
			return null;
		return new String[] { n, line.substring(e + 1).trim() };
	}

	public String getName() {
		return _name;
	}

	public Key key() {
		return _key;
	}

	public StrList getRawLines() {
		return _argv;
	}

	public StrList getRawLinesList(boolean blanks) {
		StrList v = new StrList(_argv.size());
		for (String l : _argv)
			if (blanks || !l.isBlank())
				v.add(l);
		return v;
	}

	public void setRawLines(StrList lines) {
		rep(lines);
	}

	public void rep(List<String> lines) {
		_argv.clear();
		_argv.addAll(lines);
		_key._dirty = true;
	}

	/** Drops blank lines; keepEnd keeps one blank line at the end when there was one. */
	public void removeBlankLines(boolean keepEnd) {
		boolean end = keepEnd && !_argv.isEmpty() && _argv.get(_argv.size() - 1).isBlank();
		if (_argv.removeIf(String::isBlank))
			_key._dirty = true;
		if (end)
			_argv.add("");
	}

	private int find(String name) {
		for (int i = 0; i < _argv.size(); i++) {
			String[] f = line2Fld(_argv.get(i));
			if (f != null && f[0].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	public String fieldValue(String name) {
		return fieldValue(name, EFieldReturnBehavior.Fake);
	}

	public String fieldValue(String name, EFieldReturnBehavior b) {
		int i = find(name);
		return i >= 0 ? line2Fld(_argv.get(i))[1] : b == EFieldReturnBehavior.Fake ? "" : null;
	}

	public int intValue(String name) {
		return S.atoi(fieldValue(name));
	}

	public boolean booleanValue(String name, EFieldReturnBehavior b) {
		String v = fieldValue(name, b);
		return v != null && S.atob(v);
	}

	public StringTokenizer st(String name, EFieldReturnBehavior b) {
		String v = fieldValue(name, b);
		return v == null ? null : new StringTokenizer(v);
	}

	public void setField(String name, String value) {
		int i = find(name);
		if (i < 0)
			add(name + "=" + value);
		else if (!value.equals(line2Fld(_argv.get(i))[1])) {
			_argv.set(i, line2Fld(_argv.get(i))[0] + "=" + value);
			_key._dirty = true;
		}
	}

	public void setField(String name, int value) {
		setField(name, Integer.toString(value));
	}

	/** Adds a line before the blank lines that end the section. */
	void add(String line) {
		int at = _argv.size();
		while (at > 0 && _argv.get(at - 1).isBlank())
			at--;
		_argv.add(at, line);
		_key._dirty = true;
	}
}

/*
 * Treats one settings ini file as a Key. It adds a listing of a folder's settings files sorted by
 * name, ignoring case, and reads the description from [h.Settings] Description=. It also tests the
 * name for the default-file patterns.
 */
package com.prinodex.share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A settings file of the settings folder: default*.ini or s###.ini. */
public class ConfigFile extends Key {
	/**
	 * A case-insensitive pattern for any name like default*.ini. load and isDefaultFile both match
	 * it against the bare file name.
	 */
	static final String Default = "(?i)default.*\\.ini";

	public ConfigFile(File f) {
		super(f.getPath());
	}

	/** The settings files of dir, sorted by name. */
	public static List<ConfigFile> load(File dir) {
		List<ConfigFile> v = new ArrayList<>();
		File[] fs = S.file(dir.getPath()).listFiles(f -> f.isFile()
				&& (f.getName().matches(Default) || f.getName().matches("(?i)s\\d\\d\\d\\.ini")));
		// listFiles gives null for a missing or unreadable folder; that case yields an empty list.
		if (fs != null)
			for (File f : fs)
				v.add(new ConfigFile(f));
		v.sort((a, b) -> a.fname().compareToIgnoreCase(b.fname()));
		return v;
	}

	public File getFile() {
		return _file;
	}

	public String getDescription() {
		// AllowNullResult returns null instead of adding the section, so reading a description
		// never marks the key dirty.
		Sect s = getSection("h.Settings", SST.AllowNullResult);
		return s == null ? "" : s.fieldValue("Description");
	}

	public String toString() {
		return getDescription() + " (" + fname() + ")";
	}

	public boolean isDefaultFile() {
		return fname().matches(Default);
	}

	public boolean isMagicDefaultFile() {
		// Only default.ini itself, in any case, passes; "default2.ini" is a default file but fails
		// this test.
		return fname().equalsIgnoreCase("default.ini");
	}

	public void delete() {
		_file.delete();
	}
}

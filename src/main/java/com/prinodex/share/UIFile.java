package com.prinodex.share;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A file of several layouts, each after its "[name]" line (format: see Res). */
public class UIFile {
	private final Map<String, List<String>> _map = new HashMap<>();

	public UIFile(URL locator) {
		List<String> cur = null;
		for (String s : UIDescription.read(locator))
			if (s.startsWith("[") && s.endsWith("]"))
				_map.put(s.substring(1, s.length() - 1).trim().toLowerCase(Locale.US), cur = new ArrayList<>());
			else if (cur != null)
				cur.add(s);
	}

	/** The layout of that name, ignoring case. */
	public UIDescription getUIDescription(String name) {
		List<String> v = _map.get(name.toLowerCase(Locale.US));
		if (v == null)
			throw new IllegalArgumentException("no layout " + name);
		return new UIDescription(v);
	}
}

package com.prinodex.share;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** One layout (format: see Res). */
public class UIDescription {
	int _cols = 100, _rows = 100;
	Item[] _items;

	/** A control line of a layout. */
	public static class Item {
		String _type, _var, _place, _decl;

		public String getVar() {
			return _var;
		}
	}

	/** The whole file as one layout ("[name]" lines are skipped). */
	public UIDescription(URL locator) {
		this(read(locator));
	}

	UIDescription(List<String> lines) {
		List<Item> v = new ArrayList<>();
		for (String s : lines) {
			String[] a = s.split("\\s+", 4);
			if (s.startsWith("["))
				continue;
			if (a[0].equalsIgnoreCase("grid")) {
				_cols = Integer.parseInt(a[1]);
				_rows = Integer.parseInt(a[2]);
				continue;
			}
			if (a.length < 3)
				throw new IllegalArgumentException("layout line: " + s);
			Item it = new Item();
			it._type = a[0].toLowerCase(Locale.US);
			it._var = a[1];
			it._place = a[2];
			it._decl = a.length > 3 ? a[3] : null;
			v.add(it);
		}
		_items = v.toArray(new Item[0]);
	}

	/** The trimmed lines of a UTF-8 text, without blank and ';' lines. */
	static List<String> read(URL u) {
		List<String> v = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(u.openStream(), StandardCharsets.UTF_8))) {
			for (String s; (s = r.readLine()) != null;)
				if (!(s = s.trim()).isEmpty() && s.charAt(0) != ';')
					v.add(s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return v;
	}
}

package com.prinodex.share.symbol;

import com.prinodex.share.S;
import com.prinodex.share.StrList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** A named text: ids.ini gives its text, help.ini its help. Keys ignore case. */
public class Symbol {
	private static final Map<String, Symbol> _all = new HashMap<>();
	private static final Map<String, String> _text = new HashMap<>(), _help = new HashMap<>();

	public static final Symbol ApplyAll = make("ApplyAll"), Err_DongleNotFound = make("Err_DongleNotFound"),
			SD360x_Permitted = make("SD360x_Permitted"), Set_Description_New = make("Set_Description_New"),
			Set_List_List = make("Set_List_List"), Set_List_List_Label = make("Set_List_List_Label"),
			Set_Main_Browse_Exe = make("Set_Main_Browse_Exe"), Set_Report_Heading = make("Set_Report_Heading"),
			Settings_Tabs = make("Settings_Tabs");

	private final String _key, _name;

	private Symbol(String key, String name) {
		_key = key;
		_name = name;
	}

	private static String lc(String key) {
		return key.toLowerCase(Locale.ROOT);
	}

	private static Symbol make(String name) {
		Symbol s = new Symbol(name.replace('_', '.'), name);
		_all.put(lc(s._key), s);
		return s;
	}

	public static Symbol ensureSymbol(String key) {
		return _all.computeIfAbsent(lc(key), k -> new Symbol(key, key));
	}

	/** The Java field name of a static Symbol, else the key. */
	public String name() {
		return _name;
	}

	/** The text, or the key when there is none. */
	public String getText() {
		String t = _text.get(lc(_key));
		return t == null ? _key : t;
	}

	/** The help text, or null. */
	public String getHelpText() {
		return _help.get(lc(_key));
	}

	/** The text split at commas, trimmed. */
	public StrList getTextList() {
		StrList l = new StrList();
		for (String t : getText().split(","))
			l.add(t.trim());
		return l;
	}

	/** Reads the text files: UTF-8 lines name=text; ';' comments. */
	public static void load(URL ids, URL help) {
		read(ids, _text);
		read(help, _help);
	}

	private static void read(URL url, Map<String, String> map) {
		map.clear();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				int eq = line.indexOf('=');
				if (eq > 0 && !line.startsWith(";"))
					map.put(lc(line.substring(0, eq).trim()), line.substring(eq + 1));
			}
		} catch (IOException e) {
			S.fatal(url + ": " + e.getMessage());
		}
	}
}

package com.prinodex.share;

import java.util.StringTokenizer;

/** The values of a comma or blank separated text. */
public class Parse {
	private final StrList _v = new StrList();

	public Parse(String s) {
		for (StringTokenizer st = new StringTokenizer(s, ", \t"); st.hasMoreTokens();)
			_v.add(st.nextToken());
	}

	public int cnt() {
		return _v.size();
	}

	public String get(int i) {
		return _v.get(i);
	}
}

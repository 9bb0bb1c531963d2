package com.prinodex.share;

import java.util.ArrayList;

/** A list of lines or words. */
public class StrList extends ArrayList<String> {
	public StrList() {
	}

	public StrList(int cap) {
		super(cap);
	}

	public String[] toArrayS() {
		return toArray(new String[size()]);
	}
}

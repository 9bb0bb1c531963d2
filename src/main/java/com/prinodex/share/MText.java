package com.prinodex.share;

/** Text field switch: select all text on focus. */
public class MText {
	public static boolean _selectAll;
}

package com.prinodex.share;

/** The registration bits read from the licence dongle. */
public class Feature {
	static int _regBits;

	public static void setRegBits(int bits) {
		_regBits = bits;
	}
}

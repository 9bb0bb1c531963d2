package com.prinodex.share;

/** The program variation; BASIC until set. */
public class Variation {
	public static final int BASIC = 0;
	static int _variation = BASIC;

	public static void setVariation(int v) {
		_variation = v;
	}

	public static int getVariation() {
		return _variation;
	}
}

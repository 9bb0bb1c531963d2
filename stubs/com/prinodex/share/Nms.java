package com.prinodex.share;

// Stand-in for the licence dongle's reader. The dongle is a device that is not here: the reader
// always refuses, as on a machine without a dongle. No key, setting or other way lets it pass.
public class Nms {
	/** rgb[3]: the failing stage (1, finding the device), rgb[4]: its status (1, none found). */
	public static void rgb(int[] rgb) {
		rgb[3] = 1;
		rgb[4] = 1;
	}
}

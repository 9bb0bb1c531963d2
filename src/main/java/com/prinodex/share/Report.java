/*
 * Pairs a report's name with the readable name shown for it; toString gives the readable name, so
 * lists display that.
 */
package com.prinodex.share;

/** A report of ReportList.xls. */
public class Report {
	private final String _name, _readable;

	Report(String name, String readable) {
		_name = name;
		_readable = readable;
	}

	public String getName() {
		return _name;
	}

	public String getReadableName() {
		return _readable;
	}

	public String toString() {
		return _readable;
	}
}

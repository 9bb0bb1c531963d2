/*
 * Reads build.properties from the class path once, on first use, into one shared Properties
 * object, and answers the build's name, version and time from it. If the resource is missing, the
 * properties stay empty and every getter falls back to its default.
 */
package com.prinodex.share;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/** Name, version and time of the build (build.properties, filled in by the build). */
public class BuildInfo {
	private static BuildInfo _info;
	private final Properties _p = new Properties();

	private BuildInfo() {
		try (InputStream in = BuildInfo.class.getResourceAsStream("/build.properties")) {
			if (in != null)
				_p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that first calls from several threads create only one instance.
	 */
	public static synchronized BuildInfo getInstance() {
		if (_info == null)
			_info = new BuildInfo();
		return _info;
	}

	public String getInfoString() {
		// With no properties loaded, this gives a single blank.
		return _p.getProperty("name", "") + " " + _p.getProperty("version", "");
	}

	public Date getBuildTimeStamp() {
		try {
			// A missing time, or one not starting in the "yyyy-MM-dd HH:mm" form, yields the
			// current time instead.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(_p.getProperty("time", ""));
		} catch (ParseException e) {
			return new Date();
		}
	}
}

/*
 * Copies one file, replacing any existing target; both paths resolve against the work folder
 * through S.file.
 */
package com.prinodex.share;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File copy. */
public class CP {
	/** a failed copy is fatal */
	public static final int Fatal = 1;

	public static boolean cp(String from, String to, int how) {
		try {
			Files.copy(S.file(from).toPath(), S.file(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			// If the Fatal bit is set in how, S.fatal reports the failure and ends the process;
			// otherwise the caller only gets false.
			if ((how & Fatal) != 0)
				S.fatal("copy " + from + " -> " + to + ": " + e);
			return false;
		}
	}
}

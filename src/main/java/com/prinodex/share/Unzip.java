/*
 * Unpacks a zip archive entry by entry into a folder, creating folders as needed and replacing
 * files of the same name; both paths first pass through S.file.
 */
package com.prinodex.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip archive into a folder. */
public class Unzip {
	public static void unzip(File zip, File dir) throws IOException {
		dir = S.file(dir.getPath());
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(S.file(zip.getPath())))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				File f = new File(dir, e.getName());
				if (e.isDirectory())
					f.mkdirs();
				else {
					// Parent folders are made before each copy because a file entry can come
					// before its folder entry, or have none; Files.copy stops at the end of the
					// current entry.
					f.getParentFile().mkdirs();
					Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}

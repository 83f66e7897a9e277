/*
 * Extracts every entry of a zip stream into a target folder, writing files in 1024-byte chunks and
 * creating folders as needed. Entries whose canonical path falls outside the folder are logged and
 * skipped. Any exception ends extraction and is logged, not rethrown.
 */
package com.bririnex.phonetools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class Decompressor {
	public static void unzip(InputStream in, File location) {
		try (ZipInputStream zin = new ZipInputStream(in)) {
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				android.util.Log.v("Decompress", "Unzipping " + ze.getName());
				File entryFile = new File(location, ze.getName());

				if (!isInsideFolder(location, entryFile)) {
					android.util.Log.w("Decompress", "Skipping entry outside target folder: " + ze.getName());
					zin.closeEntry();
					continue;
				}

				if (ze.isDirectory()) {
					entryFile.mkdirs();
				} else {
					// Parent folders are made here, since an archive need not list them first.
					entryFile.getParentFile().mkdirs();
					try (OutputStream fout = new FileOutputStream(entryFile)) {
						final int BUFF_SIZE = 1024;
						final byte[] buffer = new byte[BUFF_SIZE];
						int length = 0;
						while ((length = zin.read(buffer)) > 0) {
							fout.write(buffer, 0, length);
						}
						android.util.Log.d("Decompress", "Writed file : "	+ entryFile.getAbsolutePath());
						fout.flush();
					}
					zin.closeEntry();
				}
			}
		} catch (Exception e) {
			android.util.Log.e("Decompress", "unzip", e);
		}
	}

	/**
	 * Compares canonical paths, so names containing .. or symlinks are resolved first. The
	 * trailing separator in the prefix stops a sibling such as /data/appx from passing for folder
	 * /data/app; a path equal to the folder itself also counts as inside.
	 */
	private static boolean isInsideFolder(File folder, File file) throws java.io.IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return filePath.equals(folderPath) || filePath.startsWith(prefix);
	}
}

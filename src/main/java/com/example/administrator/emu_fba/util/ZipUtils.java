/*
 * Extracts every entry of a zip archive into a destination directory. Each entry name is resolved
 * and checked to stay inside that directory before anything is written. File entries get their
 * parent folders from createEntryFile and are copied through a 1024-byte buffer. Any failure
 * closes what is open through closeQuietly and returns false at once. Success requires every entry
 * to be written and the archive to close cleanly.
 */
package com.example.administrator.emu_fba.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Returns false on the first bad entry; files already extracted stay on disk.
	 */
	public static boolean unzip(String zipPath, String desDirectory){
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		boolean result = false;
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = null;
			try {
				entry = ((ZipEntry) entries.nextElement());
			} catch (IllegalArgumentException e) {
				closeQuietly(zf);
				return false;
			}
			// Backslashes are normalized so that names written with either separator go through
			// the same containment check.
			File entryTarget = new File(new File(desDirectory), entry.getName().replace("\\", "/"));
			if (!isWithinDirectory(new File(desDirectory), entryTarget)) {
				closeQuietly(zf);
				return false;
			}
			if (entry.isDirectory()) {
				// Directory entries only create that folder. File entries create their own parents
				// through createEntryFile.
				File desFile = new File(desDirectory + File.separator + entry.getName());
				if (!desFile.exists()) {
					 desFile.mkdir();
				}
				continue;
			}
			File desFile = createEntryFile(desDirectory, entry.getName());
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(desFile));
			} catch (FileNotFoundException e) {
				closeQuietly(zf);
				return false;
			}
			InputStream is = null;
			try {
				is = new BufferedInputStream(zf.getInputStream(entry));
				int readLen = 0;
				final int bufferSize = 1024;
				byte[] buf = new byte[bufferSize];
				while ((readLen = is.read(buf, 0, bufferSize)) != -1) {
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();
			} catch (IOException e) {
				closeQuietly(is);
				closeQuietly(os);
				closeQuietly(zf);
				return false;
			}
		}
		try {
			zf.close();
			result = true;
		} catch (IOException e) {
			result = false;
		}
		return result;
	}
	
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isWithinDirectory(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String path = target.getCanonicalPath();
			// The trailing separator keeps "/data/out" from accepting "/data/output/x". Canonical
			// paths have ".." and symbolic links resolved first, so "a/../../x" is rejected.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * After normalizing separators, every segment but the last becomes a nested folder, created
	 * with mkdirs. For "a\b/c.txt" under dir, dir/a/b is created and dir/a/b/c.txt is returned. A
	 * single segment maps to dir/entryName.
	 */
	public static File createEntryFile(String dir, String entryName) {
		entryName = entryName.replace("\\", "/");
		String[] split = entryName.split("/");
		File file = new File(dir);
		File result = null;
		if (split.length > 1) {
			for (int i = 0; i < split.length - 1; i++) {
				file = new File(file, split[i]);
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			result = new File(file, split[split.length - 1]);
		} else {
			result = new File(file, entryName);
		}
		return result;
	}

}

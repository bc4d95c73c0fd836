/*
 * Passes the byte count unchanged to FileUtil.FormetFileSize4MB and returns its text.
 */
package com.meldatec.utils;

public class MemoryStatus {

	public static String formatSize4MB(long size) {
		return FileUtil.FormetFileSize4MB(size);
	}
}

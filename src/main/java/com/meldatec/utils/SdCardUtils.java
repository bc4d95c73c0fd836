/*
 * Resolves the external storage root through Environment on every call, for building download
 * paths under it.
 */
package com.meldatec.utils;

import android.content.Context;
import android.os.Environment;

public class SdCardUtils {

	/**
	 * The external storage root without a trailing "/"; callers append paths beginning with "/".
	 */
	public static String getSdcardPath(Context context) {
		return Environment.getExternalStorageDirectory().getPath();
	}
}

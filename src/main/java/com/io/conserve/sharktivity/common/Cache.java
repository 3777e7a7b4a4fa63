/*
 * Picks the directory for cached files. It returns the external cache directory when external
 * storage is mounted, and otherwise the app's internal cache directory.
 */
package com.io.conserve.sharktivity.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Cache {


	/**
	 * Checks if external storage is available for read and write
	 */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts as writable, so a read-only mount returns
		// false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public File findCacheDir(Context context){
		File cacheDir = context.getCacheDir();

		// The external directory replaces the internal default only when the mounted check passes.
		if (isExternalStorageWritable()) {
			cacheDir = context.getExternalCacheDir();
		}
		return cacheDir;

	}
	public String findCacheDirPath(Context context){
		return findCacheDir(context).getAbsolutePath();
	}
}

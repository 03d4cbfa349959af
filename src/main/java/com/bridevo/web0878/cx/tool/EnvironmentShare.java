/*
 * Checks whether external storage is mounted for reading and writing.
 */
package com.bridevo.web0878.cx.tool;

import android.os.Environment;

public class EnvironmentShare {
	/**
	 * SD卡是否已挂载
	 */
	public static boolean haveSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

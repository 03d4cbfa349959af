/*
 * Collects three device strings in this order: the secure ANDROID_ID, the model name and the
 * release version.
 */
package com.bridevo.web0878.cx.activity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 手机标识：ANDROID_ID、型号、系统版本
 */
public class DeviceId {
	public DeviceId(Context context) {
	}

	public String[] phoneArray(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return new String[] { androidId, Build.MODEL, Build.VERSION.RELEASE };
	}
}

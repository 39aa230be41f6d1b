/*
 * Static push helpers. hasBind reads a boolean under BIND_FLAG from the default shared
 * preferences, giving false when it was never written. getMetaValue reads a string from the
 * application's manifest meta-data.
 */
package com.solrino.app.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 百度推送工具
 */
public class Utils {
	/**绑定成功标记的保存键*/
	private static final String BIND_FLAG = "bind_flag";

	/**
	 * 是否已保存推送绑定标记
	 */
	public static boolean hasBind(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BIND_FLAG, false);
	}

	/**
	 * 读取manifest中application的meta-data，找不到时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				// A missing key gives null. So does a value the manifest stores as a number, since
				// getString returns null for a non-String entry.
				return metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}

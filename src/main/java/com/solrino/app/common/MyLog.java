/*
 * Debug logging wrappers, each guarded by isDeBug. That flag is a final false constant, so every
 * method returns without logging.
 */
package com.solrino.app.common;

import android.util.Log;

public class MyLog {
	public static final String TAG = "MyLog";
	public static final boolean isDeBug = false;

	public static final void d(String msg) {
		if (isDeBug)
			Log.d(TAG, msg);
	}

	/**
	 * The TAG parameter hides the class's TAG field.
	 */
	public static final void d(String TAG, String msg) {
		if (isDeBug)
			Log.d(TAG, msg);
	}

	public static final void d(String TAG, String msg, Throwable tr) {
		if (isDeBug)
			Log.d(TAG, msg, tr);
	}

	public static final void d2c(String msg) {
		if (isDeBug) {
			String TAG = "d2cLog";
			Log.d(TAG, msg);
		}
	}

}

/*
 * Android test case whose helper passes the current epoch milliseconds, as a decimal string, to
 * getLastModifiedFomatForChina and logs the formatted result.
 */
package com.solrino.app;

import android.test.AndroidTestCase;
import android.util.Log;

import com.solrino.app.common.ApplicationUtils;

public class MyTest extends AndroidTestCase {

	private static final String TAG = "MyTest";

	public void logFormattedCurrentTime() {

		String inputTime = System.currentTimeMillis() + "";

		String appointmentDate = ApplicationUtils
				.getLastModifiedFomatForChina(inputTime);

		Log.d(TAG, "appointmentDate" + appointmentDate);

	}

}

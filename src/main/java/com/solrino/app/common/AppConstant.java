/*
 * Holds app-wide constant strings and numbers. BASE_URL is the only one that is not final, so it
 * can be reassigned at run time. TAKEPHOTO_BASE_PATH is built once, when the class loads, from the
 * external storage directory plus a fixed folder ending in a slash.
 */
package com.solrino.app.common;

import android.os.Environment;

public class AppConstant {
    public static String BASE_URL = "http://172.16.10.35:19090/hoss-agent";
    public static final String RIGHT_CODE = "1";
    public static final String WRONG_CODE = "0";
    public static final int STARTIME = 20;
    public static final int ENDTIME = 9;
    public static final String CENTER_URL = "/hoss-agent/hoss/agent";
    public static final String DEFAULT_HOST = "http://server.host-a.example:82";
    public static final String TAKEPHOTO_BASE_PATH = Environment.getExternalStorageDirectory() + "/DyCache/";
}

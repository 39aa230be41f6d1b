package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu push: no push service can be reached, so nothing is sent and no message
 * ever arrives; it only keeps the api key of the running registration and the device's tags.
 */
public class PushManager {
	public static String apiKey;
	public static final List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
	}

	public static void stopWork(Context context) {
		apiKey = null;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}

	public static void setTags(Context context, List<String> newTags) {
		tags.addAll(newTags);
	}

	public static void delTags(Context context, List<String> oldTags) {
		tags.removeAll(oldTags);
	}
}

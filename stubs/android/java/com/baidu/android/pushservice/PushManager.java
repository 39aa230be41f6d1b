package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for Baidu push: no push service can be reached, so registering, tagging and stopping
 * do nothing and no message ever arrives.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}

	public static void setTags(Context context, List<String> tags) {
	}

	public static void delTags(Context context, List<String> tags) {
	}
}

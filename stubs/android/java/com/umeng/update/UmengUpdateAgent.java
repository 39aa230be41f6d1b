package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng update. No update service can be reached: it keeps the version that a test
 * publishes with publish (none at first). A check answers, on the main looper, to the listener
 * set when the answer arrives: "update available" (UpdateStatus.Yes, with the package size) when
 * the published version code is newer than the app's own, else "no update" (UpdateStatus.No).
 * Nothing is ever shown or downloaded.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static int publishedVersion;
	private static String publishedSize;

	/** A test's call: publishes a version code and its package size in bytes. */
	public static void publish(int versionCode, long size) {
		publishedVersion = versionCode;
		publishedSize = size + "";
	}

	public static void setDefault() {
		listener = null;
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setDownloadListener(UmengDownloadListener downloadListener) {
	}

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				int own;
				try {
					own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					own = 0;
				}
				if (publishedVersion > own) {
					UpdateResponse response = new UpdateResponse();
					response.target_size = publishedSize;
					listener.onUpdateReturned(UpdateStatus.Yes, response);
				} else {
					listener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void startDownload(Context context, UpdateResponse response) {
	}
}

/*
 * Stateless static helpers that wrap system services (connectivity, input method, alarms, toasts)
 * and format millisecond values as text. Each works only from its arguments, those services and
 * the current clock. The null-context checks give callers from detached fragments a harmless
 * false, or no toast, instead of a crash.
 */
package com.solrino.app.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solrino.app.AlarmReceiver;
import com.solrino.app.HideTestActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 应用通用工具
 */
public class ApplicationUtils {

	/**
	 * 网络是否连接，未连接且showToast为true时提示；context为null时不可用
	 */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {
		// A fragment not yet attached (ClientFragment.reloadPage when MainActivity opens on the
		// client tab) passes a null context: it has no network to use yet.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		if (!available && showToast) {
			showToastShort(context, "网络未连接，请检查网络");
		}
		return available;
	}

	public static void showToastShort(Context context, String text) {
		// A fragment no longer attached (an old Me tab's update listener) has nothing to show on.
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * manifest中的versionCode，读取失败为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 隐藏当前焦点控件的软键盘
	 */
	public static void hideIme(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closing the keyboard needs the focused view's window token. With nothing focused
			// nothing happens.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * dp转px，四舍五入：密度2时60dp为120px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 1.3dp at
		// density 1.5 is 1.95, plus 0.5 is 2.45, giving 2.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 打开调试界面（只看日志）
	 */
	public static void startHideTestActivity(Context context) {
		Intent intent = new Intent(context, HideTestActivity.class);
		intent.setAction("log");
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires NEW_TASK; without it
			// startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 毫秒字符串转为"yyyy-MM-dd HH:mm"，不是数字时返回""
	 */
	public static String getLastModifiedFomat(String millis) {
		try {
			// Long.parseLong also throws NumberFormatException on null, so a null string returns
			// "" as well. Uses the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 毫秒字符串转为到访提醒的文字，与SetCalendarActivity写出和读回的一致：
	 * "<月>月<日>日"+上午/下午+"<时>:<分>"，十二小时制，0点显示为12，分钟不补零。例如"3月15日下午4:5"
	 */
	public static String getLastModifiedFomatForChina(String millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(millis));
		// HOUR counts 0 to 11, so noon and midnight both come out as 0 and show as 12; half past
		// noon gives 下午12:30. Unlike getLastModifiedFomat, a non-numeric string is not caught and
		// throws NumberFormatException.
		int hour = c.get(Calendar.HOUR);
		if (hour == 0) {
			hour = 12;
		}
		String ampm = c.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日"
				+ ampm + hour + ":" + c.get(Calendar.MINUTE);
	}

	/**
	 * 距deadline（毫秒）的剩余时间，"天:时:分:秒"，已过期为"0:0:0:0"
	 */
	public static String dataDiff(long deadline) {
		// Past deadlines are clamped to 0 before dividing. For example, 90061 seconds left is 1
		// day, 1 hour, 1 minute and 1 second, giving "1:1:1:1".
		long left = Math.max(0, deadline - System.currentTimeMillis()) / 1000;
		long day = left / (24 * 3600);
		long hour = left % (24 * 3600) / 3600;
		long minute = left % 3600 / 60;
		long second = left % 60;
		return day + ":" + hour + ":" + minute + ":" + second;
	}

	/**
	 * 在calendar的时间设置闹钟，到时广播给AlarmReceiver。按分钟区分请求码，不同时间的提醒互不覆盖
	 */
	public static void setAlarmTime(Context context, Calendar calendar) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		long time = calendar.getTimeInMillis();
		// The request code is the minute count since the epoch. Two alarms in the same minute
		// therefore share one PendingIntent, and the later call replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) (time / DateUtils.MINUTE_IN_MILLIS),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KITKAT on, set may deliver late so alarms can be batched; setExact keeps the
			// reminder on time.
			am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
	}

	/**
	 * 是否为11位手机号（1开头）
	 */
	public static boolean jugdePhone(String phone) {
		// matches needs the whole string to fit, so 12 digits or a leading +86 fail.
		return phone != null && phone.matches("1\\d{10}");
	}
}

/*
 * Robolectric tests of the client detail screen and the visit reminder it opens, run against the
 * backend held in server. Helpers open the detail from the Intent that ClientsTest builds from a
 * list tap, drive the reminder's picker columns with touch drags, and hand the reminder's result
 * back to the detail by hand, because started activities are only recorded here. The tests then
 * check the screens, the saved preference, the alarm, the notification and the backend's records.
 * tearDown stops any fake server and restores the default time zone that reminderTextRoundTrip
 * changes.
 */
package com.solrino.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrino.app.common.AppPref;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

public class ClientDetailTest extends ServerTestBase {

	@After
	public void tearDown() {
		ClientsTest.reset();
	}

	static ActivityController<ClientDetialActivity> open(Intent in) throws Exception {
		// setup() runs create, start and resume. The two waits let the follow-up log load and lay
		// out every entry, so text() on the list sees the whole log.
		ActivityController<ClientDetialActivity> c = Robolectric.buildActivity(ClientDetialActivity.class, in).setup();
		ListView log = (ListView) c.get().findViewById(R.id.followUpLogListView);
		waitFor(() -> log.getAdapter() != null);
		waitFor(() -> log.getChildCount() == log.getAdapter().getCount());
		return c;
	}

	static String text(Activity a, int id) {
		return visibleText(a.findViewById(id));
	}

	static int color(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	/** Drags a picker column by whole rows, up (rows > 0) for the next values. */
	static void drag(NumberPicker p, int rows) {
		long t = SystemClock.uptimeMillis();
		// h is one row when the picker shows three rows. s is -1 for rows > 0 because moving the
		// finger up brings the next values. For rows = 2 and a 300 px picker, y goes 150, 130, 30,
		// -70.
		int h = p.getHeight() / 3, y = p.getHeight() / 2, s = rows > 0 ? -1 : 1;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// A first 20 px step starts the drag; after that, each step moves exactly one row.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y += s * 20, 0));
		for (int i = 0; i < Math.abs(rows); i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 + i * 100, MotionEvent.ACTION_MOVE, 10, y += s * h, 0));
		// ACTION_UP comes at the last position, long after the last move, so the release carries
		// no speed and the column stays on the dragged row.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, y, 0));
	}

	static NumberPicker column(Activity a, int i) {
		// Children are indexed in the order TimePicker adds them: 0 day, 1 上午/下午, 2 hour, 3
		// minute.
		return (NumberPicker) ((ViewGroup) a.findViewById(R.id.timePickerwww)).getChildAt(i);
	}

	static String shown(NumberPicker p) {
		// Returns the label, not the index, so hour row 0 reads "12".
		return p.getDisplayedValues()[p.getValue()];
	}

	/** Opens the reminder from the detail as a tap does. */
	static Activity reminder(Activity detail) {
		detail.findViewById(R.id.settimeview).performClick();
		// The started activity is only recorded, so the reminder is built from its Intent and set
		// up here.
		return Robolectric.buildActivity(SetCalendarActivity.class, shadowOf(detail).peekNextStartedActivityForResult().intent)
				.setup().get();
	}

	static void back(Activity a) {
		// Both halves of the key press are sent, as a real back press does.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Gives the reminder's result back to the detail. */
	static Intent result(Activity detail, Activity picker) {
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent data = shadowOf(picker).getResultIntent();
		// receiveResult needs the Intent the detail started for a result, so that the data reaches
		// its onActivityResult.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		return data;
	}

	@Test
	public void clientDetail() throws Exception {
		Intent in = ClientsTest.detailIntent("吴先生");
		Activity d = open(in).get();
		assertEquals("吴先生\n", text(d, R.id.clientnameview));
		// Tapping A saves the level, and the backend's record for 5101 becomes "a".
		d.findViewById(R.id.A_intention).performClick();
		waitFor(() -> "a".equals(server.clientLevel("5101")));

		// The second opening shows what was saved: A in its level colour, B in the neutral one,
		// and the level change listed before the grab.
		ActivityController<ClientDetialActivity> c = open(in);
		d = c.get();
		String log = text(d, R.id.followUpLogListView);
		assertTrue(log, log.matches("意向等级 A\n[-: 0-9]+\n抢客成功 张伟\n[-: 0-9]+\n"));
		assertEquals(d.getResources().getColor(R.color.circleacolor), color(d, R.id.A_text));
		assertEquals(d.getResources().getColor(R.color.black_60_color), color(d, R.id.B_text));

		shadowOf(d).clickMenuItem(1);
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000101", sms.getDataString());
		// Two rounds of calling and giving up: the first is undone from the bar, the second is
		// left to run out. Each call logs one 电话联系 entry, but only the second round sends
		// result=2, which gives the counts of 2 and 1 below.
		for (boolean undo : new boolean[] { true, false }) {
			shadowOf(d).clickMenuItem(0);
			assertEquals("tel:13900000101", shadowOf(d).getNextStartedActivity().getDataString());
			// Pausing and resuming stands for coming back from the call, after which the outcome
			// dialog is up.
			c.pause().resume();
			ShadowDialog.getLatestDialog().findViewById(R.id.button_connect_3).performClick();
			PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(bar.isShowing());
			assertEquals("已将吴先生从客户清单删除\n撤销\n", visibleText(bar.getContentView()));
			// Undo closes the bar and keeps the screen open. Without it, 5100 ms pass, after which
			// the bar is gone and the screen is finishing.
			if (undo)
				bar.getContentView().findViewById(R.id.undo).performClick();
			else
				runFor(5100);
			assertFalse(bar.isShowing());
			assertEquals(!undo, d.isFinishing());
		}
		waitFor(() -> server.clientAgent("5101") == null);
		assertEquals(1, sent("result=2").size());
		assertEquals(2, server.clientLog("5101").stream().filter(e -> e.startsWith("电话联系")).count());
	}

	@Test
	public void giveUpThenBackCommitsAsTheScreenCloses() throws Exception {
		ActivityController<ClientDetialActivity> c = open(ClientsTest.detailIntent("吴先生"));
		shadowOf(c.get()).clickMenuItem(0);
		c.pause().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_connect_3).performClick();
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Going back while the bar shows and then destroying the screen still hides the bar and
		// commits the give-up. Running 5100 ms more checks that nothing further is sent.
		back(c.get());
		c.pause().stop().destroy();
		assertFalse(bar.isShowing());
		waitFor(() -> server.clientAgent("5101") == null);
		runFor(5100);
		assertEquals(1, sent("result=2").size());
	}

	@Test
	public void visitReminder() throws Exception {
		Activity d = open(ClientsTest.detailIntent("吴先生")).get();
		Activity p = reminder(d);
		((CheckBox) p.findViewById(R.id.timeCheckBox)).performClick();
		// With the box ticked and the picker still at the current time, the time is not in the
		// future, so back is refused with a toast.
		back(p);
		assertFalse(p.isFinishing());
		assertEquals("请选择未来的时间", ShadowToast.getTextOfLatestToast());

		int am = column(p, 1).getValue(), hour = column(p, 2).getValue(), minute = column(p, 3).getValue();
		// the last of the 30 days: in December a January day, which falls in the next year
		drag(column(p, 0), 29);
		// 1 - 2 * am is +1 from 上午 (am 0) and -1 from 下午 (am 1), so the column always flips.
		drag(column(p, 1), 1 - 2 * am);
		// Hour and minute each move one row and wrap: hour 11 becomes 0, shown as 12, and minute
		// 59 becomes 0. The expected text leaves the minute unpadded, so 5 appears as ":5".
		drag(column(p, 2), 1);
		drag(column(p, 3), 1);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 29);
		String text = (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日"
				+ (am == 0 ? "下午" : "上午") + ((hour + 1) % 12 == 0 ? 12 : (hour + 1) % 12) + ":" + (minute + 1) % 60;
		assertEquals(text, text(p, R.id.currenttimeview).trim());
		back(p);
		assertTrue(p.isFinishing());

		// The result's action carries the shown text, and myCalendar the chosen moment. Year and
		// day of year are compared so that a day in the next year is caught.
		Intent data = result(d, p);
		assertEquals(text, data.getAction());
		Calendar at = (Calendar) data.getSerializableExtra("myCalendar");
		assertEquals(day.get(Calendar.YEAR), at.get(Calendar.YEAR));
		assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(1 - am, at.get(Calendar.AM_PM));
		assertEquals((hour + 1) % 12, at.get(Calendar.HOUR));
		assertEquals((minute + 1) % 60, at.get(Calendar.MINUTE));
		assertEquals(text + "\n", text(d, R.id.mentdate_view));
		assertEquals(text, AppPref.getNofitTime(d, "5101"));
		// The alarm wakes the device at exactly the chosen milliseconds, and the backend records
		// the same value as 5101's appointment.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(d.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
		waitFor(() -> server.clientAppointment("5101") == at.getTimeInMillis());
	}

	@Test
	public void reminderNotification() throws Exception {
		Activity d = open(ClientsTest.detailIntent("吴先生")).get();
		Activity p = reminder(d);
		((CheckBox) p.findViewById(R.id.timeCheckBox)).performClick();
		// One day ahead, so the time is in the future and back is accepted.
		drag(column(p, 0), 1);
		back(p);
		result(d, p);
		AlarmManager am = d.getSystemService(AlarmManager.class);
		// Firing the alarm posts notification 985. Its content intent opens MainActivity with
		// action showclient on page 1, where list() waits for the client list to load.
		shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
		waitFor(() -> shadowOf(d.getSystemService(NotificationManager.class)).getNotification(985) != null);
		Notification n = shadowOf(d.getSystemService(NotificationManager.class)).getNotification(985);
		assertEquals("客户预约提醒", n.tickerText);
		assertEquals("客户预约时间到了", n.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("showclient", open.getAction());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertEquals(1, main.getCurrentPosition());
		ClientsTest.list(main);
	}

	@Test
	public void reminderTextRoundTrip() throws Exception {
		long visit = server.clientAppointment("5102");
		// a zone where the seeded visit falls at 12 noon, shown as 下午12 and held as hour 0 by the picker
		int utcHour = Instant.ofEpochMilli(visit).atZone(ZoneId.of("UTC")).getHour();
		// The offset is 12 minus the UTC hour, written with a sign and two digits: UTC hour 4
		// gives GMT+08:00 and UTC hour 15 gives GMT-03:00. Every UTC hour maps to an offset from
		// -11 to +12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		ZonedDateTime z = Instant.ofEpochMilli(visit).atZone(TimeZone.getDefault().toZoneId());
		String text = z.getMonthValue() + "月" + z.getDayOfMonth() + "日下午12:" + z.getMinute();

		Activity d = open(ClientsTest.detailIntent("郑女士")).get();
		assertEquals(text + "\n", text(d, R.id.mentdate_view));
		Activity p = reminder(d);
		// The detail and the reminder both show the saved visit, and every column is set from it,
		// with the hour column on row 0.
		assertTrue(((CheckBox) p.findViewById(R.id.timeCheckBox)).isChecked());
		assertEquals(text + "\n", text(p, R.id.currenttimeview));
		assertEquals(z.getMonthValue() + "月" + z.getDayOfMonth() + "日", shown(column(p, 0)));
		assertEquals("下午", shown(column(p, 1)));
		assertEquals("12", shown(column(p, 2)));
		assertEquals(z.getMinute(), column(p, 3).getValue());
		back(p);
		Intent data = result(d, p);
		assertEquals(text, data.getAction());
		// Compared in whole minutes because the picker keeps no seconds.
		assertEquals(visit / 60000, ((Calendar) data.getSerializableExtra("myCalendar")).getTimeInMillis() / 60000);
		assertEquals(text + "\n", text(d, R.id.mentdate_view));
	}

	@Test
	public void detailFailureAndEmptyBody() throws Exception {
		Intent in = ClientsTest.detailIntent("吴先生");
		in.putExtra("clientId", "5001"); // not this agent's: status 0
		Robolectric.buildActivity(ClientDetialActivity.class, in).setup();
		waitFor(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An error status and a 200 with an empty body each give their own toast. In both cases
		// the name passed in the Intent stays shown.
		String[][] cases = { { "500", "服务器错误,请稍后再试!" }, { "200", "服务器错误，请稍后再试" } };
		for (String[] c : cases) {
			// answer replaces the backend with a fake for this path only; tearDown stops it.
			ClientsTest.answer("getClientDetail.do", Integer.parseInt(c[0]), "");
			ClientDetialActivity d = Robolectric.buildActivity(ClientDetialActivity.class, in).setup().get();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("吴先生\n", text(d, R.id.clientnameview));
		}
	}
}

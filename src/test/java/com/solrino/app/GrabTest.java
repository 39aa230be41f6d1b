/*
 * Robolectric tests of the grab tab on the main screen, run against the seeded backend with local
 * time moved to a chosen hour so that the tab is open or closed. zone() picks the hour and reseeds
 * the backend, and start() logs an agent in and opens the screen. Other helpers swipe to the next
 * client, press the grab button, and take the call from the success dialog out and back so that
 * the outcome dialog appears. The tests check the state text, the lock countdown, the undo bar,
 * the backend's records, and that GrabFragment's threads end with the screen.
 */
package com.solrino.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.TimeZone;

public class GrabTest extends ServerTestBase {
	private final TimeZone zone = TimeZone.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> ctl;
	private MainActivity act;
	private TextView name, state;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes local time hh:30 now and seeds the backend afresh in that zone. */
	private void zone(int hour) throws Exception {
		// Subtracts the UTC minutes past midnight from hh:30; adding 2160 and subtracting 720
		// bring the offset into -720 to 719 minutes even when Java's % yields a negative value. At
		// 03:10 UTC with hour 19: 1170 - 190 = 980, (980 + 2160) % 1440 = 260, and 260 - 720 =
		// -460, giving GMT-07:40; 03:10 minus 7:40 is 19:30.
		long off = ((hour * 60 + 30 - System.currentTimeMillis() / 60000 % 1440) % 1440 + 2160) % 1440 - 720;
		// Written as GMT±hh:mm; the offset may have minutes that are not whole hours.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
		pointAtServer();
	}

	private void start(String agent) {
		AppPref.saveUserId(app, agent);
		AppPref.saveHousesId(app, "11");
		AppPref.saveRemind3(app, true);
		// name and state are looked up once and then read by the waits below.
		ctl = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		act = ctl.get();
		name = find(R.id.clientname_view);
		state = find(R.id.qiangke);
	}

	private void shown(String client) throws Exception {
		waitFor(() -> client.contentEquals(name.getText()));
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T find(int id) {
		return (T) act.findViewById(id);
	}

	/** Another agent's request, straight to the backend. */
	private void other(String query) throws Exception {
		// Opening and closing the stream sends the GET and discards the answer, without going
		// through the app.
		new URL(server.baseUrl() + "/hoss-agent/hoss/agent/" + query).openStream().close();
	}

	private void swipeUp() {
		View sw = find(R.id.swview);
		int[] at = new int[2];
		sw.getLocationInWindow(at);
		// Starts at the centre of swview in window coordinates, since the events go to the
		// activity, and moves the finger up 160 px in 100 ms.
		float x = at[0] + sw.getWidth() / 2, y = at[1] + sw.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		act.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 80, 0));
		act.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 160, 0));
	}

	private void rob() throws Exception {
		find(R.id.qiang_btn).performClick();
		// Checked straight after the click; the 2000 ms that follow let the request finish.
		assertEquals("抢客中", state.getText().toString());
		runFor(2000);
	}

	private Dialog robbed() throws Exception {
		rob();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Call now from the success dialog, talk, come back: the intention dialog. */
	private Dialog callAndReturn(String followId) throws Exception {
		Dialog dialog = robbed();
		dialog.findViewById(R.id.button_1).performClick();
		assertFalse(dialog.isShowing());
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Stopping for 1 s and restarting stands for the call. The outcome dialog is expected once
		// the backend has logged the call.
		ctl.pause().stop();
		runFor(1000);
		ctl.restart().resume();
		waitFor(() -> server.clientLog(followId).toString().contains("电话联系"));
		Dialog intention = ShadowDialog.getLatestDialog();
		assertTrue(intention.isShowing());
		return intention;
	}

	@Test
	public void grabCallAndRateIntention() throws Exception {
		zone(19);
		start("1001");
		shown("陈先生");
		assertEquals("抢客", state.getText().toString());
		assertEquals("4人", ((TextView) find(R.id.clientCount_view)).getText().toString());
		swipeUp();
		shown("赵女士");
		assertEquals(View.VISIBLE, find(R.id.tui_view).getVisibility());
		Dialog intention = callAndReturn("5002");
		assertEquals("1001", server.clientAgent("5002"));
		// The call report carries followId, the phone and a duration.
		assertTrue(server.requests().toString().contains("followId=5002&clientPhone=13900000002&duration="));
		intention.findViewById(R.id.button_connect_1).performClick();
		assertFalse(intention.isShowing());
		waitFor(() -> "intention".equals(server.clientGroup("5002")));

		// After the rating, the tab locks: the button is disabled, the countdown page of
		// progressSwitcher shows, and about two minutes remain. A swipe while locked loads no
		// client.
		waitFor(() -> "客户准备中".contentEquals(state.getText()));
		assertFalse(find(R.id.qiang_btn).isEnabled());
		assertEquals(1, ((ViewSwitcher) find(R.id.progressSwitcher)).getDisplayedChild());
		String cd = ((TextView) find(R.id.cdtimetext)).getText().toString();
		assertTrue(cd, cd.matches("02:00|01:5[0-9]"));
		int loads = sent("getClient.do").size();
		swipeUp();
		runFor(500);
		assertEquals(loads, sent("getClient.do").size());
	}

	@Test
	public void callLater() throws Exception {
		zone(12);
		start("1001");
		shown("陈先生");
		// A 2 s lock keeps the wait for the unlock short.
		server.setLockSeconds(2);
		Dialog dialog = robbed();
		assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("抢客成功"));
		dialog.findViewById(R.id.button_2).performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> server.clientLog("5001").contains("稍后联系"));
		// Calling later starts no activity and leaves 5001 in waitForHandle.
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals("waitForHandle", server.clientGroup("5001"));
		// a lock of whole seconds ends at 0: the tab unlocks and shows the next client
		waitFor(() -> "抢客".contentEquals(state.getText()) && find(R.id.qiang_btn).isEnabled());
		shown("赵女士");
		assertEquals(View.VISIBLE, name.getVisibility());
	}

	@Test
	public void keepFollowingSendsThree() throws Exception {
		zone(12);
		start("1001");
		shown("陈先生");
		callAndReturn("5001").findViewById(R.id.button_connect_2).performClick();
		waitFor(() -> server.clientLog("5001").contains("有意向 保持关注"));
		assertEquals("waitForHandle", server.clientGroup("5001"));
	}

	@Test
	public void giveUpSendsTwoAfterTheUndoBar() throws Exception {
		zone(12);
		start("1001");
		shown("陈先生");
		callAndReturn("5001").findViewById(R.id.button_connect_3).performClick();
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(bar.isShowing());
		assertEquals("已将陈先生从客户清单删除", visibleText(bar.getContentView()).split("\n")[0]);
		// 4000 ms into the bar, the client is still assigned. By 5100 ms the bar has closed and
		// the give-up has been sent.
		runFor(4000);
		assertEquals("1001", server.clientAgent("5001"));
		runFor(1100);
		assertFalse(bar.isShowing());
		waitFor(() -> server.clientAgent("5001") == null);
		assertTrue(server.requests().toString().contains("followId=5001&result=2"));
	}

	@Test
	public void undoKeepsTheClient() throws Exception {
		zone(12);
		start("1001");
		shown("陈先生");
		callAndReturn("5001").findViewById(R.id.button_connect_3).performClick();
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		bar.getContentView().findViewById(R.id.undo).performClick();
		assertFalse(bar.isShowing());
		// 5500 ms is past the bar's timeout, and no result was sent at all.
		runFor(5500);
		assertEquals(0, sent("commitCallingResult.do").size());
		assertEquals("1001", server.clientAgent("5001"));
	}

	/** Live threads running code of GrabFragment (the hour check, a countdown). */
	private static long grabThreads() {
		// Counts threads with any frame in a class nested in GrabFragment, whose names begin with
		// GrabFragment$.
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
				.anyMatch(f -> f.getClassName().startsWith(GrabFragment.class.getName() + "$"))).count();
	}

	@Test
	public void closedFrom20To9() throws Exception {
		// The baseline is taken first, so only threads added by this test count.
		long before = grabThreads();
		// 08:30 and 20:30 both lie outside the open hours. The test waits for the name's tag
		// before reading the state.
		for (int hour : new int[] { 8, 20 }) {
			zone(hour);
			start("1001");
			waitFor(() -> name.getTag() != null);
			assertEquals("今日抢客已关闭", state.getText().toString());
			assertFalse(find(R.id.qiang_btn).isEnabled());
			// Each screen is fully destroyed before the next one and before the final thread
			// check.
			ctl.pause().stop().destroy();
		}
		// the hour check ends with the screen
		waitFor(() -> grabThreads() <= before);
	}

	@Test
	public void countdownWhileLocked() throws Exception {
		// convTime prints mm:ss with no hours field, so 3600000 gives 60:00. Part seconds are
		// dropped, so 9999 gives 00:09.
		assertEquals("02:05", GrabFragment.convTime(125000));
		assertEquals("60:00", GrabFragment.convTime(3600000));
		assertEquals("00:09", GrabFragment.convTime(9999));
		zone(9);
		// Agent 1004 takes 5001 before its screen opens, so the screen starts locked, on the
		// second page of personSwitcher, with a countdown that must tick.
		other("robClient.do?key=1004&followId=5001");
		start("1004");
		waitFor(() -> name.getTag() != null);
		waitFor(() -> "客户准备中".contentEquals(state.getText()));
		TextView cd = find(R.id.cdtimetext);
		String first = cd.getText().toString();
		assertTrue(first, first.matches("02:00|01:5[0-9]"));
		assertFalse(find(R.id.qiang_btn).isEnabled());
		assertEquals(1, ((ViewSwitcher) find(R.id.personSwitcher)).getDisplayedChild());
		waitFor(() -> !first.contentEquals(cd.getText()));
	}

	@Test
	public void clientTakenAndQuotaUsedUp() throws Exception {
		zone(9);
		start("1001");
		shown("陈先生");
		// Another agent takes 5001 first: the grab fails with a toast, the next client is shown,
		// and the button stays usable.
		other("robClient.do?key=1004&followId=5001");
		rob();
		shown("赵女士");
		assertEquals("手慢了，客户已被抢走", ShadowToast.getTextOfLatestToast());
		assertEquals("1004", server.clientAgent("5001"));
		assertEquals(View.GONE, find(R.id.progressSwitcher).getVisibility());
		assertTrue(find(R.id.qiang_btn).isEnabled());

		// Reseeding at 09:30 and logging in as 1002 gives the quota-used state, with the button
		// disabled.
		zone(9);
		start("1002");
		shown("陈先生");
		assertEquals("今天名额已经用完", state.getText().toString());
		assertFalse(find(R.id.qiang_btn).isEnabled());
	}

	@Test
	public void serverFailureAndEmptyBody() throws Exception {
		zone(12);
		start("1001");
		shown("陈先生");
		// An array, so the handler lambda sees the status change to 200.
		int[] code = { 500 };
		HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		bad.createContext("/", ex -> {
			// Answers every path with the status alone and no body.
			ex.sendResponseHeaders(code[0], -1);
			ex.close();
		});
		bad.start();
		try {
			AppConstant.BASE_URL = "http://127.0.0.1:" + bad.getAddress().getPort();
			rob();
			// After a 500, the button comes back and the state returns to 抢客.
			waitFor(() -> find(R.id.qiang_btn).isEnabled());
			assertEquals("抢客", state.getText().toString());
			assertEquals(View.GONE, find(R.id.progressSwitcher).getVisibility());
			code[0] = 200;
			swipeUp();
			// A 200 with no body gives a toast and keeps the current client.
			waitFor(() -> "服务器错误,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("陈先生", name.getText().toString());
		} finally {
			bad.stop(0);
		}
	}
}

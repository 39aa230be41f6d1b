/*
 * Robolectric tests of the client list on the main screen, plus helpers that ClientDetailTest
 * reuses. The helpers log an agent in through preferences, open the main screen, wait for the
 * grouped list, find rows by their first line, and drag to pull-to-refresh. answer swaps the
 * backend for a local HttpServer that gives one path a chosen status and body. reset, run after
 * every test, stops that server and restores the default time zone that ZONE recorded when the
 * class loaded.
 */
package com.solrino.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.PullToRefreshAnimExpandableListView;
import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.TimeZone;

public class ClientsTest extends ServerTestBase {
	static HttpServer fake;
	static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void tearDown() {
		reset();
	}

	static void reset() {
		if (fake != null)
			fake.stop(0);
		fake = null;
		TimeZone.setDefault(ZONE);
	}

	/** Points the app at a server answering requests to the path with this status and body, others 404. */
	static void answer(String path, int code, String body) throws Exception {
		// The previous fake is stopped first, so only one is ever listening.
		if (fake != null)
			fake.stop(0);
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// BASE_URL.
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fake.createContext("/", ex -> {
			// One context on "/" sees every request. Only paths ending in path get the chosen
			// answer; all others get 404 with no body.
			boolean mine = ex.getRequestURI().getPath().endsWith(path);
			byte[] b = mine ? body.getBytes("UTF-8") : new byte[0];
			// A length of -1 tells HttpServer there is no body, while 0 would mean a chunked one.
			// So an empty body is sent as no body, and the write that follows sends nothing.
			ex.sendResponseHeaders(mine ? code : 404, b.length > 0 ? b.length : -1);
			ex.getResponseBody().write(b);
			ex.close();
		});
		fake.start();
		AppConstant.BASE_URL = "http://127.0.0.1:" + fake.getAddress().getPort();
	}

	/** Saves agent 1001 the way UserLoginActivity does. */
	static Context login() {
		Context c = RuntimeEnvironment.getApplication();
		AppPref.saveUserId(c, "1001");
		AppPref.savePhone(c, "13800000001");
		AppPref.saveUserName(c, "张伟");
		AppPref.saveHouseName(c, "阳光花园");
		AppPref.saveIstopone(c, "yes");
		AppPref.savePassword(c, "zw123456");
		AppPref.saveRemind3(c, true);
		return c;
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void tab(MainActivity main, int tab) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
	}

	static ExpandableListView list(MainActivity main) throws Exception {
		View page = main.findViewById(R.id.pinnedSectionListView);
		// The list counts as loaded once the last group header, 已认购客户:1, is on screen.
		waitFor(() -> visibleText(page).contains("已认购客户:1"));
		return ((PullToRefreshAnimExpandableListView) page).getRefreshableView();
	}

	/** The Intent that a tap on the client's row builds. */
	static Intent detailIntent(String name) throws Exception {
		AppPref.saveRemind1(login(), true);
		AppPref.saveRemind2(RuntimeEnvironment.getApplication(), true);
		MainActivity main = main();
		ExpandableListView list = list(main);
		View r = row(list, name);
		// The detail Intent is only recorded, and is returned for the caller to launch.
		list.performItemClick(r, list.getPositionForView(r), 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The list's row (or group header) whose text begins with the given line. */
	static View row(ViewGroup list, String first) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (visibleText(list.getChildAt(i)).startsWith(first + "\n"))
				return list.getChildAt(i);
		throw new AssertionError("no row " + first);
	}

	static String rowText(ViewGroup list, String name) {
		return visibleText(row(list, name));
	}

	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// 30 moves of 20 px, from 120 to 700, all at one time stamp, pull the list far enough to
		// start a refresh.
		for (int y = 120; y <= 700; y += 20)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void clientsTab() throws Exception {
		login();
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		ExpandableListView list = list(main);
		String all = visibleText(list);
		// The seeded backend puts two clients in the first group and one in each of the others.
		for (String g : new String[] { "需要处理客户:2", "有意向客户:1", "已下定客户:1", "已认购客户:1" })
			assertTrue(all, all.contains(g));
		tab(main, 1);
		// Waits up to 5 s, in 100 ms steps, for remind1 to be saved after tab 1 opens, then 1100
		// ms more. By then exactly one dialog has been shown, and it is still up.
		for (int i = 0; i < 50 && !AppPref.getRemind1(main); i++)
			runFor(100);
		runFor(1100);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.dismiss();

		PullToRefreshAnimExpandableListView ptr = (PullToRefreshAnimExpandableListView) list.getParent().getParent();
		// The count taken before the pull shows that the pull sent a new list request, not just
		// the first load.
		int before = sent("getProcessingClients").size();
		pull(ptr);
		assertTrue(ptr.isRefreshing());
		waitFor(() -> sent("getProcessingClients").size() > before && !ptr.isRefreshing());

		row(list, "吴先生").findViewById(R.id.callphone_btn).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());
		// Pause and resume stand for coming back from the call. Choosing button_connect_1 moves
		// 5101 to intention and the list to 有意向客户:2, and logs a call of 0 seconds.
		ctl.pause().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_connect_1).performClick();
		waitFor(() -> "intention".equals(server.clientGroup("5101")) && visibleText(list).contains("有意向客户:2"));
		assertEquals("电话联系 通话0秒", server.clientLog("5101").get(1));

		View r = row(list, "郑女士");
		list.performItemClick(r, list.getPositionForView(r), 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ClientDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5102", detail.getStringExtra("clientId"));
		// The row's state and isWait travel as string extras.
		assertEquals("即将到访", detail.getStringExtra("clientState"));
		assertEquals("false", detail.getStringExtra("isWait"));
	}

	/**
	 * The h2000dp screen is tall enough that every row, once the groups are open, is laid out and
	 * found by row().
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void rowTimeTexts() throws Exception {
		// Fixed at GMT+08:00 so that t prints as 2030-01-02 03:04.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		long now = System.currentTimeMillis(), t = 1893524640000L; // 2030-01-02 03:04 +08:00
		String rowJson = "{'followId':'%s','clientName':'%s','clientState':'%s','stateTime':'%s','clientType':'%s','lastComment':'想要三房'},";
		// stateTime offsets from now: 95430000 ms is 26 h 30 min 30 s, 1830000 ms is 30 min 30 s,
		// and 20000 ms is 20 s. 0 and an empty string both show 已失效. clientType 2 marks 甲 with 推荐.
		String wait = String.format(rowJson, 1, "甲", "尚未联系", now + 95430000, 2) + String.format(rowJson, 2, "乙", "已联系", now + 1830000, 1)
				+ String.format(rowJson, 3, "丙", "已联系", now + 20000, 1) + String.format(rowJson, 4, "丁", "尚未联系", 0, 1)
				+ String.format(rowJson, 5, "戊", "已联系", "", 1) + String.format(rowJson, 6, "己", "即将到访", t, 1);
		// Single quotes keep the JSON readable in Java source; they are swapped for double quotes
		// before serving.
		answer("getProcessingClients.do", 200, ("{'status':'1','data':{'waitForHandle':[" + wait + "],'intention':[" + String.format(rowJson, 7, "庚", "", t, 1)
				+ "],'groupbuy':[" + String.format(rowJson, 8, "辛", "", t, 1) + "],'handled':[" + String.format(rowJson, 9, "壬", "", t, 1)
				+ "]}}").replace('\'', '"'));
		login();
		ExpandableListView list = list(main());
		// Clicking each other header opens its group so its row is drawn.
		for (String g : new String[] { "有意向客户:1", "已下定客户:1", "已认购客户:1" }) {
			View h = row(list, g);
			list.performItemClick(h, list.getPositionForView(h), 0);
			runFor(100);
		}
		assertEquals("需要处理客户:6\n", visibleText(list.getChildAt(0)));
		assertEquals("甲\n推荐\n尚未联系\n剩余26小时30分钟失效\n拨打\n", rowText(list, "甲"));
		assertEquals("乙\n已联系\n剩余30分钟失效\n拨打\n", rowText(list, "乙"));
		assertEquals("丙\n已联系\n剩余1分钟失效\n拨打\n", rowText(list, "丙"));
		assertEquals("丁\n尚未联系\n已失效\n拨打\n", rowText(list, "丁"));
		assertEquals("戊\n已联系\n已失效\n拨打\n", rowText(list, "戊"));
		assertEquals("己\n即将到访\n于2030-01-02 03:04 到访\n拨打\n", rowText(list, "己"));
		assertEquals("庚\n想要三房\n拨打\n", rowText(list, "庚"));
		assertEquals("辛\n于2030-01-02 03:04下定\n拨打\n", rowText(list, "辛"));
		assertEquals("壬\n于2030-01-02 03:04认购\n拨打\n", rowText(list, "壬"));
		assertEquals("true", row(list, "甲").findViewById(R.id.clienttime_view).getTag());
		assertEquals("false", row(list, "己").findViewById(R.id.clienttime_view).getTag());
	}

	@Test
	public void listFailureAndEmptyBody() throws Exception {
		login();
		ExpandableListView list = list(main());
		View ptr = (View) list.getParent().getParent();
		// After a good first load, a 500 and then a 200 with an empty body leave the loaded list
		// as it was.
		for (int code : new int[] { 500, 200 }) {
			answer("getProcessingClients.do", code, "");
			pull(ptr);
			waitFor(() -> !((PullToRefreshAnimExpandableListView) ptr).isRefreshing());
			assertTrue(visibleText(list).contains("需要处理客户:2\n吴先生"));
		}
	}
}

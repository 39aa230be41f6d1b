/*
 * Checks MainActivity's three-tab pager. start seeds AppPref with an agent id, house 11 and a
 * phone built from that id, then builds the activity with an optional intent action. The tests
 * check the tab labels, the push registration's key and tags, the client-count badge and the
 * one-time guide dialog. They also read the tab underline colours back from rendered pixels and
 * check how later intents with the actions showgrab, showclient or other move the pager.
 */
package com.solrino.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.pushservice.PushManager;
import com.solrino.app.common.AppPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class MainActivityTest extends ServerTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> start(String agent, String action) {
		AppPref.saveUserId(app, agent);
		AppPref.saveHousesId(app, "11");
		// For agent 1001 this phone is 13800001001, the tag the push registration is expected to
		// carry.
		AppPref.savePhone(app, "1380000" + agent);
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).setAction(action)).setup();
	}

	/** The colour at the bottom row of the tab strip, under the middle of the tab. */
	private static int underTab(View tabs, int tab) {
		// The test that calls this runs in native graphics mode, so draw() paints actual pixels
		// into the bitmap.
		Bitmap b = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
		tabs.draw(new Canvas(b));
		// The strip's first child holds one view per tab. The sample point is the tab's horizontal
		// centre on the last pixel row; for example, a tab spanning 240 to 480 is read at x 360.
		View t = ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(tab);
		return b.getPixel((t.getLeft() + t.getRight()) / 2, b.getHeight() - 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tabsBadgeGuideAndIntents() throws Exception {
		ActivityController<MainActivity> ctl = start("1001", null);
		MainActivity act = ctl.get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		View tabs = act.findViewById(R.id.tabs);
		View badge = act.findViewById(R.id.client_num_txt);
		assertEquals("抢客\n客户\n我的\n", visibleText(tabs));
		assertEquals(0, pager.getCurrentItem());
		assertEquals("placeholder-push-api-key", PushManager.apiKey);
		assertTrue(PushManager.tags.containsAll(Arrays.asList("13800001001", "agent")));
		waitFor(() -> badge.getVisibility() == View.VISIBLE);

		// 1100 ms of looper time (11 steps of 100 ms) is enough for the guide dialog to appear;
		// once shown, it leaves Remind3 set to true.
		runFor(1100);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertTrue(AppPref.getRemind3(app));
		((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(guide.isShowing());

		// The count is taken first because earlier requests may already be in the list, so only a
		// new one proves that switching tabs reloaded the clients.
		int before = sent("getProcessingClients.do").size();
		((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> sent("getProcessingClients.do").size() > before);
		runFor(500);
		// After the 500 ms settle, the selected tab is underlined in orange and the other one in
		// grey.
		assertEquals(Color.parseColor("#FF6A00"), underTab(tabs, 1));
		assertEquals(Color.parseColor("#e6e6e6"), underTab(tabs, 0));

		// newIntent delivers the action to the running activity: showgrab selects page 0 and
		// showclient selects page 1.
		ctl.newIntent(new Intent(app, MainActivity.class).setAction("showgrab"));
		assertEquals(0, pager.getCurrentItem());
		ctl.newIntent(new Intent(app, MainActivity.class).setAction("showclient"));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void clientTabAtStartNoBadgeNoGuideAgain() throws Exception {
		// Marks the guide as already shown, so no dialog may appear in this test.
		AppPref.saveRemind3(app, true);
		// Starting with the showclient action opens straight on page 1.
		ActivityController<MainActivity> ctl = start("1002", "showclient");
		ViewPager pager = (ViewPager) ctl.get().findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> sent("getProcessingClients.do").size() > 0);
		runFor(1100);
		// For agent 1002 the badge stays hidden, unlike for 1001.
		assertEquals(View.GONE, ctl.get().findViewById(R.id.client_num_txt).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		// An action the activity does not know leaves the current page alone.
		ctl.newIntent(new Intent(app, MainActivity.class).setAction("other"));
		assertEquals(1, pager.getCurrentItem());
	}
}

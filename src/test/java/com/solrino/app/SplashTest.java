/*
 * Robolectric tests of the start of the app, from the manifest's launcher activity through the
 * splash to the guide, login or main screen. Fake HTTP servers on port 83 answer the release
 * check, and the helpers read back toasts and the next started activity. The tests also check how
 * long the splash holds and how it behaves on a forced update, a late reply or an empty reply.
 * Servers started by a test are kept in fields so stopServers can close them after each test.
 */
package com.solrino.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrino.app.common.AppPref;
import com.solrino.stubs.AgentServer;
import com.sun.net.httpserver.HttpServer;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

public class SplashTest extends ServerTestBase {
	private AgentServer release;
	private HttpServer port83Server;

	@After
	public void stopServers() {
		// Both servers bind port 83 in some tests, so they must be stopped after each test or the
		// next test's bind on that port fails.
		if (release != null) release.stop();
		if (port83Server != null) port83Server.stop(0);
	}

	/** A server on 127.0.0.1 answering every request with status 200 and an empty body. */
	static HttpServer emptyServer(int port) throws Exception {
		return textServer(port, "");
	}

	/** A server on 127.0.0.1 answering every request with status 200 and the text. */
	static HttpServer textServer(int port, String text) throws Exception {
		byte[] body = text.getBytes("UTF-8");
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", ex -> {
			// In HttpServer a length of -1 means no body is sent; 0 would mean a chunked body of
			// any length, so the empty case needs -1.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		s.start();
		return s;
	}

	/** The latest toast's text, then forgets it. */
	static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		// Resetting means a later call sees only toasts shown after this one.
		ShadowToast.reset();
		return t;
	}

	static String next(Activity a) {
		// peek leaves the intent in place, so calling this again returns the same class name; it
		// gives null while the activity has started nothing.
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static Activity launch() {
		Context c = RuntimeEnvironment.getApplication();
		Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		// Guards that the manifest's launcher is still WelcomeActivity before the test builds that
		// activity directly.
		assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, i).setup().get();
	}

	@Test
	public void splashChecksReleaseThenGuideLoginOrMain() throws Exception {
		release = AgentServer.start(83);
		Activity splash = launch();
		// The release check runs off the main thread, so the test waits until the server has
		// logged exactly one request before reading it.
		waitFor(() -> release.requests().size() == 1);
		assertTrue(release.requests().get(0).contains("domain=robguest&versionCode=1&os=android"));
		// The timing brackets the splash delay: after 900 ms nothing has started, and 200 ms later
		// the guide has.
		runFor(900);
		assertNull(next(splash));
		runFor(200);
		assertEquals(GuideActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		// no release service: the splash goes on all the same
		release.stop();
		release = null;
		splash = launch();
		runFor(1100);
		assertEquals(UserLoginActivity.class.getName(), next(splash));
		AppPref.saveUserId(splash, "1001");
		splash = launch();
		runFor(1100);
		assertEquals(MainActivity.class.getName(), next(splash));
	}

	@Test
	public void forcedUpdateHoldsSplash() throws Exception {
		release = AgentServer.start(83);
		release.publishRelease(2, 2);
		UmengUpdateAgent.publish(2, 5242880);
		Activity splash = launch();
		// The update dialog appears only after the asynchronous check has answered, so the test
		// waits for it to be showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("提示\n抱歉,您必须升级才能正常使用应用\n继续更新\n退出应用\n", visibleText(dialog.getWindow().getDecorView()));
		// While the forced-update dialog is up, the splash starts nothing and does not finish,
		// even well past its usual delay.
		runFor(2000);
		assertNull(next(splash));
		assertFalse(splash.isFinishing());
		// The negative button (退出应用) closes the dialog and finishes the splash.
		dialog.findViewById(R.id.custom_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void lateForcedReleaseWaitsForTheUpdateCheck() throws Exception {
		UmengUpdateAgent.publish(0, 0);
		// Port 0 lets the release server take any free port. Port 83 is served by a wrapper that
		// waits 1500 ms and then hands the exchange to it, so the reply arrives after the splash
		// delay.
		release = AgentServer.start(0);
		release.publishRelease(2, 2);
		port83Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 83), 0);
		port83Server.createContext("/", ex -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			release.handle(ex);
		});
		port83Server.start();
		Activity splash = launch();
		// At 1100 ms the release reply is still pending, so the splash has not moved on yet.
		runFor(1100);
		assertNull(next(splash));
		// forced, but the update service has no newer version: the splash goes on
		waitFor(() -> next(splash) != null);
		assertEquals(GuideActivity.class.getName(), next(splash));
	}

	@Test
	public void splashEmptyReply() throws Exception {
		// A 200 reply with no body makes the app show its server-error toast, and the splash still
		// opens the guide afterwards.
		port83Server = emptyServer(83);
		Activity splash = launch();
		waitFor(() -> "服务器错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		runFor(1100);
		assertEquals(GuideActivity.class.getName(), next(splash));
	}

	@Test
	public void guidePagesThenLogin() throws Exception {
		Activity splash = launch();
		runFor(1100);
		Activity guide = startNext(splash);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The first page is shown first; its title and line begin the pager's visible text.
		assertTrue(visibleText(pager).startsWith("抢客\n新客户推送到手机，先抢先得\n"));
		pager.setCurrentItem(2);
		runFor(500);
		// ViewPager keeps neighbouring pages as children, each with its own goto_btn, so the loop
		// keeps the button that is actually shown, the one on the third page.
		View go = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.goto_btn);
			if (b.isShown()) go = b;
		}
		// The button's grandparent is the page layout, so this reads the whole third page: title,
		// line and button text.
		assertEquals("工具\n税费、房贷计算随手可用\n立即体验\n", visibleText((View) go.getParent().getParent()));
		go.performClick();
		assertEquals(UserLoginActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}
}

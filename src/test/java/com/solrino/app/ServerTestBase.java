/*
 * The JUnit base for the Robolectric screen tests. pointAtServer starts an AgentServer on any free
 * port before each test, and drainReplies stops it after the test and pumps the main looper. The
 * static helpers let a test pump the looper until a condition holds or for a set time, read the
 * recorded request lines, start the activity another one asked for and gather visible text.
 * Because server is static and replaced each time, helpers and subclasses always reach the current
 * test's instance.
 */
package com.solrino.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrino.app.common.AppConstant;
import com.solrino.stubs.AgentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What every test shares: the backend replacement on 127.0.0.1, fresh for each test, with
 * AppConstant.BASE_URL pointed at it before any screen is created, and ways to let the main
 * looper run until a reply has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected static AgentServer server;

	@Before
	public void pointAtServer() throws Exception {
		server = AgentServer.start(0);
		AppConstant.BASE_URL = server.baseUrl();
	}

	/**
	 * Lets the replies of requests still in flight reach this test's screens, not the set-up of
	 * the next test.
	 */
	@After
	public void drainReplies() throws Exception {
		server.stop();
		// About 300 ms of wall time, so replies that worker threads post in that window are
		// handled here.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The requests the backend replacement received whose line contains the text. (A grab tab of
	 * an earlier test may still reload its client from a worker thread, so tests pick their own.)
	 */
	protected static List<String> sent(String text) {
		List<String> found = new ArrayList<String>();
		for (String request : server.requests()) {
			if (request.contains(text)) {
				found.add(request);
			}
		}
		return found;
	}

	/** Runs the main looper until the condition holds; fails after 5 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline rather than looper time, because replies come from real threads.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Idles first, so a condition that pending tasks already make true returns without
			// sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 5 s");
			}
			// Gives worker threads real time to post their replies.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for the given time of the app's clock, letting replies arrive. */
	protected static void runFor(long millis) throws Exception {
		// Advances the looper clock in 100 ms steps with 20 ms of real sleep each. 1100 gives 11
		// steps, about 220 ms of real time, and 150 rounds up to 200 ms.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** Starts the activity that the given one asked for, as the system would. */
	protected static Activity startNext(Activity from) {
		// Robolectric removes the intent it returns, so a second call sees the next started
		// activity or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of every shown TextView under the view, in order. */
	protected static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty labels are left out and each text ends in a newline; for example, three tab labels
		// give "抢客\n客户\n我的\n".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited in index order, depth first, so the text follows the layout
			// order.
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}

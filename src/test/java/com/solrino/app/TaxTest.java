/*
 * Tests of the tax calculator, reached from the main screen's 我的 tab, plus helpers that other
 * tests import. me saves an agent's login details in AppPref before building MainActivity, so the
 * screen comes up logged in, and then switches to tab 2. The text and type helpers accept an
 * Activity or a View through root, so they work on activities, dialogs and popups alike. count
 * fills price and area, presses the count button and returns the four fee fields joined with
 * spaces.
 */
package com.solrino.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrino.app.common.AppPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TaxTest extends ServerTestBase {

	/** The main screen of agent 1001 (saved as the login saves it), on its tab 我的. */
	public static Activity me() {
		Context c = RuntimeEnvironment.getApplication();
		// These must be saved before MainActivity is built, since it reads the saved state when it
		// starts.
		AppPref.saveUserId(c, "1001");
		AppPref.savePhone(c, "13800000001");
		AppPref.saveHousesId(c, "11");
		AppPref.saveRemind3(c, true);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, R.id.tabs, 2);
		return main;
	}

	static Activity open(int item) {
		Activity main = me();
		main.findViewById(item).performClick();
		return startNext(main);
	}

	static void tab(Activity a, int strip, int i) {
		((ViewGroup) ((ViewGroup) a.findViewById(strip)).getChildAt(0)).getChildAt(i).performClick();
		// Running the main looper lets work posted by the tab switch finish before the caller
		// looks at the screen.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View root(Object in) {
		// An activity resolves to its decor view; any other object must already be a View, or the
		// cast throws.
		return in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
	}

	public static String text(Object in, int id) {
		return ((TextView) root(in).findViewById(id)).getText().toString();
	}

	public static void type(Object in, int id, String s) {
		((EditText) root(in).findViewById(id)).setText(s);
	}

	private static String count(Activity t, String price, String area) {
		type(t, R.id.counter_price, price);
		type(t, R.id.counter_area, area);
		t.findViewById(R.id.count).performClick();
		// The fields come in a fixed order: contract (deed) tax, stamp tax, notary fee (gz_tax),
		// then poundage, the 3 per m² charge.
		return text(t, R.id.contarct_tax) + " " + text(t, R.id.stamp_tax) + " " + text(t, R.id.gz_tax) + " "
				+ text(t, R.id.poundage);
	}

	@Test
	public void taxesOfAFirstHomeThenOfAnother() {
		Activity t = open(R.id.taxation);
		assertTrue(t instanceof TaxCounterActivity);
		// 2,000,000: deed 1.5% (100 m²), stamp 0.05%, notary 1500 + 1,500,000 × 0.25%, 3 per m²
		assertEquals("30000.00 1000.00 5250.00 300.00", count(t, "20000", "100"));
		// Choosing 否 (not a first home) in the popup raises the deed tax to 3%: 2,000,000 × 3% =
		// 60,000.00. The other three fees stay the same.
		t.findViewById(R.id.linearLayout_tax).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.no).performClick();
		assertFalse(pop.isShowing());
		assertEquals("否", text(t, R.id.first_house_id));
		assertEquals("60000.00 1000.00 5250.00 300.00", count(t, "20000", "100"));
	}

	@Test
	public void deedTaxByAreaAndNotaryFeeByBand() {
		Activity t = Robolectric.buildActivity(TaxCounterActivity.class).setup().get();
		// price, area, deed tax of a first home (1% to 90 m², 1.5% to 144 m², 3% above), notary fee
		String[][] cases = {
				{ "1000", "50", "500.00", "200.00" }, // 50,000 × 0.3% = 150, floor 200
				{ "10000", "90", "9000.00", "2500.00" }, // 1500 + 400,000 × 0.25%
				{ "10000", "144", "21600.00", "3850.00" }, // 1500 + 940,000 × 0.25%
				{ "50000", "160", "240000.00", "18750.00" }, // 12,750 + 3,000,000 × 0.2%
				{ "100000", "150", "450000.00", "30250.00" }, // 22,750 + 5,000,000 × 0.15%
				{ "200000", "150", "900000.00", "47750.00" }, // 37,750 + 10,000,000 × 0.1%
				{ "500000", "160", "2400000.00", "82750.00" }, // 67,750 + 30,000,000 × 0.05%
				{ "1000000", "200", "6000000.00", "102750.00" } }; // 92,750 + 100,000,000 × 0.01%
		for (String[] c : cases) {
			String[] fees = count(t, c[0], c[1]).split(" ");
			// Only the deed tax (fees[0]) and notary fee (fees[2]) are checked; the price×area
			// message names the failing row.
			assertEquals(c[0] + "×" + c[1], c[2] + " " + c[3], fees[0] + " " + fees[2]);
		}
		// An empty price gives a toast rather than a result, and so does an area of "." alone,
		// which has no number in it.
		type(t, R.id.counter_price, "");
		t.findViewById(R.id.count).performClick();
		assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
		type(t, R.id.counter_price, "1000");
		type(t, R.id.counter_area, ".");
		t.findViewById(R.id.count).performClick();
		assertEquals("请输入购房面积", ShadowToast.getTextOfLatestToast());
	}
}

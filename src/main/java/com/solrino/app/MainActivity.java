/*
 * Hosts a three-page ViewPager of fragments behind a sliding tab strip, and logs an analytics
 * event when a page is selected. onCreate posts this activity to the application's non-UI handler,
 * so run() does the analytics, update and feedback setup on that handler's thread. It then wires
 * up the pager and tabs, picks the first page from the intent action, schedules a one-time guide
 * dialog and registers for push. onNewIntent switches pages on later intents. As the
 * ClientFragment.IClientFragment callback it shows or hides the client count badge and reports the
 * current page.
 */
package com.solrino.app;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.solrino.app.baidupush.Utils;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.widget.DialogFullCommon;
import com.solrino.app.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity implements
		ClientFragment.IClientFragment, Runnable {

	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	/**
	 * Created with the activity on the main thread; drawableCallback uses it to run and cancel
	 * scheduled drawable frames.
	 */
	private final Handler handler = new Handler();
	/**
	 * Opaque grey default; saved and restored across recreation under the key "currentColor".
	 */
	private int currentColor = 0xFF666666;
	private Handler notUiHandler;
	/**
	 * Badge view that changeNumListener shows or hides.
	 */
	private View clientCountTxt;
	private View mCurrentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		notUiHandler = MyApplication.getInstance().getNotUiHandler();
		// Posting this makes run() call umengAction on the application's non-UI handler instead of
		// on the main thread inside onCreate.
		notUiHandler.post(this);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		clientCountTxt = findViewById(R.id.client_num_txt);
		pager = (ViewPager) findViewById(R.id.pager);

		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// With only three pages, a limit of 3 keeps every page alive once it has been created, so
		// switching tabs does not tear fragments down.
		pager.setOffscreenPageLimit(3);
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// Converts 4dp to pixels for the current screen density, e.g. 8px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		tabs.setFillViewport(true);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each selection logs a navigation event here and a slide event in the next
				// switch, so one page change records two events.
				switch (position) {
				case 0:
					MobclickAgent.onEvent(MyApplication.getInstance(),
							"click_rob_navigation");
					break;

				case 1:
					MobclickAgent.onEvent(MyApplication.getInstance(),
							"click_customer_navigation");
					break;

				case 2:
					MobclickAgent.onEvent(MyApplication.getInstance(),
							"click_my_navigation");
					break;
				default:
					break;
				}

				switch (position) {
				case 0:
					MobclickAgent.onEvent(MainActivity.this,
							"slide_left_rob");
					break;

				case 1:
					MobclickAgent.onEvent(MainActivity.this,
							"slide_right_customer");
					// Page 1 is the client list; the instanceof check keeps reloadPage from
					// running if the fragment manager's list holds some other fragment at that
					// index.
					Fragment ccFragment = adapter.getItem(position);
					if (ccFragment != null
							&& ccFragment instanceof ClientFragment) {
						ClientFragment cf = (ClientFragment) adapter
								.getItem(position);
						if (cf != null) {
							cf.reloadPage();
						}
					}
					break;

				case 2:
					MobclickAgent.onEvent(MainActivity.this, "slide_right_my");
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		final int color = Color.parseColor("#e6e6e6");
		final int textcolor = Color.parseColor("#666666");
		tabs.setTextColor(textcolor);
		tabs.setDividerColor(color);
		tabs.setIndicatorColorResource(R.color.main_line);
		tabs.setUnderlineColor(color);
		tabs.setUnderlineHeight(4);

		// A "showclient" action opens on the client page, and every other action opens on the
		// first page.
		if ("showclient".equals(getIntent().getAction())) {
			pager.setCurrentItem(1);
		} else {
			pager.setCurrentItem(0);
		}
		showGui();
		setPush();
	}

	/**
	 * Push binding starts only when Utils.hasBind reports no existing binding, and it uses the
	 * "api_key" meta-data value. The notification builder and tags are applied on every call.
	 */
	public void setPush() {
		final Resources resource = getResources();
		final String pkgName = getPackageName();
		if (!Utils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
		}

		// Layout and view ids are resolved by name at runtime; getIdentifier returns 0 for a name
		// it cannot find.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				resource.getIdentifier("notification_custom_builder", "layout",
						pkgName), resource.getIdentifier("notification_icon",
						"id", pkgName), resource.getIdentifier(
						"notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Tapping a notification dismisses it, and arrival uses the default sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		// Registers the custom layout under builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		// Tags the device with the stored phone number plus the fixed tag "agent".
		List<String> tagList = new ArrayList<String>();
		tagList.add(AppPref.getPhone(getApplicationContext()));
		tagList.add("agent");
		PushManager.setTags(getApplicationContext(), tagList);

	}

	// 友盟相关功能的初始化类
	private void umengAction() {
		// Runs only from run() on the non-UI handler. Update checks are allowed on any network,
		// not only wifi.
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 初始化更新模块
		UmengUpdateAgent.update(this);

		MobclickAgent.openActivityDurationTrack(false);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}

	private void showGui() {
		// The guide is shown only while the remind3 flag is false. It is saved as true right after
		// showing, so the dialog appears once.
		if (!AppPref.getRemind3(MyApplication.getInstance()
				.getApplicationContext())) {

			// The 1000ms delay lets the tab strip be laid out before getLocationOnScreen reads its
			// position.
			tabs.postDelayed(new Runnable() {

				@Override
				public void run() {

					int[] location = new int[2];
					tabs.getLocationOnScreen(location);
					int x = location[0];

					int offsetPx = ApplicationUtils.dip2px(
							MyApplication.getInstance(), 60.0F);
					// Places the dialog 60dp above the tab strip, e.g. tabs at 300px on a
					// density-2 screen give 300 - 120 = 180.
					int y = location[1] - offsetPx;

					DialogFullCommon dialog = new DialogFullCommon(
							MainActivity.this);
					dialog.setXy(y, R.drawable.forad1);
					dialog.onShow();

					AppPref.saveRemind3(MyApplication.getInstance(), true);

				}
			}, 1000);

		}
	}

	/**
	 * 重新加载客户页面
	 */
	public void reloadClientsPage() {
		// Index 1 is the client page in the adapter's fixed order.
		Fragment ccFragment = adapter.getItem(1);
		if (ccFragment != null && ccFragment instanceof ClientFragment) {
			ClientFragment cf = (ClientFragment) ccFragment;
			if (cf != null) {
				cf.reloadPage();
			}
		}
	}

	/**
	 * Serves a fixed set of three pages; getCount comes from TITLES, so valid positions are 0 to
	 * 2.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Order must match the getItem switch: grab, client, user.
		 */
		private final String[] TITLES = { "抢客", "客户", "我的" };
		FragmentManager fm = null;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			mCurrentView = (View) object;
		}

		public View getPrimaryItem() {
			return mCurrentView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Before the fragment manager holds any fragments, a new fragment is built for the
			// position. After that, the manager's list is indexed by position, which relies on
			// that list's order matching the page order.
			if (fm.getFragments() == null) {
				switch (position) {
				case 0:
					fragment = GrabFragment.newInstance(position);
					break;
				case 1:
					fragment = ClientFragment.newInstance(position);
					break;
				case 2:
					fragment = UserFragment.newInstance(position);
					break;
				default:
					// Out-of-range positions fall back to a grab fragment.
					fragment = GrabFragment.newInstance(position);
					break;
				}
			} else {

				fragment = fm.getFragments().get(position);

			}

			return fragment;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void onColorClicked(View v) {
		final int color = Color.parseColor(v.getTag().toString());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentColor", currentColor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 if the key is absent.
		currentColor = savedInstanceState.getInt("currentColor");
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDisplay();

		MobclickAgent.onResume(this);
	}

	private void updateDisplay() {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// "showgrab" selects page 0, and other actions leave the current page unchanged, unlike
		// onCreate, which defaults to page 0.
		if ("showclient".equals(intent.getAction())) {
			pager.setCurrentItem(1);
		} else if ("showgrab".equals(intent.getAction())) {
			pager.setCurrentItem(0);
		}

		updateDisplay();
		super.onNewIntent(intent);
	}

	@Override
	public void changeNumListener(String count) {
		// Null, empty or exactly "0" hides the badge; any other string, such as "00" or "3", shows
		// it.
		if (TextUtils.isEmpty(count) || count.equals("0")) {
			clientCountTxt.setVisibility(View.GONE);
		} else {
			clientCountTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each invalidation reapplies the drawable as the action bar background. Scheduling is routed
	 * through handler, whose postAtTime takes uptime-based milliseconds.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	public void run() {
		umengAction();
	}

	@Override
	public int getCurrentPosition() {
		// Returns -1 if called before onCreate has assigned the pager.
		if (pager != null) {

			return pager.getCurrentItem();

		} else {
			return -1;
		}
	}

}

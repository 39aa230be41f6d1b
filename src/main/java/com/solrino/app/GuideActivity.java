/*
 * Shows a swipeable guide of three pages and then opens the login screen. onCreate inflates one
 * guide_page per TITLES entry and fills its title and text from the same index. It shows the enter
 * bar only on the last page. The finished page list goes to a ViewPager adapter that only adds and
 * removes those same views.
 */
package com.solrino.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 首次安装的引导页，最后一页进入登录
 */
public class GuideActivity extends Activity {

	private static final String[] TITLES = { "抢客", "客户", "工具" };
	/**
	 * Read by index alongside TITLES. The loop runs TITLES.length times, so this array must be at
	 * least that long.
	 */
	private static final String[] TEXTS = { "新客户推送到手机，先抢先得",
			"跟进记录、意向等级、到访提醒一目了然", "税费、房贷计算随手可用" };

	private ViewPager pager;
	private LinearLayout goto_llt;
	private ArrayList<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TITLES.length; i++) {
			View page = inflater.inflate(R.layout.guide_page, null);
			((TextView) page.findViewById(R.id.guide_title)).setText(TITLES[i]);
			((TextView) page.findViewById(R.id.guide_text)).setText(TEXTS[i]);
			views.add(page);
		}
		// 只有最后一页显示进入按钮
		View lastPage = views.get(views.size() - 1);
		goto_llt = (LinearLayout) lastPage.findViewById(R.id.goto_llt);
		goto_llt.setVisibility(View.VISIBLE);
		lastPage.findViewById(R.id.goto_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish takes the guide off the back stack, so Back on the login screen does not
				// come back here.
				startActivity(new Intent(GuideActivity.this, UserLoginActivity.class));
				finish();
			}
		});

		pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is made once and reused. destroyItem must remove it, because a
				// view still attached to a parent cannot be added again.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}

/*
 * Hosts three loan calculator tabs. onCreate sets up the action bar with an up arrow and fills a
 * ViewPager with MortgagePagerAdapter. Only then does it bind the PagerSlidingTabStrip, whose
 * setViewPager reads the adapter's count and titles to build the tabs.
 */
package com.solrino.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solrino.app.widget.PagerSlidingTabStrip;

/**
 * 房贷计算器：商业贷款、公积金贷款、组合贷款三个页签
 */
public class MortgageCalculatorActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_calculator);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("房贷计算器");

		ViewPager pager = (ViewPager) findViewById(R.id.mortgage_pager);
		// 三页都保留，切换页签不丢输入
		pager.setOffscreenPageLimit(2);
		// With three pages, a limit of 2 covers every other page from any position; a fourth tab
		// would need it raised to 3.
		pager.setAdapter(new MortgagePagerAdapter(getSupportFragmentManager()));

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.mortgage_tabs);
		// Needs the adapter already set, because setViewPager calls getAdapter().getCount() and
		// would fail on null.
		tabs.setViewPager(pager);
		final int color = Color.parseColor("#e6e6e6");
		tabs.setTextColor(Color.parseColor("#666666"));
		tabs.setDividerColor(color);
		tabs.setIndicatorColorResource(R.color.main_line);
		tabs.setUnderlineColor(color);
		// Pixels, not dp, so the line's thickness changes with screen density.
		tabs.setUnderlineHeight(4);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private static class MortgagePagerAdapter extends FragmentPagerAdapter {

		private static final String[] TITLES = { "商业贷款", "公积金贷款", "组合贷款" };

		public MortgagePagerAdapter(FragmentManager fm) {
			super(fm);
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
			switch (position) {
			case 1:
				return FundFragment.newInstance(position);
			case 2:
				return CombinationFragment.newInstance(position);
			default:
				return LoanFragment.newInstance(position);
			}
		}
	}
}

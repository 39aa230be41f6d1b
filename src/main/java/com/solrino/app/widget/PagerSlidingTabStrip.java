/*
 * Tab strip for a ViewPager: a horizontal scroll view around one LinearLayout of TextView tabs
 * that setViewPager builds from the page titles. setViewPager also installs pageListener on the
 * pager. That listener keeps currentPosition and currentPositionOffset in step with the swipe,
 * redraws, and passes every event on. onDraw paints the underline, indicator and dividers from
 * those two fields. The pager's listener is replaced, so other code must register through
 * setOnPageChangeListener here.
 */
package com.solrino.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签，点击标签切换页面，下方指示线跟随当前页。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the swipe from currentPosition towards the next page; it is 0 when a
	 * page has settled.
	 */
	private float currentPositionOffset = 0f;

	private int tabTextColor = 0xFF666666;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight = 2;
	private int dividerPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the strip's width, so weighted tabs share it evenly when
		// they fit.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; the lines are painted only with this set.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		dividerPadding = (int) (12 * density);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Makes one tab per page title and follows the pager from now on. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager must already have its adapter, because the loop below reads its count and
		// titles.
		pager.setOnPageChangeListener(pageListener);
		// Clearing first lets setViewPager be called again without duplicating tabs.
		tabsContainer.removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(tabTextColor);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the pager field at click time, so the tab follows a later
					// setViewPager.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1.0f));
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateSelection();
	}

	/** The pager's own events are passed on to this listener. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		// Recolours the existing tabs. Tabs made later take tabTextColor, so this works before or
		// after setViewPager.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
		}
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	/** 下划线高度，单位 px */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	private void updateSelection() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			// The selected state lets tab backgrounds or text colours with selectors mark the
			// current tab.
			tabsContainer.getChildAt(i).setSelected(i == currentPosition);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		// With no tabs, getChildAt below would return null.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 整条下划线：先画，指示线盖在其上
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// 指示线：在当前标签下方，滑动时向下一个标签移动
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Moves each edge part of the way towards the next tab's edge. With the current tab at
			// 0..100, the next at 100..200 and an offset of 0.25, the line spans 25..125.
			lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
			lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);

		// 标签之间的分隔线
		paint.setColor(dividerColor);
		// Draws tabCount - 1 lines, at the right edge of every tab but the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding,
					paint);
		}
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			currentPositionOffset = 0f;
			updateSelection();
			// Brings the selected tab into view when the tabs are wider than the strip.
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Centres the tab. A strip 300 wide with a tab at 400 and width 100 scrolls to
				// 300, putting the tab at 100..200 of the visible strip; smoothScrollTo clamps
				// values outside the scroll range.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};
}

/*
 * Puts an AnimatedExpandableListView inside the library's pull-to-refresh base so the list can be
 * pulled vertically. The base gets its inner list from createRefreshableView, which here is the
 * InternalListView below. That inner list sends empty-view requests back to the wrapper. It also
 * reports every over-scroll to OverscrollHelper, so an over-scroll at either end can move the
 * refresh header or footer.
 */
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.solrino.app.widget.AnimatedExpandableListView;

/**
 * Pull-to-refresh around an AnimatedExpandableListView, as the library's
 * PullToRefreshExpandableListView wraps a plain ExpandableListView.
 */
public class PullToRefreshAnimExpandableListView extends
		PullToRefreshAdapterViewBase<AnimatedExpandableListView> {

	public PullToRefreshAnimExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshAnimExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Final, so no subclass can change the pull direction away from vertical.
		return Orientation.VERTICAL;
	}

	@Override
	protected AnimatedExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		AnimatedExpandableListView lv = new InternalListView(context, attrs);
		// Gives the list the platform's standard list id, so code that looks it up by
		// android.R.id.list finds it.
		lv.setId(android.R.id.list);
		return lv;
	}

	/**
	 * Hands the empty view to the wrapper, and lets an over-scroll at either end pull the header
	 * or footer.
	 */
	final class InternalListView extends AnimatedExpandableListView implements
			EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Goes to the wrapper. The list's own empty view is set only through
			// setEmptyViewInternal, so this pair never calls itself in a loop.
			PullToRefreshAnimExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent) {
			// The list scrolls first and its result is returned unchanged; the helper is told
			// afterwards. The helper takes X and Y interleaved (deltaX, scrollX, deltaY, scrollY),
			// not in overScrollBy's order.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			OverscrollHelper.overScrollBy(PullToRefreshAnimExpandableListView.this, deltaX,
					scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}
}

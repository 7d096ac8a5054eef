/*
 * A ListView whose rows slide left to reveal their last child, done by scrolling the row view
 * itself. A down event records the touched row and closes any other open row. A mostly horizontal
 * move past the touch slop becomes a swipe, which onTouchEvent follows and then settles open or
 * closed on release.
 */
package com.belrivel.chatuidemo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 横滑列表：向左滑动一行，露出该行最右侧的子视图（如删除按钮）；再向右滑或点其它行收回。
 * 行布局为横向LinearLayout：左侧match_parent，右侧固定宽度。
 */
public class ScrollViewSwipeListView extends ListView {

	private final int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * mTouchView is the row under the latest down event, or null if the touch hit no row;
	 * mOpenView is the single row left fully open, if any.
	 */
	private View mTouchView;
	private View mOpenView;
	private boolean mSwiping;

	public ScrollViewSwipeListView(Context context) {
		this(context, null);
	}

	public ScrollViewSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 删除一行前收回它的右侧视图
	 */
	public void deleteItem(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
		if (view == mOpenView) {
			mOpenView = null;
		}
	}

	private int rightWidth(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	private boolean checkSwiping(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
			// Once a swipe starts, the parent is asked not to intercept, so an enclosing scroll
			// container cannot take over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mOpenView != null && mOpenView != mTouchView) {
				mOpenView.scrollTo(0, 0);
				mOpenView = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwiping(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			onInterceptTouchEvent(ev);
		} else if (action == MotionEvent.ACTION_MOVE && checkSwiping(ev)) {
			int width = rightWidth(mTouchView);
			int start = mTouchView == mOpenView ? width : 0;
			// A drag starts from scroll 0 on a closed row and from the full width on the open row;
			// a 30 px move left on a row with 120 px hidden gives x = 30, clamped to 0..120.
			int x = (int) (start - (ev.getX() - mDownX));
			mTouchView.scrollTo(Math.max(0, Math.min(width, x)), 0);
			return true;
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
			mSwiping = false;
			int width = rightWidth(mTouchView);
			// Release snaps the row open only past half the hidden width, e.g. beyond 60 of 120; a
			// cancel always closes it.
			if (action == MotionEvent.ACTION_UP && width > 0 && mTouchView.getScrollX() > width / 2) {
				mTouchView.scrollTo(width, 0);
				mOpenView = mTouchView;
			} else {
				mTouchView.scrollTo(0, 0);
				mOpenView = null;
			}
			// A cancel copy is passed to ListView so it drops the press or scroll it was tracking
			// for this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

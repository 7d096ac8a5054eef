/*
 * Supplies a ScrollViewSwipeListView, built with the context only, as the view that
 * PullToRefreshBase wraps, so the pull-to-refresh container holds a list whose rows slide left to
 * reveal their last child.
 */
package com.belrivel.chatuidemo.pullresh;

import android.content.Context;
import android.util.AttributeSet;

import com.belrivel.chatuidemo.utils.ScrollViewSwipeListView;

/**
 * 下拉刷新的横滑列表
 */
public class PullToRefreshScrollViewSwipeListView extends PullToRefreshBase<ScrollViewSwipeListView> {

	public PullToRefreshScrollViewSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollViewSwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollViewSwipeListView(context);
	}
}

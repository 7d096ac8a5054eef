/*
 * Supplies a new ListView as the refreshable view of PullToRefreshBase and makes this class that
 * list's scroll listener, so a scroll state change can start the pull-up refresh.
 */
package com.belrivel.chatuidemo.pullresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新的ListView；setScrollLoadEnabled(true)时滚动到底部自动加载
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scroll loading is on, the list has come to rest, it has items, and its
		// last item is on screen.
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			startPullUpRefreshing();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

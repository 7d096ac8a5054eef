/*
 * Supplies a new ScrollView as the view that PullToRefreshBase wraps; it is built with the context
 * only, so the attributes passed to createRefreshableView are not applied to it.
 */
package com.belrivel.chatuidemo.pullresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView，内容用getRefreshableView().addView加入
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}
}

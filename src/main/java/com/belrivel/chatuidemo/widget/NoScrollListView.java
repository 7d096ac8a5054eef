/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, a value that fits MeasureSpec's size
 * bits, so ListView sizes itself to all its rows.
 */
package com.belrivel.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度为全部行的高度，放在ScrollView里使用
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

package com.belrivel.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of max() stars: the first n show selectYes(), the rest selectNo(). When isClick() is true,
 * tapping the i-th star selects i stars. setSelect tells the listener the number of selected stars.
 */
public abstract class StartView extends LinearLayout {

	private OnItemSelectListener onItemSelectListener;

	public StartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < max(); i++) {
			final int count = i + 1;
			View star = getView(new ImageView(context));
			if (isClick()) {
				star.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setSelect(count);
					}
				});
			}
			addView(star);
		}
		setSelect(0);
	}

	public void setSelect(int count) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i < count ? selectYes() : selectNo());
		}
		if (onItemSelectListener != null) {
			onItemSelectListener.onItemSelect(count);
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	protected abstract boolean isClick();

	protected abstract int max();

	protected abstract int selectYes();

	protected abstract int selectNo();

	protected abstract View getView(View convertView);

	public interface OnItemSelectListener {
		void onItemSelect(int index);
	}
}

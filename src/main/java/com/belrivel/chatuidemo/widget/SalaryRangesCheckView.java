package com.belrivel.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Check mark of a salary option; its background (drawable jobs_check) shows the selected state.
 */
public class SalaryRangesCheckView extends View {

	public SalaryRangesCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheck(boolean check) {
		setSelected(check);
	}
}

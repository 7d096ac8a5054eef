/*
 * Screen for picking a job's salary terms: either negotiable or a numeric range set with two seek
 * bars. onClick switches between the two options, and the seek bar listeners keep paybegin and
 * payend in step with their labels. On start it reads the "Content" extra to restore an earlier
 * choice. Leaving through back or the back key checks the range and passes payrange ("-1" for a
 * range, "0" for negotiable) and both amounts to RecruitmentInfoActivity's static listener.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;
import com.belrivel.chatuidemo.widget.MySeekBar;
import com.belrivel.chatuidemo.widget.SalaryRangesCheckView;
import com.fenrilio.helper.bound.BoundView;

/**
 * 薪资范围选择界面
 * 
 */
public class SalaryRangesActivity extends BaseActivity implements
		View.OnClickListener {

	@BoundView(R.id.salary_ranges_discuss)
	private ViewGroup discuss; // 面议
	@BoundView(R.id.salary_ranges_unlimited)
	private ViewGroup unlimited; // 不限
	@BoundView(R.id.salary_ranges_max)
	private MySeekBar maxSeekBar;
	@BoundView(R.id.salary_ranges_max_money)
	private TextView maxMoney; // 最大值
	@BoundView(R.id.salary_ranges_min)
	private MySeekBar minSeekBar;
	@BoundView(R.id.salary_ranges_min_money)
	private TextView minMoney; // 最小

	/** 是否是不限 */
	private boolean isUnlimited = false;

	/**  开始金额 */
	private String paybegin = "0";
	/**  结束金额 */
	private String payend = "0";

	private String payrange;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_ranges);

		Intent intent = getIntent();
		// Callers must supply this extra: a missing value is null and makes content.equals below
		// throw.
		String content = intent.getStringExtra("Content");
		
		unlimited.setOnClickListener(this);
		discuss.setOnClickListener(this);
		maxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The seek bar named max writes paybegin and the max label.
				paybegin = progress + "";
				maxMoney.setText(paybegin);
			}
		});

		minSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The seek bar named min writes payend and the min label.
				payend = progress + "";

				minMoney.setText(payend);
			}
		});

		// 传过来值的时候
		if (!(content.equals(""))
				&& !(content.contains(getResources().getString(
						R.string.recruitment_money_face_text)))) {
			// A non-empty value without the negotiable text is treated as a range. It is split on
			// the separator string: part 0 feeds maxSeekBar and part 1 feeds minSeekBar, with the
			// unit text removed. For "3000" and "5000", setProgress fires the listeners, giving
			// paybegin "3000" and payend "5000".
			onClick(unlimited);
			String[] contents = content.split(getResources().getString(
					R.string.recruitment_money_under_unit));

			String amount = contents[1];
			amount = amount.replace(
					getResources().getString(R.string.recruitment_money_unit),
					"");
			minSeekBar.setProgress(Integer.valueOf(amount));

			amount = contents[0];
			amount = amount.replace(
					getResources().getString(R.string.recruitment_money_unit),
					"");
			maxSeekBar.setProgress(Integer.valueOf(amount));

		} else {
			// Empty or negotiable input selects negotiable and resets both bars; if they are
			// already at 0, the fields keep their starting "0".
			onClick(discuss);
			minSeekBar.setProgress(0);
			maxSeekBar.setProgress(0);
		}
	}

	/**
	 * 设置Check
	 */
	private void setChecked(ViewGroup viewGroup) {
		((SalaryRangesCheckView) unlimited.getChildAt(0)).setCheck(false);
		((SalaryRangesCheckView) discuss.getChildAt(0)).setCheck(false);
		((SalaryRangesCheckView) viewGroup.getChildAt(0)).setCheck(true);
	}

	/**
	 * Clears both options and then checks the clicked one. Each option group must have a
	 * SalaryRangesCheckView as its first child.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.salary_ranges_discuss:
			isUnlimited = false;
			break;
		case R.id.salary_ranges_unlimited:
			isUnlimited = true;
			break;
		}
		setChecked((ViewGroup) view);
	}

	@Override
	public void back(View v) {
		super.back(v);

		String payrange = null;
		if (isUnlimited) {

			// In range mode the start may not exceed the end and the end may not be zero; e.g.
			// paybegin "3000" and payend "2000" shows the error and notifies no one.
			if (Long.parseLong(paybegin) > Long.parseLong(payend)
					|| payend.equals("0")) {
				MyToast.show(SalaryRangesActivity.this, getResources().getString(
										R.string.salary_ranges_money_error_text), 
										Toast.LENGTH_SHORT);
				return;
			}
			payrange = "-1";
		} else {
			// 面议
			payrange = "0";
		}

		// The listener is a static field and may be null. The call also stores payrange in the
		// instance field.
		if (RecruitmentInfoActivity.onRecruitmentChangeListener != null)
			RecruitmentInfoActivity.onRecruitmentChangeListener
					.onSalaryRangesChange(this.payrange = payrange, paybegin,
							payend);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String payrange = null;
			if (isUnlimited) {

				// The back key tests only start > end. On that error the screen closes without
				// notifying the listener and returns false.
				if (Long.parseLong(paybegin) > Long.parseLong(payend)) {
					MyToast.show(
							SalaryRangesActivity.this,
							getResources()
									.getString(
											R.string.salary_ranges_money_error_text),
							Toast.LENGTH_SHORT);
					this.finish();

					return false;
				}
				payrange = "-1";
			} else {
				payrange = "0";
				// 面议
			}

			if (RecruitmentInfoActivity.onRecruitmentChangeListener != null)
				RecruitmentInfoActivity.onRecruitmentChangeListener
						.onSalaryRangesChange(this.payrange = payrange,
								paybegin, payend);

			this.finish();
			// Returning true consumes the back key after this method has called finish itself.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

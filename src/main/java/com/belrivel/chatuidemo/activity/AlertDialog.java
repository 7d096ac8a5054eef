/*
 * Shows a message box whose parts are switched on and off by intent extras. The title appears only
 * when it is given and titleIsCancel is false, and the input field and cancel button stay hidden
 * unless their flags are true. Either button closes the dialog; only OK returns RESULT_OK with the
 * typed text and the echoed position.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrivel.chatuidemo.R;

/**
 * 确认/输入对话框：extras title、msg、titleIsCancel（不显示标题）、cancel（显示取消）、editTextShow（显示输入框）、position；
 * 确定时返回 RESULT_OK，带 edittext 与 position。
 */
public class AlertDialog extends BaseActivity implements View.OnClickListener {
	private EditText editText;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accounts_alert_dialog);
		TextView titleView = (TextView) findViewById(R.id.alert_title);
		TextView msgView = (TextView) findViewById(R.id.alert_message);
		editText = (EditText) findViewById(R.id.alert_edit);
		Button cancel = (Button) findViewById(R.id.alert_cancel);
		Button ok = (Button) findViewById(R.id.alert_ok);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (title != null && !intent.getBooleanExtra("titleIsCancel", false)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		String msg = intent.getStringExtra("msg");
		if (msg != null) {
			msgView.setText(msg);
		}
		if (intent.getBooleanExtra("editTextShow", false)) {
			editText.setVisibility(View.VISIBLE);
		}
		if (intent.getBooleanExtra("cancel", false)) {
			cancel.setVisibility(View.VISIBLE);
		}
		// Set to -1 when the caller passed no position. It is returned unchanged so the caller can
		// match the result to its item.
		position = intent.getIntExtra("position", -1);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alert_ok) {
			setResult(RESULT_OK, new Intent().putExtra("edittext", editText.getText().toString()).putExtra("position", position));
		}
		// Cancel sets no result, so the caller receives the default canceled result.
		finish();
	}
}

/*
 * Either writes a new rating or shows an existing one, depending on whether the intent carries a
 * Serializable "Evaluate". In write mode, the name, company and id come from extras, and the star
 * bar reports its selection into start. Publish then sends EvaluateaddAsyGet with the user id,
 * id_str, the stars, the content and the anonymity flag. On success it calls
 * CreditRatingActivity.onPublishListener, if set, and finishes. In view mode, the fields come from
 * the Evaluate, editing is disabled and the publish view is hidden.
 */
package com.belrivel.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.Evaluate;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.conn.EvaluateaddAsyGet;
import com.belrivel.chatuidemo.utils.MyToast;
import com.belrivel.chatuidemo.widget.StartClickBar;
import com.belrivel.chatuidemo.widget.StartView;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.ResponseListener;

public class CreditRatingPublishActivity extends BaseActivity {
	@BoundView(R.id.credit_rating_start_click_bar)
	private StartClickBar startClickBar;
	@BoundView(R.id.credit_rating_publish_name)
	private TextView name;
	@BoundView(R.id.credit_rating_publish_unit)
	private TextView unit;
	@BoundView(R.id.credit_rating_publish_publish)
	private View publish;
	@BoundView(R.id.credit_rating_publish_content)
	private EditText content;
	@BoundView(R.id.credit_rating_publish_anonymity)
	private CheckBox anonymity;
	/**
	 * Star count sent with the rating; it changes only through the star bar's listener.
	 */
	private int start;
	private String id_str;
	private boolean isOther=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_credit_rating_publish);
		Evaluate evaluate = (Evaluate) getIntent().getSerializableExtra("Evaluate");

		if (evaluate == null) {

			String nameStr = getIntent().getStringExtra("cnname_str"); // 姓名
			String companyStr = getIntent().getStringExtra("companyid_str"); // 公司
			id_str = getIntent().getStringExtra("id_str");

			// An empty or missing extra falls back to a placeholder string, and so does the
			// company below.
			name.setText(TextUtils.isEmpty(nameStr) ? getResources().getString(R.string.no_name_text) : nameStr);
			unit.setText(TextUtils.isEmpty(companyStr) ? getResources().getString(R.string.no_company_text) : companyStr);

			startClickBar.setOnItemSelectListener(new StartView.OnItemSelectListener() {
				@Override
				public void onItemSelect(int index) {
					start = index;
				}
			});

			startClickBar.setSelect(5);
		} else {
			isOther =  getIntent().getBooleanExtra("isOther", false);
			String nameStr = evaluate.name; // 姓名
			String companyStr = evaluate.companyname; // 公司
			// Type "2" means anonymous, the same value the publish request sends when the box is
			// checked.
			anonymity.setChecked(evaluate.type.equals("2"));
			// isOther is set only by the toShi list; there the real name is shown, otherwise an
			// anonymous rating shows the anonymous label.
			if(isOther){
				name.setText(TextUtils.isEmpty(nameStr) ? getResources().getString(R.string.no_name_text) : nameStr);
			}else{
				name.setText(evaluate.type.equals("2") ? getResources().getString(R.string.anonymous_text) : TextUtils.isEmpty(nameStr) ? getResources().getString(R.string.no_name_text) : nameStr);
			}
			unit.setText(TextUtils.isEmpty(companyStr) ? getResources().getString(R.string.no_company_text) : companyStr);
			// Integer.valueOf throws NumberFormatException if start is not a whole number.
			startClickBar.setSelect(Integer.valueOf(evaluate.start));
			content.setText(evaluate.content);
			content.setEnabled(false);
			anonymity.setEnabled(false);
			// With publish hidden, the click listener below cannot fire in view mode.
			publish.setVisibility(View.GONE);
		}

		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentStr = content.getText().toString().trim();
				// Content that is empty after trimming only shows a toast, and no request is sent.
				if (TextUtils.isEmpty(contentStr)) {
					MyToast.show(CreditRatingPublishActivity.this, getResources().getString(R.string.creditrating_content_null_text), Toast.LENGTH_SHORT);
				} else {
					// After trimming, every remaining space is removed as well, so " a b " is sent
					// as "ab".
					new EvaluateaddAsyGet(DemoApplication.getInstance().getUserID() + "", id_str, start + "", contentStr.replace(" ", ""), anonymity.isChecked() ? "2" : "1", new ResponseListener<Object>() {
						public void onEnd() throws Exception {
							dismissLoad();
						}

						public void onStart() throws Exception {
							showLoad();
						}

						public void onSuccess(Object t) throws Exception {
							// Null when CreditRatingActivity has gone back or was never opened, in
							// which case only finish runs.
							if (CreditRatingActivity.onPublishListener != null) {
								CreditRatingActivity.onPublishListener.onPublish();
							}
							CreditRatingPublishActivity.this.finish();
						}
					}).execute(CreditRatingPublishActivity.this);
				}
			}
		});
	}
}

package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.applib.model.Evaluate;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.CreditRatingAdapter;
import com.belrivel.chatuidemo.conn.EvaluateAsyGet;
import com.belrivel.chatuidemo.dialog.EvaluateWinDialog;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.http.ResponseListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ratings others gave one user, with their average score, and reloads after a new rating
 * is published.
 */
public class CreditRatingActivity extends BaseActivity {
	@BoundView(R.id.credit_rating_list_view)
	private ListView listView;
	@BoundView(R.id.cr_fb_tv)
	private View fb;
	@BoundView(R.id.cr_fb_ll)
	private LinearLayout cr_fb_ll;
	private List<Evaluate> list = new ArrayList<Evaluate>();
	private CreditRatingAdapter adapter;
	private String isFriend="0";
	private String id_str;
	private String nameStr; // 姓名
	private String companyStr; // 公司
	private boolean is_uodate = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_rating);
	
		 // The extras are the ones CreditRatingListActivity and the contact screens pass; any of
		 // them may be null.
		 isFriend = getIntent().getStringExtra("isFriend");
		id_str = getIntent().getStringExtra("id_str");
		nameStr = getIntent().getStringExtra("cnname_str"); // 姓名
		companyStr = getIntent().getStringExtra("companyid_str"); // 公司
		

		// 头部分
		listView.addHeaderView(BoundViewHelper.boundView(CreditRatingActivity.this, DemoApplication.screenHelper.loadView((ViewGroup) getLayoutInflater().inflate(R.layout.header_credit_rating, null))));

		listView.setAdapter(adapter = new CreditRatingAdapter(CreditRatingActivity.this, list));
		if(isFriend!=null&&isFriend.equals("1")){
			cr_fb_ll.setVisibility(View.VISIBLE);
		}else{
			cr_fb_ll.setVisibility(View.VISIBLE);
		}
		
		// Static hook that CreditRatingPublishActivity calls after a successful publish; back()
		// clears it.
		onPublishListener = new OnPublishListener() {
			@Override
			public void onPublish() {
				// Set before reloading so that onSuccess knows this load follows a publish and
				// passes the new level on.
				is_uodate = true;
				new EvaluateWinDialog(CreditRatingActivity.this).show();
				evaluateAsyGet.execute(CreditRatingActivity.this);
			}
		};
		fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reuses the incoming intent, so its other extras such as isFriend go along, and
				// the three values are put on top.
				startActivity(getIntent().setClass(CreditRatingActivity.this, CreditRatingPublishActivity.class).putExtra("id_str", id_str).putExtra("cnname_str", nameStr).putExtra("companyid_str", companyStr));
			}
		});
		// The request object is built as a field before onCreate runs; only its uid is filled in
		// here.
		evaluateAsyGet.uid = id_str;
		evaluateAsyGet.execute(CreditRatingActivity.this);
	}

	@Override
	public void back(View v) {
		onPublishListener = null;
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public interface OnPublishListener {
		public void onPublish();
	}

	public static OnPublishListener onPublishListener;

	/**
	 * The same request is executed both on open and after each publish, so onSuccess must replace
	 * the list, not append to it.
	 */
	private EvaluateAsyGet evaluateAsyGet = new EvaluateAsyGet("", new ResponseListener<List<Evaluate>>() {
		public void onEnd() throws Exception {
			dismissLoad();
		}

		public void onStart() throws Exception {
			showLoad();
		}

		@Override
		public void onSuccess(List<Evaluate> t) throws Exception {
			double allLveel = 0;
			for (int i = 0; i < t.size(); i++) {
				allLveel = allLveel + Double.parseDouble(t.get(i).start);
			}
			// Average of the "start" values rounded half-up to one decimal, e.g. "4", "5", "4"
			// gives 13 / 3 = 4.33, which becomes 4.3; no ratings give 0.
			double level = new BigDecimal(Double.parseDouble(String.valueOf(t.size() == 0 ? 0 : allLveel / t.size()))).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			((TextView) findViewById(R.id.cr_level_tv)).setText(level + "");
			((TextView) findViewById(R.id.cr_count_tv)).setText(getResources().getString(R.string.all_text) + t.size() + getResources().getString(R.string.creditrating_number_title_text));
			// The list is cleared and refilled in place because the adapter holds this same list
			// instance.
			CreditRatingActivity.this.list.clear();
			CreditRatingActivity.this.list.addAll(t);
			adapter.notifyDataSetChanged();
			// Runs once per publish; the flag is reset before the level is sent out and
			// contactReceiver is notified.
			if (is_uodate) {
				is_uodate = false;
				TongxunluAlertDialog.onStarChangeListener.onChange(level+"");
				sendBroadcast(new Intent("contactReceiver"));
			}
		}
	});
}

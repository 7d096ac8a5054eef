/*
 * Shows the details of one entry, identified by the "sid" intent extra. onCreate reads the id and
 * binds the text views, then loaddata requests the record with that id and the current user id.
 * When the response has state 1, the text views are filled from its "insincerityinfo" object. A
 * different state shows an error toast, and a parse error is only logged, leaving the views as the
 * layout defines them.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//非诚信公示员工
public class Feichengxinyuangong_InfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_rel, youce_rel;
	private TextView center_tv,name_tv,xingwei_tv,gongsi_tv,idcard_tv,faburen_tv,fabu_time_tv;
	private Bundle bundle;
	private String sid;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feichengxinyuangong_info_activity);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// Uses "" when the extra is absent. If the intent carries no extras at all, `sid`
			// stays null and loaddata sends the text "null".
			sid = bundle.getString("sid", "");
		}
		initView();
		initValue();
		setListener();
		// loaddata runs after initView because its callback writes into the views bound there.
		loaddata();
	}

	public void initView() {
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		youce_rel = (RelativeLayout) findViewById(R.id.youce_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		name_tv = (TextView)findViewById(R.id.name_tv);
		idcard_tv = (TextView)findViewById(R.id.idcard_tv);
		gongsi_tv = (TextView)findViewById(R.id.gongsi_tv);
		xingwei_tv = (TextView)findViewById(R.id.xingwei_tv);
		faburen_tv = (TextView)findViewById(R.id.faburen_tv);
		fabu_time_tv = (TextView)findViewById(R.id.fabu_time_tv);
	}

	public void initValue() {
		center_tv.setText(getResources().getString(R.string.feichengxin_worker_info_title_text));
	}

	public void setListener() {
		back_rel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		case R.id.xuyao_img:
			Intent intent = new Intent();
			intent.setClass(Feichengxinyuangong_InfoActivity.this, LinshixingxuqiuActivity.class);
			startActivity(intent);
			break;
		case R.id.fuzeren_tv:
			Intent contactIntent = new Intent();
 			contactIntent.setClass(Feichengxinyuangong_InfoActivity.this, TongxunluAlertDialog.class);
 			startActivity(contactIntent);
 			break;
		}
	}
	
	
	public void loaddata() {
		AjaxParams params = new AjaxParams();
		params.put("sid", sid+"");
		params.put("uid", DemoApplication.getInstance().getUserID()+"");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get("http://app.example/interface/json_insincerityinfo.php", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MyToast.show(Feichengxinyuangong_InfoActivity.this,
						getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				Log.v("maning", t);
				try {
					JSONObject obj = new JSONObject(t);
					// Only state 1 fills the views; any other state shows the error toast below.
					if (obj.optInt("state") == 1) {
						// Each text view takes its string from the matching key; optString gives
						// "" for a missing key.
						JSONObject o = obj.optJSONObject("insincerityinfo");
						//设置视图
						name_tv.setText(o.optString("cnname"));
						xingwei_tv.setText(o.optString("content"));
						gongsi_tv.setText(o.optString("company"));
						idcard_tv.setText(o.optString("idnumber"));
						faburen_tv.setText(o.optString("author"));
						fabu_time_tv.setText(o.optString("posttime"));
					}else{
						MyToast.show(Feichengxinyuangong_InfoActivity.this,
								getResources().getString(R.string.department_list_data_error_text), Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					// A malformed body only logs the exception, so the user sees no message and
					// the fields keep their layout text.
					e.printStackTrace();
				}
			}

		});
	}

}

/*
 * An activity that lets the user pick a company category and returns the choice to its caller. On
 * create it binds a grid to lists and, if the network is up, fetches the categories. parserJSON
 * rebuilds lists with a leading "all" entry whose datavalue is empty, followed by each server
 * entry, then refreshes the adapter and hides the loading indicator. Tapping a cell returns that
 * entry's datavalue as the "companyclass" extra with RESULT_OK and closes the screen.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.QiyeClassBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.QiyeClassAdapter;
import com.belrivel.chatuidemo.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyeClassActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private RelativeLayout back_rel;
	private TextView center_tv;
	private GridView qiye_class_gv;
	private QiyeClassAdapter qiyeClassAdapter;
	
	/**
	 * The same list object is handed to the adapter and is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<QiyeClassBean> lists =new ArrayList<QiyeClassBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiye_class);
		initView();
		initListener();
		// initView must come before initData, because parserJSON updates the adapter that initView
		// creates.
		initData();
	}
	
	private void initView(){
		back_rel = ((RelativeLayout) findViewById(R.id.back_rel));
		center_tv = ((TextView) findViewById(R.id.center_tv));
		center_tv.setText(getResources().getString(R.string.qiyeclass_title_text));
		qiye_class_gv = ((GridView) findViewById(R.id.qiye_class_gv));
		qiyeClassAdapter = new QiyeClassAdapter(this, lists);
		qiye_class_gv.setAdapter(qiyeClassAdapter);
	}
	
	private void initListener(){
		back_rel.setOnClickListener(this);
		qiye_class_gv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_rel:
				finish();
				break;
		}
	}
	
	private void initData(){
		// Offline, only a toast appears; the grid stays empty and no loading indicator is shown.
		if (!((DemoApplication)getApplication()).isNetworkConnected()) {
			MyToast.show(this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			showLoad();
			AjaxParams params = new AjaxParams();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5 * 1000);
			finalHttp.get("http://app.example/interface/json_company_category.php", params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							MyToast.show(QiyeClassActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
							dismissLoad();
						}
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess(String t) {
							Log.v("maning", t);
							// Cleared before parsing so a repeated load does not duplicate
							// entries.
							lists.clear();
							parserJSON(t);
						}
					});
		}
	}
	
	public void parserJSON(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			Log.e("str", str);
			// The status comes from the "message" key; optInt gives 0 when it is missing, which
			// counts as an error.
			int state = obj.optInt("message");
			if (state != 1){
				MyToast.show(this, getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
				dismissLoad();
			} else if (state == 1){
				JSONArray categorylist = obj.optJSONArray("category");
				
				// Added first, so a server list of 3 categories gives 4 cells, with position 0
				// being "all".
				QiyeClassBean bean_all =new QiyeClassBean();
				bean_all.setDatavalue("");
				bean_all.setDataname(getResources().getString(R.string.qiyeclass_all_text));
				lists.add(bean_all);
				
				for (int i = 0; i < categorylist.length(); i++) {
					JSONObject o = categorylist.optJSONObject(i);
					QiyeClassBean bean = new QiyeClassBean();
					bean.setDatavalue(o.optString("datavalue"));
					bean.setDataname(o.optString("dataname"));
					lists.add(bean);
				}
				qiyeClassAdapter.notifyDataSetChanged();
				dismissLoad();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyToast.show(this, getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
			dismissLoad();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent =new Intent();
		// position indexes lists directly, matching the order the adapter shows.
		intent.putExtra("companyclass", lists.get(position).getDatavalue());
		setResult(RESULT_OK, intent);
		finish();
	}
}

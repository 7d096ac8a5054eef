/*
 * Shows the departments of the company whose id is in DemoApplication.cid and lets the user pick
 * one. initView binds the views and adapter before setListener and loaddata use them, so onCreate
 * has to call them in that order. loaddata fetches the list with an afinal FinalHttp GET and
 * parses the JSON reply into Gongsi_Bean rows. Tapping a row stores that department's id and name
 * in static DemoApplication fields, clears duid and zhiweiname, and finishes.
 */
package com.belrivel.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.Gongsi_Bean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.GongsiAdapter;
import com.belrivel.chatuidemo.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentListActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back_rel;
	private TextView center_tv;
	private ProgressBar pb;
	private ListView listview;
    private GongsiAdapter adapter;
    /**
     * Shared with the adapter; rows are appended on success, and loaddata runs once, from
     * onCreate.
     */
    private List<Gongsi_Bean> list=new ArrayList<Gongsi_Bean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suoshugongsi_activity);
		initView();
		setListener();
		loaddata();
	}

	public void initView() {
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		center_tv =(TextView) findViewById(R.id.center_tv);
		center_tv.setText(getResources().getString(R.string.department_list_title_text));
		pb = (ProgressBar) findViewById(R.id.pb);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new GongsiAdapter(this, list);
        listview.setAdapter(adapter);
	}

  public void setListener(){
	  back_rel.setOnClickListener(this);
	  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		  // Results go back through static DemoApplication fields, not through setResult, so
		  // whoever reads them must check those fields.
		  DemoApplication.deid = list.get(position).getId();
		  DemoApplication.bumenname = list.get(position).getName();
		  
		   // Cleared together with the new department choice, so no earlier duid or zhiweiname
		   // stays alongside it.
		   DemoApplication.duid = "";
		   DemoApplication.zhiweiname = "";

		  finish();
		}
		  
	});         
  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		default:
			break;
		}
	}

	public void loaddata() {
		AjaxParams params=new AjaxParams();
		params.put("companyid", DemoApplication.cid);
		FinalHttp finalHttp = new FinalHttp();
		// No retries and a 5000 ms timeout, so a slow or lost reply goes straight to onFailure.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get("http://api.example/interface/json_optiondepartment.php", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only onSuccess hides the progress bar, so after a failure it stays on screen
				// with the toast.
				MyToast.show(DepartmentListActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				// Switched before parsing, so an error reply still shows the list, empty.
				pb.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					// optInt returns 0 when state is missing, which takes the error branch.
					int state = obj.optInt("state");
					if (state == 1) {
						JSONArray ja = obj.optJSONArray("departmentlist");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject o = ja.optJSONObject(i);
							Gongsi_Bean bean=new Gongsi_Bean();
							// The numeric id is stored as text, so 12 becomes "12", and a missing
							// id becomes "0".
							bean.setId(o.optInt("id")+"");
							bean.setName(o.optString("classname"));
							list.add(bean);
						}
						adapter.notifyDataSetChanged();
					} else {
						MyToast.show(DepartmentListActivity.this, getResources().getString(R.string.department_list_data_error_text), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(DepartmentListActivity.this, getResources().getString(R.string.department_list_data_error_text), Toast.LENGTH_SHORT);
				}
			}
		});
	}
}

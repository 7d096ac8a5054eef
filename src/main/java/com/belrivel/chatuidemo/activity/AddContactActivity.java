/*
 * Searches for people to add as contacts and lists them in a pull-to-refresh list. Editing the
 * text box shows a search button; clicking it stores the trimmed keyword, hides the keyboard and
 * starts a refresh. A pull-down asks one endpoint for page 1 and replaces the list; a pull-up asks
 * another endpoint for page pagej and appends to it. parserJSON fills the shared lists and the
 * paging fields, then posts message 1 so that handler closes the refresh indicators. Tapping a row
 * opens TongxunluAlertDialog with that row's fields.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.AddContactBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.AddContactAdapter;
import com.belrivel.chatuidemo.pullresh.PullToRefreshBase;
import com.belrivel.chatuidemo.pullresh.PullToRefreshListView;
import com.belrivel.chatuidemo.utils.MyToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AddContactActivity extends BaseActivity{
	private AddContactAdapter adapter;
	private PullToRefreshListView mPullScrollView;
	private android.widget.ListView mScrollView;
	public static final int pager = 1;
	/**
	 * Page number sent on pull-up; starts at 1 and is overwritten by each parsed "nextpage".
	 */
	public int pagej = 1;
	/**
	 * Overwritten by each parsed "ispage"; while it is 0, a pull-up sends no request and shows the
	 * no-more-data toast.
	 */
	public int page = 1;
	/**
	 * Only changes on a search click, so text typed but not submitted is not used by later pull
	 * refreshes.
	 */
	private String keyword = "";
	private InputMethodManager inputMethodManager;
	/**
	 * The same instance is handed to the adapter, and item clicks index it by position, so it must
	 * only change together with adapter.notifyDataSetChanged().
	 */
	private List<AddContactBean> lists = new ArrayList<AddContactBean>(); 
	private TextView mTextView;
	private ProgressDialog progressDialog;
	private EditText editText;
	private TextView addfriend_search_tv;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hideSoftKeyboard compares the window's mode against this value.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		setContentView(R.layout.activity_add_contact);
		mTextView =  (TextView) this.findViewById(R.id.add_list_friends);
		editText = (EditText) findViewById(R.id.edit_note);
		addfriend_search_tv = (TextView) findViewById(R.id.addfriend_search_tv);
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
		mPullScrollView = (PullToRefreshListView) this.findViewById(R.id.myScrollView);
		// The adapter and the click listener go on the inner ListView, not on the pull wrapper.
		mScrollView=mPullScrollView.getRefreshableView();
		adapter = new AddContactAdapter(AddContactActivity.this, lists);

		mScrollView.setAdapter(adapter);
		mScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AddContactActivity.this, TongxunluAlertDialog.class);
				Bundle bundle = new Bundle();
				bundle.putString("id_str", lists.get(position).getId());
				bundle.putString("picurl_str", lists.get(position).getPicurl());
				bundle.putString("wechat_str", lists.get(position).getWechat());
				bundle.putString("qqnum_str", lists.get(position).getQqnum());
				bundle.putString("telephone_str", lists.get(position).getTelephone());
				// The keys do not follow the getter names: dutiesid_str holds getZhicheng, which
				// parserJSON fills from "dutiesid", and companyid_str holds getGongsi, which comes
				// from "company", while "companyid" carries the separate company id.
				bundle.putString("dutiesid_str", lists.get(position).getZhicheng());
				bundle.putString("companyid_str", lists.get(position).getGongsi());
				bundle.putString("cnname_str", lists.get(position).getName());
				bundle.putString("level", lists.get(position).getLevel());
				bundle.putString("count", lists.get(position).getCount());
				bundle.putString("companyid", lists.get(position).getCompanyid());
				bundle.putString("telephone_show", lists.get(position).getTelephone_jm());
				bundle.putString("isFriend", lists.get(position).getIs_friend());
				bundle.putString("renzheng", lists.get(position).getRenzheng());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit, including a deletion, shows the button; afterTextChanged then hides it
				// again if the box is now empty.
				addfriend_search_tv.setVisibility(View.VISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					addfriend_search_tv.setVisibility(View.GONE);
				}

			}
		});
		addfriend_search_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = editText.getText().toString().trim();
				hideSoftKeyboard();
				// Each click registers the refresh listener again and starts a new refresh with
				// the new keyword.
				initPull();
			}
		});
	}
	
	
	/**
	 * Hides the keyboard only when the window's soft input mode is not exactly STATE_HIDDEN and
	 * some view has focus; any exception is printed and ignored.
	 */
	void hideSoftKeyboard() {

		try{
			if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){

				if (getCurrentFocus() != null){
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void back(View view){
		finish();
	}
	private void initPull() {
		// Loading needs an explicit pull-up; it is not triggered by scrolling to the bottom.
		mPullScrollView.setPullLoadEnabled(true);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {  
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downrefsh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				uprefsh();
			}

		});
		setLastUpdateTime();
		// The listener is registered above before the refresh starts, so the refresh it starts is
		// handled.
		mPullScrollView.doPullRefreshing(true, 500);  
	}
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label; the only caller passes the current time.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	/**
	 * Loads the next page and appends it, because lists is not cleared here. With no network, or
	 * when page is 0, it closes both indicators at once and shows a toast.
	 */
	public void uprefsh(){
		if( !((DemoApplication)getApplication()).isNetworkConnected())
		{
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(AddContactActivity.this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		}
		else{
			if (page==0) {
				mPullScrollView.setScrollLoadEnabled(false);
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				MyToast.show(AddContactActivity.this, getResources().getString(R.string.no_more_data_text), Toast.LENGTH_SHORT);
			}else {
				AjaxParams params = new AjaxParams();
				params.put("keyword",keyword);
				params.put("page",pagej+ "");
				params.put("uid",DemoApplication.getInstance().getUserID()+ "");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configRequestExecutionRetryCount(0);//重试请求次数
				finalHttp.configTimeout(5000);//连接超时时间5秒
				finalHttp.get("http://api.example/interface/json_communication.php", params,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.w("response", t);
						// parserJSON appends the new items after the existing rows.
						parserJSON(t);
					}
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						// On failure the indicators close here instead of through handler, and the
						// list keeps its previous contents.
						mPullScrollView.onPullDownRefreshComplete();
						mPullScrollView.onPullUpRefreshComplete();
						setLastUpdateTime();
						MyToast.show(AddContactActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
					}
					@Override
					public void onStart() {
					}
				});
			}
		}
	} 
	/**
	 * Always requests page 1, whatever the values of page and pagej, so a pull-down restarts
	 * paging from the first result.
	 */
	public void downrefsh(){
		if( !((DemoApplication)getApplication()).isNetworkConnected())
		{
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(AddContactActivity.this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		}else {
			AjaxParams params = new AjaxParams();
			params.put("keyword",keyword);
			params.put("page","1");
			params.put("uid",DemoApplication.getInstance().getUserID()+ "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);//重试请求次数
			finalHttp.configTimeout(5000);//连接超时时间5秒
			finalHttp.get("http://api.example/interface/json_friend_search.php", params,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.v("maning", t);
					// Clearing before parsing makes page 1 replace the old results. If parsing
					// then fails, the list stays empty and the catch block still refreshes the
					// adapter.
					lists.clear();
					parserJSON(t);

				}
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					MyToast.show(AddContactActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				}
				@Override
				public void onStart() {
				}
			});
		}
	} 
	/**
	 * Message 1 closes both refresh indicators and stamps the update label. parserJSON sends it
	 * for state 0, for state 1 and after a JSON error.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			default:
				break;
			}
		}
	};

	public void parserJSON(String response){
		try {
			JSONObject obj = new JSONObject(response);
			Log.e("str", response);
			// optInt gives 0 when "state" is missing or not a number, so such a response takes the
			// data-error branch.
			int state=obj.optInt("state");
			if(state==0){
				MyToast.show(AddContactActivity.this,getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			else if(state==1){
				JSONArray communicationList = obj.optJSONArray("communicationlist");
				// A missing array gives no rows, but "ispage" and "nextpage" are still read below.
				for (int i = 0; communicationList != null && i < communicationList.length(); i++) {
					JSONObject item = communicationList.optJSONObject(i);
					AddContactBean bean= new AddContactBean();
					bean.setId(item.optString("id"));
					bean.setGongsi(item.optString("company"));
					bean.setCompanyid(item.optString("companyid"));
					bean.setName(item.optString("cnname"));
					bean.setPicurl(item.optString("picurl"));
					bean.setQqnum(item.optString("qqnum"));
					bean.setTelephone(item.optString("telephone"));
					bean.setWechat(item.optString("wechat"));
					bean.setZhicheng(item.optString("dutiesid"));
					bean.setLevel(item.optString("level"));
					bean.setCount(item.optString("count"));
					bean.setTelephone_jm(item.optString("telephone_jm"));
					bean.setIs_friend(item.optString("is_friend"));
					bean.setRenzheng(item.optString("renzheng"));
					try {
						// Caches the name under "tongxunlu" plus the phone number; an IOException
						// here is printed and the row is still added.
						DemoApplication.getInstance().setDiskCache("tongxunlu"+item.optString("telephone"), item.optString("cnname"));
					} catch (IOException e) {
						e.printStackTrace();
					}
					lists.add(bean);
				}
				// getInt throws if the key is missing, which jumps to the catch block. Rows
				// already added stay. Because page is set before pagej, a response with "ispage":
				// 0 and no "nextpage" updates page only, so the next pull-up reports no more data.
				page=obj.getInt("ispage");
				pagej=obj.getInt("nextpage");
				adapter.notifyDataSetChanged();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the error are shown, and the indicators still close.
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(1);
		}
	}

}

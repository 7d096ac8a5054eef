/*
 * Searches the same company list as QiyeFragment by keyword, with the same pull-down and pull-up
 * paging, but with no header row and an empty datavalue. Nothing loads when the screen opens. A
 * tap on search_clear copies the query text into keyword, hides the keyboard and calls initPull,
 * which registers the refresh listener and triggers a pull-down. downrefsh asks for page 1 and
 * clears lists on success; uprefsh asks for pagej and appends. Both hand the reply to parserJSON,
 * which fills lists, stores page and pagej, and posts a pager message so handler can end the
 * refresh indicators.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.Qiye;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.QiyeAdapter;
import com.belrivel.chatuidemo.pullresh.PullToRefreshBase;
import com.belrivel.chatuidemo.pullresh.PullToRefreshBase.OnRefreshListener;
import com.belrivel.chatuidemo.pullresh.PullToRefreshListView;
import com.belrivel.chatuidemo.utils.MyToast;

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

public class QiyeSearchActivity extends BaseActivity {
	private PullToRefreshListView mPullScrollView;
	private ListView mScrollView;
	private QiyeAdapter adapter;
	/**
	 * Backing list of adapter. It is changed in place, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<Qiye> lists = new ArrayList<Qiye>();
	/**
	 * Set only from the query field when search_clear is tapped; sent as keyword on every request.
	 */
	private String keyword = "";
	/**
	 * Page number the next pull-up sends, taken from the reply's nextpage.
	 */
	public int pagej = 1;
	/**
	 * ispage from the last good reply; 0 blocks further pull-up requests.
	 */
	public int page = 1;
	public static final int pager = 1;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private InputMethodManager inputMethodManager;
	private EditText query;
	private ImageView clearSearch;
	private RelativeLayout back_rel;
	private TextView center_tv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the keyboard stays closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.contact_list_search);
		// Used by hideSoftKeyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		center_tv.setText(getResources().getString(R.string.qiye_search_title_text));
		mPullScrollView = (PullToRefreshListView) findViewById(R.id.myScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		adapter = new QiyeAdapter(this, lists);
		mScrollView.setAdapter(adapter);
		mScrollView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(QiyeSearchActivity.this, QiyeXiangQingActivity.class);
				Bundle bundle = new Bundle();
				// This list has no header, so position indexes lists directly, unlike the
				// fragment's position-1.
				bundle.putString("cid", lists.get(position).getId());
				intent.putExtras(bundle);
				QiyeSearchActivity.this.startActivity(intent);
			}
		});

		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		back_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Each tap starts a fresh search. initPull triggers a pull-down, so page 1 for the new
		// keyword replaces the old rows once the request succeeds.
		clearSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Read only at tap time; typing alone sends nothing.
				keyword = query.getText().toString();
				hideSoftKeyboard();
				initPull();
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		try {
			// Skipped when the window's mode equals SOFT_INPUT_STATE_HIDDEN or when no view has
			// focus. Exceptions are printed, not thrown.
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label. Other times print as two-digit month-day and
		// hour:minute.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Built as a field, so it binds to the creating thread's looper. Its only case ends both
	 * refresh indicators and stamps the update time.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case pager:
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on every search tap; each call sets the listener again and starts another pull-down
	 * load.
	 */
	public void initPull() {
		mPullScrollView.setPullLoadEnabled(true);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				downrefsh();
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				uprefsh();
			}
		});
		setLastUpdateTime();
		mPullScrollView.doPullRefreshing(true, 500);
	}

	public void uprefsh() {
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(this, this.getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else if (page == 0) {
			mPullScrollView.setScrollLoadEnabled(false);
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(this, this.getResources().getString(R.string.no_more_data_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("keyword", keyword);
			params.put("page", pagej + "");
			// Unlike the fragment, no category value is sent here; datavalue is always empty.
			params.put("datavalue", "");
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			// No retries and a 5000 timeout, the same settings as downrefsh.
			finalHttp.configTimeout(5000);
			finalHttp.get("http://api.example/interface/json_infocompanylist_zp.php", params, new AjaxCallBack<String>() {

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					MyToast.show(QiyeSearchActivity.this, QiyeSearchActivity.this.getResources().getString(R.string.network_or_application_error_text),Toast.LENGTH_SHORT);
				}

				public void onStart() {
				}

				public void onSuccess(String t) {
					Log.w("response", t);
					// Rows from this page are appended after the ones already shown.
					parserJSON(t);
				}
			});
		}
	}

	public void downrefsh() {
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(this, this.getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("keyword", keyword);
			// Always page 1, so a pull-down restarts the results from the top.
			params.put("page", "1");
			params.put("datavalue", "");
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://api.example/interface/json_infocompanylist_zp.php", params, new AjaxCallBack<String>() {

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					MyToast.show(QiyeSearchActivity.this,QiyeSearchActivity.this.getResources().getString(R.string.network_or_application_error_text),Toast.LENGTH_SHORT);
				}

				public void onStart() {
				}

				public void onSuccess(String t) {
					Log.w("response", t);
					// Cleared only on success, so a failed pull-down keeps the previous results.
					lists.clear();
					parserJSON(t);
				}
			});
		}
	}

	/**
	 * Same format as the list screen, but renzheng and sq are not read. Any state but 1, or a reply
	 * that can't be read, shows the data error and posts the pager message too.
	 */
	public void parserJSON(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			Log.e("str", str);
			// optInt yields 0 for a missing or non-numeric state, which is handled as an error.
			int state = obj.optInt("state");
			if (state != 1) {
				MyToast.show(QiyeSearchActivity.this, QiyeSearchActivity.this.getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
				adapter.notifyDataSetChanged();
				Message msg = new Message();
				msg.what = pager;
				handler.sendMessage(msg);
			} else if (state == 1) {
				JSONArray infocompanylist = obj.optJSONArray("infocompanylist");
				for (int i = 0; i < infocompanylist.length(); i++) {
					// Each item becomes one Qiye. optString gives "" for a missing field, so a
					// partial item still adds a row with blanks.
					JSONObject o = infocompanylist.optJSONObject(i);
					Qiye bean = new Qiye();
					bean.setId(o.optString("id"));
					bean.setDemand(o.optString("demand"));
					bean.setDizhi(o.optString("address"));
					bean.setPhone(o.optString("telephone"));
					bean.setGongsi_tv(o.optString("title"));
					bean.setPicurl(o.optString("picurl"));
					lists.add(bean);
				}

				// ispage 0 marks the last page. nextpage is what the next pull-up sends as page. A
				// missing key throws; the catch below updates the adapter and posts the message.
				page = obj.getInt("ispage");
				pagej = obj.getInt("nextpage");
				// Example: 10 new items after 10 shown rows leave 20 in lists; this call then
				// redraws all of them.
				adapter.notifyDataSetChanged();
			    Message msg = new Message();
				msg.what = pager;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// The adapter is still notified here, so rows appended before a missing ispage or
			// nextpage still appear.
			e.printStackTrace();
			MyToast.show(QiyeSearchActivity.this, QiyeSearchActivity.this.getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
			adapter.notifyDataSetChanged();
			Message msg = new Message();
			msg.what = pager;
			handler.sendMessage(msg);
		}
	}
}

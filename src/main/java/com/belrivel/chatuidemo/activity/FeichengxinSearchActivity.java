/*
 * Searches the same remote record list as the fragment, with the keyword the user types, and shows
 * the results in a pull-to-refresh list. Tapping the search button copies the query text into
 * keyword, hides the keyboard, and calls initPull. initPull registers the refresh listener and
 * starts a pull-down. downrefsh loads page 1 and replaces the results, and uprefsh appends the
 * page held in pagej. Both pass the response to parserJSON, which updates lists and the paging
 * fields, then posts message 1 so handler ends the refresh on the UI thread. No load starts until
 * the first search, because onCreate never calls initPull.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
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

import com.belrivel.applib.model.FeichengxinBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.FeichengxinAdapter;
import com.belrivel.chatuidemo.pullresh.PullToRefreshBase;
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

public class FeichengxinSearchActivity extends BaseActivity {

	private RelativeLayout back_rel;
	private TextView center_tv;

	private ListView mScrollView;
	private PullToRefreshListView mPullScrollView;

	private List<FeichengxinBean> lists = new ArrayList<FeichengxinBean>();
	private FeichengxinAdapter adapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private EditText query;// 搜索框
	private ImageView clearSearch;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the query text captured at the last search tap. Later pull-up and pull-down requests
	 * keep sending it even if the text box has since been edited.
	 */
	private String keyword = "";
	public final static int pager = 1;
	/**
	 * Next page number for pull-up, taken from the response's "nextpage".
	 */
	public int pagej = 1;
	/**
	 * Taken from "ispage"; 0 stops further pull-up requests and shows the no-more-data toast.
	 */
	public int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is attached, so the keyboard does not open when the screen first
		// appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.contact_list_search);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		center_tv.setText(getResources().getString(
				R.string.feichengxin_search_title_text));
		mPullScrollView = (PullToRefreshListView) findViewById(R.id.myScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		adapter = new FeichengxinAdapter(this, lists);
		mScrollView.setAdapter(adapter);
		mScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// This list has no header view, so the click position is used directly as the
				// index into lists.
				bundle.putString("sid", lists.get(position).getId());
				intent.putExtras(bundle);
				intent.setClass(FeichengxinSearchActivity.this,
						Feichengxinyuangong_InfoActivity.class);
				FeichengxinSearchActivity.this.startActivity(intent);
			}
		});
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is captured before the refresh starts, so the requests triggered by
				// initPull send the new text.
				keyword = query.getText().toString();
				hideSoftKeyboard();
				// 查找
				initPull();
			}
		});
		back_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeichengxinSearchActivity.this.finish();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Ends both indicators and stamps the update time. Unlike the fragment, no status
			// fields are read here.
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

	// 手动关闭键盘
	void hideSoftKeyboard() {
		try {
			// Skips hiding when the window's input mode equals STATE_HIDDEN or no view has focus;
			// exceptions are caught and logged.
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					&& getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPull() {
		mPullScrollView.setPullLoadEnabled(true);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downrefsh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						uprefsh();
					}
				});
		setLastUpdateTime();
		mPullScrollView.doPullRefreshing(true, 500);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	public void uprefsh() {
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(FeichengxinSearchActivity.this,
					getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			// page 0 means the last response reported no further pages, so no request is sent.
			if (page == 0) {
				mPullScrollView.setScrollLoadEnabled(false);
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				MyToast.show(FeichengxinSearchActivity.this,
						getResources().getString(R.string.no_more_data_text), Toast.LENGTH_SHORT);
			} else {
				AjaxParams params = new AjaxParams();
				params.put("keyword", keyword);
				// For example, after a response with "nextpage" 2, this pull-up requests page 2
				// for the same keyword.
				params.put("page", pagej + "");
				params.put("uid", DemoApplication.getInstance().getUserID()
						+ "");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configRequestExecutionRetryCount(0);
				finalHttp.configTimeout(5000);
				finalHttp.get("http://api.example/interface/json_insinceritylist.php",
						params, new AjaxCallBack<String>() {
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								mPullScrollView.onPullDownRefreshComplete();
								mPullScrollView.onPullUpRefreshComplete();
								setLastUpdateTime();
								MyToast.show(FeichengxinSearchActivity.this,
										getResources().getString(
												R.string.network_or_application_error_text),
										Toast.LENGTH_SHORT);
							}

							public void onStart() {

							};

							public void onSuccess(String content) {
								Log.w("response", content);
								parserJSON(content);
							}
						});

			}
		}
	}

	public void downrefsh() {
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(FeichengxinSearchActivity.this,
					getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("keyword", keyword);
			// Pull-down always asks for page 1; pagej is updated only when that response is
			// parsed.
			params.put("page", "1");
			params.put("uid", DemoApplication.getInstance().getUserID()+"");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://api.example/interface/json_insinceritylist.php", params,
					new AjaxCallBack<String>() {
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							mPullScrollView.onPullDownRefreshComplete();
							mPullScrollView.onPullUpRefreshComplete();
							setLastUpdateTime();
							MyToast.show(
									FeichengxinSearchActivity.this,
									getResources()
											.getString(
													R.string.network_or_application_error_text),
									Toast.LENGTH_SHORT);
						}

						public void onStart() {

						};

						public void onSuccess(String content) {
							Log.w("response", content);
							// Old results are removed before parsing; the adapter is notified
							// inside parserJSON once the new rows are added.
							lists.clear();
							parserJSON(content);
						}
					});
		}
	}

	public void parserJSON(String json) {

		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// optInt yields 0 when "state" is missing, so that response is treated as a data
			// error. States other than 0 and 1 post no message.
			int state = obj.optInt("state");
			if (state == 0) {
				MyToast.show(FeichengxinSearchActivity.this,
						getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			} else if (state == 1) {
				JSONArray insinceritylist = obj
						.optJSONArray("insinceritylist");
				JSONObject o = null;
				FeichengxinBean bean = null;
				for (int i = 0; i < insinceritylist.length(); i++) {
					o = insinceritylist.optJSONObject(i);
					bean = new FeichengxinBean();
					bean.setId(o.optString("id"));
					bean.setIdnumber(o.optString("idnumber"));
					bean.setName(o.optString("cnname"));
					bean.setGongsi(o.optString("company"));
					bean.setContent(o.optString("content"));
					lists.add(bean);
				}
				// Missing "ispage" or "nextpage" throws JSONException. The rows already added stay
				// in the list and the catch block ends the refresh.
				page = obj.getInt("ispage");
				pagej = obj.getInt("nextpage");
				adapter.notifyDataSetChanged();

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// The adapter is still notified and message 1 is still posted, so a malformed response
			// does not leave the refresh indicators running.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

}

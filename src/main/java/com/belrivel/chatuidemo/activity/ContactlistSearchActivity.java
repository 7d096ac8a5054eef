/*
 * Searches contacts on a server by keyword and shows the results in a pull-to-refresh list,
 * loading them page by page. Tapping the clearSearch image copies the query into keyword, hides
 * the keyboard and starts a refresh. Pulling down runs downrefsh, which asks for page 1 and
 * replaces the results. Pulling up runs uprefsh, which asks for page pagej and appends. Both pass
 * the response to parserJSON, which fills the shared lists behind TongxunluAdapter, updates page
 * and pagej, and posts message 1 to handler to end the refresh. Tapping a result opens
 * TongxunluAlertDialog with that contact's fields.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.Tongxunlu;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.TongxunluAdapter;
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

public class ContactlistSearchActivity extends BaseActivity {

	private RelativeLayout back_rel;
	private TextView center_tv;
	/**
	 * Search text sent with every request. It changes only when clearSearch is tapped, so editing
	 * the box alone does not affect later page loads.
	 */
	private String keyword = "";
	private PullToRefreshListView mPullScrollView;
	private ListView mScrollView;
	private EditText query;
	private ImageView clearSearch;
	private InputMethodManager inputMethodManager;

	private TongxunluAdapter adapter;

	/**
	 * pagej is the page number the next pull-up requests, taken from the response's nextpage. page
	 * holds the response's ispage value, and 0 there stops further pull-up loads. Both start at 1
	 * so the first pull-up is allowed.
	 */
	public int pagej = 1;
	public int page = 1;
	public static final int pager = 1;

	/**
	 * Shared by the adapter, parserJSON and the item click. downrefsh clears it before parsing,
	 * while uprefsh appends to it.
	 */
	private List<Tongxunlu> lists = new ArrayList<Tongxunlu>();

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.contact_list_search);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initView();
	}

	private void initView() {
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		center_tv.setText(getResources().getString(
				R.string.contact_list_search_title_text));
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mPullScrollView = (PullToRefreshListView) findViewById(R.id.myScrollView);
		mScrollView = mPullScrollView.getRefreshableView();

		adapter = new TongxunluAdapter(this, lists);
		mScrollView.setAdapter(adapter);
		
		mScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Copies the tapped contact into the extras. The keys do not always match the
				// getters: dutiesid_str carries getZhicheng, companyid_str carries getGongsi, and
				// the telephone goes out twice, as telephone_str and telephone_show. isFriend is
				// always sent as 1.
				Intent intent = new Intent();
				intent.setClass(ContactlistSearchActivity.this,
						TongxunluAlertDialog.class);

				Bundle bundle = new Bundle();
				bundle.putString("id_str", lists.get(position).getId());
				bundle.putString("picurl_str", lists.get(position).getPicurl());
				bundle.putString("wechat_str", lists.get(position).getWechat());
				bundle.putString("qqnum_str", lists.get(position).getQqnum());

				bundle.putString("telephone_str", lists.get(position).getTelephone());
				bundle.putString("dutiesid_str", lists.get(position).getZhicheng());
				bundle.putString("companyid_str", lists.get(position).getGongsi());
				bundle.putString("cnname_str", lists.get(position).getName());
				bundle.putString("level", lists.get(position).getLevel());
				bundle.putString("count", lists.get(position).getCount());
				bundle.putString("companyid", lists.get(position).getCompanyid());
				bundle.putString("telephone_show", lists.get(position).getTelephone());
				bundle.putString("isFriend", "1");
				bundle.putString("renzheng", lists.get(position).getRenzheng());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageView) findViewById(R.id.search_clear);

		back_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping this image runs the search: the current text becomes keyword, and
				// initPull starts a fresh load.
				keyword = query.getText().toString();
				hideSoftKeyboard();
				initPull();
				
			}
		});

	}

	/**
	 * Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some view
	 * has focus, since the window token comes from that focused view. Any exception is printed and
	 * ignored.
	 */
	void hideSoftKeyboard() {
		try {
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns on pull-up loading and turns off loading on scroll. It routes pulls to downrefsh and
	 * uprefsh, stamps the label with the current time, and then starts a pull refresh with 500
	 * passed as its delay argument.
	 */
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

	/**
	 * Returns an empty string for a time of 0; otherwise it formats the time as month-day
	 * hour:minute.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Loads the next page and appends it. With no network, or when page is 0 after an earlier
	 * response, it only ends both refresh states and shows a toast; in the page 0 case it also
	 * turns scroll loading off. For example, a response with ispage 1 and nextpage 3 leaves page
	 * at 1, and this call then requests page 3.
	 */
	public void uprefsh() {

		if (!((DemoApplication) getApplication()).isNetworkConnected()) {

			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(this, getResources()
					.getString(R.string.no_network_text), Toast.LENGTH_SHORT);

		} else {

			if (0 == page) {

				mPullScrollView.setScrollLoadEnabled(false);
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				MyToast.show(this, getResources().getString(
						R.string.no_more_data_text), Toast.LENGTH_SHORT);

			} else {

				AjaxParams params = new AjaxParams();
				params.put("keyword", keyword);
				params.put("page", pagej + "");
				params.put("uid", DemoApplication.getInstance().getUserID() + "");
				FinalHttp finalHttp = new FinalHttp();
				// No retries and a 5000 ms timeout, so a failed page ends quickly in onFailure.
				// onFailure stops both refresh states, restamps the label and shows the error
				// toast.
				finalHttp.configRequestExecutionRetryCount(0);
				finalHttp.configTimeout(5 * 1000);
				
				finalHttp
						.get("http://api.example/interface/json_friend_search_my.php",
								params, new AjaxCallBack<String>() {

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										mPullScrollView
												.onPullDownRefreshComplete();
										mPullScrollView
												.onPullUpRefreshComplete();
										setLastUpdateTime();
										MyToast.show(
												ContactlistSearchActivity.this,
												ContactlistSearchActivity.this
														.getResources()
														.getString(
																R.string.network_or_application_error_text),
												Toast.LENGTH_SHORT);

									}

									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(String t) {
										Log.v("search", t);

										// Unlike downrefsh, lists is not cleared here, so parsed
										// contacts are appended after those already shown.
										parserJSON(t);

									}
								});

			}

		}

	}

	/**
	 * Reloads from page 1. The old results are cleared only inside onSuccess, so a failed request
	 * leaves the previous list on screen.
	 */
	public void downrefsh() {

		if (!((DemoApplication) getApplication()).isNetworkConnected()) {

			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(this, getResources()
					.getString(R.string.no_network_text), Toast.LENGTH_SHORT);

		} else {

			AjaxParams params = new AjaxParams();
			params.put("keyword", keyword);
			params.put("page", "1");
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5 * 1000);
			finalHttp
					.get("http://api.example/interface/json_friend_search_my.php",
							params, new AjaxCallBack<String>() {

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									mPullScrollView.onPullDownRefreshComplete();
									mPullScrollView.onPullUpRefreshComplete();
									setLastUpdateTime();
									MyToast.show(
											ContactlistSearchActivity.this,
											ContactlistSearchActivity.this
													.getResources()
													.getString(
															R.string.network_or_application_error_text),
											Toast.LENGTH_SHORT);

								}

								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(String t) {
									Log.v("search", t);
									// Clearing happens just before parsing, so parserJSON's
									// appends start from an empty list.
									lists.clear();
									parserJSON(t);

								}
							});

		}

	}

	/**
	 * Handles one search response. State 0 shows a data error toast and ends the refresh. State 1
	 * appends each entry of communicationlist to lists, reads ispage and nextpage into page and
	 * pagej, notifies the adapter and ends the refresh. Any other state changes nothing here.
	 */
	public void parserJSON(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Log.e("str",json);

			int state = obj.optInt("state");
			if (state == 0) {
				MyToast.show(this, getResources().getString(
						R.string.data_error_text), Toast.LENGTH_SHORT);

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			} else if (state == 1) {
				JSONArray communicationList = obj.optJSONArray("communicationlist");

				// A missing communicationlist is treated as empty. Fields absent from an entry
				// come back from optString as empty strings.
				for (int i = 0; communicationList != null && i < communicationList.length(); i++) {
					JSONObject o = communicationList.optJSONObject(i);

					Tongxunlu bean = new Tongxunlu();

					bean.setId(o.optString("id"));
					bean.setGongsi(o.optString("company"));
					bean.setCompanyid(o.optString("companyid"));
					bean.setName(o.optString("cnname"));
					bean.setPicurl(o.optString("picurl"));
					bean.setQqnum(o.optString("qqnum"));
					bean.setTelephone(o.optString("telephone"));

					bean.setWechat(o.optString("wechat"));
					bean.setZhicheng(o.optString("dutiesid"));
					bean.setLevel(o.optString("level"));
					bean.setCount(o.optString("count"));
					bean.setRenzheng(o.optString("renzheng"));

					try {

						// Caches each contact's cnname under tongxunlu followed by the telephone.
						// An IOException is printed, and the contact is still added.
						DemoApplication.getInstance().setDiskCache(
								"tongxunlu" + o.optString("telephone"),
								o.optString("cnname"));
					} catch (IOException e) {
						e.printStackTrace();
					}

					lists.add(bean);
				}

				// getInt throws JSONException when ispage or nextpage is missing. The catch below
				// then still notifies the adapter, so entries already appended are shown, and ends
				// the refresh.
				page = obj.getInt("ispage");
				pagej = obj.getInt("nextpage");

				adapter.notifyDataSetChanged();

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Created during activity construction on the main thread, so its messages are handled there,
	 * where the refresh views may be touched. Message 1 ends both refresh states and updates the
	 * time label.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				setLastUpdateTime();

				break;
			}
		}
	};

	/**
	 * Closes the screen, the same as the back_rel click does.
	 */
	public void back() {
		finish();
	}

}

/*
 * Shows the current user's list of FeichengxinfabuListBean entries, fetched page by page from a
 * server and displayed through FeichengxinFabuListAdapter, which shares the `lists` object.
 * Pull-down calls downrefsh, which reloads page 1 and clears the list on success. Pull-up calls
 * uprefsh, which requests page `pagej` and appends to the list. Both pass the response to
 * parserJSON, which updates the paging fields and posts a `pager` message to `handler` to close
 * the refresh indicators. A swipe action on an item asks for confirmation in a dialog activity,
 * and a confirmed result deletes the item on the server and removes it locally.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.FeichengxinfabuListBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.FeichengxinFabuListAdapter;
import com.belrivel.chatuidemo.pullresh.PullToRefreshBase;
import com.belrivel.chatuidemo.pullresh.PullToRefreshScrollViewSwipeListView;
import com.belrivel.chatuidemo.utils.MyToast;
import com.belrivel.chatuidemo.utils.ScrollViewSwipeListView;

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

//非诚信黑名单列表
public class FeichengxinfabuListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_rel, youce_rel, bianji_rel;
	private TextView center_tv;
	private ScrollViewSwipeListView mListView;
	private FeichengxinFabuListAdapter adapter;
	private PullToRefreshScrollViewSwipeListView mPullScrollView;
	/**
	 * Formats the "last updated" label as month-day and hour:minute, with no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private List<FeichengxinfabuListBean> lists = new ArrayList<FeichengxinfabuListBean>();
	
	/**
	 * Nothing in this class changes this field, so every list request sends an empty keyword.
	 */
	private String keyword="";
	
	/**
	 * The `what` code for handler messages that close both refresh indicators and update the time
	 * label.
	 */
	public final static int pager = 0x01;
	/**
	 * The page number the next pull-up requests, replaced by the server's "nextpage" value after
	 * each non-empty response.
	 */
	public int pagej = 1;
	/**
	 * Taken from the server's "ispage" value; uprefsh treats 0 as "no more pages" and sends no
	 * request.
	 */
	public int page = 1;
	/**
	 * The request code that ties the delete-confirmation dialog's result back to onActivityResult.
	 */
	public static final int DELETE_INFO = 0X2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feichengxinfabu_activity);
		initView();
		initValue();
		setListener();
		// initPull runs last because it starts a refresh, and that refresh needs the adapter and
		// views set up above.
		initPull();
	}

	public void initView() {
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		youce_rel = (RelativeLayout) findViewById(R.id.youce_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		bianji_rel = (RelativeLayout) findViewById(R.id.bianji_rel);
		mPullScrollView = (PullToRefreshScrollViewSwipeListView) findViewById(R.id.myScrollView);
		// The list is the inner view of the pull-to-refresh container. The adapter holds the same
		// `lists` object, so any change to `lists` followed by notifyDataSetChanged updates the
		// screen.
		mListView = mPullScrollView.getRefreshableView();
		adapter = new FeichengxinFabuListAdapter(this, lists);
		mListView.setAdapter(adapter);
		
	}
	/**
	 * The index of the item waiting for delete confirmation; -1 means none has been chosen yet.
	 */
	private int pos  = -1;

	private void initPull() {
		// Pull-up loading is enabled, but automatic loading on scrolling to the bottom is turned
		// off.
		mPullScrollView.setPullLoadEnabled(true);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollViewSwipeListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollViewSwipeListView> refreshView) {
				downrefsh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollViewSwipeListView> refreshView) {
				uprefsh();
			}
		});

		setLastUpdateTime();
		// Puts the view into pull-down refreshing. onCreate makes no other fetch, so the first
		// page comes through this refresh reaching downrefsh via the listener above.
		mPullScrollView.doPullRefreshing(true, 500);
	}

	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	public void initValue() {
		center_tv.setText(getResources().getString(R.string.feichengxin_publish_title_text));

	}

	public void setListener() {
		back_rel.setOnClickListener(this);
		bianji_rel.setOnClickListener(this);
		adapter.setOnRightItemClickListener(new FeichengxinFabuListAdapter.onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, int position) {
				// The position is stored so that onActivityResult knows which item the
				// confirmation refers to.
				pos  = position;
				// Opens the app's own AlertDialog activity with a cancel option, and its result
				// comes back under DELETE_INFO.
				startActivityForResult(new Intent(FeichengxinfabuListActivity.this,AlertDialog.class)
				.putExtra("title", getResources().getString(R.string.feichengxin_publish_delete_title_text))
				.putExtra("msg", getResources().getString(R.string.feichengxin_publish_delete_content_text))
				.putExtra("cancel", true),DELETE_INFO);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Proceeds only when the dialog was confirmed, the result belongs to this request and an
		// item was chosen.
		if (resultCode == RESULT_OK  && requestCode == DELETE_INFO &&  pos != -1) {
			// The id is read before `lists.remove`, because removing the item first would shift
			// the indices and `pos` would point at a different entry.
			delete(lists.get(pos).getId());
			// Converts the list position into an index among the visible child views. For example,
			// pos 5 with 1 header and first visible position 3 gives child 5 + 1 - 3 = 3.
			mListView.deleteItem(mListView.getChildAt(pos + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition()));
			lists.remove(pos);
			adapter.notifyDataSetChanged();
			// Notifies any receiver registered for this action that an entry was removed.
			sendBroadcast(new Intent("feichengxinReceiver"));
		}
	}
	
	public void delete(String id) {
		AjaxParams params = new AjaxParams();
		params.put("sid", id);
		FinalHttp finalHttp = new FinalHttp();
		// No retries and a 5-second timeout; the other requests in this file use the same
		// settings.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get("http://app.example/interface/json_insinceritydel.php", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 删除失败：提示并重新加载，已在本地移除的条目回到列表
				MyToast.show(FeichengxinfabuListActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				downrefsh();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				try {
					// Only state 1 counts as success. Any other state, or a body that is not JSON,
					// falls through to onFailure with the raw body as the message.
					if (new JSONObject(t).optInt("state") == 1) {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onFailure(null, 0, t);
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		case R.id.bianji_rel:
			Intent intent = new Intent();
			// Opens the publish dialog. Any reload after it depends on onResume finding the
			// application flag set.
			intent.setClass(FeichengxinfabuListActivity.this, FabuFeichengxinAlertDialog.class);
			startActivity(intent);
			break;
		}
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * 上拉刷新
	 */
	public void uprefsh() {
		// When offline, both indicators are closed so the view does not stay in its refreshing
		// state.
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(FeichengxinfabuListActivity.this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			// A 0 here comes from the last "ispage" value, and means the server reported no
			// further pages.
			if (page == 0) {
				mPullScrollView.setScrollLoadEnabled(false);
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				MyToast.show(FeichengxinfabuListActivity.this, getResources().getString(R.string.no_more_data_text), Toast.LENGTH_SHORT);

			} else {
				AjaxParams params = new AjaxParams();
				params.put("keyword", keyword);
				// Requests the page the server named as next in the previous response.
				params.put("page", pagej + "");
				params.put("uid", DemoApplication.getInstance().getUserID() + "");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configRequestExecutionRetryCount(0);
				finalHttp.configTimeout(5000);
				finalHttp.get("http://app.example/interface/json_insincerityuidlist.php", params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						mPullScrollView.onPullDownRefreshComplete();
						mPullScrollView.onPullUpRefreshComplete();
						setLastUpdateTime();
						MyToast.show(FeichengxinfabuListActivity.this,
								getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						Log.w("response", t);
						// The list is not cleared here, so the parsed entries are appended after
						// the current ones.
						parserJSON(t);
					}

				});
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	public void downrefsh() {
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(FeichengxinfabuListActivity.this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			// The query is built into the URL with page fixed at 1, so this request always fetches
			// the first page.
			finalHttp.get("http://app.example/interface/json_insincerityuidlist.php" + "?keyword="+keyword+"&page=1&uid="+DemoApplication.getInstance().getUserID(),
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							mPullScrollView.onPullDownRefreshComplete();
							mPullScrollView.onPullUpRefreshComplete();
							setLastUpdateTime();
							MyToast.show(FeichengxinfabuListActivity.this,
									getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							Log.w("response", t);

							// The list is cleared only on success, so a failed reload keeps the
							// old entries on screen.
							lists.clear();
							parserJSON(t);
						}

					});

		}
	}

	/**
	 * Handles only states 0 and 1. An empty array under state 1 shows a "none" toast and leaves
	 * the list unchanged.
	 */
	public void parserJSON(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			int state = obj.optInt("state");
			if (state == 0) {
				MyToast.show(FeichengxinfabuListActivity.this, getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
				Message msg = new Message();
				msg.what = pager;
				handler.sendMessage(msg);
			} else if (state == 1) {
				JSONArray insinceritylist = obj.optJSONArray("insinceritylist");
				if (insinceritylist.length() > 0) {
					for (int i = 0; i < insinceritylist.length(); i++) {
						JSONObject o = insinceritylist.optJSONObject(i);
						FeichengxinfabuListBean bean = new FeichengxinfabuListBean();
						bean.setId(o.optString("id"));
						bean.setIDCard(o.optString("idnumber"));
						bean.setName(o.optString("cnname"));
						bean.setCompany(o.optString("company"));
						bean.setTime(o.optString("posttime"));
						lists.add(bean);
					}
					// Unlike optInt, getInt throws when the key is missing. Control then jumps to
					// the catch block after the beans were already added, and that block still
					// notifies the adapter so those beans are shown.
					page = obj.getInt("ispage");
					pagej = obj.getInt("nextpage");
					adapter.notifyDataSetChanged();
					Message msg = new Message();
					msg.what = pager;
					handler.sendMessage(msg);

				} else {
					MyToast.show(FeichengxinfabuListActivity.this, getResources().getString(R.string.feichengxin_publish_no_text), Toast.LENGTH_SHORT);
					Message msg = new Message();
					msg.what = pager;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			Message msg = new Message();
			msg.what = pager;
			handler.sendMessage(msg);
		}

	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Created during field initialisation on the UI thread, so its messages run on that thread and
	 * can touch the views.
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

	

	@Override
	public void onResume() {
		super.onResume();
		// The flag is a static string shared through DemoApplication. Resetting it to "0" before
		// reloading means each time it is set produces only one reload.
		if(DemoApplication.feichengxinkaiguan.equals("1")){
			DemoApplication.feichengxinkaiguan = "0";
			downrefsh();
		}
		
	}
}

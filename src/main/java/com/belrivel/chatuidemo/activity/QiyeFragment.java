/*
 * Shows a pull-to-refresh list of Qiye rows fetched page by page from an HTTP endpoint, with a
 * header row that prompts for certification. Pull-down (downrefsh) asks for page 1 and, on
 * success, clears lists before parserJSON refills it. Pull-up (uprefsh) asks for pagej and appends
 * to lists. parserJSON stores the paging state (page, pagej) and the header flags (renzheng, sq)
 * in fields, then posts a pager message. The handler for that message updates the header, ends
 * both refresh indicators and stamps the update time. initPull runs from onActivityCreated once
 * the views and adapter exist; it registers these callbacks and starts the first load.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class QiyeFragment extends Fragment{

	/**
	 * Owns the pull gestures; mScrollView is the ListView inside it, and that ListView gets the
	 * header and the adapter.
	 */
	private PullToRefreshListView mPullScrollView;
	private ListView mScrollView;
	private QiyeAdapter adapter;
	/**
	 * Backing list shared with QiyeAdapter. Refreshes clear it and append to it in place, then
	 * notify the adapter; the list object itself is never replaced.
	 */
	private List<Qiye> lists = new ArrayList<Qiye>();
	private String keyword = "";
	/**
	 * Page number the next pull-up sends; overwritten from the reply's nextpage.
	 */
	public int pagej = 1;
	/**
	 * Copy of the reply's ispage; 0 makes uprefsh stop requesting and show the no-more-data toast
	 * instead.
	 */
	public int page = 1;
	/**
	 * Message code that handler treats as the end of a load.
	 */
	public static final int pager = 1;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private boolean hidden;
	/**
	 * Sent as datavalue on every request; this class only reads it.
	 */
	public String companyclass = "";
	/**
	 * Set in onCreateView and exposed through getIsLive.
	 */
	private boolean isLive = false;
	
	private InputMethodManager inputMethodManager;
	private TextView qiye_top_tv;
	private ImageView qiye_top_iv;
	private RelativeLayout search_rel;
	private RelativeLayout qiye_class_rel;
	private RelativeLayout qiye_more_contact_rl;
	/**
	 * Header flags from the last good reply, compared as strings. renzheng "0" shows the prompt,
	 * and sq "1" switches it to the in-progress text.
	 */
	private String renzheng = "0";
	private String sq = "0";
	/**
	 * Gate for taps on the header; handler sets it only when the prompt is shown in its actionable
	 * form (renzheng "0" and sq not "1").
	 */
	private boolean isClick = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qiye_fragment, container, false);
		DemoApplication.screenHelper.loadView((ViewGroup) view);
		isLive = true;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflated without a parent, so the header only joins a layout through addHeaderView
		// below.
		View view_top = LayoutInflater.from(getActivity()).inflate(R.layout.framgent_lv_qiye_top, null);
		DemoApplication.screenHelper.loadView((ViewGroup) view_top);
		qiye_top_tv = (TextView) view_top.findViewById(R.id.qiye_top_tv);
		qiye_top_iv = (ImageView) view_top.findViewById(R.id.qiye_top_iv);
		mPullScrollView = (PullToRefreshListView) getView().findViewById(R.id.myScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		adapter = new QiyeAdapter(getActivity(), lists);
		// Added before setAdapter, because ListView on older platforms rejects addHeaderView after
		// an adapter is set. The header also shifts every row down by one, hence position-1 below.
		mScrollView.addHeaderView(view_top);
		mScrollView.setAdapter(adapter);
		mScrollView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header (the certification prompt): it does what a tap on the prompt does.
				if (position == 0) {
					qiye_more_contact_rl.performClick();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), QiyeXiangQingActivity.class);
				Bundle bundle = new Bundle();
				// Example: tapping the first data row gives position 1, which reads lists.get(0).
				bundle.putString("cid", lists.get(position-1).getId());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		search_rel = (RelativeLayout) getView().findViewById(R.id.search_rel);
		qiye_class_rel = (RelativeLayout) getView().findViewById(R.id.qiye_class_rel);
		qiye_more_contact_rl=(RelativeLayout) view_top.findViewById(R.id.qiye_more_contact_rl);
		search_rel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), QiyeSearchActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		qiye_class_rel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), QiyeClassActivity.class);
				// Started through the host activity, so the result is delivered to the activity's
				// onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, 0);
			}
		});
		
		qiye_more_contact_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isClick){
					Intent intent=new Intent(getActivity(), ApplicationCertificationActivity.class);
					intent.putExtra("content", getActivity().getResources().getString(R.string.qiye_content));
					getActivity().startActivity(intent);
				}
			}
		});
		
		initPull();
	}
	
	
	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		try{
			// Skips the call when the window is set to keep the keyboard hidden or when no view
			// has focus. Any exception is printed, not thrown.
			if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getActivity().getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 means no time and gives an empty label. Other values print as two-digit
		// month-day and hour:minute, with no year or seconds.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * Built as a field, so it binds to the looper of the thread that creates the fragment.
	 * Messages from parserJSON are queued and handled after the current call returns.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case pager:
				// renzheng "0" shows the prompt; any other value hides it with GONE, so it takes
				// no space. Within the shown case, sq "1" swaps in the in-progress text and hides
				// the arrow image.
				if(renzheng.equals("0")){
					qiye_more_contact_rl.setVisibility(View.VISIBLE);
					if(sq.equals("1")){
						qiye_top_tv.setText(getActivity().getResources().getString(R.string.contact_application_doing_text));
						qiye_top_iv.setVisibility(View.INVISIBLE);
					}else{
						qiye_top_tv.setText(getActivity().getResources().getString(R.string.qiye_title));
						qiye_top_iv.setVisibility(View.VISIBLE);
						isClick = true;
					}
				}else{
					qiye_more_contact_rl.setVisibility(View.GONE);
				}
				// Both indicators are ended because either gesture may have started the load.
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			default:
				break;
			}
		}
	};

	public void initPull() {
		// Pull-up loading is on and automatic loading at the end of the list is off, so further
		// pages come only from a pull-up gesture.
		mPullScrollView.setPullLoadEnabled(true);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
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
		// Starts the first load by triggering a pull-down refresh, which reaches downrefsh through
		// the listener above.
		mPullScrollView.doPullRefreshing(true, 500);
	}

	public void uprefsh() {
		// When offline, both indicators end and a toast shows; no request is made and no state
		// changes.
		if (!((DemoApplication) getActivity().getApplication())
				.isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else if (page == 0) {
			mPullScrollView.setScrollLoadEnabled(false);
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_more_data_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("keyword", keyword);
			// Example: after a reply with nextpage 3, this sends page=3, and the rows returned are
			// appended after the current ones.
			params.put("page", pagej + "");
			params.put("datavalue", companyclass);
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			FinalHttp finalHttp = new FinalHttp();
			// No retries and a 5000 timeout, so a failed call reaches onFailure once.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://api.example/interface/json_infocompanylist_zp.php", params, new AjaxCallBack<String>() {

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The reply can arrive after the fragment is detached. getActivity() is then
					// null and the reply is dropped before any view is touched.
					if (getActivity() == null) return;
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				}

				public void onStart() {
				}

				public void onSuccess(String t) {
					if (getActivity() == null) return;
					Log.w("response", t);
					parserJSON(t);
				}
			});
		}
	}

	public void downrefsh() {
		if (!((DemoApplication) getActivity().getApplication())
				.isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("keyword", keyword);
			// Always page 1, so a pull-down restarts the list from the top.
			params.put("page", "1");
			params.put("datavalue", companyclass);
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://api.example/interface/json_infocompanylist_zp.php", params, new AjaxCallBack<String>() {

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (getActivity() == null) return;
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				}

				public void onStart() {
				}

				public void onSuccess(String t) {
					if (getActivity() == null) return;
					Log.w("response", t);
					// Cleared only on success, so a failed pull-down keeps the old rows on screen.
					lists.clear();
					parserJSON(t);
				}
			});
		}
	}

	/**
	 * Any state but 1 shows a data error and ends the refresh. state 1 appends rows and stores the
	 * paging and header flags. A reply that can't be read ends the refresh with the same data error.
	 */
	public void parserJSON(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			Log.e("str", str);
			// optInt gives 0 when state is missing or not a number, so such a reply takes the
			// error branch.
			int state = obj.optInt("state");
			if (state != 1) {
				MyToast.show(getActivity(), getActivity().getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
				adapter.notifyDataSetChanged();
				Message msg = new Message();
				msg.what = pager;
				handler.sendMessage(msg);
			} else if (state == 1) {
				JSONArray infocompanylist = obj.optJSONArray("infocompanylist");
				for (int i = 0; i < infocompanylist.length(); i++) {
					// Each item becomes one Qiye. optString gives "" for a missing field, so a
					// partial item still adds a row. Example: a page of 10 items after 10 shown
					// rows leaves 20 in lists.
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

				// getInt and getString throw JSONException when a key is absent; that exception is
				// caught below, which updates the adapter and sends the message itself.
				page = obj.getInt("ispage");
				pagej = obj.getInt("nextpage");
				renzheng = obj.getString("renzheng");
				sq = obj.getString("sq");
				adapter.notifyDataSetChanged();
			    Message msg = new Message();
				msg.what = pager;
				handler.sendMessage(msg);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			MyToast.show(getActivity(), getActivity().getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
			adapter.notifyDataSetChanged();
			Message msg = new Message();
			msg.what = pager;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * True from the first onCreateView onward; nothing here sets it back to false.
	 */
	public boolean getIsLive(){
		return isLive;
	}
}

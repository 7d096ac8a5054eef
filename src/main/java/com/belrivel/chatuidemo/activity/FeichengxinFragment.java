/*
 * Shows a pull-to-refresh list of records fetched page by page from a remote JSON endpoint, with a
 * header row whose text and click action depend on the user's certification status. A pull-down
 * calls downrefsh, which requests page 1 and replaces the list. A pull-up calls uprefsh, which
 * requests the page held in pagej and appends to the list. Both hand the response to parserJSON,
 * which fills lists, stores the paging and status fields, and posts message 1 to handler. handler
 * then updates the header and ends both refresh indicators on the UI thread. initView must run
 * before initPull, because the refresh callbacks use the views and adapter it creates.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class FeichengxinFragment extends Fragment {

    /**
     * Inner ListView of mPullScrollView; the header view and the adapter are attached to it, not
     * to the pull wrapper.
     */
    private ListView mScrollView;
    private  PullToRefreshListView mPullScrollView;

	/**
	 * Backing list shared with adapter by reference, so every change here must be followed by
	 * adapter.notifyDataSetChanged() before the view reads it.
	 */
	private List<FeichengxinBean> lists = new ArrayList<FeichengxinBean>();
	private FeichengxinAdapter adapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private InputMethodManager inputMethodManager;
	private RelativeLayout search_rel;
	/**
	 * Never reassigned in this class, so every request sends an empty keyword.
	 */
	private String keyword = "";
	public final static int pager = 1;
	/**
	 * Page number sent by the next pull-up request; replaced from the response's "nextpage" after
	 * each successful parse.
	 */
	public int pagej =1;
	/**
	 * Copied from the response's "ispage"; when it is 0, uprefsh shows the no-more-data toast and
	 * sends no request.
	 */
	public int page = 1;

	private boolean isLive = false;
	private boolean hidden;
	
	private ImageView feichengxin_top_iv;
	private TextView feichengxin_top_tv;
	private RelativeLayout feichengxin_more_contact_rl;
	/**
	 * Status strings copied from the response's "renzheng" and "sq"; handler reads them to choose
	 * the header state.
	 */
	private String renzheng = "0";
	private String sq = "0";
	/**
	 * Set to true only when the header shows the not-certified state; until then, taps on the
	 * header's contact row do nothing.
	 */
	private boolean isClick = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feichengxin_fragment, container, false);
		DemoApplication.screenHelper.loadView((ViewGroup) view);
		isLive = true;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the saved state carries the "isConflict" flag, setup is skipped entirely, so no
		// views, listeners or first load are created.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);		
		initView();
		initPull();
	}

	@SuppressLint("InflateParams")
	public void initView() {
		// Inflated with a null parent because ListView.addHeaderView adds it later; this is why
		// the lint warning is suppressed.
		View view_top = LayoutInflater.from(getActivity()).inflate(R.layout.framgent_lv_feichengxin_top, null);
		DemoApplication.screenHelper.loadView((ViewGroup) view_top);
		feichengxin_top_tv = (TextView) view_top.findViewById(R.id.feichengxin_top_tv);
		feichengxin_top_iv = (ImageView) view_top.findViewById(R.id.feichengxin_top_iv);
		mPullScrollView = (PullToRefreshListView) getView().findViewById(R.id.myScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		adapter = new FeichengxinAdapter(getActivity(), lists);
		// The header takes list position 0, so every item position is offset by one from its index
		// in lists.
		mScrollView.addHeaderView(view_top);
		mScrollView.setAdapter(adapter);
		
		mScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position < 1 || position > lists.size()) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("sid", lists.get(position-1).getId());
				intent.putExtras(bundle);
				intent.setClass(getActivity(), Feichengxinyuangong_InfoActivity.class);
				getActivity().startActivity(intent);
			}
		});
		search_rel = (RelativeLayout) getView().findViewById(R.id.search_rel);
		feichengxin_more_contact_rl = (RelativeLayout) view_top.findViewById(R.id.feichengxin_more_contact_rl);
		search_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(getActivity(), FeichengxinSearchActivity.class);
				getActivity().startActivity(intent);
			}
		});
		feichengxin_more_contact_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClick){
					//未认证
					Intent intent = new Intent(getActivity(), ApplicationCertificationActivity.class);
					intent.putExtra("content", getActivity().getResources().getString(R.string.feichengxin_content));
					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Receives what 1 from parserJSON after each parse, including failed ones, so UI updates and
	 * the end of the refresh run here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// "0" shows the contact row. Inside that, sq "1" shows the under-review text and
				// hides the icon, and any other sq value shows the title and enables clicks. Any
				// other renzheng value hides the row.
				if(renzheng.equals("0")){
					feichengxin_more_contact_rl.setVisibility(View.VISIBLE);
					if(sq.equals("1")){
						//审核中
						feichengxin_top_tv.setText(getActivity().getResources().getString(R.string.contact_application_doing_text));
						feichengxin_top_iv.setVisibility(View.INVISIBLE);
					}else{
						//未认证
						feichengxin_top_tv.setText(getActivity().getResources().getString(R.string.feichengxin_title));
						feichengxin_top_iv.setVisibility(View.VISIBLE);
						isClick = true;
					}
				}else{
					feichengxin_more_contact_rl.setVisibility(View.GONE);
				}
				
				// Both indicators are completed, because this handler cannot tell whether a
				// pull-down or a pull-up started the request.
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
			// Hides the keyboard only when the window's input mode is not STATE_HIDDEN and some
			// view has focus; getCurrentFocus() is called again for the token, and any exception
			// is caught and logged.
			if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					&& getActivity().getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPull() {
		// Pull-up loading is enabled and automatic load-on-scroll is disabled, so the next page is
		// fetched only by an explicit pull-up.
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
		// Starts a pull-down refresh from code so the first page loads when the fragment opens.
		mPullScrollView.doPullRefreshing(true, 500);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero returns an empty label. Otherwise the pattern gives, for example, March 5 at 14:07
		// as "03-05 14:07".
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	public void uprefsh() {
		if (!((DemoApplication) getActivity().getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			// page 0 comes from a response whose "ispage" was 0. Auto scroll-load is disabled
			// again and both indicators are closed without a request.
			if (page == 0) {
				mPullScrollView.setScrollLoadEnabled(false);
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_more_data_text), Toast.LENGTH_SHORT);
			} else {
				AjaxParams params = new AjaxParams();
				params.put("keyword", keyword);
				// For example, if the last response had "nextpage" 3, this pull-up requests page 3
				// and appends its rows.
				params.put("page", pagej+"");
				params.put("uid", DemoApplication.getInstance().getUserID()+"");
				FinalHttp finalHttp = new FinalHttp();
				// No retries and a 5000 ms timeout, so a slow or lost request reaches onFailure
				// rather than being sent again.
				finalHttp.configRequestExecutionRetryCount(0);
				finalHttp.configTimeout(5000);
				finalHttp.get("http://api.example/interface/json_insinceritylist.php", params, new AjaxCallBack<String>() {
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The fragment may be detached by the time the response arrives;
						// getActivity() is then null and the resource lookup would throw.
						if (getActivity() == null) return;
						mPullScrollView.onPullDownRefreshComplete();
						mPullScrollView.onPullUpRefreshComplete();
						setLastUpdateTime();
						MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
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
		if (getActivity() == null) return;
		if (!((DemoApplication) getActivity().getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("keyword", keyword);
			params.put("page", "1");
			params.put("uid", DemoApplication.getInstance().getUserID()+"");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://api.example/interface/json_insinceritylist.php", params, new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (getActivity() == null) return;
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				}

				public void onStart() {

				};

				public void onSuccess(String content) {
					Log.w("response", content);
					// Existing rows are cleared and the view is refreshed before parsing, so page
					// 1 replaces the list rather than being appended.
					lists.clear();
					adapter.notifyDataSetChanged();
					parserJSON(content);
				}
			});
		}
	}
	
	public void parserJSON(String json) {
		// Guards against a response arriving after the fragment has detached, because the toasts
		// and handler updates need an activity.
		if (getActivity() == null) return;
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// optInt returns 0 when "state" is missing or not numeric, so such a response takes
			// the data-error branch. Only states 0 and 1 are handled.
			int state = obj.optInt("state");
			if (state == 0) {
				MyToast.show(getActivity(), getActivity().getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
				
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else if (state == 1) {
				JSONArray insinceritylist = obj.optJSONArray("insinceritylist");
				JSONObject o = null;
				FeichengxinBean bean = null;
				// Each array element becomes one bean. optString gives an empty string for a
				// missing field, so incomplete rows are still added.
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
				// getInt and getString throw JSONException when a key is missing. The catch below
				// then still refreshes the adapter and ends the refresh, and the rows added above
				// stay in the list.
				page = obj.getInt("ispage");
				pagej = obj.getInt("nextpage");
				renzheng = obj.getString("renzheng");
				sq = obj.getString("sq");
				adapter.notifyDataSetChanged();	
				
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Set to true in onCreateView and never reset in this class.
	 */
	public boolean getIsLive() {
		return isLive;
	}

}

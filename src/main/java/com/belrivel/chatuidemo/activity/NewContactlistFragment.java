/*
 * Shows the signed-in user's contacts as two sections, the user's friends and recommended
 * contacts, each split across two list views, one always shown and one that folds open and shut. A
 * pull-down refresh fetches the friend list over HTTP, and only when that succeeds does it fetch
 * the recommended list. Parsing the recommended list also reads the user's certification and
 * application state, then posts message 1 to the handler, which updates the header row and ends
 * the refresh. Long-pressing a friend asks the host activity for confirmation, and delFriend then
 * deletes on the server and, once the server confirms, from the chat SDK and the local list,
 * carrying the chosen contact in a shared field.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.belrivel.applib.model.Tongxunlu;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.TongxunluTjAdapter;
import com.belrivel.chatuidemo.pullresh.PullToRefreshBase;
import com.belrivel.chatuidemo.pullresh.PullToRefreshScrollView;
import com.belrivel.chatuidemo.utils.MyToast;
import com.belrivel.chatuidemo.widget.NoScrollListView;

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

/**
 * Handles item clicks for all four list views and long clicks for the two friend lists, telling
 * them apart by comparing the parent view with each field.
 */
public class NewContactlistFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Each adapter wraps exactly one of the four lists below; the lists are cleared and refilled
	 * in place, so the adapters keep working on the same objects and only need
	 * notifyDataSetChanged.
	 */
	private TongxunluTjAdapter adapter_my_gone;
	private TongxunluTjAdapter adapter_my;
	private TongxunluTjAdapter adapter_tj_gone;
	private TongxunluTjAdapter adapter_tj;
    private RelativeLayout search_rel;
	private RelativeLayout notification_rel;
	private ImageView add_friend_iv;
	private NoScrollListView  tongxunlu_my_gone_nslv,tongxunlu_my_nslv,tongxunlu_tj_gone_nslv,tongxunlu_tj_nslv;
	private PullToRefreshScrollView tongxunlu_ptrsv;
	/**
	 * Friends beyond the first three, and recommended contacts whose tjlx is "1"; both go in the
	 * list views that the section titles fold open and shut.
	 */
	private List<Tongxunlu> lists_my_gone =new ArrayList<Tongxunlu>();
	private List<Tongxunlu> lists_tj_gone =new ArrayList<Tongxunlu>();
	/**
	 * The first three friends, and recommended contacts whose tjlx is anything but "1"; both go in
	 * the list views that are always shown.
	 */
	private List<Tongxunlu> lists_my_visiable =new ArrayList<Tongxunlu>();
	private List<Tongxunlu> lists_tj_visiable =new ArrayList<Tongxunlu>();
	private RelativeLayout tongxunlu_myfriend_title_rl,tongxunlu_tjfriend_title_rl;
	/**
	 * Gives the refresh header's "last updated" label as month-day and 24-hour hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private  InputMethodManager inputMethodManager;
	private ImageView tongxunlu_my_title_iv,tongxunlu_tj_title_iv;
	private RelativeLayout tongxunlu_more_contact_rl;
	private TextView tongxunlu_top_tv;
	private ImageView tongxunlu_top_iv;
	
	private String renzheng = "0";// 0为未认证  1为已认证
	/**
	 * Application state from the recommended-list response; "1" makes the header row show the
	 * in-progress text instead of the clickable prompt.
	 */
	private String sq = "0";
	/**
	 * Starts false, so taps on the "more contacts" row do nothing until the handler sees an
	 * uncertified user with no pending application; nothing in this class sets it back to false.
	 */
	private boolean isClick = false;
	/**
	 * Whether each folding list is open; both start closed, so the first tap on a section title
	 * opens its list.
	 */
	private boolean my_is_open = false, tj_is_open = false;
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//主界面通讯录
		View view = inflater.inflate(R.layout.tongxunlu_fragment, container, false);
		DemoApplication.screenHelper.loadView((ViewGroup) view);
		return view;
	}

	@SuppressLint("InflateParams") @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 账号冲突状态下重建时不初始化界面
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))return;
		
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		tongxunlu_ptrsv=(PullToRefreshScrollView)getView().findViewById(R.id.tongxunlu_ptrsv);
		// The list content lives in its own layout added into the scroll view, so the four list
		// views are found in this inflated view, while the search, notification, add-friend and
		// unread controls come from the fragment's root view.
		View tongxunlu = LayoutInflater.from(getActivity()).inflate(R.layout.newtongxunlu_list, null);
		DemoApplication.screenHelper.loadView((ViewGroup) tongxunlu);
		tongxunlu_top_tv = (TextView)tongxunlu.findViewById(R.id.tongxunlu_top_tv);
		tongxunlu_top_iv = (ImageView)tongxunlu.findViewById(R.id.tongxunlu_top_iv);
		tongxunlu_ptrsv.getRefreshableView().addView(tongxunlu);
		
		add_friend_iv=(ImageView)getView().findViewById(R.id.add_friend_iv);
		
		tongxunlu_myfriend_title_rl=(RelativeLayout)tongxunlu.findViewById(R.id.tongxunlu_myfriend_title_rl);
		tongxunlu_tjfriend_title_rl=(RelativeLayout)tongxunlu.findViewById(R.id.tongxunlu_tjfriend_title_rl);
		
		tongxunlu_my_title_iv = (ImageView)tongxunlu.findViewById(R.id.tongxunlu_my_title_iv);
		tongxunlu_tj_title_iv = (ImageView)tongxunlu.findViewById(R.id.tongxunlu_tj_title_iv);
		
		tongxunlu_my_gone_nslv=(NoScrollListView)tongxunlu.findViewById(R.id.tongxunlu_my_gone_nslv);
		tongxunlu_my_nslv=(NoScrollListView)tongxunlu.findViewById(R.id.tongxunlu_my_nslv);
		tongxunlu_tj_gone_nslv=(NoScrollListView)tongxunlu.findViewById(R.id.tongxunlu_tj_gone_nslv);
		tongxunlu_tj_nslv=(NoScrollListView)tongxunlu.findViewById(R.id.tongxunlu_tj_nslv);
		search_rel=(RelativeLayout)getView().findViewById(R.id.search_rel);
		notification_rel=(RelativeLayout)getView().findViewById(R.id.notification_rel);
		tongxunlu_more_contact_rl = (RelativeLayout)tongxunlu.findViewById(R.id.tongxunlu_more_contact_rl);
		
		// unreadLabel is public so code outside this class can set the unread count; this class
		// only looks it up.
		unreadLabel = ((TextView) getView().findViewById(R.id.unread_address_number));
		adapter_my_gone =new TongxunluTjAdapter(getActivity(), lists_my_gone);
		tongxunlu_my_gone_nslv.setAdapter(adapter_my_gone);
		
		adapter_my =new TongxunluTjAdapter(getActivity(), lists_my_visiable);
		tongxunlu_my_nslv.setAdapter(adapter_my);
		
		adapter_tj_gone =new TongxunluTjAdapter(getActivity(), lists_tj_gone);
		tongxunlu_tj_gone_nslv.setAdapter(adapter_tj_gone);
		
		adapter_tj =new TongxunluTjAdapter(getActivity(), lists_tj_visiable);
		tongxunlu_tj_nslv.setAdapter(adapter_tj);
		/**
		 * 搜索联系人
		 */
		search_rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ContactlistSearchActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 消息通知
		 */
		notification_rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ChatHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		// Opens the certification screen with an explanatory text, but only once the handler has
		// set isClick after a refresh.
		tongxunlu_more_contact_rl.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View arg0) {
				if(isClick){
					Intent intent = new Intent(getActivity(), ApplicationCertificationActivity.class);
					intent.putExtra("content", getActivity().getResources().getString(R.string.contact_content));
					getActivity().startActivity(intent);
				}
			}
		});
		
		/**
		 * 添加好友
		 */
		add_friend_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), AddContactActivity.class);
				startActivity(intent);
			}
		});
		// Toggles the friends' folding list: closing plays the tip_back rotation on the arrow and
		// hides the list, opening plays tip and shows it; setFillAfter keeps the arrow at its end
		// angle after the animation.
		tongxunlu_myfriend_title_rl.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View arg0) {
				if(my_is_open){
					my_is_open = false;
					Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_back);
					LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
					circle_anim.setInterpolator(interpolator);
					circle_anim.setFillAfter(true); // 一定要加
					tongxunlu_my_title_iv.startAnimation(circle_anim);  //开始动画
					tongxunlu_my_gone_nslv.setVisibility(View.GONE);
				}else{
					my_is_open = true;
					Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
					LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
					circle_anim.setInterpolator(interpolator);
					circle_anim.setFillAfter(true); // 一定要加
					tongxunlu_my_title_iv.startAnimation(circle_anim);  //开始动画
					tongxunlu_my_gone_nslv.setVisibility(View.VISIBLE);
				}
			}
		});
		// Same fold toggle as the friends title, for the recommended section, with its own flag,
		// arrow and list.
		tongxunlu_tjfriend_title_rl.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View arg0) {
				if(tj_is_open){
					tj_is_open = false;
					Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_back);
					LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
					circle_anim.setInterpolator(interpolator);
					circle_anim.setFillAfter(true); // 一定要加
					tongxunlu_tj_title_iv.startAnimation(circle_anim);  //开始动画
					tongxunlu_tj_gone_nslv.setVisibility(View.GONE);
				}else{
					tj_is_open = true;
					Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
					LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
					circle_anim.setInterpolator(interpolator);
					circle_anim.setFillAfter(true); // 一定要加
					tongxunlu_tj_title_iv.startAnimation(circle_anim);  //开始动画
					tongxunlu_tj_gone_nslv.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Long clicks are registered only on the friend lists, as only friends can be deleted from
		// here.
		tongxunlu_my_gone_nslv.setOnItemClickListener(this);
		tongxunlu_my_nslv.setOnItemClickListener(this);
		tongxunlu_my_gone_nslv.setOnItemLongClickListener(this);
		tongxunlu_my_nslv.setOnItemLongClickListener(this);
		tongxunlu_tj_gone_nslv.setOnItemClickListener(this);
		tongxunlu_tj_nslv.setOnItemClickListener(this);
		// Must run last, because the refresh it starts fills the adapters and updates views that
		// were all assigned above.
		initPull();
	}

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		try {
			// Hides the keyboard only when the window's soft-input mode isn't already
			// SOFT_INPUT_STATE_HIDDEN and some view holds focus, since the window token comes from
			// the focused view; any exception is only logged.
			if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getActivity().getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the contact card dialog for the tapped row; the position indexes straight into the
	 * list backing the clicked view, since each adapter is built on that list alone.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent==tongxunlu_my_gone_nslv){
		Intent intent = new Intent();
		intent.setClass(getActivity(), TongxunluAlertDialog.class);
		Bundle bundle = new Bundle();
			bundle.putString("id_str", lists_my_gone.get(position).getId());
			bundle.putString("picurl_str", lists_my_gone.get(position).getPicurl());
			bundle.putString("wechat_str", lists_my_gone.get(position).getWechat());
			bundle.putString("qqnum_str", lists_my_gone.get(position).getQqnum());
			bundle.putString("telephone_str", lists_my_gone.get(position).getTelephone());
			bundle.putString("dutiesid_str", lists_my_gone.get(position).getZhicheng());
			bundle.putString("companyid_str", lists_my_gone.get(position).getGongsi());
			bundle.putString("cnname_str", lists_my_gone.get(position).getName());
			bundle.putString("level", lists_my_gone.get(position).getLevel());
			bundle.putString("count", lists_my_gone.get(position).getCount());
			bundle.putString("companyid", lists_my_gone.get(position).getCompanyid());
			bundle.putString("telephone_show", lists_my_gone.get(position).getTelephone());//明文
			// Rows in either friend list are friends by definition, so isFriend is fixed at "1"
			// and the plain telephone number is sent as the number to display.
			bundle.putString("isFriend", "1");
			bundle.putString("renzheng", lists_my_gone.get(position).getRenzheng());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
		}else if(parent==tongxunlu_my_nslv){
			Intent intent = new Intent();
			intent.setClass(getActivity(), TongxunluAlertDialog.class);
			Bundle bundle = new Bundle();
				bundle.putString("id_str", lists_my_visiable.get(position).getId());
				bundle.putString("picurl_str", lists_my_visiable.get(position).getPicurl());
				bundle.putString("wechat_str", lists_my_visiable.get(position).getWechat());
				bundle.putString("qqnum_str", lists_my_visiable.get(position).getQqnum());
				bundle.putString("telephone_str", lists_my_visiable.get(position).getTelephone());
				bundle.putString("dutiesid_str", lists_my_visiable.get(position).getZhicheng());
				bundle.putString("companyid_str", lists_my_visiable.get(position).getGongsi());
				bundle.putString("cnname_str", lists_my_visiable.get(position).getName());
				bundle.putString("level", lists_my_visiable.get(position).getLevel());
				bundle.putString("count", lists_my_visiable.get(position).getCount());
				bundle.putString("companyid", lists_my_visiable.get(position).getCompanyid());
				bundle.putString("telephone_show", lists_my_visiable.get(position).getTelephone());//明文
				bundle.putString("isFriend", "1");
				bundle.putString("renzheng", lists_my_visiable.get(position).getRenzheng());
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}else if(parent==tongxunlu_tj_gone_nslv){
			Intent intent_tj = new Intent();
			intent_tj.setClass(getActivity(), TongxunluAlertDialog.class);
			Bundle bundle_tj = new Bundle();
			bundle_tj.putString("id_str", lists_tj_gone.get(position).getId());
			bundle_tj.putString("picurl_str", lists_tj_gone.get(position).getPicurl());
			bundle_tj.putString("wechat_str", lists_tj_gone.get(position).getWechat());
			bundle_tj.putString("qqnum_str", lists_tj_gone.get(position).getQqnum());
			bundle_tj.putString("telephone_str", lists_tj_gone.get(position).getTelephone());
			bundle_tj.putString("dutiesid_str", lists_tj_gone.get(position).getZhicheng());
			bundle_tj.putString("companyid_str", lists_tj_gone.get(position).getGongsi());
			bundle_tj.putString("cnname_str", lists_tj_gone.get(position).getName());
			bundle_tj.putString("level", lists_tj_gone.get(position).getLevel());
			bundle_tj.putString("count", lists_tj_gone.get(position).getCount());
			bundle_tj.putString("companyid", lists_tj_gone.get(position).getCompanyid());
			bundle_tj.putString("telephone_show", lists_tj_gone.get(position).getTelephone_jm());//密文
			bundle_tj.putString("renzheng", lists_tj_gone.get(position).getRenzheng());
			// Recommended rows send the masked number as the number to display and pass the
			// server's is_friend flag through unchanged.
			bundle_tj.putString("isFriend", lists_tj_gone.get(position).getIs_friend());//是否是好友
			intent_tj.putExtras(bundle_tj);
			getActivity().startActivity(intent_tj);
		}else if(parent==tongxunlu_tj_nslv){
			Intent intent_tj = new Intent();
			intent_tj.setClass(getActivity(), TongxunluAlertDialog.class);
			Bundle bundle_tj = new Bundle();
			bundle_tj.putString("id_str", lists_tj_visiable.get(position).getId());
			bundle_tj.putString("picurl_str", lists_tj_visiable.get(position).getPicurl());
			bundle_tj.putString("wechat_str", lists_tj_visiable.get(position).getWechat());
			bundle_tj.putString("qqnum_str", lists_tj_visiable.get(position).getQqnum());
			bundle_tj.putString("telephone_str", lists_tj_visiable.get(position).getTelephone());
			bundle_tj.putString("dutiesid_str", lists_tj_visiable.get(position).getZhicheng());
			bundle_tj.putString("companyid_str", lists_tj_visiable.get(position).getGongsi());
			bundle_tj.putString("cnname_str", lists_tj_visiable.get(position).getName());
			bundle_tj.putString("level", lists_tj_visiable.get(position).getLevel());
			bundle_tj.putString("count", lists_tj_visiable.get(position).getCount());
			bundle_tj.putString("companyid", lists_tj_visiable.get(position).getCompanyid());
			bundle_tj.putString("telephone_show", lists_tj_visiable.get(position).getTelephone_jm());//密文
			bundle_tj.putString("renzheng", lists_tj_visiable.get(position).getRenzheng());
			bundle_tj.putString("isFriend", lists_tj_visiable.get(position).getIs_friend());
			intent_tj.putExtras(bundle_tj);
			getActivity().startActivity(intent_tj);
		}
	}
	
	/**
	 * Sends the delete confirmation to the host activity with request code 1 for the folding
	 * friend list and 2 for the shown one, and puts the row position in the extras so the result
	 * handler can find the contact again.
	 */
	@Override public boolean onItemLongClick(AdapterView<?> parent,final View view, final int position, long id) {
		if(parent==tongxunlu_my_gone_nslv){
			getActivity().startActivityForResult((new Intent(getActivity(), AlertDialog.class).putExtra("msg", getActivity().getResources().getString(R.string.contact_list_deletefriend_title_text)).putExtra("cancel", true).putExtra("position", position)), 1);
		}else if(parent==tongxunlu_my_nslv){
			getActivity().startActivityForResult((new Intent(getActivity(), AlertDialog.class).putExtra("msg",
					getActivity().getResources().getString(R.string.contact_list_deletefriend_title_text))
									.putExtra("cancel", true).putExtra("position", position)), 2);
		}
		// Returns true for every list, so a long press on a recommended row is also consumed,
		// though no dialog opens.
		return true;
	}
	
	/**
	 * Created on the thread that builds the fragment, so message 1 is handled there however
	 * parserJSON_tj was reached; it is the normal end point of a successful refresh cycle.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// An uncertified user ("0") sees the "more contacts" row: with an application
					// pending (sq "1") it shows the in-progress text and hides the icon, otherwise
					// it shows the prompt and enables the tap; a certified user doesn't see the
					// row.
					if(renzheng.equals("0")){
						tongxunlu_more_contact_rl.setVisibility(View.VISIBLE);
						if(sq.equals("1")){
							tongxunlu_top_tv.setText(getActivity().getResources().getString(R.string.contact_application_doing_text));
							tongxunlu_top_iv.setVisibility(View.INVISIBLE);
						}else{
							tongxunlu_top_tv.setText(getActivity().getResources().getString(R.string.contact_title));
							tongxunlu_top_iv.setVisibility(View.VISIBLE);
							isClick = true;
						}
					}else{
						tongxunlu_more_contact_rl.setVisibility(View.GONE);
					}
					// Ends both refresh directions and stamps the time here, because the
					// friend-list success path leaves the indicator spinning until the recommended
					// list has been handled.
					tongxunlu_ptrsv.onPullDownRefreshComplete();
					tongxunlu_ptrsv.onPullUpRefreshComplete();
					setLastUpdateTime();
					break;
						}
		};
	};
		/**
		 * 初始化PULL TO REFRESH
		 */
		private void initPull(){
			// Only pull-down refresh is used; pull-up and scroll loading are turned off, which is
			// why onPullUpToRefresh is empty.
			tongxunlu_ptrsv.setPullLoadEnabled(false);
			tongxunlu_ptrsv.setScrollLoadEnabled(false);
			tongxunlu_ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					downrefsh();            
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				}
			});
			setLastUpdateTime();
			// Asks the scroll view to start a pull-down refresh right away, so the lists load
			// without the user pulling.
			tongxunlu_ptrsv.doPullRefreshing(true, 500);
		}
		
		private void setLastUpdateTime() {
			String text = formatDateTime(System.currentTimeMillis());
			tongxunlu_ptrsv.setLastUpdatedLabel(text);
		}

		/**
		 * A time of 0 gives an empty label instead of a formatted epoch date.
		 */
		private String formatDateTime(long time) {
			if (0 == time) {
				return "";
			}
			return mDateFormat.format(new Date(time));
		}
	/**
	 * First of two chained requests: without a network it ends the refresh and shows a toast
	 * without updating the time; otherwise it GETs the friend list for the current user ID.
	 */
	public void downrefsh() {
		if (!((DemoApplication)getActivity().getApplication()).isNetworkConnected()) {
			tongxunlu_ptrsv.onPullDownRefreshComplete();
			tongxunlu_ptrsv.onPullUpRefreshComplete();
			 MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			FinalHttp finalHttp = new FinalHttp();
			// No retries and a 5000 ms timeout, so a stalled server fails fast and the refresh
			// indicator is released in onFailure.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://app.example/interface/json_friend_list.php", params, new AjaxCallBack<String>() {
				@Override public void onFailure(Throwable t, int errorNo, String strMsg) {
					tongxunlu_ptrsv.onPullDownRefreshComplete();
					tongxunlu_ptrsv.onPullUpRefreshComplete();
					setLastUpdateTime();
					 MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				}
				@Override public void onStart() {}
				// Clears both friend lists before parsing, so a response with state other than 1
				// or with bad JSON leaves the friends section empty rather than stale.
				@Override public void onSuccess(String t) {
					Log.v("maning",t);
					lists_my_gone.clear();
					lists_my_visiable.clear();
					parserJSON(t);
					adapter_my_gone.notifyDataSetChanged();
					adapter_my.notifyDataSetChanged();
					// The recommended fetch starts only after the friend list succeeds; if the
					// friend request fails, the recommended lists keep their old contents.
					downrefsh_tj();
				}
			});
		}
	}
	
	/**
	 * Same request pattern as downrefsh, for the recommended list; its success path ends in
	 * parserJSON_tj, which ends the refresh through the handler.
	 */
	public void downrefsh_tj() {
		if (!((DemoApplication)getActivity().getApplication()).isNetworkConnected()) {
			tongxunlu_ptrsv.onPullDownRefreshComplete();
			tongxunlu_ptrsv.onPullUpRefreshComplete();
			 MyToast.show(getActivity(), getActivity().getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://app.example/interface/json_friend_tj.php", params, new AjaxCallBack<String>() {
				@Override public void onFailure(Throwable t, int errorNo, String strMsg) {
					tongxunlu_ptrsv.onPullDownRefreshComplete();
					tongxunlu_ptrsv.onPullUpRefreshComplete();
					setLastUpdateTime();
					 MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				}
				@Override public void onStart() {}
				// Clears only the recommended lists; the adapters are notified inside
				// parserJSON_tj on both its success and error paths.
				@Override public void onSuccess(String t) {
					Log.v("maning",t);
					lists_tj_gone.clear();
					lists_tj_visiable.clear();
					parserJSON_tj(t);
				}
			});
		}
	}
	
	
	/**
	 * Fills the friend lists only when state is 1; any other state adds nothing, and a malformed
	 * body is logged and adds nothing.
	 */
	public void parserJSON(String json){
		try {
			JSONObject obj = new JSONObject(json);
			int state = obj.optInt("state");
			switch (state) {
				case 0:
					break;
				case 1:
					// Each entry is copied field by field, with optString giving an empty string
					// for any missing key.
					JSONArray friendList = obj.optJSONArray("friendlist");
					for(int i = 0;i<friendList.length();i++){
						JSONObject item = friendList.optJSONObject(i);
						Tongxunlu bean = new Tongxunlu();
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
						bean.setRenzheng(item.optString("renzheng"));
						// Caches name by telephone under a "tongxunlu" prefix; a cache write
						// failure is logged and the contact is still listed.
						try {
							DemoApplication.getInstance().setDiskCache("tongxunlu"+item.optString("telephone"), item.optString("cnname"));
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Splits by position: indices 0 to 2 go to the shown list, the rest to the
						// folding list, so 5 friends give 3 shown and 2 folded.
						if(i < 3)
							lists_my_visiable.add(bean);
						else
							lists_my_gone.add(bean);
					}
				default:
					break;
						}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the recommended lists on state 1, then reads renzheng and sq, notifies all four
	 * adapters and posts message 1 to finish the refresh.
	 */
	public void parserJSON_tj(String json){
			try {
				JSONObject obj = new JSONObject(json);
				int state = obj.optInt("state");
				switch (state) {
					case 0:
						break;
					case 1:
						JSONArray tjFriendList = obj.optJSONArray("friendlisttj");
						for(int i = 0;i<tjFriendList.length();i++){
							JSONObject item = tjFriendList.optJSONObject(i);
							Tongxunlu bean = new Tongxunlu();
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
							// Unlike the other fields this uses getString, so an entry without
							// telephone_jm throws and jumps to the catch below, keeping the
							// entries added so far.
							bean.setTelephone_jm(item.getString("telephone_jm"));//密文
							bean.setRenzheng(item.optString("renzheng"));
							bean.setIs_friend(item.optString("is_friend"));
							try {
								DemoApplication.getInstance().setDiskCache("tongxunlu"+item.optString("telephone"), item.optString("cnname"));
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Splits by the tjlx field, not by position: "1" goes to the folding
							// list, any other value to the shown one.
							if(item.optString("tjlx").equals("1"))
								lists_tj_gone.add(bean);
							else
								lists_tj_visiable.add(bean);
						}
					default:
						break;
							}
				// getString throws if either key is absent, which skips the notifications below
				// and takes the catch path, leaving renzheng and sq at their previous values.
				renzheng = obj.getString("renzheng");
				sq = obj.getString("sq");
				adapter_my_gone.notifyDataSetChanged();
				adapter_my.notifyDataSetChanged();
				adapter_tj_gone.notifyDataSetChanged();
				adapter_tj.notifyDataSetChanged();
				
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				// On any JSON error only the recommended adapters are notified, but message 1 is
				// still sent so the refresh indicator always stops.
				adapter_tj_gone.notifyDataSetChanged();
				adapter_tj.notifyDataSetChanged();
				handler.sendEmptyMessage(1);
			}
		}

	/**
	 * type 0 picks from the folding friend list, any other value from the shown one; an id of -1
	 * means no position, so only an error toast is shown.
	 */
	public void delFriend(final int type, final int id){
		if(id == -1)
			MyToast.show(getActivity(), getActivity().getResources().getString(R.string.contact_list_deletefriend_error_text),Toast.LENGTH_SHORT);
		else{
			if(type == 0){
				// The contact is kept in a field because the success callback reads it when the
				// response arrives, so it refers to whichever contact the latest call selected.
				tongxunlu = lists_my_gone.get(id);
			}else{
				tongxunlu = lists_my_visiable.get(id);
			}
			AjaxParams params = new AjaxParams();
			try{
				params.put("uid", DemoApplication.getInstance().getUserID()+"");
				params.put("to_id", tongxunlu.getId());
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Shows a cancellable progress dialog during the request; cancelling only clears
			// progressShow and doesn't stop the request.
			final ProgressDialog pd = new ProgressDialog(getActivity());
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage(getActivity().getResources().getString(R.string.contact_list_deleteingfriend_title_text));
			pd.show();
			FinalHttp finalHttp = new FinalHttp();
			// Deletion uses 3 retries and a 50000 ms timeout, unlike the fail-fast refresh
			// requests.
			finalHttp.configRequestExecutionRetryCount(3);
			finalHttp.configTimeout(50000);
			finalHttp.post("http://app.example/interface/json_friend_del.php", params, new AjaxCallBack<String>() {
				@Override public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					if(pd!=null)
						pd.dismiss();
					MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text),300);
				}
				@Override public void onStart() {}
				@Override public void onSuccess(String t) {
					Log.v("maning",t);
					if(pd!=null)
						pd.dismiss();
					// A null or empty body counts as an error; otherwise state 1 means deleted on
					// the server and triggers the chat-side removal.
					if(t!=null&&!"".equals(t)){
						// Defaults to 0, so an unparsable body takes the state-0 branch and shows
						// that toast, not the generic error.
						int message = 0;
						try {
							JSONObject obj = new JSONObject(t);
							message = obj.optInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(message == 1){
							deleteFriendEM(type,tongxunlu);
						}else if(message == 0){								
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.contact_list_deletedfriend_title_text), 100);
						}else{
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.contact_list_deletefriend_error_text), 100);
						}
					}else{
						MyToast.show(getActivity(), getActivity().getResources().getString(R.string.contact_list_deletefriend_error_text), 100);
					}
				}
			}.progress(true, 1));
		}
	}
	private Tongxunlu tongxunlu;
	/**
	 * Removes the contact from the chat SDK using the telephone number as the contact name, then
	 * from the app's contact cache and the matching friend list; if the SDK call throws, the error
	 * is only logged and nothing is removed locally.
	 */
	private void deleteFriendEM(final int type,final Tongxunlu tongxunlu){
		// Taken before the thread starts, so the worker never calls getActivity itself.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(tongxunlu.getTelephone());
					// The list changes and adapter notification are sent back to the UI thread,
					// since the adapters back visible list views; removal uses the object itself,
					// so indices shifting after the long press don't matter.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DemoApplication.getInstance().getContactList().remove(tongxunlu.getTelephone());
							if(type == 0){
								lists_my_gone.remove(tongxunlu);
								adapter_my_gone.notifyDataSetChanged();
							}else{
								lists_my_visiable.remove(tongxunlu);
								adapter_my.notifyDataSetChanged();
							}
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Set to false when the delete dialog is cancelled; this class never reads it.
	 */
	private boolean progressShow;
	
	public TextView unreadLabel;
}

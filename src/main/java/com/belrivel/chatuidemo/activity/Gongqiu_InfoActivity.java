/*
 * Shows the details of one supply-or-demand listing and lets the user dial its phone, open its
 * company, or add or chat with the member behind it. onCreate reads the listing id and names from
 * the intent, then builds the views and starts an HTTP GET whose callback fills the page and
 * stores the company id, phone and friend status. Later clicks, broadcasts and the friend-request
 * flow all read or update those stored fields. A friend request runs in order: a text-input
 * dialog, then a POST to the server, then the chat SDK's addContact on a worker thread.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求详情
 */
public class Gongqiu_InfoActivity extends BaseActivity implements View.OnClickListener {

	private ProgressDialog progressDialog;
	private ScrollView my_scrollview;
	private boolean progressShow;
	private ProgressBar pb;
	private RelativeLayout back_rel, youce_rel, phone_rel;
	private TextView center_tv, title_tv, gongyingqiye_tv, time_tv, phone_tb, gongying_miaoshu_tv, zixun_tv, jinqu_tv;
	private Bundle bundle;
	/**
	 * telephone_str holds the listing's phone for dialing; telephone holds the member's phone,
	 * used as the chat and friend user id. isFriend holds "0" or "1" as a string. Each of these
	 * stays at its default until the detail request succeeds.
	 */
	private String tid, companyid = "", telephone_str, cnname = "", name = "", telephone, isFriend = "0", manager_id, manager_telephone;
	/**
	 * Static flag that is true from onCreate until onDestroy, readable from other classes without
	 * an instance.
	 */
	public static boolean isLive = false;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gongxu_xiangqing_activity);
		isLive = true;
		// The extras must be read before initValue, which copies name into the header, and before
		// loaddata, which sends tid. Missing keys fall back to "" for tid and name and to "0" for
		// the manager fields.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			tid = bundle.getString("tid", "");
			name = bundle.getString("name", "");
			manager_id = bundle.getString("manager_id", "0");
			manager_telephone = bundle.getString("manager_telephone", "0");
		}
		initView();
		initValue();
		setListener();
		loaddata();
	}

	public void initView() {
		pb = (ProgressBar) findViewById(R.id.pb);
		my_scrollview = (ScrollView) findViewById(R.id.my_scrollview);
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		youce_rel = (RelativeLayout) findViewById(R.id.youce_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);

		gongyingqiye_tv = (TextView) findViewById(R.id.gongyingqiye_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		phone_tb = (TextView) findViewById(R.id.phone_tb);
		gongying_miaoshu_tv = (TextView) findViewById(R.id.gongying_miaoshu_tv);
		zixun_tv = (TextView) findViewById(R.id.zixun_tv);
		jinqu_tv = (TextView) findViewById(R.id.jinqu_tv);

		// The receiver registered here is unregistered in onDestroy; the two calls are paired, so
		// they must stay on the same lifecycle path.
		phone_rel = (RelativeLayout) findViewById(R.id.phone_rel);

		//添加/删除好友广播过滤条件
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(GONGQIUINFO_ADD_RECEIVER);
		myIntentFilter.addAction(GONGQIUINFO_DEL_RECEIVER);
        // 注册广播        
		registerReceiver(gongqiuinfoReceiver, myIntentFilter);
	}

	public void initValue() {

		// Only a placeholder header; a successful load overwrites it with the listing title.
		center_tv.setText(name);
	}

	public void setListener() {
		back_rel.setOnClickListener(this);
		zixun_tv.setOnClickListener(this);
		jinqu_tv.setOnClickListener(this);
		phone_rel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		//点击拨打电话
		case R.id.phone_rel:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// Until the detail load succeeds, telephone_str is null, so the dial screen opens with
			// "tel:null".
			intent.setData(Uri.parse("tel:" + telephone_str));
			startActivity(intent);
			break;
		case R.id.zixun_tv:
			// 详情未返回或未取到时 telephone 为空，无人可加、可聊
			if (telephone == null) {
				break;
			}
			// isFriend "0" starts a friend request through an input dialog with request code 1,
			// which onActivityResult matches. Any other value opens a chat keyed by the member's
			// phone. In both branches, your own phone shows an error toast instead.
			if (isFriend.equals("0")) {
				if (telephone.equals(DemoApplication.getInstance().getUserName())) {
					MyToast.show(Gongqiu_InfoActivity.this, getResources().getString(R.string.add_friend_error_text), Toast.LENGTH_SHORT);
				} else {
					startActivityForResult((new Intent(this, AlertDialog.class).putExtra("msg", getResources().getString(R.string.add_friend_send_application_text))
							.putExtra("editTextShow", true)
							.putExtra("cancel", true)), 1);
				}
			} else {
				if (telephone.equals(DemoApplication.getInstance().getUserName())) {
					MyToast.show(Gongqiu_InfoActivity.this, getResources().getString(R.string.chat_error_text), Toast.LENGTH_SHORT);
				} else {
					startActivity(new Intent(this, ChatActivity.class).putExtra("userId", telephone).putExtra("name", cnname));
				}
			}
			break;
		
		case R.id.jinqu_tv:
			// 进入企业详情
			Intent companyIntent = new Intent();
			companyIntent.setClass(Gongqiu_InfoActivity.this, QiyeXiangQingActivity.class);
			companyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle companyBundle = new Bundle();
			// companyid is "" until the detail load succeeds, so an early tap opens the company
			// screen with an empty id.
			companyBundle.putString("cid", companyid);
			companyIntent.putExtras(companyBundle);
			startActivity(companyIntent);

			break;
		case R.id.xuyao_img:
			Intent demandIntent = new Intent();
			demandIntent.setClass(this, LinshixingxuqiuActivity.class);
			startActivity(demandIntent);
			break;

		case R.id.fuzeren_tv:
			Intent contactIntent = new Intent();
			contactIntent.setClass(this, TongxunluAlertDialog.class);
			startActivity(contactIntent);
			break;
		}
	}

	public void loaddata() {
		AjaxParams params = new AjaxParams();
		params.put("tid", tid + "");
		params.put("uid", DemoApplication.getInstance().getUserID() + "");
		FinalHttp finalHttp = new FinalHttp();
		// No retries and a 5-second timeout. On failure only a toast is shown; the progress bar
		// stays visible and the scroll view stays hidden.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get("http://app.example/interface/json_supplyinfo.php", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MyToast.show(Gongqiu_InfoActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				Log.v("maning", t);
				// The content is revealed before parsing, so a non-1 state or malformed JSON still
				// leaves the page visible with its default texts.
				my_scrollview.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject(t);
					// Only state 1 fills the page. "tempinfo" carries the listing fields and
					// "member" carries the poster's name, phone and friend flag. The time line
					// joins two fields with a dash; for example, starttime "8:00" and endtime
					// "18:00" become "8:00-18:00".
					if (obj.optInt("state") == 1) {
						JSONObject o = obj.optJSONObject("tempinfo");
						title_tv.setText(o.optString("title"));
						center_tv.setText(o.optString("title"));
						phone_tb.setText(o.optString("telephone"));

						time_tv.setText(o.optString("starttime") + "-" + o.optString("endtime"));
						gongyingqiye_tv.setText(o.optString("company"));
						gongying_miaoshu_tv.setText(o.optString("content"));
						companyid = o.optString("companyid");
						telephone_str = o.optString("telephone");

						JSONObject member = obj.optJSONObject("member");
						cnname = member.optString("cnname");
						telephone = member.optString("telephone");
						isFriend = member.optString("is_friend");

						// The button text changes here only for "0". For other values it keeps its
						// layout text, which serves as the chat label.
						if (isFriend.equals("0")) {
							zixun_tv.setText(Gongqiu_InfoActivity.this.getResources().getString(R.string.add_friend_text));
						}

					} else {
						MyToast.show(Gongqiu_InfoActivity.this, Gongqiu_InfoActivity.this.getResources().getString(R.string.department_list_data_error_text), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The text typed in the dialog comes back as "edittext". A null value becomes ""
				// so that the request always carries a message string. Results other than
				// RESULT_OK, such as a cancel, send nothing.
				String yanzheng = data.getStringExtra("edittext");
				if (yanzheng == null) {
					yanzheng = "";
				}
				addContactInterface(yanzheng);

			}
		}

	}

	/**
	 * updateAddData and updateDelData keep isFriend and the button label in step. onClick relies
	 * on this, because it picks add or chat from isFriend alone.
	 */
	private void updateAddData() {
		isFriend = "1";
		zixun_tv.setText(getResources().getString(R.string.chat_text));
	}
	private void updateDelData() {
		isFriend = "0";
		zixun_tv.setText(getResources().getString(R.string.add_friend_text));
	}
	
	private BroadcastReceiver gongqiuinfoReceiver = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
                String action = intent.getAction(); 
                // The filter registers only these two actions, so any other action is ignored.
                if (action.equals(GONGQIUINFO_ADD_RECEIVER)) { 
                	updateAddData();
                } else if (action.equals(GONGQIUINFO_DEL_RECEIVER)) { 
                	updateDelData();
                }
        } 
	}; 
	
	public static final String GONGQIUINFO_ADD_RECEIVER = "gongqiuinfoAddReceiver";
	public static final String GONGQIUINFO_DEL_RECEIVER = "gongqiuinfoDelReceiver";
	
    @Override
    public void onDestroy(){
    		super.onDestroy();
    		isLive = false;
            unregisterReceiver(gongqiuinfoReceiver);
    }

	/**
	 * 添加好友
	 */
	private void addContactInterface(final String yanzheng) {
		// Also guards the path from onActivityResult, because the user's name can match the
		// member's phone.
		if (DemoApplication.getInstance().getUserName().equals(telephone)) {
			MyToast.show(getApplicationContext(), getResources().getString(R.string.add_friend_error_text), Toast.LENGTH_SHORT);
			return;
		}
		AjaxParams params = new AjaxParams();
		try {
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			params.put("from_name", DemoApplication.getInstance().getUserName());
			// to_id comes from the intent's manager_id, which is "0" when absent, while to_name is
			// the member phone taken from the detail response.
			params.put("to_id", manager_id);
			params.put("to_name", telephone);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// The back key can close the dialog but a touch outside cannot. Closing it does not stop
		// the request, whose callbacks still dismiss the dialog and show toasts.
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getResources().getString(R.string.sending_add_info_text));
		pd.show();
		FinalHttp finalHttp = new FinalHttp();
		// Up to three retries with a 50,000 ms timeout (10000 * 5), so a slow server can keep the
		// dialog up for a long time.
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(10000 * 5);
		finalHttp.post("http://app.example/interface/json_friend_sq.php", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (null != pd) {
					pd.dismiss();
				}
				MyToast.show(Gongqiu_InfoActivity.this, Gongqiu_InfoActivity.this.getResources().getString(R.string.network_or_application_error_text),
						300);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				Log.v("maning", t);
				if (null != pd) {
					pd.dismiss();
				}
				if (null != t && !"".equals(t)) {

					// message starts at 0, so a body that is not JSON parses to state 0, as does
					// JSON without "state". Either one proceeds to addContact like state 1. Other
					// states, and null or empty bodies, show the failure toast.
					int message = 0;
					try {
						JSONObject obj = new JSONObject(t);
						message = obj.optInt("state");

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (message == 1) {
						addContact(telephone, yanzheng);
					} else if (message == 0) {
						addContact(telephone, yanzheng);
					} else {
						MyToast.show(Gongqiu_InfoActivity.this, Gongqiu_InfoActivity.this.getResources().getString(R.string.add_friend_failed),
								100);
					}
				} else {

					MyToast.show(Gongqiu_InfoActivity.this, Gongqiu_InfoActivity.this.getResources().getString(R.string.add_friend_failed), 100);

				}

			}

		}.progress(true, 1));
	}

	/**
	 * 添加contact
	 * 
	 * @param toAddUsername
	 * @param yanzheng
	 */
	public void addContact(final String toAddUsername, final String yanzheng) {

		// Before sending, addContact rejects the user's own name and any name already in the local
		// contact list. A contact who is also on the SDK blacklist gets a separate message,
		// because they are already a friend but blocked.
		if (DemoApplication.getInstance().getUserName().equals(toAddUsername)) {
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
			return;
		}
		if (DemoApplication.getInstance().getContactList().containsKey(toAddUsername)) {
			// 提示已在好友列表中
			if (EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)) {
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，" + "从黑名单列表中移出即可"));
				return;
			}
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", getString(R.string.This_user_is_already_your_friend)));
			return;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// The SDK call runs on a new thread, and runOnUiThread brings each outcome back, because
		// the dialog and toasts must be touched on the UI thread. The failure toast adds the
		// exception message to the localized error text.
		new Thread(new Runnable() {
			public void run() {

				try {
					EMContactManager.getInstance().addContact(toAddUsername, yanzheng);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							MyToast.show(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG);
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							MyToast.show(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_LONG);
						}
					});
				}
			}
		}).start();

	}

}

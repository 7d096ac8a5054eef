/*
 * Shows a contact's card as a dialog-styled screen, filled entirely from intent extras, and sends
 * taps on it to company details, the dialer, a credit rating screen, a chat or a friend request.
 * onCreate builds the avatar image options, publishes a static star listener, then binds views
 * before filling them, because initValue writes into the views that initView looks up. A friend
 * request is a chain of steps: the tap opens an input dialog for a result, onActivityResult hands
 * its text to addContactInterface, and that method posts to the app server. On a state of 0 or 1,
 * addContact then sends the request through the chat SDK on a background thread. The string codes
 * isFriend and renzheng decide which labels, icons and actions appear.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人弹框
 * 
 */
@SuppressLint("NewApi") public class TongxunluAlertDialog extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Built in onCreate before initValue uses it for the avatar load.
	 */
	DisplayImageOptions options;
	private String id_str;    //id
	private String picurl_str;    //头像
	private String wechat_str;    //微信
	private String qqnum_str;    //qq
	private String telephone_str;   //手机号
	private String dutiesid_str;    //职称
	private String companyid_str;    //公司名称
	private String cnname_str;    //姓名
	private String companyid;     //公司id
	private String level;   //诚信信用积分
	private String count;   //评词数量
	/**
	 * Defaults stay when the key is missing. The value is tested with equals("1"), so anything
	 * other than "1" shows the unverified icon.
	 */
	private String renzheng="0";   //是否认证  0 未认证 1 已认证
	/**
	 * Only "1" enables chat and the phone arrow. Only "0" blocks dialing. So "2", a request
	 * already sent, can still dial but is offered add friend.
	 */
	private String isFriend="0";  //是否是好友  0 不是 1 是好友 2已发送请求 
	/**
	 * Display form shown in phone_info_tv. telephone_str is what is dialed, chatted with, used in
	 * cache keys and sent in requests.
	 */
	private String telephone_show;  //手机号页面显示
	private ProgressDialog progressDialog;
	
	private ImageView renzheng_iv;   //认证状态
	private TextView name_tv;   //姓名
	private TextView zhicheng_tv;   //职称
	private TextView gongsi_tv;   //公司
	private TextView phone_info_tv;   //电话信息
	private ImageView phone_info_iv;   //往下的图标
	private TextView weixin_info_tv;   //微信信息
	private ImageView img;
	private TextView qq_info_tv;    //QQ信息
	private TextView send_message_tv;    //发消息
	private LinearLayout send_message_linear;    //发消息
	private RelativeLayout phone_rel;
	private ImageView xy_img;
	private TextView xy_info_tv;
	private Bundle bundle;
	
	private boolean progressShow;
	
	/**
	 * Static, so code with no reference to this activity can reach it. It is reassigned on every
	 * onCreate, so it points at the most recently created card.
	 */
	public static OnStarChangeListener onStarChangeListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tongxunlunalert_dialog);
		
		// Uses one placeholder for loading, for an empty URI and for failure. Rounded corners have
		// radius 20. RGB_565 uses 2 bytes per pixel instead of 4. Memory and disk caching avoid
		// fetching the same avatar again.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		
		// Rewrites only the credit label, replacing the level that came from the extras.
		onStarChangeListener=new OnStarChangeListener() {//星星评论变化
			
			@Override
			public void onChange(String star) {
				setStar(star);
			}
		};
		
		// Order matters: initValue uses the view fields that initView assigns.
		initView();
		initValue();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		img=(ImageView) findViewById(R.id.img);
		name_tv=(TextView) findViewById(R.id.name_tv);   //姓名
		renzheng_iv=(ImageView) findViewById(R.id.renzheng_iv);   //认证信息
		zhicheng_tv=(TextView) findViewById(R.id.zhicheng_tv);   //职称
		gongsi_tv=(TextView) findViewById(R.id.gongsi_tv);   //公司
		gongsi_tv.setOnClickListener(this);
		
		phone_info_tv=(TextView) findViewById(R.id.phone_info_tv);   //电话信息
		phone_info_iv=(ImageView) findViewById(R.id.phone_info_iv);   //电话信息往下
		
		weixin_info_tv=(TextView) findViewById(R.id.weixin_info_tv);   //微信信息
		qq_info_tv=(TextView) findViewById(R.id.qq_info_tv);   //QQ信息
		
		send_message_tv=(TextView) findViewById(R.id.send_message_tv);   //发消息
		send_message_linear=(LinearLayout) findViewById(R.id.send_message_linear);   //发消息
		send_message_linear.setOnClickListener(this);
		phone_rel=(RelativeLayout) findViewById(R.id.phone_rel);   //电话信息
		phone_rel.setOnClickListener(this);
		xy_img=(ImageView) findViewById(R.id.xy_img);   //信用信息
		xy_img.setOnClickListener(this);
		xy_info_tv=(TextView) findViewById(R.id.xy_info_tv);   //信用信息
		
	}
	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi") 
	public void initValue() {
		// Each key has a default. With no extras at all, the string fields other than renzheng and
		// isFriend stay null.
		bundle=getIntent().getExtras();
		if(bundle!=null){//有赋值
			id_str=bundle.getString("id_str", "");
			picurl_str=bundle.getString("picurl_str", "");
			wechat_str=bundle.getString("wechat_str", "");
			qqnum_str=bundle.getString("qqnum_str", "");
			telephone_str=bundle.getString("telephone_str", "");
			dutiesid_str=bundle.getString("dutiesid_str", "");
			companyid_str=bundle.getString("companyid_str", "");
			cnname_str=bundle.getString("cnname_str", "");
			companyid=bundle.getString("companyid", "");	
			level=bundle.getString("level", "");	
			count=bundle.getString("count", "");
			renzheng=bundle.getString("renzheng", "0");	
			isFriend=bundle.getString("isFriend", "0");	
			telephone_show=bundle.getString("telephone_show", "");	
		}
		
		// Example: isFriend "2" takes the else branch, so the button reads add friend and the
		// arrow is hidden.
		if(isFriend.equals("1")){
			send_message_tv.setText(getResources().getString(R.string.tongxunlu_contact_send_message_text));
			phone_info_iv.setVisibility(View.VISIBLE);
		}else{//不是好友，或已发送请求。均只添加好友
			send_message_tv.setText(getResources().getString(R.string.add_friend_text));
			phone_info_iv.setVisibility(View.GONE);
		}
		
		if(renzheng.equals("1")){
			renzheng_iv.setImageResource(R.drawable.tongxunlu_renzheng);
		}else{
			renzheng_iv.setImageResource(R.drawable.tongxunlu_weirenzheng);
		}
		// picurl_str is a path under the server root. The same full address is cached further
		// below.
		ImageLoader.getInstance().displayImage("http://app.example/"+picurl_str, img, options);
		
		if(TextUtils.isEmpty(cnname_str)){
			name_tv.setText(getResources().getString(R.string.no_name_text));
		}else{
			name_tv.setText(cnname_str);
		}
		if(TextUtils.isEmpty(companyid_str)){
			gongsi_tv.setText(getResources().getString(R.string.no_company_text));
		}else{
			gongsi_tv.setText(companyid_str);
		}
		
		
		if(TextUtils.isEmpty(wechat_str)){
			weixin_info_tv.setText(getResources().getString(R.string.not_perfect_text));
		}else{
			weixin_info_tv.setText(wechat_str);
		}
		if(TextUtils.isEmpty(qqnum_str)){
			qq_info_tv.setText(getResources().getString(R.string.not_perfect_text));
		}else{
			qq_info_tv.setText(qqnum_str);
		}
		
		zhicheng_tv.setText(dutiesid_str);
		
		// Shows level followed by a fixed resource suffix, e.g. level "85" becomes "85" plus that
		// text. setStar later rewrites the label in the same form.
		xy_info_tv.setText(level+getResources().getString(R.string.tongxunlu_contact_print_text));
		
		phone_info_tv.setText(telephone_show);
		
		//缓存头像url
		try {
			// Keys end with telephone_str, which is also the chat user id, so the avatar and
			// nickname can be found later by that id. A cache write failure is only logged and the
			// card still shows.
			DemoApplication.getInstance().setDiskCache("touxiang_url"+telephone_str, "http://app.example/"+picurl_str);
			DemoApplication.getInstance().setDiskCache("nick_name"+telephone_str, cnname_str);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Touches that no clickable child consumes close the card. Returning true marks them handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes companyid, the id, not companyid_str, which is the name shown on the label.
		case R.id.gongsi_tv:
			Intent i = new Intent();
            i.setClass(TongxunluAlertDialog.this, QiyeXiangQingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cid", companyid);
            i.putExtras(bundle);
            startActivity(i);
			break;
		case R.id.phone_rel:
			//打开电话界面
			if(!isFriend.equals("0")){
				Intent intent =new Intent();  
			    intent.setAction(Intent.ACTION_DIAL); 
			    intent.setData(Uri.parse("tel:"+telephone_str));
			    startActivity(intent);
			}
			
			break;
		case R.id.xy_img:
			// Reuses this activity's own intent, so every original extra goes along, with these
			// four set again.
			startActivity(getIntent().setClass(this, CreditRatingActivity.class)
					.putExtra("isFriend", isFriend)
					.putExtra("id_str", id_str)
					.putExtra("cnname_str", cnname_str)
					.putExtra("companyid_str", companyid_str));
			break;
		case R.id.send_message_linear:
			// Both branches compare telephone_str with the logged-in user name. break skips both
			// the chat and the request.
			if(isFriend.equals("1")){
				if(telephone_str.equals(DemoApplication.getInstance().getUserName())){
					MyToast.show(this, getResources().getString(R.string.chat_error_text), Toast.LENGTH_SHORT);
					break;
				}
				//消息
				startActivity(new Intent(this, ChatActivity.class).putExtra("userId", telephone_str)
		    			.putExtra("name", cnname_str));
				
				// Closes the card, so going back from the chat lands on the screen beneath it.
				finish();
			}else{//添加好友
				if(telephone_str.equals(DemoApplication.getInstance().getUserName())){
					MyToast.show(this, getResources().getString(R.string.add_friend_error_text), Toast.LENGTH_SHORT);
					break;
				}
				String msg = getResources().getString(R.string.add_friend_send_application_text);
	    		// Request code 1 is what onActivityResult checks for. The dialog is asked for an
	    		// edit text and a cancel button, and returns the text as the "edittext" extra.
	    		startActivityForResult((new Intent(this, AlertDialog.class).putExtra("msg",msg).putExtra("editTextShow",true)
	    				.putExtra("cancel",true)), 1);
			}
			
			break;
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				// A null text becomes empty, so addContactInterface always gets a string.
				String yanzheng=data.getStringExtra("edittext");
				if(yanzheng==null){
					yanzheng="";
				}
				addContactInterface(yanzheng);
			}
		}
	}
	/**
	 * 添加好友接口
	 */
	private void addContactInterface(final String yanzheng) {
		// Checks for self again before any network work, since this path starts from
		// onActivityResult.
		if(DemoApplication.getInstance().getUserName().equals(telephone_str)){
			MyToast.show(getApplicationContext(), getResources().getString(R.string.add_friend_error_text), Toast.LENGTH_SHORT);
			return;
		}
		AjaxParams params=new AjaxParams();
		try {
			// uid is the numeric user id as a string. The target is sent both by id (to_id) and by
			// telephone_str (to_name).
			params.put("uid", DemoApplication.getInstance().getUserID()+"");
			params.put("from_name", DemoApplication.getInstance().getUserName());
			params.put("to_id", id_str);
			params.put("to_name", telephone_str);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Back can cancel the dialog but outside taps cannot. Cancelling only hides it: the post
		// still completes and its callbacks still run.
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow=false;
			}
		});
		pd.setMessage(getResources().getString(R.string.sending_add_info_text));
		pd.show();
		FinalHttp finalHttp=new FinalHttp();
		// Up to 3 retries with a 50000 ms timeout, so onFailure may arrive only after several
		// attempts.
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(50000);
		finalHttp.post("http://app.example/interface/json_friend_sq.php", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(pd!=null){
					pd.dismiss();
				}
				MyToast.show(TongxunluAlertDialog.this, getResources().getString(R.string.network_or_application_error_text), 300);
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(String t) {
				Log.v("maning",t);
				if(pd!=null){
					pd.dismiss();
				}
				// An empty or null body shows the failure toast. optInt gives 0 for a missing
				// state, and a parse error also leaves 0. So {"state":2} fails, while {"state":1},
				// {"state":0}, no state, or a body that is not JSON all go on to addContact.
				if (t!=null&&!"".equals(t)) {
					int message=0;
					try {
						JSONObject ob=new JSONObject(t);
						message=ob.optInt("state");//返回的状态码
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(message==1){
						addContact(telephone_str, yanzheng);
					}else if(message==0){
						addContact(telephone_str, yanzheng);
					}else{
						MyToast.show(TongxunluAlertDialog.this, getResources().getString(R.string.add_friend_failed), 100);
					}
				}else{
					MyToast.show(TongxunluAlertDialog.this, getResources().getString(R.string.add_friend_failed), 100);
				}
			}

		}.progress(true, 1));
	}
	
//	****************************************************环信添加好友操作

		/**
		 * 添加contact
		 */
		public void addContact(final String toAddUsername, final String yanzheng) {
			
			// Same self check, shown here through the AlertDialog screen instead of a toast.
			if(DemoApplication.getInstance().getUserName().equals(toAddUsername)){
				startActivity(new Intent(TongxunluAlertDialog.this, AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
				return;
			}
			
			// The local contact map, keyed by user name, decides whether a request is needed. A
			// friend who is on the blacklist gets a different message.
			if(DemoApplication.getInstance().getContactList().containsKey(toAddUsername)){
				//提示已在好友列表中(在黑名单列表里)，无需添加
				if(EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)){
					startActivity(new Intent(TongxunluAlertDialog.this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				    return;
				}
				startActivity(new Intent(TongxunluAlertDialog.this, AlertDialog.class).putExtra("msg", getString(R.string.This_user_is_already_your_friend)));
				
				return;
			}
			
			// Kept in a field so the runnables posted back from the worker thread can dismiss it.
			progressDialog = new ProgressDialog(TongxunluAlertDialog.this);
			progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			// The SDK call runs on a new thread and reports failure by throwing. Both outcomes
			// return to the main thread through runOnUiThread before touching the dialog or
			// toasts.
			new Thread(new Runnable() {
				public void run() {

					try {
						EMContactManager.getInstance().addContact(toAddUsername, yanzheng);
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								MyToast.show(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG);
								// Success closes the card. Failure leaves it open and appends the
								// exception message to the toast.
								finish();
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
	/**
	 * Callback through which a new star value reaches setStar.
	 */
	public interface OnStarChangeListener{
		public void onChange(String star);
	}
	/**
	 * Writes a view, so callers must be on the main thread.
	 */
	public void setStar(String star) {
		xy_info_tv.setText(star+getResources().getString(R.string.tongxunlu_contact_print_text));
	}
}

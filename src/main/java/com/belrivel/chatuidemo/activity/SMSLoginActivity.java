/*
 * Runs a phone-number login in two steps: get an SMS code, then log in with it. getCode checks the
 * number, starts a 60-second countdown that blocks new requests through isCanGet, and asks the
 * server for a code. On success it keeps the returned code and phone number in fields. login
 * checks the typed values against those fields and requests the user record. It stores the profile
 * in DemoApplication and logs into the chat server with the returned password. After that it loads
 * groups, conversations and contacts, then opens MainActivity and closes both login screens.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.belrivel.chatuidemo.Constant;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.db.UserDao;
import com.belrivel.chatuidemo.domain.User;
import com.belrivel.chatuidemo.utils.CommonUtils;
import com.belrivel.chatuidemo.utils.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机快捷登陆界面
 * 
 * 
 */
public class SMSLoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText sms_phone_et;//手机号
	private EditText sms_code_et;//验证码
	private RelativeLayout sms_get_code_rl;//获取验证码
	private TextView sms_get_code_tv;
	private TextView login_tv;
	private TextView sms_back_tv;//返回
	private String phoneNumber;
	private String strCode;
	/**
	 * Filled only by a getCode response with state 1; until then it stays "", so any non-empty
	 * code typed by the user fails the check in login.
	 */
	private String code = "";
	/**
	 * Telephone number echoed by the server with the code; login only proceeds when the typed
	 * number equals it exactly, so the number cannot be changed after the code arrives.
	 */
	private String phone = "";
	private CountDownTimer timer;
	/**
	 * Cleared in the countdown's onTick, not before start(), and set back in onFinish, so taps on
	 * the get-code button are ignored for the rest of the countdown.
	 */
	private boolean isCanGet = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sms_login);
		initView();
		initListener();
	}
	
	private void initView(){
		sms_phone_et = (EditText) findViewById(R.id.sms_phone_et);
		sms_code_et = (EditText) findViewById(R.id.sms_code_et);
		sms_get_code_rl = (RelativeLayout) findViewById(R.id.sms_get_code_rl);
		sms_get_code_tv = (TextView) findViewById(R.id.sms_get_code_tv);
		login_tv = (TextView) findViewById(R.id.login_tv);
		sms_back_tv = (TextView) findViewById(R.id.sms_back_tv);
	}
	
	private void initListener(){
		sms_get_code_rl.setOnClickListener(this);
		login_tv.setOnClickListener(this);
		sms_back_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv://登录
			login(v);
			break;
		case R.id.sms_get_code_rl://获取验证码
			// Ignores taps while the countdown runs.
			if(isCanGet){
				getCode();
			}
			break;
		case R.id.sms_back_tv://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码，先验证是否可以获取
	 */
	private void getCode(){
		String phone_str = sms_phone_et.getText().toString().trim();
		// An empty field shows the "no phone" toast and moves focus back to the phone field.
		if(!"".equals(phone_str) && phone_str != null){
			// Only the length is tested, so the number must be exactly 11 characters after
			// trimming.
			if(phone_str.length() != 11){
				MyToast.show(this, getResources().getString(R.string.validate_phone_error_error_text), Toast.LENGTH_SHORT);
			}else{
				// 判断网络是否连接
				if (!((DemoApplication) getApplication()).isNetworkConnected()) {
					MyToast.show(this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
				} else {
					//实例化CountDownTimer对象
					timer = new CountDownTimer(60*1000, 1000) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							isCanGet = false;
							// Integer division gives whole seconds left, e.g. 59500 ms shows as 59
							// followed by the suffix text.
							sms_get_code_tv.setText((millisUntilFinished / 1000)+getResources().getString(R.string.code_time_get_text));
						}
						
						@Override
						public void onFinish() {
							sms_get_code_tv.setText(getString(R.string.sms_login_get_code_again_text));
							isCanGet = true;
						}
					};
					//调用CountDownTimer对象的start()方法开始倒计时，也不涉及到线程处理
					timer.start();
					
					// The countdown is already running before the request is sent, so the button
					// stays locked for 60 s whether the request succeeds or fails.
					AjaxParams params = new AjaxParams();
					params.put("telephone", phone_str);
					FinalHttp finalHttp = new FinalHttp();
					// No retries and a 5000 ms timeout, so a slow server ends in onFailure after
					// about five seconds.
					finalHttp.configRequestExecutionRetryCount(0);
					finalHttp.configTimeout(5000);
					finalHttp.get("http://app.example/interface/json_code_zp.php",params,new AjaxCallBack<String>(){
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
						}
						
						@Override
						public void onStart() {
							
						}

						@Override
						public void onSuccess(String string) {
							try {
								JSONObject jo = new JSONObject(string);
								// optInt yields 0 when "state" is absent, so a reply without it
								// takes the send-failed branch.
								int state = jo.optInt("state");
								if(state == 2){
									MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.register_phone_no_text), Toast.LENGTH_SHORT);
								}else if(state == 1){
									MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.code_push_success), Toast.LENGTH_SHORT);
									// The expected code comes from the "member" field; a missing
									// field gives optInt's 0, so code becomes "0".
									code = jo.optInt("member") + "";
									phone = jo.optString("telephone");
								}else if(state == 0){ //短信发送失败
									MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.findpassword_publish_code_error_text), Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								// A body that is not JSON is only printed, and the user sees no
								// message.
								e.printStackTrace();
							}
						}
					});
				}
			}
		}else{
			MyToast.show(this, getResources().getString(R.string.validate_phone_none_error_text), Toast.LENGTH_SHORT);
			sms_phone_et.requestFocus();
		}
	}
	
	private boolean progressShow;

	/**
	 * 登录
	 */
	private void login(View view) {
		// The network is checked before the inputs are read; a second check at the end guards the
		// request itself.
		if (!CommonUtils.isNetWorkConnected(this)) {
			MyToast.show(this, R.string.network_isnot_available,Toast.LENGTH_SHORT);
			return;
		}
		phoneNumber = sms_phone_et.getText().toString().trim();
		strCode = sms_code_et.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNumber)) {
			MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.login_phone_none_error_text), Toast.LENGTH_SHORT);
			sms_phone_et.requestFocus();
			return;
		}else if(!phoneNumber.equals(phone)){
			MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.validate_phone_code_error_text), Toast.LENGTH_SHORT);
			sms_phone_et.requestFocus();
			return;
		}
		
		if(TextUtils.isEmpty(strCode)){
			MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.code_none_error_text), Toast.LENGTH_SHORT);
			sms_code_et.requestFocus();
			return;
		}else if(!code.equals(strCode)){
			MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.validate_code_error_text), Toast.LENGTH_SHORT);
			sms_code_et.requestFocus();
			return;
		}
		
		// 判断网络是否连接
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			MyToast.show(this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		}
		else if (!TextUtils.isEmpty(phoneNumber)&&!TextUtils.isEmpty(strCode)) {
			// Set back to false when the user cancels the dialog; the chat login callbacks test
			// it, so after a cancel they neither navigate nor show errors.
			progressShow = true;
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage(getResources().getString(R.string.logining_text));
			pd.show();
			
			AjaxParams params = new AjaxParams();
			params.put("telephone", phoneNumber);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			// Only the telephone is sent; the code was already checked locally against the value
			// from getCode.
			finalHttp.get("http://app.example/interface/json_userreg_zp_tel.php",params,new AjaxCallBack<String>(){
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Skips dismissing the dialog if the activity is already closing.
					if(!isFinishing()){
						pd.dismiss();
					}
					Log.v("maning",strMsg+errorNo);
					MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
				}
				
				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(String string) {
					try {
						JSONObject obj = new JSONObject(string);
						int state = obj.optInt("state");
						if(state == 2){
							pd.dismiss();
							MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.login_error_text), Toast.LENGTH_SHORT);
						}else if(state == 0){//登录失败
							pd.dismiss();
							MyToast.show(SMSLoginActivity.this, getResources().getString(R.string.login_failed_text), Toast.LENGTH_SHORT);
						}else if(state == 1){//登录成功
							
							// State 1 carries a "user" object whose fields fill the
							// application-wide profile before the chat login.
							JSONObject o = obj.optJSONObject("user");
							DemoApplication.getInstance().setCid(o.optString("cid"));
							DemoApplication.getInstance().setUserID(o.optInt("id"));//用户ID
							DemoApplication.getInstance().setUserTouxiang(o.optString("picurl"));//头像
							DemoApplication.getInstance().setGongsi(o.optString("companyid"));//公司id
							DemoApplication.getInstance().setEnteruser(o.optString("enteruser"));
							// Nick is built as name, dutiesid and companyid joined by hyphens;
							// e.g. "X", "3", "7" gives "X-3-7".
							DemoApplication.currentUserNick = o.optString("cnname")+"-"+o.optString("dutiesid")+"-"+o.optString("companyid");//名字-dutiesid-companyid
							// The chat account is the phone number, and its password comes from
							// this response.
							String password = o.optString("password");//环信的密码
							
							// 调用sdk登陆方法登陆聊天服务器
							EMChatManager.getInstance().login(phoneNumber, password, new EMCallBack() {

								@Override
								public void onSuccess() {
									// Does nothing if the progress dialog was cancelled while the
									// chat login was running.
									if (progressShow) {
										
										//保存自己登录之后的用户账号名
										DemoApplication.getInstance().setUserName(phoneNumber);
										
										runOnUiThread(new Runnable() {
											public void run() {
											}
										});

										// Groups, conversations and contacts must all load before
										// the main screen opens; any exception logs the user out
										// and returns, so MainActivity is never started.
										try {
											// 加载所有本地群和会话
											EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();
											
											// 处理好友和群组
											processContactsAndGroups();
										} catch (Exception e) {
											e.printStackTrace();
											//取好友或者群聊失败，不让进入主页面
											runOnUiThread(new Runnable() {
												public void run() {
													pd.dismiss();
													DemoApplication.getInstance().logout(null);
													MyToast.show(getApplicationContext(), R.string.login_failure_failed,Toast.LENGTH_LONG);
												}
											});
											return;
										}
										
										// 更新当前用户的nickname
										boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
										if (!updatenick) {
											Log.e("LoginActivity", "update current user nick fail");
										}
											if (!SMSLoginActivity.this.isFinishing()){
												pd.dismiss();
											}
										// 进入主页面
										startActivity(new Intent(SMSLoginActivity.this, MainActivity.class));
										// Relies on LoginActivity.instance being set, so the
										// earlier login screen closes together with this one.
										LoginActivity.instance.finish();
										finish();
									}
								}

								@Override
								public void onProgress(int progress, String status) {
									
								}

								@Override
								public void onError(int code, String message) {
									// Shows the account error only when the dialog was not
									// cancelled.
									if (progressShow) {
										runOnUiThread(new Runnable() {
											public void run() {
												pd.dismiss();
												MyToast.show(getApplicationContext(), getResources().getString(R.string.login_useraccount_error_text), Toast.LENGTH_SHORT);
											}
										});
								}
								}
							});
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 好友和群聊处理
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 每次登陆都去获取好友username
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		// Fetches the contact names each login and builds one User per name; exceptions from the
		// SDK calls reach login's catch, which logs out.
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		// Names are keys in the map, so a name that repeats in the list keeps only one entry.
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);
		}

		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		
		System.out.println("----------------"+userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(SMSLoginActivity.this);
		// The same User objects are kept in memory first and then saved to the database, in that
		// order.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		
		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		//保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);
		
		//获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * set head
	 * @param username
	 */
	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, User user) {
		// Sets the index letter used to group a contact: the nick if present, else the username.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The special new-friends entry gets an empty header so it sorts apart from letters and
		// "#".
		if (username.equals(Constant.NEW_FRIENDS_USERNAME)) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			// Names starting with a digit go under "#", e.g. "13800000000" gives "#".
			user.setHeader("#");
		} else {
			// Takes the pinyin of the first character and upper-cases its first letter, e.g.
			// "zhang" gives "Z"; the check below sends any result outside a–z to "#".
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
}

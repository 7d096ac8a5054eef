/*
 * Registers a new account by phone number in two steps. getCode checks the phone field and starts
 * a 60-second countdown that blocks repeat requests through isCanGet. It then asks the server to
 * send a code and keeps the returned code and phone in fields. register checks the form against
 * those stored values and submits the registration. On success it copies the returned profile into
 * the application object, logs into the chat SDK, loads conversations, contacts, blacklist and
 * groups, and opens MainActivity, while progressShow lets a cancelled progress dialog stop the
 * later login steps.
 */
package com.belrivel.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.belrivel.applib.utils.MD5Util;
import com.belrivel.chatuidemo.Constant;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.db.UserDao;
import com.belrivel.chatuidemo.domain.User;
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
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * True from the moment the registration dialog is shown until the user cancels it; the chat
	 * login callbacks act only while it is still true.
	 */
	private boolean progressShow;
	private EditText register_phone_et, register_code_et,
			register_password_et, register_confirm_password_et;
	private RelativeLayout register_get_code_rl;
	private TextView register_get_code_tv, register_tv;
	// 发送验证码倒数计时器
	private CountDownTimer timer;
	/**
	 * Guards the get-code button: the first timer tick sets it false and onFinish sets it back to
	 * true, so onClick ignores taps during the countdown.
	 */
	private boolean isCanGet = true;
	/**
	 * Code and phone returned by a successful code request; register requires the typed values to
	 * equal these, so before any such request the phone check fails because phone is still empty.
	 */
	private String code = "";
	private String phone = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Views must be bound before initListener runs, since it attaches listeners to these
		// fields.
		initView();
		initListener();
	}

	private void initView() {
		register_phone_et = (EditText) findViewById(R.id.register_phone_et);

		register_code_et = (EditText) findViewById(R.id.register_code_et);

		register_password_et = (EditText) findViewById(R.id.register_password_et);

		register_confirm_password_et = (EditText) findViewById(R.id.register_confirm_password_et);

		register_get_code_rl = (RelativeLayout) findViewById(R.id.register_get_code_rl);

		register_get_code_tv = (TextView) findViewById(R.id.register_get_code_tv);

		register_tv = (TextView) findViewById(R.id.register_tv);
	}

	private void initListener() {
		// Both clickable views share this activity as listener and are told apart by id in
		// onClick.
		register_get_code_rl.setOnClickListener(this);
		register_tv.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		String phone_str = register_phone_et.getText().toString().trim();
		// The text is trimmed first, so a field holding only spaces counts as empty.
		if ("".equals(phone_str) || phone_str == null) {
			MyToast.show(this, getResources().getString(R.string.validate_phone_none_error_text), Toast.LENGTH_SHORT);
			register_phone_et.requestFocus();
			return;
		} else if (phone_str.length() != 11) {
			MyToast.show(this, getResources().getString(R.string.validate_phone_error_error_text), Toast.LENGTH_SHORT);
			return;
		}
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			MyToast.show(this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
			return;
		}

		// 倒计时
		timer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				isCanGet = false;
				// Integer division gives whole seconds, e.g. 59400 ms left shows 59.
				register_get_code_tv.setText(millisUntilFinished / 1000 + getResources().getString(R.string.code_time_get_text));
			}

			@Override
			public void onFinish() {
				register_get_code_tv
						.setText(getString(R.string.sms_login_get_code_again_text));
				isCanGet = true;
			}
		};
		timer.start();

		AjaxParams params = new AjaxParams();
		params.put("telephone", phone_str);
		FinalHttp finalHttp = new FinalHttp();
		// No automatic retries and a 5-second timeout, so a slow server goes straight to
		// onFailure.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get("http://app.example/interface/json_code_zp.php",
				params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						MyToast.show(RegisterActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
					}

					@Override
					public void onStart() {}

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jo = new JSONObject(t);
							// optInt returns 0 when "state" is missing, which falls into the state
							// 0 error branch.
							int state = jo.optInt("state");
							if(state == 2){
								MyToast.show(RegisterActivity.this, getResources().getString(R.string.register_phone_no_text), Toast.LENGTH_SHORT);
							}else if(state == 1){
								MyToast.show(RegisterActivity.this, getResources().getString(R.string.code_push_success), Toast.LENGTH_SHORT);
								// The code arrives as a number and is kept as text for the string
								// compare in register; a missing "member" key yields "0".
								code = jo.optInt("member") + "";
								phone = jo.optString("telephone");
							}else if(state == 0){
								MyToast.show(RegisterActivity.this, getResources().getString(R.string.findpassword_publish_code_error_text), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		final String passwordEmptyText = getResources().getString(R.string.Password_cannot_be_empty);
		final String confirmPasswordEmptyText = getResources().getString(R.string.Confirm_password_cannot_be_empty);
		final String passwordsDifferText = getResources().getString(R.string.Two_input_password);

		// Every field is trimmed, so leading or trailing spaces never count toward matches or
		// length.
		final String username = register_phone_et.getText().toString().trim();
		final String strcode = register_code_et.getText().toString().trim();
		final String pwd = register_password_et.getText().toString().trim();
		String confirm_pwd = register_confirm_password_et.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			MyToast.show(this, getResources().getString(R.string.validate_phone_none_error_text), Toast.LENGTH_SHORT);
			register_phone_et.requestFocus();
			return;
		}
		else if (!username.equals(phone)) {
			MyToast.show(this, getResources().getString(R.string.validate_phone_code_error_text), Toast.LENGTH_SHORT);
			register_phone_et.requestFocus();
			return;
		}
		else if (TextUtils.isEmpty(pwd)) {
			MyToast.show(this, passwordEmptyText, Toast.LENGTH_SHORT);
			register_password_et.requestFocus();
			return;
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			MyToast.show(this, confirmPasswordEmptyText, Toast.LENGTH_SHORT);
			register_confirm_password_et.requestFocus();
			return;
		} else if(pwd.length() < 6){
			MyToast.show(this, getResources().getString(R.string.update_password_newpwd_error_text), Toast.LENGTH_SHORT);
			register_password_et.requestFocus();
			return;
		}
		else if (!pwd.equals(confirm_pwd)) {
			MyToast.show(this, passwordsDifferText, Toast.LENGTH_SHORT);
			return;
		} 
		else if (TextUtils.isEmpty(strcode)) {
			MyToast.show(this, getResources().getString(R.string.validate_code_none_error_text), Toast.LENGTH_SHORT);
			register_code_et.requestFocus();
			return;
		}else if (!code.equals(strcode)) {
			MyToast.show(this, getResources().getString(R.string.validate_code_error_text), Toast.LENGTH_SHORT);
			register_code_et.requestFocus();
			return;
		}
		
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			MyToast.show(RegisterActivity.this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
			return;
		}
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			progressShow = true;
			final ProgressDialog pd = new ProgressDialog(RegisterActivity.this);
			pd.setCanceledOnTouchOutside(false);
			// Back can cancel the dialog but a touch outside cannot; cancelling clears
			// progressShow and stops the login callbacks from continuing.
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage(getResources().getString(R.string.registering_text));
			pd.show();
			AjaxParams params = new AjaxParams();
			params.put("telephone",username);
			params.put("newpassword",  pwd);
			//企业ID暂为空
			params.put("companyid", "");
			params.put("departmentid", "");
			params.put("dutiesid", "");
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://app.example/interface/json_userreg_zp.php", params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.v("RegisterActivity", strMsg + errorNo);
					// The dialog is dismissed only while the activity is not finishing.
					if (!RegisterActivity.this.isFinishing())
						pd.dismiss();
					// 注册失败
					MyToast.show(RegisterActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
					
				}
				
				@Override
				public void onStart() {}
				
				@Override
				public void onSuccess(String t) {
						try {
							JSONObject obj = new JSONObject(t);
							int state = obj.optInt("state");
							// State 2 and state 0 close the dialog and show their own messages;
							// only state 1 goes on to store the profile and log in.
							if(state == 2){
								pd.dismiss();
								MyToast.show(RegisterActivity.this, getResources().getString(R.string.register_phone_had_text), Toast.LENGTH_SHORT);
							}
							else if(state == 0){
								pd.dismiss();
								MyToast.show(RegisterActivity.this, getResources().getString(R.string.register_failed_text), Toast.LENGTH_SHORT);
							}else if(state == 1){
								JSONObject o = obj.optJSONObject("user");
								DemoApplication.getInstance().setCid(o.optString("cid"));
								DemoApplication.getInstance().setUserID(o.optInt("id"));
								DemoApplication.getInstance().setUserTouxiang(o.optString("picurl"));
								DemoApplication.getInstance().setGongsi(o.optString("companyid"));
								DemoApplication.getInstance().setEnteruser(o.optString("enteruser"));
								// The chat nickname joins three profile fields with dashes, e.g.
								// cnname "Amy", dutiesid "3" and companyid "12" give "Amy-3-12".
								DemoApplication.currentUserNick =o.optString("cnname") + "-" + o.optString("dutiesid") + "-" + o.optString("companyid");
								//环信登陆
								EMChatManager.getInstance().login(username,MD5Util.getMD5String(MD5Util.getMD5String(pwd)),new EMCallBack() {
										
										@Override
										public void onSuccess() {
											// Does nothing if the user cancelled the dialog while
											// login was running.
											if (progressShow) {
												DemoApplication.getInstance().setUserName(username);
												runOnUiThread(new Runnable() {
													public void run() {
													}
												});
												// Any exception while loading data dismisses the
												// dialog, logs out of the chat session, shows a
												// failure message and returns before MainActivity is
												// opened.
												try {
													EMGroupManager.getInstance().loadAllGroups();
													EMChatManager.getInstance().loadAllConversations();
													// demo中使用场景为了避免上次遗留下来的通讯录的缓存
													processContactsAndGroups();
												} catch (Exception e) {
													e.printStackTrace();
													runOnUiThread(new Runnable() {
														public void run() {
															pd.dismiss();
															DemoApplication.getInstance().logout(null);
															MyToast.show(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG);
														}
													});
													return;
												}
												 // update current user nick  修改当前用户的环信昵称
												 boolean updatenick =  EMChatManager
												 .getInstance()
												 .updateCurrentUserNick(DemoApplication.currentUserNick.trim());
												 if (!updatenick) {
												 Log.e("LoginActivity","update current user nick fail");
												 }
												// 进入主页面
												if (!RegisterActivity.this.isFinishing())
													pd.dismiss();
												MyToast.show(RegisterActivity.this, getResources().getString(R.string.register_success_text), Toast.LENGTH_SHORT);
												// Opens the main screen, then finishes both the
												// login screen and this one so neither stays on the
												// back stack.
												startActivity(new Intent(RegisterActivity.this, MainActivity.class));
												LoginActivity.instance.finish();
												finish();
											}
										}
										@Override
										public void onProgress(int progress,String status) {
										}
										
										@Override
										public void onError(int code,final String message) {
											// Login errors dismiss the dialog on the UI thread
											// only if it was not cancelled; the account was
											// already created by the server at this point.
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
	 * 处理联系人
	 * @throws EaseMobException
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// demo中简单的处理成每次登陆都去获取好友list
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		// Builds a username-to-User map with a header letter for each contact, stores it in the
		// application and the local database, then saves the server blacklist and fetches groups;
		// a repeated username overwrites its earlier map entry.
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		DemoApplication.getInstance().setContactList(userlist);
		System.out.println("----------------" + userlist.values().toString());
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		// The database receives the same User objects that were put into the application's contact
		// list.
		dao.saveContactList(users);
		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		//保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);
		// 获取群聊列表(群聊里只有groupid和groupname等简单信息，不包含members),sdk会把群组存入到内存和db中		
		EMGroupManager.getInstance().getGroupsFromServer();
	}
	/**
	 * Sets the section header used for grouping contacts: the nick if it is not empty, otherwise
	 * the username, decides the letter.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		// The new-friends entry gets an empty header.
		if (username.equals(Constant.NEW_FRIENDS_USERNAME)) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Takes the pinyin of the first character and keeps its first letter in upper case,
			// e.g. "zhang" gives "Z".
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
					.get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// Any result outside a to z, such as a symbol, falls back to "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	public void back(View view) {
		// Closes this screen without registering.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The get-code area calls getCode only when no countdown is running.
		case R.id.register_get_code_rl:
			// 倒计时结束前不能再次获取验证码
			if (isCanGet) {
				getCode();
			}
			break;
		case R.id.register_tv:
			register(v);
			break;
		default:
			break;
		}
	}
}

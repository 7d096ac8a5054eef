/*
 * Signs the user in with a phone number and password. A GET to the app server checks the
 * credentials; on state 1, its user object fills the application-wide session fields and supplies
 * the chat password, and the chat SDK login then runs with the typed phone number. After chat
 * login the screen loads local groups and conversations, fetches contacts, the blacklist and
 * groups, stores contacts in memory and in the database, saves the remembered credentials and
 * opens MainActivity. progressShow ties the cancelable progress dialog to the chat callbacks;
 * instance is set in onCreate and never cleared here.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.belrivel.chatuidemo.Constant;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.api.URLs;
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
 * 登陆界面（启动页）：手机号 + 密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 注册、短信登陆成功后由它们结束 */
	public static LoginActivity instance;

	private EditText login_phone_et;//手机号
	private EditText login_password_et;//密码
	private CheckBox login_remember_cb;//记住密码
	/**
	 * Captured when login starts and reused by loginChat and the remember step, so edits to the
	 * input fields during the request have no effect.
	 */
	private String phoneNumber;
	private String password;
	/**
	 * True while the progress dialog is up. Cancelling the dialog clears the flag, so a later chat
	 * success saves nothing and opens nothing.
	 */
	private boolean progressShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		instance = this;
		login_phone_et = (EditText) findViewById(R.id.login_phone_et);
		login_password_et = (EditText) findViewById(R.id.login_password_et);
		login_remember_cb = (CheckBox) findViewById(R.id.login_remember_cb);
		findViewById(R.id.login_tv).setOnClickListener(this);
		findViewById(R.id.login_register_tv).setOnClickListener(this);
		findViewById(R.id.login_sms_tv).setOnClickListener(this);
		findViewById(R.id.login_findpassword_tv).setOnClickListener(this);

		// 记住的账号和密码
		DemoApplication app = DemoApplication.getInstance();
		// The saved phone number is always restored; the password is restored only when the
		// remember flag is set.
		login_phone_et.setText(app.getyonghuming());
		login_remember_cb.setChecked(app.getsavemima());
		if (app.getsavemima()) {
			login_password_et.setText(app.getmima());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv://登录
			login();
			break;
		case R.id.login_register_tv://注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_sms_tv://手机快捷登陆
			startActivity(new Intent(this, SMSLoginActivity.class));
			break;
		case R.id.login_findpassword_tv://忘记密码
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// Checks run in order: network, then phone, then password. Each stops at the first failure
		// with a toast, and for the two fields it also puts focus on the empty one.
		if (!CommonUtils.isNetWorkConnected(this)) {
			MyToast.show(this, R.string.network_isnot_available, Toast.LENGTH_SHORT);
			return;
		}
		phoneNumber = login_phone_et.getText().toString().trim();
		// Only the phone number is trimmed; the password is sent exactly as typed.
		password = login_password_et.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			MyToast.show(this, getResources().getString(R.string.login_phone_none_error_text), Toast.LENGTH_SHORT);
			login_phone_et.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			MyToast.show(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT);
			login_password_et.requestFocus();
			return;
		}

		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling with back stops neither the HTTP request nor the chat login; progressShow is
		// the only record that a cancel happened.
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
		params.put("password", password);
		FinalHttp finalHttp = new FinalHttp();
		// No retries and a 5 second timeout; the credentials go with a GET request.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get(URLs.json_userlogin, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!isFinishing()) {
					pd.dismiss();
				}
				MyToast.show(LoginActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String string) {
				try {
					JSONObject obj = new JSONObject(string);
					// Only states 2, 0 and 1 are handled. For state 1 the user object is read
					// without a null check, so it must be present in the reply.
					int state = obj.optInt("state");
					if (state == 2) {//手机号未注册
						pd.dismiss();
						MyToast.show(LoginActivity.this, getResources().getString(R.string.login_error_text), Toast.LENGTH_SHORT);
					} else if (state == 0) {//密码错误
						pd.dismiss();
						MyToast.show(LoginActivity.this, getResources().getString(R.string.login_failed_text), Toast.LENGTH_SHORT);
					} else if (state == 1) {//登录成功
						JSONObject o = obj.optJSONObject("user");
						DemoApplication.getInstance().setCid(o.optString("cid"));
						DemoApplication.getInstance().setUserID(o.optInt("id"));//用户ID
						DemoApplication.getInstance().setUserTouxiang(o.optString("picurl"));//头像
						DemoApplication.getInstance().setGongsi(o.optString("companyid"));//公司
						DemoApplication.getInstance().setEnteruser(o.optString("enteruser"));
						// The chat nickname joins three server fields with hyphens. For example,
						// cnname X, dutiesid 3 and companyid 12 give X-3-12.
						DemoApplication.currentUserNick = o.optString("cnname") + "-" + o.optString("dutiesid") + "-" + o.optString("companyid");
						// The chat login uses the password from the server reply, not the one the
						// user typed.
						loginChat(pd, o.optString("password"));//环信的密码
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 登陆聊天服务器，成功后进入主页面
	 */
	private void loginChat(final ProgressDialog pd, String chatPassword) {
		EMChatManager.getInstance().login(phoneNumber, chatPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				// After a cancel, a success just returns and nothing below it runs.
				if (!progressShow) {
					return;
				}
				//保存自己登录之后的用户账号名
				DemoApplication.getInstance().setUserName(phoneNumber);
				// Any exception from loading or from the server fetches stops the user from
				// entering. The application logout runs, and a failure toast is shown on the UI
				// thread.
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
							MyToast.show(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG);
						}
					});
					return;
				}
				// 更新当前用户的nickname
				if (!EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim())) {
					// A failed nick update is only logged, and login continues.
					Log.e("LoginActivity", "update current user nick fail");
				}
				// 记住账号，勾选时记住密码
				DemoApplication app = DemoApplication.getInstance();
				// The phone number is always saved. With the box unchecked, an empty password is
				// stored and the remember flag is false, so the next start leaves the password
				// field blank.
				app.setyonghuming(phoneNumber);
				app.setissavemima(login_remember_cb.isChecked());
				app.setmima(login_remember_cb.isChecked() ? password : "");
				// Dismissal and navigation are posted to the UI thread. Finishing removes the
				// login screen, so going back from MainActivity does not return here.
				runOnUiThread(new Runnable() {
					public void run() {
						if (!isFinishing()) {
							pd.dismiss();
						}
						// 进入主页面
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// Errors show a toast only while the dialog is still up; after a cancel they are
				// dropped.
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

	/**
	 * 好友和群聊处理
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 每次登陆都去获取好友username
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		// The map is keyed by username, so a name returned twice yields one entry. Each User
		// starts with only its username set before its header is assigned.
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		// 存入db
		new UserDao(this).saveContactList(new ArrayList<User>(userlist.values()));
		// 获取黑名单列表并保存
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		// The blacklist fetched from the server is saved through the SDK on each login.
		EMContactManager.getInstance().saveBlackList(blackList);
		//获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * set head
	 */
	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, User user) {
		// Uses the nick when it is non-empty, otherwise the username. The special
		// NEW_FRIENDS_USERNAME gets an empty header and a leading digit gets #; otherwise the
		// header is the upper-cased first pinyin letter of the first character. For example,
		// username 13800138000 gives #.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals(Constant.NEW_FRIENDS_USERNAME)) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			// The test runs on the lower-cased letter so either case passes. Any character outside
			// a-z, such as a digit or symbol from the conversion, is replaced by #.
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
}

/*
 * Runs the first step of password recovery. Requesting a code checks that the phone entry is
 * non-empty and 11 characters long, then starts a 60-second countdown that hides the request
 * button and asks the server to send a code. A state-1 reply stores the code, member id and
 * telephone returned by the server in fields. The "next" button compares the typed phone number
 * and code against those stored values. Only when both match does it start UpdatePasswordActivity,
 * passing the member id as "uid".
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_rel;//返回按钮
	private TextView center_tv,get_yanzhengma_tv,tishi;//获取验证码按钮
	private LinearLayout next_linear;//下一步按钮
	private EditText phone_et,yanzhengma_et;
	private CountDownTimer timer;//发送验证码倒计时
	/**
	 * `code`, `id` and `phone` stay empty until a state-1 reply fills them. Because "next"
	 * requires a non-empty phone entry equal to `phone`, it cannot proceed before such a reply.
	 */
	private String code = "";
	private String id  = "";
	private String phone = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpassword_activity);
		initView();
		initValue();
		setListener();

	}

	public void initView() {
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		next_linear = (LinearLayout) findViewById(R.id.next_linear);
		phone_et=(EditText) findViewById(R.id.phone_et);
		yanzhengma_et =(EditText) findViewById(R.id.yanzhengma_et);
		get_yanzhengma_tv = (TextView) findViewById(R.id.get_yanzhengma_tv);
		tishi = (TextView)findViewById(R.id.tishi);
	}

	public void initValue() {
		center_tv.setText(getResources().getString(R.string.findpassword_title_text));

	}

	public void setListener() {
		back_rel.setOnClickListener(this);
		next_linear.setOnClickListener(this);
		get_yanzhengma_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		case R.id.get_yanzhengma_tv:
			String phone_str=phone_et.getText().toString().trim();
			// An empty entry shows a toast and moves focus back to the phone field.
			if(!("".equals(phone_str))&&phone_str!=null){
				// Only the length is checked here, so any 11 characters pass this test.
				if(phone_str.length()==11){
					if(!((DemoApplication) getApplication()).isNetworkConnected()){
						MyToast.show(FindPasswordActivity.this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
					}else{
						//倒计时函数
						timer  = new CountDownTimer(60000,1000) {
							
							@Override
							public void onTick(long millisUntilFinished) {
								get_yanzhengma_tv.setVisibility(View.GONE);
								tishi.setVisibility(View.VISIBLE);
								// Integer division drops the fraction, so 45999 ms remaining shows
								// as 45.
								tishi.setText((millisUntilFinished/1000)+getResources().getString(R.string.code_time_get_text));
							}
							
							@Override
							public void onFinish() {
								get_yanzhengma_tv.setVisibility(View.VISIBLE);
								tishi.setVisibility(View.GONE);
							}
						};
						timer.start();
						AjaxParams params = new AjaxParams();//获取验证码接口
						params.put("telephone", phone_str);
						FinalHttp finalHttp = new FinalHttp();
						finalHttp.configRequestExecutionRetryCount(0);
						finalHttp.configTimeout(5000);
						finalHttp.get("http://app.example/interface/json_code.php",params, new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								MyToast.show(FindPasswordActivity.this,
										getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String t) {
								 try {
									JSONObject jo = new JSONObject(t);
									int state = jo.optInt("state");
									 // States 2 and 0 each show their own error toast, and only
									 // state 1 stores any values.
									 if(state==2){
										 MyToast.show(FindPasswordActivity.this,
													getResources().getString(R.string.findpassword_phone_none_text), Toast.LENGTH_SHORT);
									 }else if(state==1){
											 MyToast.show(FindPasswordActivity.this,
													getResources().getString(R.string.code_push_success), Toast.LENGTH_SHORT);
											 JSONObject o = jo.optJSONObject("member");
											 // The code is read as an int and turned into text, so
											 // 4821 becomes "4821", and a missing value becomes
											 // "0".
											 code =o.optInt("code")+"";
											  id = o.optString("id");
											  // Stores the telephone number the server returns,
											  // which "next" later compares against the phone
											  // field.
											  phone = o.optString("telephone");
									 }else if(state==0){
										 MyToast.show(FindPasswordActivity.this,
													getResources().getString(R.string.findpassword_publish_code_error_text), Toast.LENGTH_SHORT);
									 }
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}else{
					MyToast.show(FindPasswordActivity.this, getResources().getString(R.string.validate_phone_error_error_text), Toast.LENGTH_SHORT);
				}
			}else{
				MyToast.show(FindPasswordActivity.this, getResources().getString(R.string.validate_phone_none_error_text), Toast.LENGTH_SHORT);
				phone_et.requestFocus();
			}
			break;
		case R.id.next_linear:
			String phone_s=phone_et.getText().toString().trim();
			if(!("".equals(phone_s))&&phone_s!=null){
				// Changing the phone number after requesting a code makes this comparison fail.
				if(phone_s.equals(phone)){
					String code_etstr = yanzhengma_et.getText().toString().trim();
					if(code_etstr!=null&&!"".equals(code_etstr)){
						// The comparison is an exact string match between the typed code and the
						// stored one.
						if(code.equals(code_etstr)){
							Intent intent=new Intent();
							intent.setClass(this, UpdatePasswordActivity.class);
							Bundle bundle = new Bundle();
							// The member id from the code response is handed over as "uid".
							bundle.putString("uid", id);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							MyToast.show(FindPasswordActivity.this, getResources().getString(R.string.validate_code_error_text), Toast.LENGTH_SHORT);
							yanzhengma_et.requestFocus();
						}
					}else{
						MyToast.show(FindPasswordActivity.this, getResources().getString(R.string.validate_code_none_error_text), Toast.LENGTH_SHORT);
						yanzhengma_et.requestFocus();
					}
				}else{
					MyToast.show(FindPasswordActivity.this, getResources().getString(R.string.validate_phone_code_error_text), Toast.LENGTH_SHORT);
					phone_et.requestFocus();
				}
			}else{
				MyToast.show(FindPasswordActivity.this, getResources().getString(R.string.validate_phone_none_error_text), Toast.LENGTH_SHORT);
				phone_et.requestFocus();
			}
			break;	
		}
	}
	
	/**
	 * 触摸屏幕时收起软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		 // Touching the screen outside any view hides the soft keyboard. The result of
		 // hideSoftInputFromWindow is returned as whether the touch was handled.
		 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}

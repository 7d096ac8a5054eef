package com.belrivel.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.AppManager;
import com.belrivel.chatuidemo.utils.MyToast;

/**
 * 设置：常见问题、修改密码、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_rel, changjianwenti_rel, xiugaimima_rel, tuichu_rel;
	private TextView center_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		changjianwenti_rel = (RelativeLayout) findViewById(R.id.changjianwenti_rel);
		xiugaimima_rel = (RelativeLayout) findViewById(R.id.xiugaimima_rel);
		tuichu_rel = (RelativeLayout) findViewById(R.id.tuichu_rel);
		center_tv.setText(getResources().getString(R.string.setting_title_text));
		back_rel.setOnClickListener(this);
		changjianwenti_rel.setOnClickListener(this);
		xiugaimima_rel.setOnClickListener(this);
		tuichu_rel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		case R.id.changjianwenti_rel://常见问题
			startActivity(new Intent(this, ChangjianwentiActivity.class));
			break;
		case R.id.xiugaimima_rel://修改密码，uid 为空时用当前用户
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.tuichu_rel://退出登录
			logout();
			break;
		}
	}

	void logout() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Are_logged_out));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// 重新显示登陆页面
						DemoApplication.getInstance().setUserID(0);
						DemoApplication.getInstance().setUserTouxiang("");
						DemoApplication.getInstance().setGongsi("");
						DemoApplication.getInstance().setPassword("");
						AppManager.getAppManager().finishAllActivity();
						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						MyToast.show(SettingActivity.this, getResources().getString(R.string.network_or_application_error_text), 300);
					}
				});
			}
		});
	}
}

/*
 * Lets the user set a new password. The two fields are checked one rule at a time, the new
 * password is hashed and posted with the user id, and a success reply logs out and opens the login
 * screen. onCreate reads an optional uid, onClick validates and sends, and logout clears stored
 * user fields after the chat SDK confirms the logout. Each tap shows at most one validation
 * message, because the first rule that fails ends the click.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.belrivel.applib.utils.MD5Util;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.AppManager;
import com.belrivel.chatuidemo.utils.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rel;
    private TextView center_tv;
    private LinearLayout submit_linear;
    private EditText new_password_et;
    private EditText again_passwrod_et;
    private Bundle bundle;
    /**
     * When empty or missing, it is replaced at submit time by the logged-in user's id.
     */
    private String uid;

    private boolean progressShow;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_password_activity);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getString("uid", "");
        }
        initView();
        initValue();
        // initView must come first, since the other two use the views it finds.
        setListener();
    }

    /**
     * 初始化绑定控件
     */
    public void initView() {
        back_rel = (RelativeLayout) findViewById(R.id.back_rel);
        center_tv = (TextView) findViewById(R.id.center_tv);
        submit_linear = (LinearLayout) findViewById(R.id.submit_linear);
        new_password_et = (EditText) findViewById(R.id.new_password_et);   //新密码
        again_passwrod_et = (EditText) findViewById(R.id.again_passwrod_et);  //确认新密码
    }

    /**
     * 初始各控件值
     */
    public void initValue() {
        center_tv.setText(getResources().getString(R.string.update_password_title_text));
    }

    /*
     * 设置监听器
     */
    public void setListener() {
        back_rel.setOnClickListener(this);
        submit_linear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rel:
                finish();
                break;
            case R.id.submit_linear:
                // Both inputs are trimmed, so spaces at either end count neither in the comparison
                // nor in the length check.
                String new_mima_str = new_password_et.getText().toString().trim();   //新密码
                String queren_mima_str = again_passwrod_et.getText().toString().trim();   //确认新密码

                if (new_mima_str == null || "".equals(new_mima_str)) {
                    MyToast.show(this, getResources().getString(R.string.update_password_newpwd_none_error_text), Toast.LENGTH_SHORT);
                    new_password_et.requestFocus();
                    break;
                }

                if (queren_mima_str == null || "".equals(queren_mima_str)) {
                    MyToast.show(this, getResources().getString(R.string.update_password_confirmpwd_none_error_text), Toast.LENGTH_SHORT);
                    again_passwrod_et.requestFocus();
                    break;
                }


                // Reached only when both fields are filled. Example: "abc12" has 5 characters and
                // stops here, while "abc123" passes.
                if (new_mima_str.length() < 6) {
                    MyToast.show(this, getResources().getString(R.string.update_password_newpwd_error_text), Toast.LENGTH_SHORT);
                    again_passwrod_et.requestFocus();
                    break;
                }

                // A mismatch clears only the confirm field, so the new password stays for a retry.
                if (!queren_mima_str.equals(new_mima_str)) {
                    MyToast.show(this, getResources().getString(R.string.update_password_pwdtwice_error_text), Toast.LENGTH_SHORT);
                    again_passwrod_et.setText("");
                    again_passwrod_et.requestFocus();
                    break;
                }

                AjaxParams params = new AjaxParams();
                try {
                    // Resolved only at submit time: an empty or missing extra means the logged-in
                    // user.
                    if ("".equals(uid) || uid == null) {
                        uid = DemoApplication.getInstance().getUserID() + "";
                    }
                    params.put("uid", uid);//id
                    // MD5 is applied twice, the digest of the digest. The plain password is not
                    // put in the request.
                    params.put("newpwd", MD5Util.getMD5String(MD5Util.getMD5String(new_mima_str)));   //新密码

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Back hides this dialog only. The post still finishes and its callbacks still
                // run.
                final ProgressDialog pd = new ProgressDialog(this);
                pd.setCanceledOnTouchOutside(false);
                pd.setCancelable(true);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage(getResources().getString(R.string.updating_password_text));
                pd.show();
                FinalHttp finalHttp = new FinalHttp();
                // Up to 3 retries with a 50000 ms timeout before onFailure.
                finalHttp.configRequestExecutionRetryCount(3);
                finalHttp.configTimeout(50000);
                finalHttp.post("http://app.example/interface/json_password.php", params, new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        MyToast.show(UpdatePasswordActivity.this, getResources().getString(R.string.network_or_application_error_text), 300);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String t) {
                        Log.e("lx", "t" + t);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // Starts at 0, so a reply that lacks state or fails to parse counts as
                        // failure. Only 1 is success.
                        int state = 0;
                        try {
                            JSONObject ob = new JSONObject(t);
                            state = ob.optInt("state");//返回的状态码 1 修改密码成功
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (state == 1) {//成功
                            MyToast.show(UpdatePasswordActivity.this, getResources().getString(R.string.update_password_success_text), 100);
                            // After a successful change, the session is closed and the user must
                            // sign in again.
                            logout();
                        } else {
                            MyToast.show(UpdatePasswordActivity.this, getResources().getString(R.string.update_password_failed_text), 100);
                        }
                    }
                }.progress(true, 1));
                break;
        }
    }

    /**
     * A touch no view consumes hides the keyboard for the focused view. The result says whether it
     * was hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    void logout() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // UI work in both callbacks is posted with runOnUiThread, so it runs on the main thread
        // whichever thread calls back.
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
                        // Finishes the main screen, then all activities AppManager tracks, and
                        // then opens the login screen.
                        AppManager.getAppManager().finishActivity(MainActivity.class);
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(UpdatePasswordActivity.this, LoginActivity.class));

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
                        // On a logout error only a toast appears, and the stored user fields are
                        // left as they were.
                        MyToast.show(UpdatePasswordActivity.this, getResources().getString(R.string.network_or_application_error_text), 300);
                    }
                });
            }
        });
    }
}

/*
 * Dialog-styled screen for publishing a record of a person's conduct under the current user's
 * company. It checks the name, then the ID number, then the conduct text, and reports only the
 * first check that fails as a toast. A passing form is sent as a GET request with a progress
 * dialog. The reply's state field selects a success, failure or duplicate message. On success the
 * screen sets an application flag, sends a "feichengxinReceiver" broadcast and closes.
 */
package com.belrivel.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FabuFeichengxinAlertDialog extends BaseActivity implements View.OnClickListener{
	private RelativeLayout fabu_img;
	private TextView danwei_info_tv;
	private EditText name_info_tv;
	private EditText ID_Card_info_tv;
	private EditText feichengxinxingwei_info_tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the window has already been built with a
		// title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fabufeichengxinalert_dialog);
		initView();
		initValue();
	}
	
	public void initView(){
		danwei_info_tv=(TextView) findViewById(R.id.danwei_info_tv);
		name_info_tv=(EditText) findViewById(R.id.name_info_tv);
		ID_Card_info_tv=(EditText) findViewById(R.id.ID_Card_info_tv);
		feichengxinxingwei_info_tv=(EditText) findViewById(R.id.feichengxinxingwei_info_tv);
		fabu_img=(RelativeLayout) findViewById(R.id.fabu_img);
		fabu_img.setOnClickListener(this);
	}
	
	public void initValue(){
		// The company name shown here is the same value later sent as the company parameter.
		danwei_info_tv.setText(DemoApplication.getInstance().getGongsi());
	}

	
	/**
	 * Activity.onTouchEvent runs only for touches no child view handled, so a tap on empty space
	 * closes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabu_img:
			String name_str=name_info_tv.getText().toString().trim();
			// Unlike the name and conduct text, the ID number is not trimmed, so surrounding
			// spaces make the pattern check fail.
			String idcard_str=ID_Card_info_tv.getText().toString();
			String xingwei_str=feichengxinxingwei_info_tv.getText().toString().trim();
			if(name_str != null && !"".equals(name_str)){
				// Counts characters after trimming; internal spaces still count here even though
				// they are removed before sending.
				if(name_str.length()<=15){
					if(idcard_str != null && !"".equals(idcard_str)){
						if(match_idcard(idcard_str)){
							if(xingwei_str !=null && !"".equals(xingwei_str)){
								final ProgressDialog pd = new ProgressDialog(this);
								pd.setCanceledOnTouchOutside(false);
								// The back key can close the dialog but an outside touch cannot.
								// Cancelling does not stop the request, because the cancel
								// listener is empty.
								pd.setCancelable(true);
								pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							        @Override
							        public void onCancel(DialogInterface dialog) {
							        }
							    });
								pd.setMessage(getResources().getString(R.string.feichengxin_alertdialog_publishing_text));
								pd.show();
								AjaxParams params = new AjaxParams();
								params.put("uid", DemoApplication.getInstance().getUserID()+"");
								// replace removes every space, not just leading and trailing ones,
								// so "a b" is sent as "ab".
								params.put("cnname",name_str.replace(" ", ""));
								params.put("idnumber", idcard_str);
								params.put("company", DemoApplication.getInstance().getGongsi());
								params.put("content", xingwei_str.replace(" ", ""));
								FinalHttp finalHttp = new FinalHttp();
								// No retries and a 5000 ms timeout, so a slow server reaches
								// onFailure after about five seconds.
								finalHttp.configRequestExecutionRetryCount(0);
								finalHttp.configTimeout(5000);
								finalHttp.get("http://app.example/interface/json_insincerityadd.php", params, new AjaxCallBack<String>() {
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										if(pd != null){
						                    pd.dismiss();
						                }
										MyToast.show(FabuFeichengxinAlertDialog.this, getResources().getString(R.string.network_or_application_error_text),Toast.LENGTH_SHORT);
									}

									@Override
									public void onStart() {
										
									}

									@Override
									public void onSuccess(String t) {
										if(pd != null){
						                    pd.dismiss();
						                }
										try {
											JSONObject obj=new JSONObject(t);
											// optInt returns 0 when "state" is missing, so such a
											// reply shows the failure message. Values other than
											// 0, 1 and 2 show nothing and leave the screen open.
											int state=obj.optInt("state");
											if(state==1){
												MyToast.show(FabuFeichengxinAlertDialog.this, getResources().getString(R.string.feichengxin_alertdialog_publish_success_text),Toast.LENGTH_SHORT);
												// Set before the broadcast so receivers reading the
												// flag see the new value.
												DemoApplication.feichengxinkaiguan = "1";
												Intent intent =new Intent("feichengxinReceiver");
												sendBroadcast(intent);
												finish();
											}else if(state==0){
												MyToast.show(FabuFeichengxinAlertDialog.this, getResources().getString(R.string.feichengxin_alertdialog_publish_failed_text),Toast.LENGTH_SHORT);
											}else if(state==2){
												MyToast.show(FabuFeichengxinAlertDialog.this, getResources().getString(R.string.feichengxin_alertdialog_repeat_text),Toast.LENGTH_SHORT);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											MyToast.show(FabuFeichengxinAlertDialog.this, getResources().getString(R.string.feichengxin_alertdialog_publish_failed_text),Toast.LENGTH_SHORT);
											if(pd != null){
							                    pd.dismiss();
							                }
										} 
									};
								});
							}else{
								MyToast.show(this,getResources().getString(R.string.feichengxin_alertdialog_action_error_text), Toast.LENGTH_SHORT);
							}
						}else{
							MyToast.show(this,getResources().getString(R.string.feichengxin_alertdialog_idcard_error_text),Toast.LENGTH_SHORT);
						}
					}else{
						MyToast.show(this, getResources().getString(R.string.feichengxin_alertdialog_idcard_none_error_text),Toast.LENGTH_SHORT);
					}
				}else{
					MyToast.show(this,getResources().getString(R.string.feichengxin_alertdialog_namenumber_error_text),Toast.LENGTH_SHORT);
				}
			}else{
				MyToast.show(this, getResources().getString(R.string.feichengxin_alertdialog_name_error_text),Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
		
	}
	
	public boolean match_idcard(String idNumber){
		
		// Accepts only 15 characters (14 digits plus one digit or letter) or 18 characters (17
		// digits plus one digit or letter). For example, 18 digits match, while 14 digits followed
		// by "X" is also 15 characters and matches. A 16-character input matches neither branch,
		// because matches() requires the whole string.
		String reg1 = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])"; 
		Pattern  idNumPattern1=Pattern.compile(reg1);
		Matcher idNumMatcher = idNumPattern1.matcher(idNumber);
		return idNumMatcher.matches();
	}
}

/*
 * Shows a profile (name, company, address, phone, WeChat and QQ values plus a picture) passed in
 * through the launching Intent's extras, and lets the user edit and upload it. Each field has a
 * read-only TextView and an editor, and the right-hand title button flips between the two modes by
 * swapping their visibility. Saving validates every field, posts them to the server and, on a
 * response with state 1, returns to read mode and redisplays the values. Picking a picture through
 * the AppPictureActivity camera or album flow uploads it at once through httpchuanhead. Touch
 * handling hides the soft keyboard when the user taps outside the focused editor.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.AppManager;
import com.belrivel.chatuidemo.utils.MyToast;
import com.belrivel.chatuidemo.utils.PictureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenrilio.helper.activity.AppPictureActivity;
import com.fenrilio.helper.bound.BoundViewHelper;

import java.io.File;
import java.io.FileOutputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GerenzhongxinActivity extends AppPictureActivity implements View.OnClickListener {
	private TextView center_tv;
	private RelativeLayout back_rel, youce_rel, save_rel, touxiang_rel;
	private ImageView touxiang_img;
	private EditText name_et, address_et, qq_et, weixin_et;
	private TextView gongsi_et,phone_et;
	private TextView name_tv,address_tv,qq_tv,gongsi_tv,phone_tv,weixin_tv;
	private TextView youce_tv;
	/**
	 * Path of the last picture returned by resultPhotoPath; it stays null until one is picked, and
	 * httpchuanhead and the failure callbacks read it.
	 */
	private String photoPaths = null;
	private boolean progressShow;
	/**
	 * Dialog items in a fixed order: index 0 opens the camera and index 1 the album, matching the
	 * which values tested in onClick.
	 */
	private String[] zhaopians;
	/**
	 * Current profile values, filled from the extras in loaddata and overwritten from the editors
	 * when saving; empty string means not set.
	 */
	private String picurl="";
	private String qqnum="";
	private String wechat = "";
	private String telephone="";
	private String address="";
	private String company="";
	private String cnname="";
	private Bundle bundle = null;
	DisplayImageOptions options;

	/**
	 * The order matters: views are bound before initValue, setListener and loaddata, which all
	 * dereference the fields initView assigns.
	 */
	@Override public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Android only accepts window features requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gerenxinxi_activity);
		AppManager.getAppManager().addActivity(this);// 添加activity到activity容器中去
		BoundViewHelper.boundView(this, DemoApplication.screenHelper.loadView((ViewGroup)getWindow().getDecorView()));

		zhaopians = new String[] { getResources().getString(R.string.take_picture_text), getResources().getString(R.string.album_text) };
		// Loading, empty-URI and failed loads all show empty_photo; images are cached in memory
		// and on disk, decoded as RGB_565 and drawn with rounded corners of radius 20.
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
		initView();// 初始化控件
		initValue();// 初始化各项数值
		setListener();// 初始化监听事件

		loaddata();

	}

	/**
	 * Bundle.getString with a default value needs API 12, which the annotations declare.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) public void loaddata() {
		bundle = getIntent().getExtras();
		// Without extras every value keeps its empty-string default, so all labels fall back to
		// their placeholder texts.
		if(bundle!=null){
			picurl= bundle.getString("picurl","");
			qqnum= bundle.getString("qqnum","");
			wechat= bundle.getString("wechat","");
			telephone= bundle.getString("telephone","");
			address= bundle.getString("address","");
			company= bundle.getString("company","");
			cnname = bundle.getString("cnname","");
		}

		// An empty value leaves the editor blank and puts a placeholder only in the label, so the
		// placeholder never ends up in the saved data.
		if(TextUtils.isEmpty(cnname)){
			name_tv.setText(getResources().getString(R.string.no_name_text));
		}else{
			name_et.setText(cnname);
			name_tv.setText(cnname);
		}

		if(TextUtils.isEmpty(company)){
			gongsi_et.setHint(getResources().getString(R.string.no_company_text));
			gongsi_tv.setText(getResources().getString(R.string.no_company_text));
		}else{
			gongsi_et.setText(company);
			gongsi_tv.setText(company);
		}
		if(TextUtils.isEmpty(address)){
			address_tv.setText(getResources().getString(R.string.not_perfect_text));
		}else{
			address_et.setText(address);
			address_tv.setText(address);
		}
		// The phone is copied without an empty check, so an empty phone shows an empty label.
		phone_et.setText(telephone);
		phone_tv.setText(telephone);


		if(TextUtils.isEmpty(wechat)){
			weixin_tv.setText(getResources().getString(R.string.not_perfect_text));
		}else{
			weixin_et.setText(wechat);
			weixin_tv.setText(wechat);

		}
		if(TextUtils.isEmpty(qqnum)){
			qq_tv.setText(getResources().getString(R.string.not_perfect_text));
		}else{
			qq_et.setText(qqnum);
			qq_tv.setText(qqnum);
		}
		// The edit button appears only when the profile's telephone equals the logged-in user
		// name, so only one's own profile can be edited.
		if(telephone.equals(DemoApplication.getInstance().getUserName())){
			youce_tv.setVisibility(View.VISIBLE);
		}else{
			youce_tv.setVisibility(View.GONE);
		}
		// The picture URL is the server base with picurl appended.
		ImageLoader.getInstance().displayImage("http://app.example/" + picurl, touxiang_img, options);

	}

	/**
	 * 类初始化控件
	 */
	public void initView() {
		// Binds every view and puts the screen in read mode: labels visible, editors and save
		// button hidden.
		touxiang_img = (ImageView)findViewById(R.id.touxiang_img);
		back_rel = (RelativeLayout)findViewById(R.id.back_rel);
		youce_rel = (RelativeLayout)findViewById(R.id.youce_rel);
		youce_tv = (TextView)findViewById(R.id.youce_tv);
		// The text of youce_tv doubles as the mode flag; onClick compares it with edit_text to
		// decide which way to toggle.
		youce_tv.setText(getResources().getString(R.string.edit_text));
		center_tv = (TextView)findViewById(R.id.center_tv);
		name_et = (EditText)findViewById(R.id.name_et);
		name_et.setVisibility(View.GONE);
		name_tv = (TextView)findViewById(R.id.name_tv);
		name_tv.setVisibility(View.VISIBLE);
		gongsi_et = (TextView)findViewById(R.id.gongsi_et);
		gongsi_et.setVisibility(View.GONE);
		gongsi_tv = (TextView)findViewById(R.id.gongsi_tv);
		gongsi_tv.setVisibility(View.VISIBLE);
		address_et = (EditText)findViewById(R.id.address_et);
		address_et.setVisibility(View.GONE);
		address_tv = (TextView)findViewById(R.id.address_tv);
		address_tv.setVisibility(View.VISIBLE);
		phone_et = (TextView)findViewById(R.id.phone_et);
		phone_et.setVisibility(View.GONE);
		phone_tv = (TextView)findViewById(R.id.phone_tv);
		phone_tv.setVisibility(View.VISIBLE);
		weixin_et = (EditText)findViewById(R.id.weixin_et);
		weixin_et.setVisibility(View.GONE);
		weixin_tv = (TextView)findViewById(R.id.weixin_tv);
		weixin_tv.setVisibility(View.VISIBLE);
		qq_et = (EditText)findViewById(R.id.qq_et);
		qq_et.setVisibility(View.GONE);
		qq_tv = (TextView)findViewById(R.id.qq_tv);
		qq_tv.setVisibility(View.VISIBLE);
		save_rel = (RelativeLayout)findViewById(R.id.save_rel);
		save_rel.setVisibility(View.GONE);
		touxiang_rel = (RelativeLayout)findViewById(R.id.touxiang_rel);
		// The listener is attached now, but the picture row stays unclickable until edit mode
		// turns clicks on.
		touxiang_rel.setOnClickListener(this);
		touxiang_rel.setClickable(false);

	}

	/**
	 * 初始化各项数值
	 */
	public void initValue() {
		center_tv.setText(getResources().getString(R.string.gerenzhongxin_title_text));

	}

	/**
	 * 初始化监听事件
	 */
	public void setListener() {
		back_rel.setOnClickListener(this);
		save_rel.setOnClickListener(this);
		youce_tv.setOnClickListener(this);
	}

	/**
	 * 所有在此的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles back, the picture row, the save button and the edit/cancel toggle; the other ids
		// fall through to default.
		switch (v.getId()) {
		case R.id.back_rel:// 返回
			GerenzhongxinActivity.this.finish();
			break;
		case R.id.touxiang_rel:
			// Offers camera or album; the chosen picture comes back through resultPhotoPath.
			Dialog photoSourceDialog = new android.app.AlertDialog.Builder(this).setItems(zhaopians, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						startCamera(null);
					} else if (which == 1) {
						startAlbum(null);
					}
				}
			}).create();
			photoSourceDialog.show();
			break;
		case R.id.save_rel:// 保存修改的数据

			// Reads the current editor contents into the fields that the success callback later
			// redisplays.
			company = gongsi_et.getText().toString();
			cnname = name_et.getText().toString();
			qqnum = qq_et.getText().toString();
			wechat = weixin_et.getText().toString();
			telephone = phone_et.getText().toString();
			address = address_et.getText().toString();

			// Checks name, company, address, phone, WeChat and QQ in that order; the first empty
			// one shows its own message and nothing is sent.
			if(cnname !=null && !"".equals(cnname)){
				if(company !=null && !"".equals(company)){
					if(address !=null && !"".equals(address)){
						if(telephone !=null && !"".equals(telephone)){
							if(wechat !=null && !"".equals(wechat)){
								if(qqnum !=null && !"".equals(qqnum)){
									AjaxParams params = new AjaxParams();
									try {
										// The user id comes from DemoApplication, not from the
										// extras.
										params.put("uid", DemoApplication.getInstance().getUserID() + "");
										params.put("qqnum", qqnum);
										params.put("cnname", cnname);
										params.put("wechat", wechat);
										params.put("telephone", telephone);
										params.put("address", address);
										params.put("company", company);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Cancelling with back only clears progressShow; the request
									// keeps running and its callbacks still fire.
									final ProgressDialog pd = new ProgressDialog(this);
									pd.setCanceledOnTouchOutside(false);
									pd.setCancelable(true);
									pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override public void onCancel(DialogInterface dialog) {
											progressShow = false;
										}
									});
									pd.setMessage(getResources().getString(R.string.gerenzhongxin_update_text));
									pd.show();
									FinalHttp finalHttp = new FinalHttp();
									// Up to three retries and a timeout of 50000 per request.
									finalHttp.configRequestExecutionRetryCount(3);
									finalHttp.configTimeout(50000);
									finalHttp.post("http://app.example/interface/json_userupdate.php", params, new AjaxCallBack<String>() {
										@Override public void onSuccess(String t) {
											Log.e("lx", "t" + t);
											if (pd != null) {
												pd.dismiss();
											}
											// A missing state key or an unparsable body leaves
											// state at 0, which leads to the failure toast.
											int state = 0;
											try {
												state = new JSONObject(t).optInt("state");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// On success, DemoApplication's isjiazai is set and
											// the screen goes back to read mode with the saved
											// values shown.
											if (state == 1) {
												MyToast.show(GerenzhongxinActivity.this,getResources().getString(R.string.gerenzhongxin_update_success_text),100);
												DemoApplication.getInstance().isjiazai = true;
												youce_tv.setVisibility(View.VISIBLE);
												save_rel.setVisibility(View.GONE);
												youce_tv.setText(getResources().getString(R.string.edit_text));
												touxiang_rel.setClickable(false);
												name_et.setVisibility(View.GONE);
												name_tv.setVisibility(View.VISIBLE);
												gongsi_et.setVisibility(View.GONE);
												gongsi_tv.setVisibility(View.VISIBLE);
												address_et.setVisibility(View.GONE);
												address_tv.setVisibility(View.VISIBLE);
												phone_et.setVisibility(View.GONE);
												phone_tv.setVisibility(View.VISIBLE);
												weixin_et.setVisibility(View.GONE);
												weixin_tv.setVisibility(View.VISIBLE);
												qq_et.setVisibility(View.GONE);
												qq_tv.setVisibility(View.VISIBLE);

												// Unlike loaddata, an empty name here shows
												// not_perfect_text instead of no_name_text.
												if(TextUtils.isEmpty(cnname)){
													name_tv.setText(getResources().getString(R.string.not_perfect_text));
												}else{
													name_et.setText(cnname);
													name_tv.setText(cnname);
												}

												if(TextUtils.isEmpty(company)){
													gongsi_et.setHint(getResources().getString(R.string.no_company_text));
													gongsi_tv.setText(getResources().getString(R.string.no_company_text));
												}else{
													gongsi_et.setText(company);
													gongsi_tv.setText(company);
												}
												if(TextUtils.isEmpty(address)){
													address_tv.setText(getResources().getString(R.string.not_perfect_text));
												}else{
													address_et.setText(address);
													address_tv.setText(address);
												}
												phone_et.setText(telephone);
												phone_tv.setText(telephone);
												if(TextUtils.isEmpty(wechat)){
													weixin_tv.setText(getResources().getString(R.string.not_perfect_text));
												}else{
													weixin_et.setText(wechat);
													weixin_tv.setText(wechat);
												}
												if(TextUtils.isEmpty(qqnum)){
													qq_tv.setText(getResources().getString(R.string.not_perfect_text));
												}else{
													qq_et.setText(qqnum);
													qq_tv.setText(qqnum);
												}
											} else {
												MyToast.show(GerenzhongxinActivity.this,getResources().getString(R.string.gerenzhongxin_update_failed_text),100);
											}

										}
										@Override public void onStart() {
										}
										// On a network error the screen stays in edit mode, so the
										// user can retry the save.
										@Override public void onFailure(Throwable t, int errorNo, String strMsg) {
											if (pd != null) {
												pd.dismiss();
											}
											MyToast.show(GerenzhongxinActivity.this,getResources().getString(R.string.network_or_application_error_text),300);
											// Also runs the album copy and temp-file deletion on
											// photoPaths, the last picked picture, if any.
											PictureUtil.deleteTempFile(saveToAlbum(photoPaths));

										}
									}.progress(true, 1));

								}else{
									MyToast.show(this,getResources().getString(R.string.validate_qq_none_error_text),Toast.LENGTH_SHORT);
								}
							}else{
								MyToast.show(this,getResources().getString(R.string.validate_wechat_none_error_text),Toast.LENGTH_SHORT);
							}
						}else{
							MyToast.show(this,getResources().getString(R.string.validate_phonenumber_none_error_text),Toast.LENGTH_SHORT);
						}
					}else{
						MyToast.show(this,getResources().getString(R.string.validate_address_none_error_text),Toast.LENGTH_SHORT);
					}

				}else{
					MyToast.show(this,getResources().getString(R.string.validate_companyname_none_error_text),Toast.LENGTH_SHORT);
				}
			}else{
				MyToast.show(this,getResources().getString(R.string.validate_name_none_error_text),Toast.LENGTH_SHORT);
			}
			break;
		case R.id.youce_tv://如果点击右侧编辑 就要有保存操作
			// Entering edit mode shows the editors and save button and makes the picture row
			// clickable; leaving it hides them again without reverting any editor text.
			if(youce_tv.getText().toString().equals(getResources().getString(R.string.edit_text))){
				youce_tv.setText(getResources().getString(R.string.cancel_text));
				touxiang_rel.setClickable(true);
				save_rel.setVisibility(View.VISIBLE);
				name_et.setVisibility(View.VISIBLE);
				name_tv.setVisibility(View.GONE);
				gongsi_et.setVisibility(View.VISIBLE);
				gongsi_tv.setVisibility(View.GONE);
				address_et.setVisibility(View.VISIBLE);
				address_tv.setVisibility(View.GONE);
				phone_et.setVisibility(View.VISIBLE);
				// The phone editor is refilled from its label each time, while the other editors
				// keep whatever text they already had.
				phone_et.setText(phone_tv.getText().toString());
				phone_tv.setVisibility(View.GONE);
				weixin_et.setVisibility(View.VISIBLE);
				weixin_tv.setVisibility(View.GONE);
				qq_et.setVisibility(View.VISIBLE);
				qq_tv.setVisibility(View.GONE);

			}else{
				youce_tv.setText(getResources().getString(R.string.edit_text));
				touxiang_rel.setClickable(false);
				name_et.setVisibility(View.GONE);
				name_tv.setVisibility(View.VISIBLE);
				gongsi_et.setVisibility(View.GONE);
				gongsi_tv.setVisibility(View.VISIBLE);
				address_et.setVisibility(View.GONE);
				address_tv.setVisibility(View.VISIBLE);
				phone_et.setVisibility(View.GONE);
				phone_tv.setVisibility(View.VISIBLE);
				weixin_et.setVisibility(View.GONE);
				weixin_tv.setVisibility(View.VISIBLE);
				qq_et.setVisibility(View.GONE);
				qq_tv.setVisibility(View.VISIBLE);
				save_rel.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Camera output directory: the touxiang folder on external storage, ending with a separator.
	 */
	@Override protected String getCameraAbsolutePath() {
		return Environment.getExternalStorageDirectory() + File.separator + "touxiang" + File.separator;
	}
	/**
	 * Called with the picked photo; shows a downscaled preview and stores the path before
	 * uploading, because httpchuanhead reads photoPaths.
	 */
	@Override protected void resultPhotoPath(ImageView imageView, String photoPath) {
		touxiang_img.setImageBitmap(PictureUtil.getSmallBitmap(photoPath));
		photoPaths = photoPath;
		httpchuanhead();

	}
	/**
	 * Uploads the picture in photoPaths for the current user id. Success needs a non-empty body
	 * whose state is 1; only then is isjiazai set and the file copied to the album and deleted.
	 */
	public void httpchuanhead() {
		AjaxParams params = new AjaxParams();
		try {
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
			// The picture is sent under the base64 key, converted by PictureUtil.bitmapToString.
			params.put("base64", PictureUtil.bitmapToString(photoPaths));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getResources().getString(R.string.gerenzhongxin_update_pic_text));
		pd.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(50000);
		finalHttp.post("http://app.example/interface/json_useravatar.php", params, new AjaxCallBack<String>() {
			@Override public void onSuccess(String t) {
				Log.e("lx", "t" + t);
				if (pd != null) {
					pd.dismiss();
				}
				// An empty or null body counts as a failure without trying to parse it.
				if (t != null && !"".equals(t)) {
					int state = 0;
					try {
						state = new JSONObject(t).optInt("state");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (state == 1) {
						MyToast.show(GerenzhongxinActivity.this,getResources().getString(R.string.gerenzhongxin_update_pic_success_text),100);
						DemoApplication.getInstance().isjiazai=true;
						// saveToAlbum returns the source path, so the picked file is deleted only
						// after its album copy is written.
						PictureUtil.deleteTempFile(saveToAlbum(photoPaths));
					} else {
						MyToast.show(GerenzhongxinActivity.this,getResources().getString(R.string.gerenzhongxin_update_pic_failed_text),100);
					}
				} else {
					MyToast.show(GerenzhongxinActivity.this,getResources().getString(R.string.gerenzhongxin_update_pic_failed_text),100);
				}

			}
			@Override public void onStart() {
			}
			// A network failure also copies the picture to the album and removes the source file.
			@Override public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (pd != null) {
					pd.dismiss();
				}
				MyToast.show(GerenzhongxinActivity.this,getResources().getString(R.string.network_or_application_error_text),300);
				PictureUtil.deleteTempFile(saveToAlbum(photoPaths));

			}
		}.progress(true, 1));

	}
	/**
	 * Writes a downscaled JPEG copy at quality 100 into PictureUtil.getAlbumDir() under the source
	 * file's name, and returns the source path, not the copy's. Any exception is swallowed and
	 * yields an empty string.
	 */
	private String saveToAlbum(String filePath) {
		String path = "";
		try {
			File f = new File(filePath);
			Bitmap bm = PictureUtil.getSmallBitmap(filePath);
			FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), f.getName()));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			path  = f.getPath();
		} catch (Exception e) {
		}
		return path;
	}
	/**
	 * Asks the base picture flow to crop the chosen image.
	 */
	@Override protected Crop getCrop() {
		return new Crop().setCrop(true);
	}

	/**
	 * 按下屏幕输入法消失
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches that no view consumed. If nothing has focus, getCurrentFocus
		// returns null, the exception is caught and false is returned; otherwise the method
		// returns whatever hideSoftInputFromWindow reports.
		boolean flag=false;
		try {
			InputMethodManager imm = (InputMethodManager)GerenzhongxinActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			 flag = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so one tap hides the keyboard once, not on every move
		// event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		// The event is always passed on, so taps outside an editor still reach their targets.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * on-screen box. For example, an editor at left 100, top 300, 400 wide and 80 high covers
	 * 100<x<500 and 300<y<380: a tap at (250,340) keeps the keyboard, while one at (250,400) hides
	 * it.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on an edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击位置,如果是EditText的区域，忽略它，不收起键盘。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 */
	private void hideSoftInput(IBinder token) {
		// A null token means no window to act on, so nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it to show.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}

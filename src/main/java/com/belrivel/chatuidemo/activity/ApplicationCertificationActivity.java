/*
 * Implements the screen where a user applies for company certification: they enter a legal-person
 * name, company name and address, pick a company category, and attach three photos (ID card front,
 * ID card back, business licence). On start it loads the category list from a server into lists,
 * and the business_class_rl popup shows that list. Each photo row asks for camera or album, sets
 * type, and the photo later arrives in resultPhotoPath, which stores the path and shows a preview.
 * A long press on a preview can clear it through onActivityResult. submitApplication checks every
 * field, then posts the text and Base64-encoded photos, and finishes the screen on success.
 */
package com.belrivel.chatuidemo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.QiyeClassBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.ApplicationCertificationListAdapter;
import com.belrivel.chatuidemo.dialog.LoadDialog;
import com.belrivel.chatuidemo.utils.AppManager;
import com.belrivel.chatuidemo.utils.MyToast;
import com.belrivel.chatuidemo.utils.PictureUtil;
import com.fenrilio.helper.activity.AppPictureActivity;
import com.fenrilio.helper.bound.BoundViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationCertificationActivity extends AppPictureActivity implements OnClickListener{

    private RelativeLayout back_rel;
    private TextView center_tv, content_tv, business_class_tv;
    private EditText corporation_name_et, company_name_et, company_address_et;
    private RelativeLayout business_idcard_face_rl ,business_idcard_back_rl, business_class_rl, business_licence_rl, submit_rl;
    private ImageView business_idcard_face_iv, business_idcard_back_iv, business_licence_iv;
    /**
     * A null or empty path means that photo slot is unfilled; submitApplication tests these with
     * TextUtils.isEmpty, and onActivityResult resets them to "".
     */
    private String content, photoPaths_face = null, photoPaths_back = null, photoPaths_licence = null;
    /**
     * Dialog choices for a photo: index 0 starts the camera and index 1 opens the album, matching
     * the "which" checks in onClick.
     */
    private String[] zhaopians;
    private int type = 0; //1身份证正面  2身份证背面 3公司营业执照
    private LoadDialog loadDialog;
    
    private View view;
    private PopupWindow popupWindow;
    /**
     * Category options from the server; parserJSON fills it, and the popup list reads it through
     * the adapter and the item click handler.
     */
    private List<QiyeClassBean> lists = new ArrayList<QiyeClassBean>();
    private ApplicationCertificationListAdapter applicationCertificationListAdapter;
    /**
     * Server value of the chosen category, sent as gsfl; it stays empty until a list item is
     * tapped, and submitApplication refuses to send while it is empty.
     */
    private String class_value = "";
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the keyboard hidden when the screen opens, even though the first fields are
		// EditTexts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_application_certification);
		
		// Registers this activity with AppManager.
		AppManager.getAppManager().addActivity(this);

	    BoundViewHelper.boundView(this, DemoApplication.screenHelper.loadView(((ViewGroup) getWindow().getDecorView())));
	    
	    // Text shown in content_tv; it is null if the starting Intent has no "content" extra.
	    content = this.getIntent().getStringExtra("content");
		zhaopians = new String[2];
		zhaopians[0] = getResources().getString(R.string.take_picture_text);
		zhaopians[1] = getResources().getString(R.string.album_text);
		
	    // initView must run before initListener, because the listeners are set on the views it
	    // looks up; initData starts the category request last.
	    initView();
	    initListener();
	    initData();
	}
	
	/** 初始化View */
	private void initView(){
		back_rel = (RelativeLayout) findViewById(R.id.back_rel);
		center_tv = (TextView) findViewById(R.id.center_tv);
		center_tv.setText(getResources().getString(R.string.application_certification_title_text));
		content_tv = (TextView) findViewById(R.id.content_tv);
		content_tv.setText(content);
		corporation_name_et = (EditText) findViewById(R.id.corporation_name_et);
		company_name_et = (EditText) findViewById(R.id.company_name_et);
		company_address_et = (EditText) findViewById(R.id.company_address_et);
		business_licence_rl = (RelativeLayout) findViewById(R.id.business_licence_rl);
		business_class_rl = (RelativeLayout) findViewById(R.id.business_class_rl);
		business_class_tv = (TextView) findViewById(R.id.business_class_tv);
		business_idcard_face_rl = (RelativeLayout) findViewById(R.id.business_idcard_face_rl);
		business_idcard_back_rl = (RelativeLayout) findViewById(R.id.business_idcard_back_rl);
		business_idcard_face_iv = (ImageView) findViewById(R.id.business_idcard_face_iv);
		business_idcard_back_iv = (ImageView) findViewById(R.id.business_idcard_back_iv);
		business_licence_iv = (ImageView) findViewById(R.id.business_licence_iv);
		submit_rl = (RelativeLayout) findViewById(R.id.submit_rl);
	}
	
	private void initListener(){
		back_rel.setOnClickListener(this);
		business_idcard_face_rl.setOnClickListener(this);
		business_idcard_back_rl.setOnClickListener(this);
		business_class_rl.setOnClickListener(this);
		business_licence_rl.setOnClickListener(this);
		submit_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		case R.id.business_idcard_face_rl:
			// Sets type before the dialog opens, so resultPhotoPath knows which slot the coming
			// photo belongs to (here 1, the ID card front).
			type = 1;
			Dialog alertDialog_face = new android.app.AlertDialog.Builder(this).setItems(zhaopians, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						startCamera(null);
					} else if (which == 1) {
						startAlbum(null);
					}

				}
			}).create();
			alertDialog_face.show();
			break;
		case R.id.business_idcard_back_rl:
			type = 2;
			Dialog alertDialog_back = new android.app.AlertDialog.Builder(this).setItems(zhaopians, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						startCamera(null);
					} else if (which == 1) {
						startAlbum(null);
					}
				}
			}).create();
			alertDialog_back.show();
			break;
		case R.id.business_class_rl:
			// Re-inflates the list layout on each tap; the popup keeps the view it got when it was
			// first built.
			initListView();
			// Three states: the first tap builds the popup as wide as the category row and 220
			// scaled units high, then shows it; a tap while it is showing dismisses it; a later
			// tap shows the existing popup again.
			if (popupWindow == null){
				popupWindow = new PopupWindow(this);
				popupWindow.setContentView(view);
				// 设置各个控件的宽度和高度
				popupWindow.setBackgroundDrawable(null);
				popupWindow.setWidth(business_class_rl.getWidth());
				popupWindow.setHeight(DemoApplication.screenHelper.getHeight(220));
				//设置点击屏幕外就可以消失
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(business_class_rl,0,0);
			} else if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(business_class_rl);
			}
			break;
		case R.id.business_licence_rl:
			type = 3;
			Dialog alertDialog_licence = new android.app.AlertDialog.Builder(this).setItems(zhaopians, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						startCamera(null);
					} else if (which == 1) {
						startAlbum(null);
					}
				}
			}).create();
			alertDialog_licence.show();
			break;
		case R.id.submit_rl:
			submitApplication();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the category list view; the adapter is made once over the shared lists, and later
	 * calls only notifyDataSetChanged so rows loaded after the first build appear.
	 */
	private void initListView() {
		view = View.inflate(this, R.layout.application_certification_class_list, null);
		DemoApplication.screenHelper.loadView((ViewGroup)view);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		if (applicationCertificationListAdapter == null){
			applicationCertificationListAdapter = new ApplicationCertificationListAdapter(ApplicationCertificationActivity.this, lists);
			listview.setAdapter(applicationCertificationListAdapter);
		} else {
			applicationCertificationListAdapter.notifyDataSetChanged();
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking row 2, for example, stores lists.get(2)'s datavalue for submission and
				// shows its dataname in business_class_tv, then closes the popup.
				class_value = lists.get(position).getDatavalue();
				popupWindow.dismiss();
				business_class_tv.setText(lists.get(position).getDataname());
			}
		});
	}

	@Override
	protected String getCameraAbsolutePath() {
		// Gives AppPictureActivity a "licence" folder under external storage for camera pictures;
		// the path ends with a separator so a file name can be appended.
		return Environment.getExternalStorageDirectory() + File.separator + "licence" + File.separator;
	}

	@Override
	protected void resultPhotoPath(ImageView view, final String photoPath) {
		// Uses the type set by the last row tap: 1 fills the ID card front slot, 2 the back, 3 the
		// licence, and any other value ignores the photo.
		switch (type) {
		case 1:
			// Makes the row unclickable so the slot cannot be picked again while it holds a photo;
			// onActivityResult makes it clickable again.
			business_idcard_face_rl.setClickable(false);
			// Shows a reduced bitmap from PictureUtil.getSmallBitmap, not the full-size file.
			business_idcard_face_iv.setImageBitmap(PictureUtil.getSmallBitmap(photoPath));
			business_idcard_face_iv.setVisibility(View.VISIBLE);
			// Tapping the preview opens SpaceImageDetailActivity with the path plus the preview's
			// screen position and size, and turns off the default transition.
			business_idcard_face_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ApplicationCertificationActivity.this, SpaceImageDetailActivity.class);
					intent.putExtra("images", photoPath);
					int[] location = new int[2];
					business_idcard_face_iv.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", business_idcard_face_iv.getWidth());
					intent.putExtra("height", business_idcard_face_iv.getHeight());
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			business_idcard_face_iv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Opens the confirm activity with a delete-photo message and a cancel option;
					// request code 0 here (1 for the back, 2 for the licence) is what
					// onActivityResult uses to clear this slot.
					startActivityForResult(new Intent(ApplicationCertificationActivity.this, AlertDialog.class)
					.putExtra("msg", getResources().getString(R.string.is_delete_photo))
					.putExtra("cancel", true), 0);
					return true;
				}
			});
			// Stores the path after the listeners are set; the listeners close over photoPath
			// itself, not this field.
			photoPaths_face = photoPath;
			break;
		case 2:
			business_idcard_back_rl.setClickable(false);
			business_idcard_back_iv.setVisibility(View.VISIBLE);
			business_idcard_back_iv.setImageBitmap(PictureUtil.getSmallBitmap(photoPath));
			business_idcard_back_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ApplicationCertificationActivity.this, SpaceImageDetailActivity.class);
					intent.putExtra("images", photoPath);
					int[] location = new int[2];
					business_idcard_back_iv.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", business_idcard_back_iv.getWidth());
					intent.putExtra("height", business_idcard_back_iv.getHeight());
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			business_idcard_back_iv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startActivityForResult(new Intent(ApplicationCertificationActivity.this, AlertDialog.class)
					.putExtra("msg", getResources().getString(R.string.is_delete_photo))
					.putExtra("cancel", true), 1);
					return true;
				}
			});
			photoPaths_back = photoPath;
			break;
		case 3:
			business_licence_rl.setClickable(false);
			business_licence_iv.setVisibility(View.VISIBLE);
			business_licence_iv.setImageBitmap(PictureUtil.getSmallBitmap(photoPath));
			business_licence_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ApplicationCertificationActivity.this, SpaceImageDetailActivity.class);
					intent.putExtra("images", photoPath);
					int[] location = new int[2];
					business_licence_iv.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", business_licence_iv.getWidth());
					intent.putExtra("height", business_licence_iv.getHeight());
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			business_licence_iv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startActivityForResult(new Intent(ApplicationCertificationActivity.this, AlertDialog.class)
					.putExtra("msg", getResources().getString(R.string.is_delete_photo))
					.putExtra("cancel", true), 2);
					return true;
				}
			});
			photoPaths_licence = photoPath;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set to false when the upload progress dialog is cancelled; nothing shown here reads it.
	 */
	private boolean progressShow;

	/**
	 * 提交申请
	 */
	private void submitApplication(){
		// Input is trimmed, so a field holding only spaces counts as empty.
		String corporation_name = corporation_name_et.getText().toString().trim();
		String company_name = company_name_et.getText().toString().trim();
		String company_address = company_address_et.getText().toString().trim();
		// Checks run in screen order: legal-person name, ID front, ID back, company name, address,
		// category, licence. The first missing item shows its own toast, and nothing is sent until
		// all seven are present.
		if (TextUtils.isEmpty(corporation_name)){
			MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_name_error_text), Toast.LENGTH_SHORT);
		} else{
			if (TextUtils.isEmpty(photoPaths_face)){
				MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_idcardon_error_text), Toast.LENGTH_SHORT);
			} else {
				if (TextUtils.isEmpty(photoPaths_back)){
					MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_idcardback_error_text), Toast.LENGTH_SHORT);
				} else {
					if (TextUtils.isEmpty(company_name)){
						MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_companyname_error_text), Toast.LENGTH_SHORT);
					} else {
						if (TextUtils.isEmpty(company_address)){
							MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_companyaddress_error_text), Toast.LENGTH_SHORT);
						} else {
							if (TextUtils.isEmpty(class_value)){
								MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_companyclass_error_text), Toast.LENGTH_SHORT);
							} else {
								if (TextUtils.isEmpty(photoPaths_licence)){
									MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_companycard_error_text), Toast.LENGTH_SHORT);
								}else{
									AjaxParams params = new AjaxParams();
									try {
										// The user ID is turned into a String by concatenation,
										// because the params take String values.
										params.put("uid", DemoApplication.getInstance().getUserID()+"");
										params.put("cnname", corporation_name);
										params.put("company", company_name);
										params.put("address", company_address);
										params.put("gsfl", class_value);
										// Each photo file is sent as a string from
										// PictureUtil.bitmapToString: the licence as base64, the
										// ID front as sfz and the back as sfzb.
										params.put("base64", PictureUtil.bitmapToString(photoPaths_licence));
										params.put("sfz", PictureUtil.bitmapToString(photoPaths_face));
										params.put("sfzb", PictureUtil.bitmapToString(photoPaths_back));
									} catch (Exception e) {
										e.printStackTrace();
									}
		
									final ProgressDialog pd = new ProgressDialog(this);
									pd.setCanceledOnTouchOutside(false);
									// The user can cancel the dialog with Back but not by touching
									// outside it; cancelling does not stop the request.
									pd.setCancelable(true);
									pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											progressShow = false;
										}
									});
									pd.setMessage(getResources().getString(R.string.application_certification_update_text));
									pd.show();
									FinalHttp finalHttp = new FinalHttp();
									// The upload retries up to three times and has a 50000
									// timeout, both larger than the category request, which
									// retries 0 times with a 5000 timeout.
									finalHttp.configRequestExecutionRetryCount(3); // 重试次数
									finalHttp.configTimeout(50000);
									finalHttp.post("http://app10.example/interface/json_member_renzheng.php", params, new AjaxCallBack<String>() {
		
										@Override
										public void onFailure(Throwable t, int errorNo, String strMsg) {
											// pd is always set here, so the dialog is always
											// dismissed before the error toast.
											if (pd != null) {
												pd.dismiss();
											}
											MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.network_or_application_error_text), 300);
											// Each photo is copied into the album folder by
											// saveToAlbum, and the original path it returns is
											// then passed to deleteTempFile.
											PictureUtil.deleteTempFile(saveToAlbum(photoPaths_licence));
											PictureUtil.deleteTempFile(saveToAlbum(photoPaths_back));
											PictureUtil.deleteTempFile(saveToAlbum(photoPaths_face));
											// 照片文件已删除：与长按删除照片相同，清空路径，重新提交前须再选照片
											onActivityResult(0, RESULT_OK, null);
											onActivityResult(1, RESULT_OK, null);
											onActivityResult(2, RESULT_OK, null);
										}
		
										@Override
										public void onStart() {
		
										}
		
										@Override
										public void onSuccess(String t) {
											Log.v("maning", t);
											if (pd != null) {
												pd.dismiss();
											}
											// An empty or null body counts as failure. If the body
											// is not valid JSON, message stays 0 and also counts
											// as failure.
											if (t != null && !"".equals(t)) {
												int message = 0;
												try {
													// The upload reply reports success under "state",
													// while the category reply uses "message".
													message = new JSONObject(t).optInt("state");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												if (message == 1) {
													MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_update_success_text), 100);
													// Sets the application flag isjiazai and sends four
													// broadcasts with plain action strings, so other
													// screens listening for those actions can react.
													// Then finish closes this screen.
													DemoApplication.getInstance().isjiazai = true;
													PictureUtil.deleteTempFile(saveToAlbum(photoPaths_licence));
													PictureUtil.deleteTempFile(saveToAlbum(photoPaths_back));
													PictureUtil.deleteTempFile(saveToAlbum(photoPaths_face));
													sendBroadcast(new Intent("contactReceiver"));
													sendBroadcast(new Intent("qiyeReceiver"));
													sendBroadcast(new Intent("feichengxinReceiver"));
													sendBroadcast(new Intent("personReceiver"));
													finish();
												} else {
													// When the server rejects the upload, the photos and
													// paths are kept, so the user can submit again
													// without picking them.
													MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_update_error_text), 100);
												}
											} else {
												MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.application_certification_update_error_text), 100);
											}
										}
		
									}.progress(true, 1));
								}
							}
						}
					}
				}
			}
        }
	}
	
	/**
	 * Writes a JPEG copy at quality 100 of the reduced bitmap into PictureUtil.getAlbumDir under
	 * the same file name, and returns the source path. If anything throws, it returns "" instead.
	 */
	private String saveToAlbum(String filePath) {
		String path = "";
		try {
			File f = new File(filePath);
			Bitmap bm = PictureUtil.getSmallBitmap(filePath);
			FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), f.getName()));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			path = f.getPath();
		} catch (Exception ex) {
		}
		return path;
	}
	
    /** 加载申请认证类别 */
    private void initData() {
		// Without a network connection only a toast is shown and no request is made, so lists
		// stays empty and the category popup has no rows.
		if (!((DemoApplication) getApplication()).isNetworkConnected()) {
			MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.no_network_text), Toast.LENGTH_SHORT);
		} else {
			showLoad();
			AjaxParams params = new AjaxParams(); 
			FinalHttp finalHttp = new FinalHttp();
			// No retries and a 5000 timeout, so a failed load soon shows a toast and closes the
			// loading dialog.
			finalHttp.configRequestExecutionRetryCount(0); //重试次数
			finalHttp.configTimeout(5000);
			finalHttp.get("http://app10.example/interface/json_company_category.php", params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
					dismissLoad();
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(String t) {
					Log.v("maning", t);
					// Clears old categories before parsing, so a repeated load does not duplicate
					// rows.
					lists.clear();
					parserJSON(t);
				}

			});
		}
	}
    
    /**
     * Reads "message" from the reply. Only the value 1 makes it add one QiyeClassBean per object
     * in the "category" array, keeping the server's order, and then close the loading dialog. Any
     * other value, or a JSONException, shows the data error toast instead.
     */
    public void parserJSON(String json) {
		QiyeClassBean bean;
		try {
			JSONObject obj = new JSONObject(json);
			Log.e("str", json);
			int state = obj.optInt("message");
			if (state != 1) {
				MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
				dismissLoad();
			} else if (state == 1) {
				JSONArray categorylist = obj.optJSONArray("category");
				JSONObject o;
				for (int i = 0; i < categorylist.length(); i++) {
					o = categorylist.optJSONObject(i);
					bean = new QiyeClassBean();
					// optString gives "" for a missing key, so an entry without datavalue produces
					// a row whose selection leaves class_value empty, and submission is still
					// refused.
					bean.setDatavalue(o.optString("datavalue"));
					bean.setDataname(o.optString("dataname"));
					lists.add(bean);
				}
				dismissLoad();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			MyToast.show(ApplicationCertificationActivity.this, getResources().getString(R.string.data_error_text), Toast.LENGTH_SHORT);
			dismissLoad();
		}
	}
    
    public void showLoad() {
		try{
			// Dismisses any dialog already showing first, so repeated loads reuse one LoadDialog
			// and do not stack dialogs.
			dismissLoad();
			if (loadDialog == null) {
				loadDialog = new LoadDialog(ApplicationCertificationActivity.this);
			}
			loadDialog.show();
		} catch (Exception e){
			
		}
	}
	
	public void dismissLoad() {
		try{
			// Exceptions are caught and ignored, so calling this before showLoad has created
			// loadDialog does nothing.
			loadDialog.dismiss();
		} catch (Exception e){
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK clears a slot, so cancelling the confirm activity keeps the photo. The
		// upload failure handler also calls this directly with codes 0 to 2 and null data, which
		// the cases below never read.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Setting the path to "" counts as empty in submitApplication, so the slot must be
				// filled again. Hiding the preview and making the row clickable lets the user pick
				// a new photo.
				photoPaths_face = "";
				business_idcard_face_iv.setVisibility(View.GONE);
				business_idcard_face_rl.setClickable(true);
				break;
			case 1:
				photoPaths_back = "";
				business_idcard_back_iv.setVisibility(View.GONE);
				business_idcard_back_rl.setClickable(true);
				break;
			case 2:
				photoPaths_licence = "";
				business_licence_iv.setVisibility(View.GONE);
				business_licence_rl.setClickable(true);
				break;
			}
		}
	}

}

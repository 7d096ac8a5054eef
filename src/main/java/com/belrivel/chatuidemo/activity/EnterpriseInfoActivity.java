/*
 * Shows the signed-in user's company profile and lets the user edit its address, telephone,
 * description and picture. On start, a company fetch fills the fields. It then chains a goods-list
 * fetch whose first title fills the product summary. The cid from that fetch is kept in info and
 * reused by the save, picture-upload and product-screen actions. A single isEdit flag switches the
 * screen between read-only and editing. The same fetch chain runs again when the product screen
 * returns RESULT_OK, so the profile and summary show any changes made there.
 */
package com.belrivel.chatuidemo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.conn.CompanyAsyGet;
import com.belrivel.chatuidemo.conn.CompanyavatarAsyPost;
import com.belrivel.chatuidemo.conn.CompanyeditAsyGet;
import com.belrivel.chatuidemo.conn.GoodslistAsyGet;
import com.belrivel.chatuidemo.dialog.LoadDialog;
import com.belrivel.chatuidemo.utils.AppManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrilio.helper.activity.AppPictureActivity;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.http.ResponseListener;
import com.fenrilio.helper.util.UtilBase64;

import java.io.File;
import java.util.List;

public class EnterpriseInfoActivity extends AppPictureActivity implements View.OnClickListener {
	
	@BoundView(value = R.id.title_back)
	private View back;
	@BoundView(value = R.id.enterprise_info_edit)
	private TextView edit;
	@BoundView(value = R.id.enterprise_info_picurl)
	private ImageView picurl;
	@BoundView(value = R.id.enterprise_info_address)
	private TextView address;
	@BoundView(value = R.id.enterprise_info_telephone)
	private TextView telephone;
	@BoundView(value = R.id.enterprise_info_content)
	private TextView content;
	@BoundView(value = R.id.enterprise_info_pro)
	private ViewGroup pro;
	@BoundView(value = R.id.enterprise_info_pro_content)
	private TextView pro_content;
	@BoundView(value = R.id.enterprise_info_release)
	private TextView release;
	
	/**
	 * Last company record returned by the server; every action that needs the company id reads cid
	 * from here.
	 */
	private CompanyAsyGet.Info info;
	/**
	 * Starts true only because onCreate ends by calling onClick(edit), which flips it to false and
	 * opens the screen read-only.
	 */
	private boolean isEdit = true;
	private LoadDialog loadDialog;
	/**
	 * Shared by both image loads: a placeholder for loading, empty and failed URIs, memory and
	 * disk caching, and RGB_565 decoding at two bytes per pixel.
	 */
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_info);
		AppManager.getAppManager().addActivity(this);
		// Binds the @BoundView fields by walking the window's decor view, so it must run after
		// setContentView has inflated the layout.
		BoundViewHelper.boundView(this, DemoApplication.screenHelper.loadView((ViewGroup) this.getWindow().getDecorView()));
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		new CompanyAsyGet(""+DemoApplication.getInstance().getUserID(), new ResponseListener<CompanyAsyGet.Info>() {
			@Override
			public void onStart() throws Exception {
				// The loading dialog opened here is not closed by this request; the chained
				// goods-list request closes it in its onEnd.
				showLoad();
			}

			@Override
			public void onSuccess(CompanyAsyGet.Info t) throws Exception {
				info = t;
				
				ImageLoader.getInstance().displayImage("http://app.example/"+t.picurl, picurl, options);
				
				// An empty value is shown as a hint rather than text, so the view's text stays
				// empty and a later save sends an empty string for it.
				if(TextUtils.isEmpty(t.address))
					address.setHint(getResources().getString(R.string.not_perfect_text));
				else
					address.setText(t.address);
				if(TextUtils.isEmpty(t.telephone))
					telephone.setHint(getResources().getString(R.string.not_perfect_text));
				else
					telephone.setText(t.telephone);
				if(TextUtils.isEmpty(t.info))
					content.setHint(getResources().getString(R.string.not_perfect_text));
				else
					content.setText(t.info);
				
				// Started only after the company arrives because it needs t.cid; its onEnd closes
				// the dialog opened by the outer request.
				new GoodslistAsyGet(t.cid, new ResponseListener<List<GoodslistAsyGet.Info>>() {
					@Override
					public void onSuccess(List<GoodslistAsyGet.Info> t) throws Exception {
						
						String summary = "";
						// Adds the first title, then on the second pass appends "..." and stops.
						// Titles [A, B, C] give "A...", [A] gives "A", and an empty list skips the
						// loop and falls back to the no-goods text.
						for(int i=0;i<t.size();i+=1){
							if(i>0){summary+="...";break;}
							summary+=t.get(i).title;
						}
						pro_content.setText(t.size()>0?summary:getResources().getString(R.string.enterprise_no_good_text));
					}

					@Override
					public void onEnd() throws Exception {
						dismissLoad();
					}
					
				}).execute(EnterpriseInfoActivity.this);
				
			}
			
			@Override
			public void onFail() throws Exception {
				// Without the company record there is no cid for any action, so a failed fetch
				// closes the screen.
				finish();
			}
		}).execute(this);
		
		back.setOnClickListener(this);
		edit.setOnClickListener(this);
		picurl.setOnClickListener(this);
		pro.setOnClickListener(this);
		release.setOnClickListener(this);
		// Applies the initial isEdit state to the views; with isEdit starting true, this leaves
		// edit mode off and the save button hidden.
		onClick(edit);
	}
	
	/**
	 * Closes any open dialog before showing the single lazily created one, so repeated calls reuse
	 * one instance. Exceptions are swallowed so a dialog error cannot break the request flow.
	 */
	public void showLoad(){
		try {
			dismissLoad();
			if(loadDialog==null)
				loadDialog = new LoadDialog(this);
			loadDialog.show();
		} catch (Exception e) {}
	}
	/**
	 * Before the first showLoad, loadDialog is null; the resulting NullPointerException is caught,
	 * so calling this early does nothing.
	 */
	public void dismissLoad(){
		try {
			loadDialog.dismiss();
		} catch (Exception e) {}
	}

	
	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.enterprise_info_edit:
			// Each tap flips the mode. While editing, the button reads as cancel, the save button
			// is visible and the four views accept input. Cancelling only disables them and keeps
			// any typed text.
			isEdit = !isEdit;
			edit.setText(isEdit?getResources().getString(R.string.cancel_text):getResources().getString(R.string.edit_text));
			release.setVisibility(isEdit?View.VISIBLE:View.GONE);
			picurl.setEnabled(isEdit);
			address.setEnabled(isEdit);
			telephone.setEnabled(isEdit);
			content.setEnabled(isEdit);
			break;
		case R.id.enterprise_info_picurl:
			new android.app.AlertDialog.Builder(this).setItems(new String[]{getResources().getString(R.string.take_picture_text),
					getResources().getString(R.string.album_text)}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 is the take-picture entry and item 1 is the album entry, in
							// the order they were added to the array.
							if(which==0){
								startCamera(null);
							}else if(which==1){
								startAlbum(null);
							}
						}
					}).create().show();
			break;
		case R.id.enterprise_info_release:
			// Sends the cid and the current text of the three fields. A field showing only its
			// not-filled hint is sent as an empty string.
			new CompanyeditAsyGet(info.cid, address.getText().toString(), telephone.getText().toString(), 
					content.getText().toString(), new ResponseListener<Object>() {
				@Override
				public void onStart() throws Exception {
					showLoad();
				}

				@Override
				public void onSuccess(Object t) throws Exception {
					// After a successful save the screen goes back to read-only with the same
					// state the edit toggle sets when isEdit becomes false.
					isEdit = false;
					edit.setText(getResources().getString(R.string.edit_text));
					release.setVisibility(View.GONE);
					picurl.setEnabled(false);
					address.setEnabled(false);
					telephone.setEnabled(false);
					content.setEnabled(false);
				}

				@Override
				public void onEnd() throws Exception {
					dismissLoad();
				}
				
			}).execute(this);
			break;
		case R.id.enterprise_info_pro:
			// Request code 1 is what onActivityResult matches to reload the profile when this
			// screen returns.
			startActivityForResult( new Intent(this, ChanPin_Activity.class).putExtra("companyid", info.cid),1);
			break;

		default:
			break;
		}
	}
	
	
	
	@Override
	protected String getCameraAbsolutePath() {
		// A "touxiang" folder under external storage, returned with a trailing separator so a file
		// name can be appended directly.
		return Environment.getExternalStorageDirectory()+File.separator+"touxiang"+File.separator;
	}


	@Override
	protected Crop getCrop() {
		// Turns on cropping for both the camera and album picks.
		return new AppPictureActivity.Crop().setCrop(true);
	}

	@Override
	protected void resultPhotoPath(ImageView view, final String photoPath) {
		try {
			// The file is Base64-encoded before the request starts. If encoding throws, the catch
			// below only prints the trace and no upload is sent.
			new CompanyavatarAsyPost(info.cid, UtilBase64.encodeBase64File(photoPath), new ResponseListener<Object>() {
				@Override
				public void onStart() throws Exception {
					showLoad();
				}

				@Override
				public void onSuccess(Object t) throws Exception {
					// The ImageView is updated from the local file only after the server accepts
					// the upload, so a failed upload keeps the old picture.
					picurl.setImageBitmap(BitmapFactory.decodeFile(photoPath));
				}

				@Override
				public void onEnd() throws Exception {
					dismissLoad();
				}
				
			}).execute(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the current data stays on screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				new CompanyAsyGet(""+DemoApplication.getInstance().getUserID(), new ResponseListener<CompanyAsyGet.Info>() {
					@Override
					public void onStart() throws Exception {
						showLoad();
					}

					@Override
					public void onSuccess(CompanyAsyGet.Info t) throws Exception {
						info = t;
						
						ImageLoader.getInstance().displayImage("http://app.example/"+t.picurl, picurl, options);
						
						if(TextUtils.isEmpty(t.address))
							address.setHint(getResources().getString(R.string.not_perfect_text));
						else
							address.setText(t.address);
						if(TextUtils.isEmpty(t.telephone))
							telephone.setHint(getResources().getString(R.string.not_perfect_text));
						else
							telephone.setText(t.telephone);
						if(TextUtils.isEmpty(t.info))
							content.setHint(getResources().getString(R.string.not_perfect_text));
						else
							content.setText(t.info);
						
						new GoodslistAsyGet(t.cid, new ResponseListener<List<GoodslistAsyGet.Info>>() {
							@Override
							public void onSuccess(List<GoodslistAsyGet.Info> t) throws Exception {
								// Gives the same summary as the loop in onCreate: the first title,
								// plus "..." when there are two or more, or the no-goods text for
								// an empty list.
								pro_content.setText(t.size()>0?(t.get(0).title+((t.size()>1)?"...":"")):getResources().getString(R.string.enterprise_no_good_text));
							}

							@Override
							public void onEnd() throws Exception {
								dismissLoad();
							}
							
						}).execute(EnterpriseInfoActivity.this);
						
					}
					
					@Override
					public void onFail() throws Exception {
						finish();
					}
				}).execute(this);
				break;

			default:
				break;
			}
		}
	}
}

/*
 * A fragment that shows the signed-in user's profile (photo, name, company, title and
 * certification badge) above a set of rows that open further screens. Each time it resumes,
 * loaddata asks the server for the user record by uid. Its success callback stores the profile
 * fields, sets four access flags from the certification value, fills the views and turns on
 * isClick. onClick ignores the row taps until isClick is on (the fabu_img tap is not checked).
 * Each gated row opens its own screen when its flag is set, shows a toast when sq is "1", and
 * otherwise opens the certification application screen. publish posts the uid behind a progress
 * dialog, and isLive, read through getIsLive, is true only while the fragment's view exists.
 */
package com.belrivel.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterFragment extends Fragment implements View.OnClickListener {
	private ImageView img;//头像
	private ImageView renzheng_iv;
	private RelativeLayout gerenzhongxin_rel,linshixingxuqiu_rel,feichengxinfabu_rel,qiyexinxi_rel,shezhi_rel,zhaopinxinxi_rel,xinyongpingjia_rel;
	private TextView name_tv,zhicheng_tv,gongsi_tv,fabu_img;
	/**
	 * Profile fields start as empty strings, so the bundle and the equals calls in onClick never
	 * meet null; after a load they hold what optString returned, which is "" for a missing key.
	 */
	private String picurl="";
	private String qqnum="";
	private String wechat="";
	private String telephone="";
	private String address="";
	private String company="";
	private String cnname="";
	private String dutiesid="";
	private String renzheng="";
	/**
	 * onClick compares this only with "1"; any other value, empty included, lets an uncertified
	 * user reach the application screen.
	 */
	private String sq = "";//1表示正在申请

	/**
	 * These four flags are always set together from renzheng in loaddata, and each one gates its
	 * own row in onClick.
	 */
	private boolean isLinshixing =false;
	private boolean isFeichengxin =false;
	private boolean isQiyexinxi =false;
	private boolean isZhaopinxinxi =false;
	
	private LinearLayout linear;
	private ProgressBar pb;
	
	/**
	 * Built in onActivityCreated, which runs before onResume, so it is ready when loaddata's
	 * callback calls displayImage.
	 */
	DisplayImageOptions options;

	/**
	 * True from onCreateView until onDestroyView.
	 */
	private boolean isLive =false;
	
	/**
	 * Stays false until the first load returns state 1, and stays true after that even if later
	 * loads fail.
	 */
	private boolean isClick=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_center_fragment, container, false);
		DemoApplication.screenHelper.loadView((ViewGroup)view);
		isLive = true;
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading, empty-URI and failure cases all show the same placeholder, and images are
		// cached in memory and on disk. RGB_565 uses 2 bytes per pixel, and corners are rounded
		// with radius 20.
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
		// initView must run before setListener, which uses the views it finds; both rely on
		// getView(), which is available here after onCreateView.
		initView();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in the screens opened from here show when the
		// user comes back.
		loaddata();
	}
	
	public void initView(){
		img = ((ImageView) getView().findViewById(R.id.img));
		renzheng_iv = ((ImageView) getView().findViewById(R.id.renzheng_iv));
		gerenzhongxin_rel = ((RelativeLayout) getView().findViewById(R.id.gerenzhongxin_rel));
		linshixingxuqiu_rel = ((RelativeLayout) getView().findViewById(R.id.linshixingxuqiu_rel));
		feichengxinfabu_rel = ((RelativeLayout) getView().findViewById(R.id.feichengxinfabu_rel));
		qiyexinxi_rel = ((RelativeLayout) getView().findViewById(R.id.qiyexinxi_rel));
		shezhi_rel = ((RelativeLayout) getView().findViewById(R.id.shezhi_rel));
		zhaopinxinxi_rel = ((RelativeLayout) getView().findViewById(R.id.zhaopinxinxi_rel));
		xinyongpingjia_rel = ((RelativeLayout) getView().findViewById(R.id.xinyongpingjia_rel));
		name_tv = ((TextView) getView().findViewById(R.id.name_tv));
		zhicheng_tv = ((TextView) getView().findViewById(R.id.zhicheng_tv));
		gongsi_tv = ((TextView) getView().findViewById(R.id.gongsi_tv));
		fabu_img = ((TextView) getView().findViewById(R.id.fabu_img)); 
		// Starts hidden; a successful publish hides it again.
		fabu_img.setVisibility(View.GONE);
		
		linear = ((LinearLayout) getView().findViewById(R.id.linear));
		pb = ((ProgressBar) getView().findViewById(R.id.pb));
	}
	
	public void setListener(){
		qiyexinxi_rel.setOnClickListener(this);
		gerenzhongxin_rel.setOnClickListener(this);
		linshixingxuqiu_rel.setOnClickListener(this);
		feichengxinfabu_rel.setOnClickListener(this);
		zhaopinxinxi_rel.setOnClickListener(this);
		shezhi_rel.setOnClickListener(this);
		fabu_img.setOnClickListener(this);
		xinyongpingjia_rel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the cases that call setClass use this shared Intent; the others build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.fabu_img:
				publish();
				break;
			case R.id.gerenzhongxin_rel://个人中心
					// A tap before the first successful load does nothing.
					if (isClick){
						intent.setClass(getActivity(), GerenzhongxinActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("picurl", picurl);
						bundle.putString("qqnum", qqnum);
						bundle.putString("wechat", wechat);
						bundle.putString("telephone", telephone);
						bundle.putString("address", address);
						bundle.putString("company", company);
						bundle.putString("cnname", cnname);
						bundle.putString("dutiesid", dutiesid);
						bundle.putString("renzheng", renzheng);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				break;
			case R.id.qiyexinxi_rel: //企业信息
				if (isClick){
					if (isQiyexinxi) {
						getActivity().startActivity(new Intent(getActivity(), EnterpriseInfoActivity.class));
					} else {
						// For example, with renzheng "0" and sq "1" the user gets the "application
						// in progress" toast; with sq "" the application screen opens with the
						// person_content text as its "content" extra.
						if (sq.equals("1")) {
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.person_center_applicaiton_doing_text), Toast.LENGTH_SHORT);
						} else {
							Intent intent_qiyexinxi = new Intent(getActivity(), ApplicationCertificationActivity.class);
							intent_qiyexinxi.putExtra("content", getActivity().getResources().getString(R.string.person_content));
							getActivity().startActivity(intent_qiyexinxi);
						}
					}
				}
				break;
			case R.id.linshixingxuqiu_rel: //临时性需求
				if (isClick){
					if (isLinshixing) {
						intent.setClass(getActivity(), LinshixingxuqiuActivity.class);
						getActivity().startActivity(intent);
					} else {
						if (sq.equals("1")) {
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.person_center_applicaiton_doing_text), Toast.LENGTH_SHORT);
						} else {
							Intent intent_linshixing = new Intent(getActivity(), ApplicationCertificationActivity.class);
							intent_linshixing.putExtra("content", getActivity().getResources().getString(R.string.person_content));
							getActivity().startActivity(intent_linshixing);
						}
					}
				}
				break;
			case R.id.feichengxinfabu_rel:
				if (isClick) {
					if (isFeichengxin) {
						intent.setClass(getActivity(), FeichengxinfabuListActivity.class);
						getActivity().startActivity(intent);
					} else {
						if (sq.equals("1")) {
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.person_center_applicaiton_doing_text), Toast.LENGTH_SHORT);
						} else {
							Intent intent_feichengxin = new Intent(getActivity(), ApplicationCertificationActivity.class);
							intent_feichengxin.putExtra("content", getActivity().getResources().getString(R.string.person_content));
							getActivity().startActivity(intent_feichengxin);
						}
					}
				}
				break;
			case R.id.zhaopinxinxi_rel: //招聘信息
				if (isClick) {
					if (isZhaopinxinxi) {
						getActivity().startActivity(new Intent(getActivity(), RecruitmentInfoListActivity.class));
					} else {
						if (sq.equals("1")) {
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.person_center_applicaiton_doing_text), Toast.LENGTH_SHORT);
						} else {
							Intent intent_zhaopinxinxi = new Intent(getActivity(), ApplicationCertificationActivity.class);
							intent_zhaopinxinxi.putExtra("content", getActivity().getResources().getString(R.string.person_content));
							getActivity().startActivity(intent_zhaopinxinxi);
						}
					}
				}
				break;
			case R.id.xinyongpingjia_rel: //信用评价
				// The credit and settings rows are gated only by isClick and ignore the
				// certification flags.
				if (isClick){
					getActivity().startActivity(new Intent(getActivity(), CreditRatingListActivity.class));
				}
				break;
			case R.id.shezhi_rel: //设置
				if (isClick) {
					intent.setClass(getActivity(), SettingActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 加载数据
	 */
	public void loaddata() {
		AjaxParams params = new AjaxParams();
		// The numeric user id is turned into a string by concatenating "".
		params.put("uid", DemoApplication.getInstance().getUserID() + "");

		FinalHttp finalHttp = new FinalHttp();
		// No retries and a 5-second timeout; on failure only a toast appears, and the progress bar
		// stays visible because only onSuccess hides it.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5 * 1000);
		finalHttp.get("http://app.example/interface/json_userinfo.php", params,new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The callback can arrive after the fragment is detached, when
						// getActivity() is null and the resource lookup could not run.
						if (getActivity() == null) return;
						MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text),Toast.LENGTH_SHORT);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						Log.v("maning", t);
						if (getActivity() == null) return;
						// The progress bar is swapped for the content on any response, even when
						// state is not 1 or the body does not parse.
						pb.setVisibility(View.GONE);
						linear.setVisibility(View.VISIBLE);
						try {
							JSONObject obj = new JSONObject(t);
							// optInt gives 0 when the key is missing or not numeric, so such a
							// response takes the data-error branch.
							int state = obj.optInt("state");
							if (state == 1) {
								JSONObject o = obj.optJSONObject("userinfo");
								company = o.optString("company");
								picurl = o.optString("picurl");
								cnname = o.optString("cnname");
								qqnum = o.optString("qqnum");
								wechat = o.optString("wechat");
								telephone = o.optString("telephone");
								address = o.optString("address");
								dutiesid = o.optString("dutiesid");
								renzheng = o.optString("renzheng");
								sq = o.optString("sq");
								
								// Only an exact "1" grants access; "0", "" or any other value
								// clears all four flags. The flags are recomputed on every load,
								// so a revoked status takes effect.
								if (renzheng.equals("1")){
									isLinshixing =true;
									isFeichengxin =true;
									isQiyexinxi =true;
									isZhaopinxinxi =true;
									renzheng_iv.setImageResource(R.drawable.tongxunlu_renzheng);
								} else {
									isLinshixing =false;
									isFeichengxin =false;
									isQiyexinxi =false;
									isZhaopinxinxi =false;
									renzheng_iv.setImageResource(R.drawable.tongxunlu_weirenzheng);
								}
								
								//显示数据
								if (TextUtils.isEmpty(cnname)){
									name_tv.setText(getActivity().getResources().getString(R.string.no_name_text));
								} else {
									name_tv.setText(cnname);
								}
								if (TextUtils.isEmpty(company)){
									gongsi_tv.setText(getActivity().getResources().getString(R.string.no_company_text));
								} else {
                                    gongsi_tv.setText(company);
								}
								// The title view is hidden rather than given placeholder text when
								// dutiesid is empty.
								if (TextUtils.isEmpty(dutiesid)){
									zhicheng_tv.setVisibility(View.GONE);
								} else {
									zhicheng_tv.setVisibility(View.VISIBLE);
									zhicheng_tv.setText(dutiesid);
								}
								
								// picurl is used as a path under the server root.
								ImageLoader.getInstance().displayImage("http://app.example/" + picurl, img, options);
								// Set last, so taps are enabled only after the fields and views
								// are filled.
								isClick = true;
							} else {
								MyToast.show(getActivity(), getActivity().getResources().getString(R.string.person_center_data_error_text), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A bad body leaves isClick as it was, so earlier data stays usable.
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.person_center_data_error_text), Toast.LENGTH_SHORT);
						}
					}
				});
	}
	
	/**
	 * 发布
	 */
	private boolean progressShow;
	/**
	 * Posts the uid to the release endpoint with up to 3 retries and a 50-second timeout. A
	 * success toast plus hiding fabu_img follows state 1; any other state gives a failure toast.
	 */
	public void publish() {
        AjaxParams params = new AjaxParams();
        try {
			params.put("uid", DemoApplication.getInstance().getUserID() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
        // The back key can cancel the dialog but a touch outside it cannot; cancelling does not
        // stop the request, whose callbacks still run.
        final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getActivity().getResources().getString(R.string.person_center_publishing_text));

		pd.show();
		
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post("http://app.example/interface/json_release.php", params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						
						if (pd != null) {
							pd.dismiss();
						}
						
						MyToast.show(getActivity(), getActivity().getResources().getString(R.string.network_or_application_error_text), 300);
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
						
						// Starts at 0, so a body that does not parse counts as a failed publish.
						int state = 0;
						try {
							state = new JSONObject(t).optInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (state == 1) {
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.feichengxin_alertdialog_publish_success_text), 100);
							fabu_img.setVisibility(View.GONE);
						} else {
							MyToast.show(getActivity(), getActivity().getResources().getString(R.string.feichengxin_alertdialog_publish_failed_text), 100);
						}
					}
				}.progress(true, 1));
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isLive = false;
	}

	/**
	 * Lets outside callers check whether the fragment currently has a view.
	 */
	public boolean getIsLive(){
		return isLive;
	}
}

package com.belrivel.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.belrivel.chatuidemo.utils.PictureUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏看图：extra images 为本地路径（isUrl 为 true 时是网址）；从缩略图的位置与大小
 * （locationX、locationY、width、height）放大到全屏，点击关闭。
 */
public class SpaceImageDetailActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		String images = intent.getStringExtra("images");
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		if (intent.getBooleanExtra("isUrl", false)) {
			ImageLoader.getInstance().displayImage(images, image);
		} else {
			image.setImageBitmap(PictureUtil.getSmallBitmap(images));
		}
		image.setOnClickListener(this);
		setContentView(image);

		// 缩略图的矩形先缩放再平移，动画回到全屏
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AnimationSet zoom = new AnimationSet(true);
		zoom.addAnimation(new ScaleAnimation((float) intent.getIntExtra("width", dm.widthPixels) / dm.widthPixels, 1f,
				(float) intent.getIntExtra("height", dm.heightPixels) / dm.heightPixels, 1f));
		zoom.addAnimation(new TranslateAnimation(intent.getIntExtra("locationX", 0), 0, intent.getIntExtra("locationY", 0), 0));
		zoom.setDuration(300);
		image.startAnimation(zoom);
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(0, 0);
	}
}

package com.fenrilio.helper.scale;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrilio.helper.rebound.ReboundList;
import com.fenrilio.helper.sign.Sign;
import com.fenrilio.helper.sign.SignValue;

/**
 * android UI屏幕适配
 * 
 */
@Sign(SignValue.value)
public class ScaleScreenHelper extends ScaleScreen {

	private Context context;

	/*
	 * 是否开启rebound效果
	 */
	private boolean isRebound;

	/**
	 * 自适应核心基本尺寸（基本尺寸由效果图提供，如480 * 800 基本屏）
	 */
	private int scaleWidth;

	/**
	 * 手机像素大小比例，控件大小比例<br />
	 * 自适应核心基本尺寸计算后再乘以该比例
	 */
	private float scaleWidthHeight;

	/**
	 * 字体大小专用比例尺
	 */
	private float scaleSize;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param mScaleWidth
	 *            自适应核心基本尺寸长度
	 */
	public ScaleScreenHelper(Context context, int mScaleWidth) {
		// Both ratios default to 1.0, and rebound is off.
		this(context, mScaleWidth, 1.0F,
				1.0F, false);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param mScaleWidth
	 *            自适应核心基本尺寸长度
	 * @param isRebound
	 *            是否开启rebound效果
	 */
	public ScaleScreenHelper(Context context, int mScaleWidth, boolean isRebound) {
		this(context, mScaleWidth, 1.0F,
				1.0F, isRebound);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param mScaleWidth
	 *            自适应核心基本尺寸长度
	 * @param mScaleWidthHeight
	 *            手机像素大小比例，控件大小比例
	 * @param mScaleSize
	 *            字体大小专用比例尺
	 */
	public ScaleScreenHelper(Context context, int mScaleWidth,
			float mScaleWidthHeight, float mScaleSize) {
		this(context, mScaleWidth, mScaleWidthHeight, mScaleSize, false);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param mScaleWidth
	 *            自适应核心基本尺寸长度
	 * @param mScaleWidthHeight
	 *            手机像素大小比例，控件大小比例
	 * @param mScaleSize
	 *            字体大小专用比例尺
	 * @param isRebound
	 *            是否开启rebound效果
	 */
	public ScaleScreenHelper(Context context, int mScaleWidth,
			float mScaleWidthHeight, float mScaleSize, boolean isRebound) {
		super(context);
		this.context = context;
		scaleWidth = mScaleWidth;
		scaleWidthHeight = mScaleWidthHeight;
		scaleSize = mScaleSize;
		this.isRebound = isRebound;
	}

	/**
	 * 对指定控件控件缩放（长与宽）
	 * 
	 * @param width
	 *            控件尺寸
	 * @param height
	 *            控件尺寸
	 * @param view
	 *            控件
	 * @return
	 */
	public View loadView(int width, int height, View view) {
		// 自适应屏幕后控件动态更改后的高宽，0为不设置
		int w = getWidth(width), h = getHeight(height);
		// 缩放后的视图容器尺寸
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// 布局参数为null，新建一个布局参数
		if (layoutParams == null) {
			// New params take both w and h even when they are 0. Existing params keep their value
			// wherever the scaled value is 0; getWidth(0) returns 0.
			layoutParams = new ViewGroup.LayoutParams(w, h);
			view.setLayoutParams(layoutParams);
		} else {
			// w不为0，设置指定宽度
			if (w != 0) {
				layoutParams.width = w;
			}
			// h不为0，设置指定高度
			if (h != 0) {
				layoutParams.height = h;
			}
		}
		return view;
	}

	/**
	 * 对指定控件控件缩放（字体大小）
	 * 
	 * @param size
	 *            字体尺寸
	 * @param view
	 *            控件
	 * @return
	 */
	public View loadView(int size, View view) {
		// 自适应屏幕后控件动态更改后的字体大小
		float s = getTextSize(size);
		// COMPLEX_UNIT_PX is raw pixels, so s is applied unscaled by density. Views that are not TextViews
		// are left unchanged.
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
		} else if (view instanceof EditText) {
			((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
		} else if (view instanceof Button) {
			((Button) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
		} else if (view instanceof CheckBox) {
			((CheckBox) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
		}
		return view;
	}

	/**
	 * 对指定控件控件缩放（长、宽、字体大小）
	 * 
	 * @param width
	 *            控件尺寸
	 * @param height
	 *            控件尺寸
	 * @param size
	 *            字体尺寸
	 * @param view
	 *            控件
	 * @return
	 */
	public View loadView(int width, int height, int size, View view) {
		// The size is set first, then the text size, both on the same view.
		return loadView(size, loadView(width, height, view));
	}

	/**
	 * 对整个控件中的控件缩放（长与宽、字体大小）
	 * 
	 * @param init
	 *            初始化控件包
	 */
	public View loadView(ViewGroup init) {
		// The list plays only after the whole tree is scaled, so every tagged view is queued
		// before the staggered reveal starts.
		ReboundList reboundList = null;
		if(isRebound){
			reboundList = new ReboundList(context);
		}
		View view = loadView(init, new ScaleBox(), reboundList);
		if (reboundList != null) {
			reboundList.play();
		}
		return view;
	}

	/**
	 * 对整个控件中的控件缩放（长与宽、字体大小）
	 * 
	 * @param init
	 *            初始化控件包
	 * @param scaleBox
	 *            缩放控件
	 * @param reboundList
	 *            rebound效果集合，为null时不带rebound
	 */
	public View loadView(ViewGroup init, ScaleBox scaleBox,
			ReboundList reboundList) {
		// 获取init的tag属性值
		Object tag = init.getTag();
		// 同时对所有控件进行缩放
		scaleBox.onScale(tagEmpty(tag), init, this, reboundList);
		// 遍历当前init的子view
		int i = 0;
		// The group's own tag is handled first, then its children depth-first, which is also the
		// rebound order.
		for (; i < init.getChildCount(); i++) {
			View view = init.getChildAt(i);
			// 如果该view是viewGroup，则遍历
			if (view instanceof ViewGroup) {
				loadView((ViewGroup) view, scaleBox, reboundList);
				// 否则直接对该控件执行缩放
			} else {
				scaleBox.onScale(tagEmpty(view.getTag()), view, this,
						reboundList);
			}
		}
		return init;
	}

	/**
	 * 根据屏幕像素的大小获取控件的长度<br />
	 * 604 * w / 480
	 * 
	 * @param w
	 *            xml或者其它位置本应该填入的值
	 * @return 返回相应的长、宽
	 */
	public int getWidth(int w) {
		// With SCREEN_WIDTH 720, scaleWidth 480 and w 100: 720 / (480 / 100) = 150. The result is
		// truncated to int.
		return (int) (scaleValue(SCREEN_WIDTH, scaleWidth, w) * scaleWidthHeight);
	}

	/**
	 * 根据屏幕像素的大小获取控件的高度<br />
	 * 604 * h / 480
	 * 
	 * @param h
	 *            xml或者其它位置本应该填入的值
	 * @return 返回相应的长、宽
	 */
	public int getHeight(int h) {
		// The height is also scaled by screen width, so a square design stays square.
		return (int) (scaleValue(SCREEN_WIDTH, scaleWidth, h) * scaleWidthHeight);
	}

	/**
	 * 根据屏幕像素的大小获取控件的字体大小<br />
	 * 604 * size / 480
	 * 
	 * @param size
	 *            xml或者其它位置本应该填入的值
	 * @return 返回相应的字体大小
	 */
	public float getTextSize(int size) {
		return scaleValue(SCREEN_WIDTH, scaleWidth, size) * scaleSize;
	}

	/**
	 * 根据手机的屏幕像素比率来调整显示的一些像素<br />
	 * 手机屏幕像素除以基本屏幕像素再乘当前的数字
	 * 
	 * @param SCREEN
	 *            手机像素
	 * @param psdSCREEN
	 *            基本屏幕像素
	 * @param n
	 *            xml或者其它位置本应该填入的值
	 * @return 返回计算后的宽度或者高度
	 */
	private float scaleValue(float SCREEN, float psdSCREEN, float n) {
		// Both branches compute n * SCREEN / psdSCREEN. For example, 600 / 480 * 720 = 900. When n
		// is 0, the first branch gives 720 / Infinity = 0.
		return psdSCREEN > n ? SCREEN / (psdSCREEN / n) : n / psdSCREEN * SCREEN;
	}

	/**
	 * 获取tag属性，非空
	 * 
	 * @param tag
	 *            控件的tag属性
	 * @return 返回标记tag属性
	 */
	private String tagEmpty(Object tag) {
		String tagValue;
		try {
			// A null tag throws here and becomes "", so untagged views are skipped.
			tagValue = tag.toString();
		} catch (Exception e) {
			tagValue = "";
		}
		return tagValue;
	}
}

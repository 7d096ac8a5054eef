/*
 * Converts between Drawable and Bitmap: a drawable is drawn stretched over a new ARGB_8888 bitmap
 * of the given size and keeps those bounds afterwards, and a bitmap is wrapped in a BitmapDrawable
 * with the context's resources.
 */
package com.belrivel.chatuidemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable与Bitmap互转
 */
public class UtilImage {

	/**
	 * 将drawable画成width x height的bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}

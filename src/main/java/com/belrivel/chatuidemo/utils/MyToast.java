/*
 * Shows a toast from any thread, because a call made off the main looper re-posts itself to that
 * looper; any duration other than LENGTH_LONG is shown as LENGTH_SHORT.
 */
package com.belrivel.chatuidemo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示
 */
public class MyToast {

	public static void show(final Context context, final String text, final int duration) {
		// callers also toast from chat callbacks, which may run off the main thread
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					show(context, text, duration);
				}
			});
			return;
		}
		Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId, int duration) {
		// Resolves the string resource on the calling thread, then passes the text to the other
		// overload.
		show(context, context.getString(resId), duration);
	}
}

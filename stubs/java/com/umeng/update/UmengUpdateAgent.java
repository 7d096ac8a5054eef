// Stand-in for com.umeng.update.UmengUpdateAgent of the Umeng auto-update SDK (not served by any
// registry): there is no update service behind it, so a check never finds an update; it reports
// "no update" (status 1) to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setDefault() {
		listener = null;
	}

	// The settings of the check: with no update service behind it they change nothing.
	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Checks for an update: never finds one. */
	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(1, new UpdateResponse());
			}
		});
	}

	/** Would offer the update described by updateInfo; as no update is ever found, there is none to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}

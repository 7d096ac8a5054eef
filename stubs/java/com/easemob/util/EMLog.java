// Stand-in for com.easemob.util.EMLog of the Easemob chat SDK 2.x (not served by any registry): logs to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

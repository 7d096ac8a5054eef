// Stand-in for com.umeng.update.UmengUpdateListener of the Umeng auto-update SDK (not served by any registry).
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 an update, 1 no update, 2 not on wifi, 3 timeout. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

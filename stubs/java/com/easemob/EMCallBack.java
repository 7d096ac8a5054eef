// Stand-in for com.easemob.EMCallBack of the Easemob chat SDK 2.x (not served by any registry).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

// Stand-in for com.umeng.update.UpdateResponse of the Umeng auto-update SDK (not served by any registry).
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;

	public UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}

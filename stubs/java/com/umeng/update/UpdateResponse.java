// Stand-in for com.umeng.update.UpdateResponse of the Umeng auto-update SDK (not served by any registry):
// the answer of an update check; no caller reads anything from it.
package com.umeng.update;

public class UpdateResponse {
}

// Stand-in for cn.trinea.android.common.entity.FailedReason of trinea android-common (not served by any registry):
// no caller asks what failed, so nothing is kept.
package cn.trinea.android.common.entity;

public class FailedReason {
	public enum FailedType {
		ERROR_OUT_OF_MEMORY, ERROR_IO, ERROR_UNKNOWN
	}

	public FailedReason(FailedType failedType, Throwable cause) {
	}
}

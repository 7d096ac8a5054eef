// Stand-in for cn.trinea.android.common.entity.FailedReason of trinea android-common (not served by any registry).
package cn.trinea.android.common.entity;

public class FailedReason {
	public enum FailedType {
		ERROR_OUT_OF_MEMORY, ERROR_IO, ERROR_UNKNOWN
	}

	private final FailedType failedType;
	private final Throwable cause;

	public FailedReason(FailedType failedType, Throwable cause) {
		this.failedType = failedType;
		this.cause = cause;
	}

	public FailedType getFailedType() {
		return failedType;
	}

	public Throwable getCause() {
		return cause;
	}
}

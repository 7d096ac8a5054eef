// Stand-in for net.tsz.afinal.http.AjaxCallBack of the afinal library (not served by any registry):
// FinalHttp calls these on the main thread; T is the reply text (String).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	/**
	 * afinal's switch for progress reports (onLoading every rate ms); this stand-in has no
	 * onLoading, as no caller overrides it, so it only returns this callback.
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		return this;
	}

	/** Before the request is sent. */
	public void onStart() {
	}

	/** The reply body of a 2xx reply. */
	public void onSuccess(T t) {
	}

	/**
	 * A network error (errorNo 0, strMsg the error's message) or a reply status of 300 and more
	 * (errorNo the status code, strMsg its reason phrase).
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

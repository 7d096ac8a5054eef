package com.fenrilio.helper.http;

/**
 * 请求回调（均在主线程）：onStart，然后 onSuccess 或 onFail，最后 onEnd。<br />
 * 只需重写用到的方法；抛出的异常由请求打印。
 * 
 */
public abstract class ResponseListener<T> {

	/**
	 * 请求开始前
	 */
	public void onStart() throws Exception {
	}

	/**
	 * 解析结果不为null
	 */
	public void onSuccess(T t) throws Exception {
	}

	/**
	 * 解析结果为null，或网络错误
	 */
	public void onFail() throws Exception {
	}

	/**
	 * 请求结束（成功、失败都会调用）
	 */
	public void onEnd() throws Exception {
	}
}

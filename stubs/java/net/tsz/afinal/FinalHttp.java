// Stand-in for net.tsz.afinal.FinalHttp of the afinal library (not served by any registry):
// HTTP GET (parameters in the query) and POST (form body, UTF-8) through OkHttp 2 on a worker
// thread; the AjaxCallBack is called on the main thread. As afinal does, a request that fails on
// the network is tried again up to the configured retry count, except after a timeout, and a POST
// only when it never reached the server.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class FinalHttp {
	private static final OkHttpClient sharedClient = new OkHttpClient();
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int timeout = 10 * 1000;
	private int maxRetries = 5;

	public FinalHttp() {
	}

	/** Connect, read and write timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** How many times a request that failed on the network is tried again. */
	public void configRequestExecutionRetryCount(int count) {
		this.maxRetries = count;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, callBack);
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		if (params != null) {
			url = url + "?" + params.getParamString();
		}
		send(url, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
		}
		send(url, form, callBack);
	}

	private <T> void send(final String url, final FormEncodingBuilder form, final AjaxCallBack<T> callBack) {
		final OkHttpClient client = sharedClient.clone();
		client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
		client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
		client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
		final int retries = maxRetries;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error;
				int errorNo = 0;
				String strMsg;
				int executionCount = 0;
				while (true) {
					executionCount++;
					try {
						Request.Builder builder = new Request.Builder().url(url);
						if (form != null) {
							builder.post(form.build());
						}
						Response response = client.newCall(builder.build()).execute();
						if (response.code() < 300) {
							final String body = response.body().string();
							mainHandler.post(new Runnable() {
								@SuppressWarnings("unchecked")
								@Override
								public void run() {
									callBack.onSuccess((T) body);
								}
							});
							return;
						}
						response.body().close();
						error = new IOException("HTTP " + response.code() + " " + response.message());
						errorNo = response.code();
						strMsg = response.message();
						break;
					} catch (IOException e) {
						error = e;
						strMsg = e.getMessage();
						boolean notSent = e instanceof ConnectException || e instanceof UnknownHostException;
						boolean retry = executionCount <= retries && !(e instanceof InterruptedIOException)
								&& (form == null || notSent);
						if (!retry) {
							break;
						}
					} catch (RuntimeException e) {
						// e.g. a URL that can't be parsed
						error = e;
						strMsg = e.getMessage();
						break;
					}
				}
				final Throwable t = error;
				final int no = errorNo;
				final String msg = strMsg;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, no, msg);
					}
				});
			}
		});
	}
}

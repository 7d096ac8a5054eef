/*
 * A WebView with no added behaviour and only the context-and-attributes constructor, the one that
 * layout inflation uses.
 */
package com.belrivel.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页视图（WebViewActivity 的 gonggao_webview）
 */
public class SupportScrollEventWebView extends WebView {

	public SupportScrollEventWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Object exposed to page JavaScript; it holds the owning container, a Handler bound to the
 * constructing thread's looper, and the target view.
 */
package com.syravio.android.simple.tool.web;

import android.os.Handler;

final class JsBridge {
	final TztWebView owner;
	private Handler handler;
	private TztWebView webView;

	public JsBridge(TztWebView owner, TztWebView webView) {
		this.owner = owner;
		handler = new Handler();
		this.webView = webView;
	}
}

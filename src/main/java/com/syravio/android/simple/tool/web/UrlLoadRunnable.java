package com.syravio.android.simple.tool.web;

import android.webkit.WebView;

/**
 * Runnable that loads a fixed url into a given WebView; posting it defers the load until the
 * view's message queue runs it.
 */
class UrlLoadRunnable implements Runnable {
	final TztWebView owner;

	private final WebView webView;
	private final String url;

	UrlLoadRunnable(TztWebView owner, WebView webView, String url) {
		this.owner = owner;
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void run() {
		webView.loadUrl(url);
	}
}

package com.syravio.android.simple.tool.web;

import android.webkit.WebView;

class UrlLoadRunnable implements Runnable {
	final TztWebView owner;

	private final WebView webView;
	private final String url;

	UrlLoadRunnable(TztWebView owner, WebView wv, String str) {
		this.owner = owner;
		webView = wv;
		url = str;
	}

	@Override
	public void run() {
		webView.loadUrl(url);
	}
}

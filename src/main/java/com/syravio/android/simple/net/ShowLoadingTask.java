/*
 * Runnable posted by the local web server before a relayed request that asks the web view's page
 * listener, if present, to show loading.
 */
package com.syravio.android.simple.net;

/**
 * 显示Loading
 *
 */
class ShowLoadingTask implements Runnable {
	final LocalWebServer owner;
	
	ShowLoadingTask(LocalWebServer server) {
		owner = server;
	}
	
	@Override
	public void run() {
		if (owner.webView.getPageListener() != null) {
			owner.webView.getPageListener().showLoading();
		}
	}
}

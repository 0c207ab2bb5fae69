/*
 * Runnable posted by the local web server after a response that asks the web view's page listener,
 * if present, to hide loading.
 */
package com.syravio.android.simple.net;

/**
 * 隐藏Loading
 *
 */
class HideLoadingTask implements Runnable {
	final LocalWebServer owner;
	
	HideLoadingTask(LocalWebServer server) {
		owner = server;
	}
	
	@Override
	public void run() {
		if (owner.webView.getPageListener() != null) {
			owner.webView.getPageListener().hideLoading();
		}
	}
}

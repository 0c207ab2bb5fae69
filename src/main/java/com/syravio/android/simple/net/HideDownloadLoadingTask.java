/*
 * Runnable posted to the download handler's web view that asks the page listener, if one is set,
 * to hide the loading indicator.
 */
package com.syravio.android.simple.net;

/**
 * 隐藏Loading
 *
 */
class HideDownloadLoadingTask implements Runnable {
	final TempFileDownloadHandler owner;
	
	HideDownloadLoadingTask(TempFileDownloadHandler handler) {
		owner = handler;
	}
	
	@Override
	public void run() {
		if (owner.server.webView.getPageListener() != null) {
			owner.server.webView.getPageListener().hideLoading();
		}
	}
}

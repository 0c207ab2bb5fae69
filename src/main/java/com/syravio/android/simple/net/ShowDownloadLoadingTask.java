/*
 * Runnable posted to the download handler's web view that asks the page listener, if one is set,
 * to show the loading indicator.
 */
package com.syravio.android.simple.net;

/**
 * 显示Loading
 *
 */
class ShowDownloadLoadingTask implements Runnable {
	final TempFileDownloadHandler owner;
	
	ShowDownloadLoadingTask(TempFileDownloadHandler handler) {
		owner = handler;
	}
	
	@Override
	public void run() {
		if (owner.server.webView.getPageListener() != null) {
			owner.server.webView.getPageListener().showLoading();
		}
	}
}

/*
 * Passes each download link a WebView reports to the system as an ACTION_VIEW intent; the user
 * agent, content disposition, MIME type and length are not used.
 */
package com.syravio.android.simple.tool.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载链接交给系统打开
 */
public class WebDownloadListener implements DownloadListener {
	private final Context context;

	public WebDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

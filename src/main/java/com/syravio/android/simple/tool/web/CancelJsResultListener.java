package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelJsResultListener implements DialogInterface.OnClickListener {
	final TztWebViewChromeListener chromeListener;

	private final JsResult result;

	CancelJsResultListener(TztWebViewChromeListener tzt, JsResult r) {
		this.chromeListener = tzt;
		result = r;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}

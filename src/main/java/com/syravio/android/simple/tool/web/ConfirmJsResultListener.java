package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmJsResultListener implements DialogInterface.OnClickListener {
	final TztWebViewChromeListener chromeListener;

	private final JsResult result;

	ConfirmJsResultListener(TztWebViewChromeListener tzt, JsResult r) {
		this.chromeListener = tzt;
		result = r;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		result.confirm();
	}
}

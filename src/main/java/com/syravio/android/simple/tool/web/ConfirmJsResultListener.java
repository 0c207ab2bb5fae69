/*
 * Dialog button handler that answers a pending JavaScript dialog by confirming its JsResult, which
 * lets the page's waiting script resume with the positive outcome.
 */
package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmJsResultListener implements DialogInterface.OnClickListener {
	final TztWebViewChromeListener chromeListener;

	private final JsResult result;

	ConfirmJsResultListener(TztWebViewChromeListener chromeListener, JsResult result) {
		this.chromeListener = chromeListener;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		result.confirm();
	}
}

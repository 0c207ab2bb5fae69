package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final TztWebViewChromeListener chromeListener;

	DialogCancelListener(TztWebViewChromeListener tzt) {
		this.chromeListener = tzt;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}
}

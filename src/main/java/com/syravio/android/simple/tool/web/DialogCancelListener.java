/*
 * Cancel handler for dialogs whose onCancel is empty, so cancelling a dialog triggers no extra
 * action here.
 */
package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final TztWebViewChromeListener chromeListener;

	DialogCancelListener(TztWebViewChromeListener chromeListener) {
		this.chromeListener = chromeListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}

/*
 * Dialog button handler for a JavaScript prompt that cancels the JsPromptResult, which makes the
 * page's prompt() call return null instead of any typed text.
 */
package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class PromptCancelListener implements DialogInterface.OnClickListener {
	final TztWebViewChromeListener chromeListener;

	private final JsPromptResult promptResult;

	PromptCancelListener(TztWebViewChromeListener chromeListener, JsPromptResult result) {
		this.chromeListener = chromeListener;
		promptResult = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		promptResult.cancel();
	}
}

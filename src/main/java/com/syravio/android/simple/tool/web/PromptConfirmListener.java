/*
 * Dialog button handler for a JavaScript prompt that confirms the JsPromptResult with the text of
 * the given input field, so the page's prompt() call returns what the user entered.
 */
package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class PromptConfirmListener implements DialogInterface.OnClickListener {
	final TztWebViewChromeListener chromeListener;

	private final JsPromptResult promptResult;

	private final EditText input;

	PromptConfirmListener(TztWebViewChromeListener chromeListener, JsPromptResult result,
			EditText editText) {
		this.chromeListener = chromeListener;
		promptResult = result;
		input = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is read at click time, not at construction, so edits made while the dialog was
		// open are included.
		promptResult.confirm(input.getText().toString());
	}
}

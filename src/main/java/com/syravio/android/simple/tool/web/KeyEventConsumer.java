/*
 * Dialog key listener that returns true for every key, so all key presses, Back included, are
 * consumed before the dialog's default key handling.
 */
package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyEventConsumer implements DialogInterface.OnKeyListener {
	final TztWebViewChromeListener chromeListener;

	KeyEventConsumer(TztWebViewChromeListener chromeListener) {
		this.chromeListener = chromeListener;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}

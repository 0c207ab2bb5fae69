package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyEventConsumer implements DialogInterface.OnKeyListener {
	final TztWebViewChromeListener chromeListener;

	KeyEventConsumer(TztWebViewChromeListener tzt) {
		this.chromeListener = tzt;
	}

	@Override
	public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
		return true;
	}
}

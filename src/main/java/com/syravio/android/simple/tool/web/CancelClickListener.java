/*
 * Dialog button handler whose click does nothing, so pressing the button only closes the dialog.
 */
package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final TztWebView owner;

	CancelClickListener(TztWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}
}

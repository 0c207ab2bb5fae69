/*
 * Dialog button handler that places a phone call. On click it builds an ACTION_CALL intent with a
 * tel: URI for the stored number and starts it from the owner view's context.
 */
package com.syravio.android.simple.tool.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallClickListener implements DialogInterface.OnClickListener {
	final TztWebView owner;

	private final String phoneNumber;

	CallClickListener(TztWebView owner, String number) {
		this.owner = owner;
		phoneNumber = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent it = new Intent(
				Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		owner.getContext().startActivity(it);
	}
}

/*
 * Forwards a click on the outgoing code field to onFieldChanged as action 1, which requests the
 * outgoing fund list.
 */
package com.syravio.android.simple.config.jhzqui;

import android.view.View;

class OutCodeClickListener implements View.OnClickListener {
	final FundConvertPage page;

	OutCodeClickListener(FundConvertPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if(v != null) {
			page.onFieldChanged(v, 1, "");
		}
	}
}

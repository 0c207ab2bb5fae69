/*
 * Listens on the incoming fund spinner. On each pick it copies that fund's name and price from the
 * page's grid into the incoming name and price fields.
 */
package com.syravio.android.simple.config.jhzqui;

import android.view.View;
import android.widget.AdapterView;

class InNameSpinnerListener implements AdapterView.OnItemSelectedListener {
	final FundConvertPage page;

	InNameSpinnerListener(FundConvertPage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if (parent != null) {
			// Spinner position p maps to grid row p+1 because row 0 is not listed, so position 0
			// reads grid[1].
			if (position + 1 >= 0 && page.grid != null && page.grid.length > 1
					&& position + 1 < page.grid.length) {
				if (page.fundNameIndex >= 0
						&& page.fundNameIndex < page.grid[position + 1].length) {
					page.onFieldChanged(
							page.findViewWithTag("tradefund_zhuanhuan_inname"),
							2,
							page.grid[position + 1][page.fundNameIndex]);
				}
				if (page.priceIndex >= 0
						&& page.priceIndex < page.grid[position + 1].length) {
					page.onFieldChanged(
							page.findViewWithTag("tradefund_zhuanhuan_injingzhi"),
							2,
							page.grid[position + 1][page.priceIndex]);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

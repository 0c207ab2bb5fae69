/*
 * Shows a titled list dialog as soon as it is constructed. When an item is tapped, it reports that
 * item's zero-based index, together with the stored key, to the page's onDialogResult.
 */
package com.syravio.android.simple.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择列表对话框：选中第 p 项时回调 page.onDialogResult(key, p)
 */
public class FundPickerDialog implements DialogInterface.OnClickListener {
	private final BasePage page;
	private final int key;

	public FundPickerDialog(Context context, BasePage page, int key, String title, String[] items) {
		this.page = page;
		this.key = key;
		new AlertDialog.Builder(page.host).setTitle(title).setItems(items, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.onDialogResult(key, which);
	}
}

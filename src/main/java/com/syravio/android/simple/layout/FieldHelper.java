/*
 * Builds a page's form from a layout resource chosen by name and wires buttons that have numeric
 * tags to send page messages. getValue and setValue then find fields by view tag. inflateFields
 * must run first so the tagged views are inside the page before the lookups.
 */
package com.syravio.android.simple.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.PageMessage;
import com.syravio.android.simple.tool.tztSpinner;

/**
 * 表单字段：按页面类型加载表单布局（res/layout/tzt_{prefix}form_{pageType}），字段以 tag 查找
 */
public class FieldHelper {
	/**
	 * 加载表单到页面；pageType 没有表单时用 type 的表单。tag 为数字的按钮点击时发 PageMessage(数字)
	 */
	public static void inflateFields(BasePage page, String prefix, int pageType, int type) {
		// With an empty prefix and pageType 12 the name is tzt_form_12; a missing layout gives id
		// 0, so type 3 falls back to tzt_form_3.
		int layoutId = StringUtils.getLayoutId(page.getContext(), "tzt_" + prefix + "form_" + pageType);
		if (layoutId == 0) {
			layoutId = StringUtils.getLayoutId(page.getContext(), "tzt_" + prefix + "form_" + type);
		}
		// The page is passed as root with attachToRoot false, so the form gets the page's layout
		// params and is then added explicitly.
		View form = LayoutInflater.from(page.getContext()).inflate(layoutId, page, false);
		page.addView(form);
		bindButtons(page, form);
	}

	private static void bindButtons(final BasePage page, View view) {
		// Only a Button whose tag is all digits, such as "7", gets a listener; any other ViewGroup
		// has its children walked recursively.
		if (view instanceof Button && view.getTag() instanceof String
				&& ((String) view.getTag()).matches("\\d+")) {
			final int id = Integer.parseInt((String) view.getTag());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					page.onMessage(new PageMessage(id));
				}
			});
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bindButtons(page, ((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** 字段的值：文本框的文本，下拉框的选中项；字段不存在时为 null */
	public static String getValue(BasePage page, String tag) {
		View view = page.findViewWithTag(tag);
		// Checked before tztSpinner; EditText and Button are TextViews too, so they return their
		// text.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof tztSpinner) {
			Object item = ((tztSpinner) view).getSelectedItem();
			// A spinner with no selection gives an empty string, which keeps it apart from a
			// missing field (null).
			return item != null ? item.toString() : "";
		}
		return null;
	}

	/** 设置字段：文本框写入文本，下拉框选中等于 value 的项 */
	public static void setValue(BasePage page, String tag, String value) {
		View view = page.findViewWithTag(tag);
		if (view instanceof TextView) {
			((TextView) view).setText(value);
		} else if (view instanceof tztSpinner) {
			SpinnerAdapter adapter = ((tztSpinner) view).getAdapter();
			// No match leaves the selection unchanged; the loop does not stop, so with duplicate
			// items the last matching index wins.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (String.valueOf(adapter.getItem(i)).equals(value)) {
					((tztSpinner) view).setSelection(i);
				}
			}
		}
	}
}

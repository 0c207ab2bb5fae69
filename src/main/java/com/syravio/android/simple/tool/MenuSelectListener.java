package com.syravio.android.simple.tool;

import android.view.View;

import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on the select mark of an info-centre menu row: toggles item.selected. A selected row shows
 * item.iconRes, an unselected one the "tzt_blank" drawable.
 */
class MenuSelectListener implements View.OnClickListener {
    final QuoteListAdapter adapter;
    final QuoteItem item;
    final int position;

    MenuSelectListener(QuoteListAdapter adapter, QuoteItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        item.selected = !item.selected;
        if (item.selected) {
            v.setBackgroundResource(item.iconRes);
        } else {
            v.setBackgroundResource(StringUtils.getDrawableId(v.getContext(), "tzt_blank"));
        }
    }
}

package com.syravio.android.simple.tool;

import android.view.View;

import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on a stock search row: the host page acts on the item at that position.
 */
class RowSelectListener implements View.OnClickListener {
    final QuoteListAdapter adapter;
    final QuoteItem item;
    final int position;

    RowSelectListener(QuoteListAdapter adapter, QuoteItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listView.hostView.onItemChosen(item, position);
    }
}

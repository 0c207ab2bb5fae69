package com.syravio.android.simple.tool;

import android.view.View;

import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on a whole row: the host page acts on the item. No position is known here.
 */
class ItemClickListener implements View.OnClickListener {
    final QuoteListAdapter adapter;
    final QuoteItem item;

    ItemClickListener(QuoteListAdapter adapter, QuoteItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listView.hostView.onItemChosen(item, -1);
    }
}

package com.syravio.android.simple.tool;

import android.view.View;

import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on the download icon of an info row: the item is handed to the host page.
 */
class DownloadClickListener implements View.OnClickListener {
    final QuoteListAdapter adapter;
    final QuoteItem item;
    final int position;

    DownloadClickListener(QuoteListAdapter adapter, QuoteItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listView.hostView.onItemChosen(item, position);
    }
}

package com.syravio.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on the delete icon of a user stock row. It is attached once per inflated row, so it looks
 * up the row's current position from the clicked view.
 */
class DeleteStockListener implements View.OnClickListener {
    final QuoteListAdapter adapter;

    DeleteStockListener(QuoteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = adapter.listView.getPositionForView(v);
        if (position != AdapterView.INVALID_POSITION && position < adapter.getCount()) {
            adapter.removeStock((QuoteItem) adapter.getItem(position), position);
        }
    }
}

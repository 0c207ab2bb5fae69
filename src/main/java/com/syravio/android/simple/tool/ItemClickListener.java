package com.syravio.android.simple.tool;

import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on a plain text row: the host page acts on the item (the row carries no position).
 */
class ItemClickListener extends RowSelectListener {
    ItemClickListener(QuoteListAdapter adapter, QuoteItem item) {
        super(adapter, item, -1);
    }
}

package com.syravio.android.simple.tool;

import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on the download icon of an info row: the item is handed to the host page.
 */
class DownloadClickListener extends RowSelectListener {
    DownloadClickListener(QuoteListAdapter adapter, QuoteItem item, int position) {
        super(adapter, item, position);
    }
}

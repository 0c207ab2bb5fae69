package com.syravio.android.simple.tool;

/**
 * Stores a loaded info-centre menu icon in the adapter's per-position cache and redraws the list.
 */
class MenuIconCallback extends ImageLoadCallback {
    MenuIconCallback(QuoteListAdapter adapter, int position) {
        super(adapter, position);
    }
}

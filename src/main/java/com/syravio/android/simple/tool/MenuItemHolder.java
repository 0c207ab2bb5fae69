package com.syravio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a menu row. arrowImage stays null when the layout has no "tzt_arrow".
 */
class MenuItemHolder {
    final QuoteListAdapter adapter;
    ImageView icon;
    TextView nameText;
    TextView introText;
    ImageView arrowImage;

    MenuItemHolder(QuoteListAdapter adapter) {
        this.adapter = adapter;
    }
}

package com.syravio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of an info-centre menu row: icon, name, intro and the select mark.
 */
class InfoMenuHolder {
    final QuoteListAdapter adapter;
    ImageView icon;
    TextView nameText;
    TextView introText;
    ImageView selectIcon;

    InfoMenuHolder(QuoteListAdapter adapter) {
        this.adapter = adapter;
    }
}

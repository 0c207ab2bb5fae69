package com.syravio.android.simple.tool;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row views of an expandable grid row; childLayout holds the nested child rows.
 */
class GridItemHolder {
    ImageView iconImage;
    TextView nameText;
    ImageView arrowImage;
    LinearLayout childLayout;
}

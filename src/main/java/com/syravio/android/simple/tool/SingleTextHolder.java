package com.syravio.android.simple.tool;

import android.widget.TextView;

/**
 * Row views of a one-text row (setting rows).
 */
class SingleTextHolder {
    TextView text;
}

package com.syravio.android.simple.tool;

import android.widget.TextView;

/**
 * Row views of a two-column row (finance lists).
 */
class TwoTextHolder {
    TextView firstText;
    TextView secondText;
}

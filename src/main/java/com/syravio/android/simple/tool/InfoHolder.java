package com.syravio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of an info row (title, time, action icon), also used by the stock search list.
 */
class InfoHolder {
    TextView titleText;
    TextView timeText;
    ImageView actionIcon;
}

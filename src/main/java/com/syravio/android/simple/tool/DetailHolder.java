package com.syravio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a trade detail row: time, price, volume and the up/down arrow.
 */
class DetailHolder {
    TextView timeText;
    TextView priceText;
    TextView volumeText;
    ImageView arrowImage;
}

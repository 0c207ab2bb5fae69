package com.syravio.android.simple.tool;

import android.graphics.Paint;

/**
 * Measures the drawn width of a text at a given pixel size.
 */
class TextMeasurer {
    private final Paint paint = new Paint();

    void setTextSize(float px) {
        paint.setTextSize(px);
    }

    /**
     * Width in pixels, rounded up. Null or empty text is 0 wide.
     */
    int measureWidth(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        return (int) Math.ceil(paint.measureText(text));
    }
}

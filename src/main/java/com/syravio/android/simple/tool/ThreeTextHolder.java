package com.syravio.android.simple.tool;

import android.widget.TextView;

/**
 * Row views of a three-column row.
 */
class ThreeTextHolder {
    TextView firstText;
    TextView secondText;
    TextView thirdText;
}

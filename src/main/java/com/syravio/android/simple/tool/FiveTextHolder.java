package com.syravio.android.simple.tool;

import android.widget.TextView;

/**
 * Row views of a five-column quote row. The pad layout fills only first, third and fifth.
 */
class FiveTextHolder {
    TextView firstText;
    TextView secondText;
    TextView thirdText;
    TextView fourthText;
    TextView fifthText;
}

package com.syravio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a user stock row: delete icon, name, code and the drag handle.
 */
class UserStockHolder {
    ImageView deleteIcon;
    TextView nameText;
    TextView codeText;
    ImageView moveIcon;
}

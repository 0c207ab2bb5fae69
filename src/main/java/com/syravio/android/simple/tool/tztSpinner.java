/*
 * A Spinner subclass that adds nothing; its only constructor is the (Context, AttributeSet) one
 * that layout inflation calls.
 */
package com.syravio.android.simple.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 表单中的下拉选择框
 */
public class tztSpinner extends Spinner {
    public tztSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

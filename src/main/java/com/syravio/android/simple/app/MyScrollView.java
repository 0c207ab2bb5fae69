/*
 * Wraps one page view in a vertical scroll view and keeps a reference to it so that the frame can
 * find the page again.
 */
package com.syravio.android.simple.app;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包住页面的滚动视图，innerView 是被包住的页面
 */
public class MyScrollView extends ScrollView {
	public View innerView;

	public MyScrollView(Context context, View innerView) {
		super(context);
		this.innerView = innerView;
		addView(innerView);
	}
}

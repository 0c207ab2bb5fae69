/*
 * Base frame that stores the title-bar size and the content-area size, and holds the one content
 * view that a subclass places.
 */
package com.syravio.android.simple.app;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;

import com.syravio.android.simple.base.PageContent;

/**
 * 页面框架：navHeight 为标题栏尺寸，metrics 为标题栏下内容区的尺寸
 */
public class ViewGroupBase extends FrameLayout {
	public Size navHeight;
	public Size metrics;
	/** 显示的内容：页面本身，或包住页面的 MyScrollView */
	public View contentView;

	public ViewGroupBase(Context context, Size navHeight, Size metrics) {
		super(context);
		this.navHeight = navHeight;
		this.metrics = metrics;
	}

	/** 当前显示的页面 */
	public PageContent getActivePage(View view) {
		// The answer depends only on contentView. A scroll wrapper is unwrapped, and null comes
		// back when the content is not a PageContent.
		View page = contentView instanceof MyScrollView ? ((MyScrollView) contentView).innerView : contentView;
		return page instanceof PageContent ? (PageContent) page : null;
	}
}

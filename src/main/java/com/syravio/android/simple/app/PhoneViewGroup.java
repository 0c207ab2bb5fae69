/*
 * Lays out the phone frame: the title bar at the top at its fixed size, with a single content view
 * below it, placed by margins inside the FrameLayout. setPage replaces that content view each time
 * it is called.
 */
package com.syravio.android.simple.app;

import android.content.Context;
import android.util.Size;
import android.view.View;

import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.PageListener;
import com.syravio.android.simple.page.NavTitleBar;

/**
 * 手机框架：上面是标题栏，下面是内容（页面或包住页面的 MyScrollView）
 */
public class PhoneViewGroup extends ViewGroupBase {
	public NavTitleBar titleBar;

	public PhoneViewGroup(Context context, Size navHeight, Size metrics) {
		super(context, navHeight, metrics);
	}

	public void setTitleBar(NavTitleBar titleBar) {
		this.titleBar = titleBar;
		addView(titleBar, new LayoutParams(navHeight.getWidth(), navHeight.getHeight()));
	}

	/**
	 * 显示页面：edges 为 null 时占满标题栏下的内容区，否则放在 edges 的四边（框架坐标）
	 */
	public void setPage(BasePage page, boolean inScrollView, PageListener edges) {
		if (contentView != null) {
			removeView(contentView);
		}
		// Without edges the content fills the area under the title bar. With a 120-pixel bar and a
		// 2000-pixel content height, the rectangle runs from top 120 to bottom 2120.
		if (edges == null) {
			edges = new PageListener(0, navHeight.getHeight(), metrics.getWidth(), navHeight.getHeight() + metrics.getHeight());
		}
		contentView = inScrollView ? new MyScrollView(getContext(), page) : page;
		LayoutParams params = new LayoutParams(edges.right - edges.left, edges.bottom - edges.top);
		params.leftMargin = edges.left;
		params.topMargin = edges.top;
		addView(contentView, params);
	}
}

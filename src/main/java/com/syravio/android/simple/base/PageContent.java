/*
 * Contract for each page shown in the frame: switch to another page id, refresh its data, reload
 * its content and report its own id.
 */
package com.syravio.android.simple.base;

/**
 * 框架中显示的页面
 */
public interface PageContent {
	/** 切换到页面 id */
	public abstract void changePage(int id, boolean addHistory);

	/** 刷新数据 */
	public abstract void refresh();

	/** 重新读入内容 */
	public abstract void reload(boolean keepPosition);

	public abstract int getPageId();
}

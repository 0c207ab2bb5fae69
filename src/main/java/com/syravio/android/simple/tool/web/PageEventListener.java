package com.syravio.android.simple.tool.web;

/**
 * 页面事件监听接口
 */
public interface PageEventListener {
	/**
	 * 页面改变事件
	 */
	public abstract void onPageChanged();
	
	/**
	 * 重新加载事件
	 */
	public abstract void onReload();
	
	/**
	 * 网页加载开始
	 */
	public abstract void onPageStarted();
	
	/**
	 * 网页加载完成
	 */
	public abstract void onPageFinished();

	/**
	 * 显示加载提示
	 */
	public abstract void showLoading();

	/**
	 * 隐藏加载提示
	 */
	public abstract void hideLoading();
}

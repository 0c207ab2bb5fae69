package com.syravio.android.simple.tool.web;

import java.util.Map;

/**
 * 导航事件监听接口
 */
public interface NavigationListener {
	/**
	 * 处理拨号事件
	 * @param url 地址
	 * @param param 参数
	 * @return 是否处理
	 */
	public abstract boolean handleTel(String url, Map param);
	
	/**
	 * 处理应用内跳转事件
	 * @param actionId 模块号
	 * @param url 地址
	 * @param param 参数
	 * @return 是否处理
	 */
	public abstract boolean handleAction(int actionId, String url, Map param);
	
	/**
	 * 处理股票跳转
	 * @param stockCode 股票代码信息
	 * @param params 参数
	 * @return 是否处理
	 */
	public abstract boolean handleStock(String stockCode, String params);
	
	/**
	 * 处理地址跳转
	 * @param url 地址
	 * @param param 参数
	 * @return 是否处理
	 */
	public abstract boolean handleUrl(String url, Map param);
	
	/**
	 * 空页面处理
	 * @return 是否处理
	 */
	public abstract boolean onHistoryEmpty();
}

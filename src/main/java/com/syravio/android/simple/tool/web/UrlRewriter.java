package com.syravio.android.simple.tool.web;

/**
 * 地址重写接口
 */
public interface UrlRewriter {
	/**
	 * 地址映射
	 * @param url 地址
	 * @return 映射后地址
	 */
	public abstract String mapUrl(String url);
	
	/**
	 * 本地地址映射
	 * @param url 地址
	 * @return 映射后地址
	 */
	public abstract String mapLocalUrl(String url);
}

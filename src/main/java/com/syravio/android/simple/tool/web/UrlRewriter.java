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

	/**
	 * 模版变量的值
	 * @param name 变量名（小写）
	 * @return 变量值，没有时为空
	 */
	public abstract String getValue(String name);

	/**
	 * 请求签名
	 * @param url 原始地址
	 * @return 签名，没有时为空
	 */
	public abstract String getSignature(String url);
}

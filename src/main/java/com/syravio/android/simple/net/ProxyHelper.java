/*
 * Keeps one process-wide mode flag and mirrors it into the http.nonProxyHosts system property, so
 * loopback hosts bypass the proxy in local mode; a repeated call with the same mode does nothing.
 */
package com.syravio.android.simple.net;

import android.content.Context;

import com.syravio.android.simple.tool.Logger;

/**
 * 代理网络下切换本地/远程访问模式：本地地址直连本机Web服务，远程地址走系统代理
 */
public class ProxyHelper {
	/** 当前是否为本地模式 */
	public static boolean localMode;

	public static void setLocalMode(Context context, boolean local) {
		if (localMode != local) {
			localMode = local;
			System.setProperty("http.nonProxyHosts", local ? "127.0.0.1|localhost" : "");
			Logger.log("proxy", local ? "local" : "remote");
		}
	}
}

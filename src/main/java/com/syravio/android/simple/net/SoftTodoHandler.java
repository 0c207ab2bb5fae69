/*
 * Request handler for the local web server. It hands each request's parameters to
 * LocalWebServer.applyServerSettings and always answers 200 with a fixed JSON body whose ERRORNO
 * is "0". The response carries a no-cache header.
 */
package com.syravio.android.simple.net;

import httpserver.HttpParams;
import httpserver.HttpResponse;
import httpserver.HttpSession;
import httpserver.HttpStatus;
import httpserver.RequestHandler;

/**
 * 待办事项：应用页面传来的服务器设置（保存分享设置、软件升级）
 */
class SoftTodoHandler implements RequestHandler {
	final LocalWebServer server;

	SoftTodoHandler(LocalWebServer server) {
		this.server = server;
	}

	@Override
	public HttpResponse handle(HttpSession session, HttpParams params, HttpParams headers, String baseUrl) {
		server.applyServerSettings(params);
		HttpResponse ret = new HttpResponse(HttpStatus.OK, "application/json; charset=utf-8", "{\"ERRORNO\":\"0\"}");
		ret.addHeader("Cache-Control", "no-cache");
		return ret;
	}
}

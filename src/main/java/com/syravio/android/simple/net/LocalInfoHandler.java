/*
 * Answers a local-info request with the JSON object the owning server builds from the requested
 * parameter names. The reply is marked no-cache, so each page call gets the values current at that
 * moment.
 */
package com.syravio.android.simple.net;

import httpserver.HttpParams;
import httpserver.HttpResponse;
import httpserver.HttpSession;
import httpserver.HttpStatus;
import httpserver.RequestHandler;

/**
 * 读取本地数据数据
 */
class LocalInfoHandler implements RequestHandler {
	final LocalWebServer server;
	LocalInfoHandler(LocalWebServer server) {
		this.server = server;
	}

	@Override
	public HttpResponse handle(HttpSession session, HttpParams params, HttpParams headers, String baseUrl) {
		String rsp = server.buildAppInfoJson(params);
		HttpResponse ret = new HttpResponse(HttpStatus.OK, "application/json; charset=utf-8", rsp);
		ret.addHeader("Cache-Control", "no-cache");
        return ret;
	}
}

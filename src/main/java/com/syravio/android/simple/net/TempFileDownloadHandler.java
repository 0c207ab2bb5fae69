/*
 * Handles a page request to fetch a file from the download server into the app's temporary
 * download folder. It replies with a JSON error number: 0 on success, or -1 when the filename is
 * missing or the download throws. Loading is shown before the work and hidden after it through
 * tasks posted to the server's web view.
 */
package com.syravio.android.simple.net;

import httpserver.HttpParams;
import httpserver.HttpResponse;
import httpserver.HttpSession;
import httpserver.HttpStatus;
import httpserver.RequestHandler;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.StringUtils;

import protocol.ServerAddress;

/**
 * 临时文件下载，把指定文件下载到临时文件目录
 *
 *
 */
class TempFileDownloadHandler implements RequestHandler {
	
	final LocalWebServer server;
	private LocalWebServer fileServer;
	
	public TempFileDownloadHandler(LocalWebServer server,
			LocalWebServer fileServer) {
		this.server = server;
		this.fileServer = fileServer;
	}
	
	@Override
	public HttpResponse handle(
			HttpSession session, HttpParams params, HttpParams headers, String baseUrl) {
		
		if (server.webView != null) {
			server.webView.post(new ShowDownloadLoadingTask(this));
		}
	
		// Link type 2 prefers the download server when one is configured.
		ServerAddress serverAddress = LocalWebServer.selectServerInfo(2);
		String fileName = params.get("filename");
		String fileType = params.get("filetype");
		HttpResponse ret = null;
		String errorNo = "-1";
		if (!StringUtils.isEmpty(fileName)) {
			// 有扩展名时，文件名替换为“0”加上最后一个“.”起的扩展名
			int index = fileName.lastIndexOf(".");
			if (index >= 0) {
				// For example, report.v2.pdf becomes 0.pdf; a name without a dot is kept as given.
				fileName = "0" + fileName.substring(index);
			}

			String relativeFilePath = "/download/templefiles/" + fileName;
			try {
				ServerConnector connector = new ServerConnector(
										serverAddress.getHost(), serverAddress.getPort(), baseUrl, "GET", params, false);
				AppConfig.serverConfig.downloadFile(fileServer, connector, relativeFilePath, fileName, fileType);
				// ERRORNO becomes 0 only when the connector and the download call both return
				// without throwing.
				errorNo = "0";
			} catch (Exception ex) {
			}
		}
		ret = new HttpResponse(HttpStatus.OK, "application/json; charset=utf-8", "{\"ERRORNO\":\"" + errorNo + "\"}");
		ret.addHeader("Cache-Control", "no-cache");
		if (server.webView != null) {
			server.webView.post(new HideDownloadLoadingTask(this));
		}
		
		return ret;
	}
}

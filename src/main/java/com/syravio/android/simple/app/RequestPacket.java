/*
 * Carries one request from a page to the default server and brings the answer back. send asks the
 * page to fill in fields, runs the exchange on a new thread, and stores the status, the message
 * and any new token. It then posts onResponse to the main thread. The static helpers split
 * bar-separated CR-LF text into row arrays.
 */
package com.syravio.android.simple.app;

import android.os.Handler;
import android.os.Looper;

import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.net.ServerConnector;

import httpserver.HttpParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 一次请求：页面填字段，发往默认服务器，后台读应答后在主线程交给页面
 */
public class RequestPacket {
	/** 服务器应答字段，名字不分大小写 */
	public static class Response {
		/**
		 * Keys are stored in lower case, so "ErrorNo" and "errorno" read the same value.
		 */
		private final Map<String, String> fields = new HashMap<String, String>();

		public Response(Map<String, String> answer) {
			for (Map.Entry<String, String> e : answer.entrySet()) {
				fields.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
			}
		}

		public String getString(String name) {
			return fields.get(name.toLowerCase(Locale.ROOT));
		}

		public int getInt(String name, int def) {
			String value = getString(name);
			// A missing or blank field returns def; a value that is not a number becomes 0.
			return StringUtils.isEmpty(value) ? def : StringUtils.toInt(value);
		}

		public int readInt(String name) {
			return getInt(name, 0);
		}
	}

	public static String token = "";
	public static String creditToken = "";
	public static String hkToken = "";

	public int action;
	public boolean refresh;
	public int status;
	public String message = "";
	public Response response = new Response(new HashMap<String, String>());
	BasePage page;
	private final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

	public RequestPacket() {
	}

	/**
	 * @param linkType 链路类型（本应用的请求都发往默认服务器）
	 */
	public RequestPacket(int action, int linkType, BasePage page) {
		this.action = action;
		this.page = page;
	}

	public void reset() {
		fields.clear();
	}

	public void put(String name, String value) {
		fields.put(name, value);
	}

	/**
	 * 页面 buildRequest 填字段后发送；应答在后台读取，Token 保存后在主线程调用页面的 onResponse
	 */
	public void send() {
		// page must be set, so a packet made with the no-argument constructor needs page assigned
		// before send is called.
		page.buildRequest(this);
		HttpParams params = new HttpParams();
		params.put("action", "" + action);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			params.put(e.getKey(), e.getValue());
		}
		final ServerConnector connector = new ServerConnector(StringUtils.defaultServer.getHost(),
				StringUtils.defaultServer.getPort(), AppConfig.checkKey, "GET", params, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// response, status and message are written on the worker thread;
					// page.onResponse runs on the main thread only after they are set.
					response = new Response(connector.exchange());
					status = response.getInt("ErrorNo", 0);
					message = response.getString("ErrorMessage");
					// A blank Token leaves the previous static token in place.
					String newToken = response.getString("Token");
					if (!StringUtils.isEmpty(newToken)) {
						token = newToken;
					}
				} catch (IOException ex) {
					// A failed exchange reports status -1 with the exception's message.
					status = -1;
					message = ex.getMessage();
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						page.onResponse(RequestPacket.this);
					}
				});
			}
		}).start();
	}

	/** 文本中字符 ch 出现的次数（ch 为 13 时即行数） */
	public static int countRows(String text, int ch) {
		int count = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			if (text.charAt(i) == ch) {
				count++;
			}
		}
		return count;
	}

	/** 前 rows 行，每行按 '|' 拆开 */
	public static String[][] splitRows(String text, int rows) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		if (text != null) {
			// Empty lines are skipped and do not count toward rows, and reading stops once rows
			// lines have been collected. Splitting on '|' drops trailing empty fields, so "a|b|"
			// gives two fields.
			for (String line : text.split("\r\n")) {
				if (list.size() >= rows) {
					break;
				}
				if (line.length() > 0) {
					list.add(line.split("\\|"));
				}
			}
		}
		return list.toArray(new String[list.size()][]);
	}

	/** 表格：每行按 '|' 拆开，最多 columns 列；行短的保持原长 */
	public static String[][] toGrid(String text, int columns) {
		// Using one more than the CR count also takes a last line that has no line ending. Rows
		// longer than columns are cut, so five fields with columns 3 keep the first three.
		String[][] rows = splitRows(text, countRows(text, 13) + 1);
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].length > columns) {
				rows[i] = java.util.Arrays.copyOf(rows[i], columns);
			}
		}
		return rows;
	}

	/** 第一行（到字符 ch 为止）的列数 */
	public static int columnCount(String text, int ch) {
		if (text == null) {
			return 0;
		}
		int end = text.indexOf(ch);
		String first = end >= 0 ? text.substring(0, end) : text;
		// For "a|b|c\r\n..." with ch 13, the first line has three columns; an empty first line
		// gives 0.
		return first.length() > 0 ? first.split("\\|").length : 0;
	}
}

// Stand-in for the maker's embedded web-server library (not available); built on NanoHTTPD.
package httpserver;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import protocol.Request;
import protocol.Response;
import protocol.ServerAddress;
import protocol.Wire;

/**
 * Local web server on 127.0.0.1: registered handlers by exact path, relay of
 * {@code ?action=N} requests to the trading server, else static files under rootDir.
 */
public abstract class BaseWebServer {
	private static final int RELAY_TIMEOUT = 15000;
	private static final String JSON = "application/json; charset=utf-8";

	private final Context context;
	private final ServerAddress defaultServer;
	private final int port;
	private final File rootDir;
	private final boolean auth;
	private final Map<String, RequestHandler> handlers = new ConcurrentHashMap<>();
	private final Server server;

	protected BaseWebServer(Context context, ServerAddress defaultServer, int port, File rootDir, boolean auth) {
		this.context = context;
		this.defaultServer = defaultServer;
		this.port = port;
		this.rootDir = rootDir;
		this.auth = auth;
		this.server = new Server(port);
	}

	/** Registers a handler for an exact request path. */
	public void addRequestHandler(String path, RequestHandler handler) {
		handlers.put(path, handler);
	}

	/** Starts serving on daemon threads. */
	public void start() throws IOException {
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	public void stop() {
		server.stop();
	}

	public boolean isAlive() {
		return server.isAlive();
	}

	public File getRootDir() {
		return rootDir;
	}

	/** The listening port while running, else the configured one. */
	public int getPort() {
		return server.isAlive() ? server.getListeningPort() : port;
	}

	/** Hook: rewrite relay parameters before the request is built. */
	public void expandTemplate(HttpParams params) {
	}

	/** Hook: adjust the relay request (server address, extra fields). */
	public void prepareRequest(Request request) {
	}

	/** Hook: called with the answer, or null when the exchange failed. */
	public void handleResponse(Request request, Response response) {
	}

	private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
		try {
			if (session.getMethod() == NanoHTTPD.Method.POST) {
				session.parseBody(new HashMap<String, String>());
			}
			String path = session.getUri();
			HttpParams params = collectParams(session);
			HttpParams headers = new HttpParams();
			for (Map.Entry<String, String> e : session.getHeaders().entrySet()) {
				headers.put(e.getKey(), e.getValue());
			}
			RequestHandler handler = handlers.get(path);
			if (handler != null) {
				HttpResponse r = handler.handle(new HttpSession(session), params, headers, path);
				return r != null ? r.toNano() : text(HttpStatus.NOT_FOUND, "Not Found");
			}
			if (params.get("action") != null) {
				return relay(session, path, params);
			}
			return serveFile(path);
		} catch (NanoHTTPD.ResponseException e) {
			return NanoHTTPD.newFixedLengthResponse(e.getStatus(), NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
		} catch (IOException | RuntimeException e) {
			return text(HttpStatus.INTERNAL_ERROR, "Internal Error: " + e);
		}
	}

	/** Query parameters in URL order, then any form parameters NanoHTTPD parsed from a POST body. */
	private static HttpParams collectParams(NanoHTTPD.IHTTPSession session) {
		HttpParams params = new HttpParams();
		String query = session.getQueryParameterString();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
				if (!name.isEmpty() && params.get(name) == null) {
					params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
			List<String> values = e.getValue();
			if (params.get(e.getKey()) == null && values != null && !values.isEmpty()) {
				params.put(e.getKey(), values.get(0));
			}
		}
		return params;
	}

	private NanoHTTPD.Response relay(NanoHTTPD.IHTTPSession session, String path, HttpParams params) {
		String query = session.getQueryParameterString();
		params.put("original", path + "?" + (query == null ? "" : query));
		expandTemplate(params);
		int actionId;
		try {
			actionId = Integer.parseInt(params.get("action").trim());
		} catch (NumberFormatException e) {
			actionId = 0;
		}
		Request request = new Request(actionId, defaultServer);
		for (String key : params.keySet()) {
			if (!key.equals("original") && !key.equals("action")) {
				request.setParam(params.getOriginalKey(key), params.get(key));
			}
		}
		prepareRequest(request);
		Map<String, String> answer;
		try {
			if (request.serverAddress == null) {
				throw new IOException("no server address");
			}
			Map<String, String> fields = new LinkedHashMap<>();
			fields.put("action", String.valueOf(request.actionId));
			fields.putAll(request.getParams());
			answer = Wire.exchange(request.serverAddress, fields, RELAY_TIMEOUT);
		} catch (IOException e) {
			handleResponse(request, null);
			Map<String, String> err = new LinkedHashMap<>();
			err.put("ERRORNO", "-1");
			err.put("ERRORMESSAGE", e.getMessage() != null ? e.getMessage() : e.toString());
			return text(HttpStatus.OK, JSON, toJson(err));
		}
		Response response = new Response(answer);
		handleResponse(request, response);
		Map<String, String> out = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : answer.entrySet()) {
			out.put(e.getKey().toUpperCase(Locale.ROOT), e.getValue());
		}
		return text(HttpStatus.OK, JSON, toJson(out));
	}

	private NanoHTTPD.Response serveFile(String path) throws IOException {
		if (rootDir == null || path == null) {
			return text(HttpStatus.NOT_FOUND, "Not Found");
		}
		for (String seg : path.split("[/\\\\]")) {
			if (seg.equals("..")) {
				return text(HttpStatus.NOT_FOUND, "Not Found");
			}
		}
		File file = new File(rootDir, path);
		if (file.isDirectory()) {
			file = new File(file, "index.htm");
		}
		if (!file.isFile()) {
			return text(HttpStatus.NOT_FOUND, "Not Found: " + path);
		}
		return NanoHTTPD.newFixedLengthResponse(HttpResponse.status(HttpStatus.OK), mimeOf(file.getName()),
				new FileInputStream(file), file.length());
	}

	private static String mimeOf(String name) {
		int dot = name.lastIndexOf('.');
		switch (dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT)) {
		case "htm":
		case "html":
			return "text/html; charset=utf-8";
		case "js":
			return "application/javascript; charset=utf-8";
		case "css":
			return "text/css; charset=utf-8";
		case "json":
			return JSON;
		case "png":
			return "image/png";
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "gif":
			return "image/gif";
		case "pdf":
			return "application/pdf";
		case "txt":
			return "text/plain; charset=utf-8";
		default:
			return "application/octet-stream";
		}
	}

	private static NanoHTTPD.Response text(int status, String body) {
		return text(status, "text/plain; charset=utf-8", body);
	}

	private static NanoHTTPD.Response text(int status, String mime, String body) {
		return new HttpResponse(status, mime, body).toNano();
	}

	/** JSON object of string values. */
	private static String toJson(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			quote(sb, e.getKey());
			sb.append(':');
			quote(sb, e.getValue() == null ? "" : e.getValue());
		}
		return sb.append('}').toString();
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** The NanoHTTPD server bound to 127.0.0.1. */
	private final class Server extends NanoHTTPD {
		Server(int port) {
			super("127.0.0.1", port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			Response r = BaseWebServer.this.serve(session);
			// a kept-alive session keeps the last query string when the next request has none
			r.closeConnection(true);
			return r;
		}
	}
}

// Stand-in for the maker's embedded web-server library (not available); built on NanoHTTPD.
package httpserver;

import fi.iki.elonen.NanoHTTPD;

import java.util.LinkedHashMap;
import java.util.Map;

/** A text response returned by a request handler. */
public class HttpResponse {
	private final int status;
	private final String mimeType;
	private final String text;
	private final Map<String, String> headers = new LinkedHashMap<>();

	public HttpResponse(int status, String mimeType, String text) {
		this.status = status;
		this.mimeType = mimeType;
		this.text = text;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Converts to a NanoHTTPD response. */
	NanoHTTPD.Response toNano() {
		NanoHTTPD.Response r = NanoHTTPD.newFixedLengthResponse(status(status), mimeType, text == null ? "" : text);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			r.addHeader(e.getKey(), e.getValue());
		}
		return r;
	}

	/** NanoHTTPD status for a code, also for codes NanoHTTPD does not list. */
	static NanoHTTPD.Response.IStatus status(int code) {
		NanoHTTPD.Response.IStatus known = NanoHTTPD.Response.Status.lookup(code);
		if (known != null) {
			return known;
		}
		return new NanoHTTPD.Response.IStatus() {
			@Override
			public String getDescription() {
				return code + " Status " + code;
			}

			@Override
			public int getRequestStatus() {
				return code;
			}
		};
	}
}

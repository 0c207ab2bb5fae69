// Stand-in for the maker's embedded web-server library (not available); built on NanoHTTPD.
package httpserver;

import fi.iki.elonen.NanoHTTPD;

/** One HTTP request being served. */
public class HttpSession {
	private final NanoHTTPD.IHTTPSession session;

	HttpSession(NanoHTTPD.IHTTPSession session) {
		this.session = session;
	}

	/** Request path, e.g. "/reqbinary". */
	public String getUri() {
		return session.getUri();
	}

	/** Method name, e.g. "GET". */
	public String getMethod() {
		return session.getMethod() == null ? null : session.getMethod().name();
	}
}

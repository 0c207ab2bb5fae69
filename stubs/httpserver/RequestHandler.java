// Stand-in for the maker's embedded web-server library (not available); built on NanoHTTPD.
package httpserver;

/** Serves requests for one path registered with {@link BaseWebServer#addRequestHandler}. */
public interface RequestHandler {
	/** Returns the response; null means 404. baseUrl is the request path. */
	HttpResponse handle(HttpSession session, HttpParams params, HttpParams headers, String baseUrl);
}

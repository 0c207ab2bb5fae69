// Stand-in for the maker's embedded web-server library (not available); built on NanoHTTPD.
package httpserver;

/** HTTP status codes used by the server and its handlers. */
public final class HttpStatus {
	public static final int OK = 200;
	public static final int NOT_FOUND = 404;
	public static final int INTERNAL_ERROR = 500;

	private HttpStatus() {
	}
}

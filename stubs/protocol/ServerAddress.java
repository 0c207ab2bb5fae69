// Stand-in for the maker's protocol library (not available): a server host and port.
package protocol;

/** Host and port of a trading server. */
public class ServerAddress {
	private final String host;
	private final int port;

	public ServerAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}

// Stand-in for the maker's protocol library (not available): a request to the trading server.
package protocol;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** An action id, a target server and ordered request fields. */
public class Request {
	public int actionId;
	public ServerAddress serverAddress;

	/** Field values under their original names, in insertion order. */
	private final Map<String, String> params = new LinkedHashMap<>();
	/** Lower-case name to the original name used in {@link #params}. */
	private final Map<String, String> names = new HashMap<>();

	public Request(int actionId, ServerAddress address) {
		this.actionId = actionId;
		this.serverAddress = address;
	}

	/** Sets a field; a name set again (any case) keeps its place and gets the new value. */
	public void setParam(String name, String value) {
		String lower = name.toLowerCase(Locale.ROOT);
		String existing = names.get(lower);
		if (existing == null) {
			names.put(lower, name);
			existing = name;
		}
		params.put(existing, value);
	}

	public int getIntParam(String name) {
		return getIntParam(name, 0);
	}

	/** Integer value of a field (case-insensitive name), or def when absent or unparsable. */
	public int getIntParam(String name, int def) {
		String original = names.get(name.toLowerCase(Locale.ROOT));
		String value = original == null ? null : params.get(original);
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Fields in order, under their original names. */
	public Map<String, String> getParams() {
		return params;
	}
}

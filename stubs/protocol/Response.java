// Stand-in for the maker's protocol library (not available): an answer from the trading server.
package protocol;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Answer fields with case-insensitive lookup. */
public class Response {
	private final Map<String, String> params;
	private final Map<String, String> lower = new HashMap<>();

	public Response(Map<String, String> fields) {
		params = new LinkedHashMap<>(fields);
		for (Map.Entry<String, String> e : params.entrySet()) {
			lower.putIfAbsent(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
		}
	}

	/** Value of a field (name compared case-insensitively), or def when absent. */
	public String getParam(String name, String def) {
		String value = lower.get(name.toLowerCase(Locale.ROOT));
		return value == null ? def : value;
	}

	public Map<String, String> getParams() {
		return params;
	}
}

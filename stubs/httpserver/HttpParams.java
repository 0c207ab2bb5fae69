// Stand-in for the maker's embedded web-server library (not available); built on NanoHTTPD.
package httpserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Request parameters or headers under lower-case keys, remembering each key's original spelling. */
public class HttpParams {
	private final Map<String, String> values = new LinkedHashMap<>();
	private final Map<String, String> originals = new HashMap<>();

	public HttpParams() {
	}

	/** Stores the value under the lower-cased key and remembers the spelling. */
	public void put(String originalKey, String value) {
		String key = originalKey.toLowerCase(Locale.ROOT);
		values.put(key, value);
		originals.put(key, originalKey);
	}

	/** Value for the key (any case), or null. */
	public String get(String key) {
		return values.get(key.toLowerCase(Locale.ROOT));
	}

	/** Integer value for the key, or def when absent or unparsable. */
	public int getInt(String key, int def) {
		String v = get(key);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Original spelling of a key, or null when absent. */
	public String getOriginalKey(String lowerKey) {
		return originals.get(lowerKey.toLowerCase(Locale.ROOT));
	}

	/** Ordered snapshot of the lower-case keys; safe to put() while iterating. */
	public Set<String> keySet() {
		return new LinkedHashSet<>(values.keySet());
	}
}

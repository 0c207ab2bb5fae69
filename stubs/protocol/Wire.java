// Stand-in for the maker's protocol library (not available): packet framing and field coding.
package protocol;

import com.tztEncrypt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Packet framing: 0xD3 0x07, body length (4 bytes little-endian), encrypted body.
 * The plain body is UTF-8 text of {@code name=value\r\n} fields.
 */
public final class Wire {
	private static final int MAX_BODY = 64 * 1024 * 1024;

	private Wire() {
	}

	/** Encrypts the body and puts the 6-byte header in front; null stays null. */
	public static byte[] frame(byte[] plainBody) {
		if (plainBody == null) {
			return null;
		}
		byte[] body = tztEncrypt.encrypt(plainBody);
		int len = body.length;
		byte[] out = new byte[len + 6];
		out[0] = (byte) 0xD3;
		out[1] = (byte) 0x07;
		out[2] = (byte) len;
		out[3] = (byte) (len >> 8);
		out[4] = (byte) (len >> 16);
		out[5] = (byte) (len >> 24);
		System.arraycopy(body, 0, out, 6, len);
		return out;
	}

	/** Reads exactly one packet and returns its decrypted body. */
	public static byte[] readFrame(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		byte[] head = new byte[6];
		din.readFully(head);
		if (head[0] != (byte) 0xD3 || head[1] != (byte) 0x07) {
			throw new IOException("bad packet flag");
		}
		int len = (head[2] & 0xFF) | (head[3] & 0xFF) << 8 | (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 24;
		if (len < 0 || len > MAX_BODY) {
			throw new IOException("bad packet length " + len);
		}
		byte[] body = new byte[len];
		din.readFully(body);
		return tztEncrypt.decrypt(body);
	}

	/** Writes {@code name=value\r\n} per field, escaping backslash, CR and LF in values. */
	public static String encodeFields(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			sb.append(e.getKey()).append('=');
			String v = e.getValue() == null ? "" : e.getValue();
			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);
				if (c == '\\') {
					sb.append("\\\\");
				} else if (c == '\r') {
					sb.append("\\r");
				} else if (c == '\n') {
					sb.append("\\n");
				} else {
					sb.append(c);
				}
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}

	/** Parses {@code name=value} lines (CRLF separated) into an ordered map, unescaping values. */
	public static Map<String, String> decodeFields(String text) {
		Map<String, String> out = new LinkedHashMap<>();
		if (text == null) {
			return out;
		}
		for (String line : text.split("\r\n")) {
			int eq = line.indexOf('=');
			if (eq < 0) {
				continue;
			}
			out.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
		}
		return out;
	}

	/** Sends the fields to the server and returns the fields of its one answer. */
	public static Map<String, String> exchange(ServerAddress address, Map<String, String> fields, int timeoutMillis)
			throws IOException {
		byte[] packet = frame(encodeFields(fields).getBytes(StandardCharsets.UTF_8));
		return exchange(address.getHost(), address.getPort(), packet, timeoutMillis);
	}

	/** Sends an already framed request and returns the fields of the one answer. */
	public static Map<String, String> exchange(String host, int port, byte[] framedRequest, int timeoutMillis)
			throws IOException {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), timeoutMillis);
			socket.setSoTimeout(timeoutMillis);
			OutputStream out = socket.getOutputStream();
			out.write(framedRequest);
			out.flush();
			byte[] body = readFrame(socket.getInputStream());
			return decodeFields(new String(body, StandardCharsets.UTF_8));
		}
	}

	private static String unescape(String v) {
		if (v.indexOf('\\') < 0) {
			return v;
		}
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				char n = v.charAt(i + 1);
				if (n == '\\' || n == 'r' || n == 'n') {
					sb.append(n == 'r' ? '\r' : n == 'n' ? '\n' : '\\');
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}

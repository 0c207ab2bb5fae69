// Stand-in for the securities trading server (not available); a small in-memory fund server speaking the Wire framing.
package tradeserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import protocol.Wire;

/** Answers actions 137 (funds held), 145 (funds of a company), 143 (conversion) and file requests. */
public class TradeServer {
	private static final String STATE_OK = "正常";

	private final int port;
	private final File filesDir;
	private final List<Fund> funds = new ArrayList<>();
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
	private final SecureRandom random = new SecureRandom();
	private volatile ServerSocket serverSocket;

	public TradeServer(int port, File dataFile, File filesDir) {
		this.port = port;
		this.filesDir = filesDir;
		try {
			for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
				String[] c = line.split("\\|");
				if (line.trim().isEmpty() || line.startsWith("#") || c.length < 6) {
					continue;
				}
				funds.add(new Fund(c[0].trim(), c[1].trim(), c[2].trim(),
						new BigDecimal(c[3].trim()).setScale(2, RoundingMode.HALF_UP), c[4].trim(), c[5].trim()));
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read " + dataFile, e);
		}
	}

	/** Binds 127.0.0.1:port and accepts connections on a daemon thread. */
	public void start() throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		serverSocket = ss;
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread h = new Thread(() -> handle(s), "trade-conn");
					h.setDaemon(true);
					h.start();
				} catch (IOException e) {
					// closed by stop() or a failed accept
				}
			}
		}, "trade-accept");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		ServerSocket ss = serverSocket;
		if (ss != null) {
			try {
				ss.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The bound port while running, else the configured one. */
	public int getPort() {
		ServerSocket ss = serverSocket;
		return ss != null ? ss.getLocalPort() : port;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
		File data = new File(args.length > 1 ? args[1] : "stubs/tradeserver/funds.txt");
		File files = new File(args.length > 2 ? args[2] : "stubs/tradeserver/files");
		TradeServer server = new TradeServer(port, data, files);
		server.start();
		System.out.println("trade server on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}

	/** Reads one packet, answers one packet, closes. */
	private void handle(Socket s) {
		try (Socket socket = s) {
			socket.setSoTimeout(15000);
			byte[] body = Wire.readFrame(socket.getInputStream());
			Map<String, String> req = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, String> e : Wire.decodeFields(new String(body, StandardCharsets.UTF_8)).entrySet()) {
				req.putIfAbsent(e.getKey().trim(), e.getValue());
			}
			Map<String, String> answer = answer(req);
			OutputStream out = socket.getOutputStream();
			out.write(Wire.frame(Wire.encodeFields(answer).getBytes(StandardCharsets.UTF_8)));
			out.flush();
		} catch (IOException e) {
			// bad or dropped connection: nothing to answer
		}
	}

	private Map<String, String> answer(Map<String, String> req) {
		Map<String, String> out = new LinkedHashMap<>();
		out.put("ErrorNo", "0");
		String token = req.get("Token");
		if (token == null || !tokens.contains(token)) {
			token = String.format("%016x", random.nextLong());
			tokens.add(token);
		}
		out.put("Token", token);
		String action = req.getOrDefault("action", "").trim();
		if (req.containsKey("filename")) {
			file(req.get("filename"), out);
		} else if (action.equals("137")) {
			held(out);
		} else if (action.equals("145")) {
			company(req.getOrDefault("JJDJGSDM", "").trim(), req.getOrDefault("FUNDCODE", "").trim(), out);
		} else if (action.equals("143")) {
			convert(req, out);
		} else {
			error(out, -1, "不支持的功能号:" + action);
		}
		return out;
	}

	/** 137: funds with units held. */
	private void held(Map<String, String> out) {
		StringBuilder grid = row(new StringBuilder(), "基金代码", "基金名称", "净值", "可用份额", "基金公司代码", "基金公司名称");
		int n = 0;
		synchronized (funds) {
			for (Fund f : funds) {
				if (f.units.signum() > 0) {
					row(grid, f.code, f.name, f.price, units(f.units), f.companyCode, f.companyName);
					n++;
				}
			}
		}
		out.put("Grid", grid.toString());
		out.put("MaxCount", String.valueOf(n));
		out.put("jjdmindex", "0");
		out.put("jjmcindex", "1");
		out.put("PriceIndex", "2");
		out.put("JJKYIndex", "3");
		out.put("JJGSDM", "4");
		out.put("jjgsmc", "5");
	}

	/** 145: all funds of one company, optionally leaving one out. */
	private void company(String companyCode, String exclude, Map<String, String> out) {
		StringBuilder grid = row(new StringBuilder(), "基金代码", "基金名称", "净值", "状态", "基金公司代码", "基金公司名称");
		int n = 0;
		synchronized (funds) {
			for (Fund f : funds) {
				if (!companyCode.isEmpty() && f.companyCode.equals(companyCode) && !f.code.equals(exclude)) {
					row(grid, f.code, f.name, f.price, STATE_OK, f.companyCode, f.companyName);
					n++;
				}
			}
		}
		out.put("Grid", grid.toString());
		out.put("MaxCount", String.valueOf(n));
		out.put("jjdmindex", "0");
		out.put("jjmcindex", "1");
		out.put("priceindex", "2");
		out.put("jjstateindex", "3");
		out.put("jjgsdm", "4");
		out.put("jjgsmc", "5");
	}

	/** 143: converts Volume units of OFUNDCODE into IFUNDCODE. */
	private void convert(Map<String, String> req, Map<String, String> out) {
		String outCode = req.getOrDefault("OFUNDCODE", "").trim();
		String inCode = req.getOrDefault("IFUNDCODE", "").trim();
		String companyCode = req.getOrDefault("JJDJGSDM", "").trim();
		BigDecimal volume;
		try {
			volume = new BigDecimal(req.getOrDefault("Volume", "").trim());
		} catch (NumberFormatException e) {
			volume = null;
		}
		synchronized (funds) {
			Fund from = find(outCode);
			Fund to = find(inCode);
			if (from == null) {
				error(out, -11, "转出基金不存在:" + outCode);
			} else if (to == null) {
				error(out, -12, "转入基金不存在:" + inCode);
			} else if (outCode.equals(inCode)) {
				error(out, -13, "转出基金和转入基金不能相同");
			} else if (!from.companyCode.equals(companyCode) || !to.companyCode.equals(companyCode)) {
				error(out, -14, "转出基金和转入基金须同属基金公司:" + companyCode);
			} else if (volume == null || volume.signum() <= 0) {
				error(out, -15, "转换份额必须为正数");
			} else if (volume.compareTo(from.units) > 0) {
				error(out, -16, "可用份额不足，可用 " + units(from.units) + " 份");
			} else {
				BigDecimal added = volume.multiply(new BigDecimal(from.price))
						.divide(new BigDecimal(to.price), 2, RoundingMode.HALF_UP);
				from.units = from.units.subtract(volume).setScale(2, RoundingMode.HALF_UP);
				to.units = to.units.add(added).setScale(2, RoundingMode.HALF_UP);
				out.put("ErrorMessage", "转换申请已受理，转入 " + units(added) + " 份");
			}
		}
	}

	/** File request: BinData is the Base64 of filesDir/name. */
	private void file(String fileName, Map<String, String> out) {
		String name = fileName.trim();
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		File f = new File(filesDir, name);
		if (name.isEmpty() || name.contains("..") || !f.isFile()) {
			error(out, -2, "文件不存在");
			return;
		}
		try {
			byte[] data = Files.readAllBytes(f.toPath());
			out.put("FileName", name);
			out.put("BinData", Base64.getEncoder().encodeToString(data));
		} catch (IOException e) {
			error(out, -2, "文件不存在");
		}
	}

	private Fund find(String code) {
		for (Fund f : funds) {
			if (f.code.equals(code)) {
				return f;
			}
		}
		return null;
	}

	/** Sets ErrorNo and ErrorMessage, keeping ErrorNo first. */
	private static void error(Map<String, String> out, int code, String message) {
		out.put("ErrorNo", String.valueOf(code));
		String token = out.remove("Token");
		out.put("ErrorMessage", message);
		out.put("Token", token);
	}

	private static StringBuilder row(StringBuilder grid, String... cells) {
		for (String c : cells) {
			grid.append(c).append('|');
		}
		return grid.append("\r\n");
	}

	private static String units(BigDecimal v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** One fund and the units held of it. */
	private static final class Fund {
		final String code;
		final String name;
		final String price;
		BigDecimal units;
		final String companyCode;
		final String companyName;

		Fund(String code, String name, String price, BigDecimal units, String companyCode, String companyName) {
			this.code = code;
			this.name = name;
			this.price = price;
			this.units = units;
			this.companyCode = companyCode;
			this.companyName = companyName;
		}
	}
}

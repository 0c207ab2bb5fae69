/*
 * Reads sector and stock rows from a bundled text asset, reopening and scanning the file on every
 * call. Lines are grouped under bracketed section headers. read keeps the rows of one section,
 * optionally filtered by the sector code in the fourth field, and quote turns a stock row into
 * display values.
 */
package com.syravio.android.simple.app;

import com.syravio.android.simple.tool.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 随应用发布的板块和股票数据（assets/tzt_market.txt），每次调用都重新读取
 */
public class MarketData {
	/** 板块行：名称、代码、类型、所属分组 */
	public static String[][] sectors() {
		return read("[sectors]", null);
	}

	/** 板块 sectorCode 的股票行（sectorCode 为空时全部）：代码、名称、类型、板块、现价、昨收、成交量 */
	public static String[][] stocks(String sectorCode) {
		return read("[stocks]", StringUtils.isEmpty(sectorCode) ? null : sectorCode);
	}

	/** 代码为 code 的股票行，没有时为 null */
	public static String[] stock(String code) {
		for (String[] row : stocks(null)) {
			if (row[0].equals(code)) {
				return row;
			}
		}
		return null;
	}

	/** 股票行的行情：现价、涨跌、涨幅、成交量 */
	public static String[] quote(String[] row) {
		double price = StringUtils.toDouble(row[4], 0);
		double close = StringUtils.toDouble(row[5], 0);
		double change = price - close;
		// With price 10.50 and previous close 10.00, the change is "+0.50" and the percent is
		// "+5.00%". A close of 0, or one that cannot be parsed, shows "--". Locale.ROOT keeps the
		// decimal point fixed.
		String pct = close > 0 ? String.format(Locale.ROOT, "%+.2f%%", change * 100 / close) : "--";
		return new String[] { row[4], String.format(Locale.ROOT, "%+.2f", change), pct, row[6] };
	}

	private static String[][] read(String section, String sectorCode) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(AppConfig.appContext.getAssets().open("tzt_market.txt"), "UTF-8"));
			boolean inSection = false;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Any line that starts with a bracket switches the section; blank lines and lines
				// starting with "#" are skipped.
				if (line.startsWith("[")) {
					inSection = line.trim().equals(section);
				} else if (inSection && line.length() > 0 && !line.startsWith("#")) {
					// The -1 limit keeps trailing empty fields so that the fixed column positions
					// stay aligned.
					String[] row = line.split("\\|", -1);
					if (sectorCode == null || row[3].equals(sectorCode)) {
						rows.add(row);
					}
				}
			}
			reader.close();
		} catch (IOException ex) {
			Logger.log("error", Logger.describe(ex));
		}
		return rows.toArray(new String[rows.size()][]);
	}
}

/*
 * Loads the application settings from the bundled properties asset into static holders and
 * instance fields, and keeps the user's stock list. getInstance builds the single AppConfig and
 * loads it, which fills Settings, SysConfig and ServerConfig and the four server addresses in
 * StringUtils that other code reads. The stock list is one Vector reachable through two static
 * names. It is read from and written to private SharedPreferences as CR-LF rows, so loading,
 * updating and saving all act on that same object. The screen helpers read the static appContext,
 * so they work only after load has run.
 */
package com.syravio.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.net.LocalWebServer;
import com.syravio.android.simple.net.ServerConnector;
import com.syravio.android.simple.tool.Logger;

import httpserver.BaseWebServer;

import protocol.ServerAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 应用配置：启动时从 assets/tzt_settings.properties 读取，并保存自选股列表
 */
public class AppConfig {
	/** 标题栏相关设置 */
	public static class Settings {
		public int clientType;
		public boolean showBackOnHome;
	}

	/** 平台设置 */
	public static class SysConfig {
		public int platformType;
		public boolean isPhone;
		public boolean useInfoList;
	}

	/** 服务器设置 */
	public static class ServerConfig {
		public String tfrom;
		public int marketType;

		public boolean hasDownloadServer() {
			return StringUtils.downloadServer != null;
		}

		public boolean hasUpServer() {
			return StringUtils.upServer != null;
		}

		/**
		 * 通过连接下载文件，保存到文件服务的根目录下的相对路径
		 */
		public void downloadFile(BaseWebServer fileServer, ServerConnector connector, String relativePath, String fileName,
				String fileType) throws IOException {
			// The answer is a raw map. If ErrorNo is missing or not a number it parses as 0 and
			// counts as success; only a negative code raises ErrorMessage as an IOException.
			Map answer = connector.exchange();
			if (StringUtils.toInt((String) answer.get("ErrorNo")) < 0) {
				throw new IOException((String) answer.get("ErrorMessage"));
			}
			// The target path is resolved under the web server's root. Parent folders are created
			// first so that a nested relativePath such as "a/b/c.png" can be written. BinData is
			// Base64-decoded whole in memory before it is written.
			File file = new File(fileServer.getRootDir(), relativePath);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(Base64.getDecoder().decode((String) answer.get("BinData")));
			} finally {
				out.close();
			}
			Logger.log("download", fileName + " -> " + file);
		}
	}

	/** 登录信息（本应用中无登录，保持为 null） */
	public static class LogonInfo {
		public String userName, lastNetAddr, fundAccount, account, accountType, password, yybCode, userCode, khBranch, osKey;
	}

	public static Settings settings = new Settings();
	public static SysConfig sysConfig = new SysConfig();
	public static ServerConfig serverConfig = new ServerConfig();
	public static LogonInfo tradeLogon;
	public static LogonInfo creditLogon;
	public static String mobileCode = "";
	public static String checkKey = "";
	public static FormBase currentForm;
	public static Context appContext;
	public static Context context;
	public static boolean useFieldParams;
	/** 自选股列表，selfStockList 与 userStocks 是同一个列表 */
	public static Vector<StockEntry> userStocks = new Vector<StockEntry>();
	/**
	 * Both names point at one Vector, so code must change it in place rather than assign a new
	 * list to either name; fromRows clears and refills it for this reason.
	 */
	public static Vector<StockEntry> selfStockList = userStocks;

	private static AppConfig instance;

	public String appName;
	public String upVersion;
	public String cfrom;
	public int networkMode;
	public int retryMode;
	public boolean saveShareSetting;
	public float fontSize;
	public LocalWebServer webServer;
	private Properties values = new Properties();

	/** 应用（重新）创建后第一次调用时读入设置 */
	public static synchronized AppConfig getInstance() {
		// A new instance is built when none exists or when the stored context is not the current
		// Application object. The old instance's local web server is stopped first so that it does
		// not keep running beside the new one.
		if (instance == null || appContext != MainApplication.getInstance()) {
			if (instance != null && instance.webServer != null) {
				instance.webServer.stop();
			}
			instance = new AppConfig();
			instance.load(MainApplication.getInstance());
		}
		return instance;
	}

	private void load(Context ctx) {
		appContext = ctx;
		context = ctx;
		Properties p = new Properties();
		// A missing or unreadable asset is only logged. Every setting then takes its default
		// below: empty strings, 0, false, fontSize 16, isPhone true, and null server addresses.
		try {
			InputStreamReader reader = new InputStreamReader(ctx.getAssets().open("tzt_settings.properties"), "UTF-8");
			p.load(reader);
			reader.close();
		} catch (IOException ex) {
			Logger.log("error", Logger.describe(ex));
		}
		appName = p.getProperty("appName", "");
		upVersion = p.getProperty("upVersion", "");
		cfrom = p.getProperty("cfrom", "");
		networkMode = StringUtils.toInt(p.getProperty("networkMode"));
		retryMode = StringUtils.toInt(p.getProperty("retryMode"));
		fontSize = (float) StringUtils.toDouble(p.getProperty("fontSize"), 16);
		settings.clientType = StringUtils.toInt(p.getProperty("clientType"));
		settings.showBackOnHome = Boolean.parseBoolean(p.getProperty("showBackOnHome"));
		sysConfig.platformType = StringUtils.toInt(p.getProperty("platformType"));
		sysConfig.isPhone = Boolean.parseBoolean(p.getProperty("isPhone", "true"));
		sysConfig.useInfoList = Boolean.parseBoolean(p.getProperty("useInfoList"));
		serverConfig.tfrom = p.getProperty("tfrom", "");
		serverConfig.marketType = StringUtils.toInt(p.getProperty("marketType"));
		useFieldParams = Boolean.parseBoolean(p.getProperty("useFieldParams"));
		mobileCode = p.getProperty("mobileCode", "");
		checkKey = p.getProperty("checkKey", "");
		// Each address is written as "host:port". A blank value, or one without a colon, leaves
		// the address null, which is what hasDownloadServer and hasUpServer check.
		StringUtils.defaultServer = toAddress(p.getProperty("defaultServer"));
		StringUtils.downloadServer = toAddress(p.getProperty("downloadServer"));
		StringUtils.alternateServer = toAddress(p.getProperty("alternateServer"));
		StringUtils.upServer = toAddress(p.getProperty("upServer"));
		// The whole property set is kept so that webUrl can look up keys that are not mapped to
		// fields.
		values = p;
		// The stock list is read last because it needs appContext, which is set at the top of this
		// method.
		loadSelfStockList();
	}

	/** HTML5 页面 pageId 的起始地址 */
	public String webUrl(int pageId) {
		// Keys have the form "web.<pageId>", so pageId 1017 reads "web.1017"; a missing key gives
		// "".
		return values.getProperty("web." + pageId, "");
	}

	/** "host:port" 转为服务器地址，空值为 null */
	private static ServerAddress toAddress(String value) {
		if (StringUtils.isEmpty(value) || value.indexOf(':') < 0) {
			return null;
		}
		// The last colon separates host from port, so "host:8080" gives host "host" and port 8080;
		// a port that is not a number becomes 0.
		int pos = value.lastIndexOf(':');
		return new ServerAddress(value.substring(0, pos).trim(), StringUtils.toInt(value.substring(pos + 1).trim()));
	}

	/** 启动本地Web服务 */
	public void startWebServer() {
		// A failed start is only logged. webServer stays assigned either way, so getInstance can
		// still stop it later.
		webServer = new LocalWebServer(null, false);
		try {
			webServer.start();
		} catch (IOException ex) {
			Logger.log("error", Logger.describe(ex));
		}
	}

	/**
	 * 打开升级地址；强制升级时关闭当前界面，不升级不能继续使用
	 */
	public void startSoftUpgrade(final Activity form, final String url, final boolean force, final Runnable onLater) {
		if (form == null || StringUtils.isEmpty(url)) {
			return;
		}
		// The view intent is started on the UI thread. With force the calling screen is finished
		// right after; otherwise onLater runs, if one was given.
		form.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				form.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				if (force) {
					form.finish();
				} else if (onLater != null) {
					onLater.run();
				}
			}
		});
	}

	public int dip2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
		// plus 0.5 gives 23.
		return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getRowMinHeight() {
		return dip2px(40);
	}

	/** 屏幕宽度的三分之一 */
	public static int getColumnWidth() {
		// Integer division drops the remainder, so 1080 pixels gives 360 and 1000 gives 333.
		return appContext.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public boolean containsUserStock(StockEntry stock) {
		return indexOfUserStock(stock) >= 0;
	}

	/**
	 * Entries match by code only, whatever their name and type. The first match wins, and -1 means
	 * the code is absent.
	 */
	private int indexOfUserStock(StockEntry stock) {
		for (int i = 0; i < userStocks.size(); i++) {
			if (userStocks.get(i).code.equals(stock.code)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 已保存的删除，否则加入，然后保存
	 */
	public void updateUserStock(boolean stored, StockEntry stock) {
		// stored says whether the stock is already in the list. Removal finds it by code, while
		// adding appends without a lookup. After either change the list is saved under id 25.
		if (stored) {
			int index = indexOfUserStock(stock);
			if (index >= 0) {
				userStocks.remove(index);
			}
		} else {
			userStocks.add(stock);
		}
		saveStockList(userStocks, 25, false);
	}

	/** 自选股改变后的通知：记录当前数量 */
	public void onUserStocksChanged() {
		Logger.log("userstock", userStocks.size() + " stocks");
	}

	/**
	 * 保存股票列表，listId 区分不同列表，upload 为 true 时还需上传服务器（本应用不上传）
	 */
	public void saveStockList(Vector<StockEntry> list, int listId, boolean upload) {
		// The key is "list" plus listId, so the self-stock list lands in "list25". upload is not
		// read here, and commit writes synchronously.
		preferences().edit().putString("list" + listId, toRows(list)).commit();
	}

	/** 读取已保存的自选股 */
	public void loadSelfStockList() {
		// Reads the key that saveStockList writes for id 25; when nothing has been saved the list
		// ends up empty.
		fromRows(preferences().getString("list25", ""), userStocks);
	}

	/** "($selfstocklist)" 的值：代码用 "|" 连接 */
	public String formatStockList(Vector<StockEntry> list) {
		StringBuilder sb = new StringBuilder();
		for (StockEntry stock : list) {
			// Every code is followed by a bar, so codes 600000 and 000001 give "600000|000001|".
			sb.append(stock.code).append('|');
		}
		return sb.toString();
	}

	/** 每行 "code|name|type|\r\n" */
	public static String toRows(Vector<StockEntry> list) {
		StringBuilder sb = new StringBuilder();
		for (StockEntry stock : list) {
			// Each entry ends in "|\r\n", and fromRows counts those CR characters to know how many
			// rows to read.
			sb.append(stock.code).append('|').append(stock.name).append('|').append(stock.type).append("|\r\n");
		}
		return sb.toString();
	}

	/** 把行文本读入列表（原列表清空） */
	public static void fromRows(String text, Vector<StockEntry> list) {
		list.clear();
		// The row count passed is the number of CR characters, which matches the rows toRows
		// writes. A final line without CR-LF is therefore not read.
		String[][] rows = RequestPacket.splitRows(text, RequestPacket.countRows(text, 13));
		for (String[] row : rows) {
			// A row needs a non-blank code and a name field, and a missing type becomes 0. For
			// example, "600000|Name|\r\n" splits into two fields and gets type 0.
			if (row != null && row.length >= 2 && !StringUtils.isEmpty(row[0])) {
				list.add(new StockEntry(row[0], row[1], row.length > 2 ? StringUtils.toInt(row[2]) : 0));
			}
		}
	}

	private SharedPreferences preferences() {
		return appContext.getSharedPreferences("tzt_userstock", Context.MODE_PRIVATE);
	}
}

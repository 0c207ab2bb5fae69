/*
 * Static helpers shared across the app. They hold the server addresses filled in at startup, look
 * up resources by name, keep a synchronized map that passes values between pages, and parse
 * strings leniently, returning defaults instead of throwing.
 */
package com.syravio.android.simple.app;

import android.content.Context;

import protocol.ServerAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字符串、资源查找和页面间参数的工具
 */
public class StringUtils {
	/** 服务器地址，启动时由 AppConfig 从设置读入 */
	public static ServerAddress defaultServer;
	public static ServerAddress downloadServer;
	public static ServerAddress alternateServer;
	public static ServerAddress upServer;

	/** 盘口行标题：[0] 五档，[4] 十档 */
	public static String[][] levelTitles = new String[][] {
			{ "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" }, null, null, null,
			{ "卖十", "卖九", "卖八", "卖七", "卖六", "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五",
					"买六", "买七", "买八", "买九", "买十" } };

	private static final Map<String, String> params = new HashMap<String, String>();

	/** 图片资源，与 getDrawableId 是同一个查找 */
	public static int getResId(Context context, String name) {
		return getDrawableId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 取页面间参数，remove 为 true 时取后清除 */
	public static synchronized String getParam(String name, boolean remove) {
		// With remove set, a value can be taken only once; a second read returns null.
		return remove ? params.remove(name) : params.get(name);
	}

	public static synchronized void setParam(String name, String value) {
		params.put(name, value);
	}

	public static boolean isEmpty(String s) {
		// Strings made only of whitespace count as empty.
		return s == null || s.trim().length() <= 0;
	}

	public static boolean isEmptyList(List list) {
		return list == null || list.isEmpty();
	}

	public static int toInt(String s) {
		return parseInt(s);
	}

	public static int parseInt(String s) {
		try {
			// Surrounding spaces are trimmed, so " 12 " gives 12; null or non-numeric input gives
			// 0 instead of an exception.
			return Integer.parseInt(s.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	public static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception ex) {
			return def;
		}
	}

	/**
	 * 证券代码只含字母和数字；allowEmpty 为 true 时空代码也算有效
	 */
	public static boolean isValidCode(String code, boolean allowEmpty) {
		if (isEmpty(code)) {
			return allowEmpty;
		}
		for (int i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			// Only ASCII letters and digits pass, so "600000" and "ab12" are valid while
			// "SH.600000" fails.
			if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
				return false;
			}
		}
		return true;
	}

	/** 由服务器校验代码的页面类型（行情页 1000-1999），其余页面在本地校验 */
	public static boolean isCodeCheckType(int type) {
		return type >= 1000 && type < 2000;
	}

	/**
	 * 把 "a=1&b=2" 这样的文本拆进 map；names 不为空时只取其中的名字，lowerCase 为 true 时名字转小写
	 */
	public static void parseToMap(String text, String[] names, Map map, String separator, boolean lowerCase) {
		if (isEmpty(text)) {
			return;
		}
		// The separator is matched literally, not as a pattern. For "a=1&b=2&c" with "&", the map
		// gets a→"1", b→"2" and c→"". A value keeps any later "=", and names are filtered after
		// they are lower-cased.
		for (String pair : text.split(java.util.regex.Pattern.quote(separator))) {
			int pos = pair.indexOf('=');
			String name = pos >= 0 ? pair.substring(0, pos) : pair;
			if (name.length() <= 0) {
				continue;
			}
			if (lowerCase) {
				name = name.toLowerCase();
			}
			if (names == null || java.util.Arrays.asList(names).contains(name)) {
				map.put(name, pos >= 0 ? pair.substring(pos + 1) : "");
			}
		}
	}
}

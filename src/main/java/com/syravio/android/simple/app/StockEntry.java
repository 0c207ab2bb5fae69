/*
 * Holds one stock's or sector's code, name and type as a plain mutable record.
 */
package com.syravio.android.simple.app;

/**
 * 一只股票（或板块）：代码、名称、类型
 */
public class StockEntry {
	public String code;
	public String name;
	public int type;

	public StockEntry(String code, String name, int type) {
		this.code = code;
		this.name = name;
		this.type = type;
	}
}

/*
 * Carries one int id; FieldHelper sends one when a button with a numeric tag is clicked.
 */
package com.syravio.android.simple.base;

/**
 * 发给页面的消息
 */
public class PageMessage {
	public int id;

	public PageMessage(int id) {
		this.id = id;
	}
}

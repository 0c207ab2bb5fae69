/*
 * Plain holder for a page's four pixel edges; the constructor stores them in left, top, right,
 * bottom order.
 */
package com.syravio.android.simple.base;

/**
 * 页面在框架中的四边位置（像素）
 */
public class PageListener {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public PageListener(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}

/*
 * Base for pages shown in a frame. It ties a view to its host activity and frame, sizes itself
 * from given edges or from the frame's content area, and runs the request cycle. sendRequest marks
 * the page busy and sends the packet. The packet later calls onResponse on the main thread, which
 * runs afterResponse, the onRequestComplete hook and endRequest to clear the busy flag. Many
 * layout and data methods are empty hooks for subclasses.
 */
package com.syravio.android.simple.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravio.android.simple.app.RequestPacket;
import com.syravio.android.simple.app.ViewGroupBase;

/**
 * 页面基类：框架中的一块内容，带请求流程、消息框和标题
 */
public class BasePage extends LinearLayout implements PageContent {
	/** 页面状态 */
	public static class PageState {
		public int type;
		public String[][] data;
	}

	/** 页面信息 */
	public static class PageInfo {
		public int type;
		public String title = "";
	}

	public FormBase host;
	public View parent;
	public PageState state = new PageState();
	public PageInfo pageInfo = new PageInfo();
	public int type;
	public boolean requesting;
	public Size bounds;
	public int titleOffset;
	public boolean inScrollView;

	public BasePage(Activity context, View parent, PageListener listener, int type, boolean inScrollView) {
		super(context);
		// The constructor casts context to FormBase and parent to ViewGroupBase, so a page only
		// works inside that activity and frame.
		this.host = (FormBase) context;
		this.parent = parent;
		this.type = type;
		this.inScrollView = inScrollView;
		state.type = type;
		pageInfo.type = type;
		setOrientation(VERTICAL);
		ViewGroupBase frame = (ViewGroupBase) parent;
		// Edges give a size of right minus left by bottom minus top; without edges the page takes
		// the whole content area under the title bar.
		bounds = listener != null ? new Size(listener.right - listener.left, listener.bottom - listener.top)
				: new Size(frame.metrics.getWidth(), frame.metrics.getHeight());
		titleOffset = host.scale(4);
	}

	/**
	 * 消息框：style 0 为确认框，确定时回调 onDialogResult(id, 23)；其他 style 只有一个确定按钮
	 */
	public void showMessage(final int id, String title, String text, int style) {
		AlertDialog.Builder builder = new AlertDialog.Builder(host).setTitle(title).setMessage(text);
		// Only style 0 gets a cancel button and a callback: OK reports result 23, and cancel
		// reports nothing.
		if (style == 0) {
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onDialogResult(id, 23);
				}
			});
			builder.setNegativeButton("取消", null);
		} else {
			builder.setPositiveButton("确定", null);
		}
		builder.show();
	}

	public int getIconSize() {
		return ((ViewGroupBase) parent).navHeight.getHeight();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public TextView createTextView(String text, int width, int height, int color, int gravity) {
		TextView view = new TextView(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		view.setText(text);
		view.setTextColor(color);
		view.setGravity(gravity);
		return view;
	}

	/** 发送请求；动作号为 0 的空请求不发往服务器，只按新状态重新布局 */
	public void sendRequest(RequestPacket packet) {
		// An action of 0 or below never reaches the server and only triggers updateLayout(0).
		if (packet.action > 0) {
			requesting = true;
			packet.send();
		} else {
			updateLayout(0);
		}
	}

	/** 设置本页标题；本页正在显示时标题栏随之更新 */
	public void setTitle(String code, String title, String subTitle) {
		// The argument order changes on the way through: code and title swap places.
		setTitleBar(title, code, subTitle);
	}

	public void setTitleBar(String title, String code, String subTitle) {
		pageInfo.title = title;
		// The title is always stored, but the bar changes only when this page is the one shown in
		// its frame.
		if (host.titleBar != null && host.findFrame(parent).getActivePage(null) == this) {
			host.titleBar.setTitle(code, title, subTitle);
			host.titleBar.updateLayout(0);
		}
	}

	public void changePage(int id, boolean addHistory) {
		host.changePage(id, addHistory);
	}

	public void refresh() {
		reload(true);
	}

	public void reload(boolean keepPosition) {
		// Both refresh and reload end in createLayout, whatever keepPosition is.
		createLayout();
	}

	public int getPageId() {
		return state.type;
	}

	/** 返回上一页 */
	public void goBack() {
		host.goBack();
	}

	public void updateLayout(int uMsg) {
	}

	public void rebuild(boolean bDetail) {
		buildLayout();
		applyLayout();
	}

	public void buildLayout() {
	}

	public void applyLayout() {
		requestLayout();
	}

	public void relayout() {
		requestLayout();
	}

	public void redraw() {
		invalidate();
	}

	public void updateTextSize() {
	}

	public void createLayout() {
	}

	public void initTitle() {
	}

	public void initViews() {
	}

	public void initData() {
	}

	/** 填写请求字段 */
	public byte[] buildRequest(RequestPacket packet) {
		return null;
	}

	public void requestData(boolean refresh) {
	}

	public void onResponse(RequestPacket packet) {
		// Order matters here: afterResponse clears requesting through setRequestState before the
		// subclass hook runs, and endRequest clears it again.
		afterResponse(packet);
		endRequest();
	}

	public void afterResponse(RequestPacket packet) {
		setRequestState(2, packet.status, packet.action);
		onRequestComplete(packet.action);
	}

	public void onRequestComplete(int action) {
	}

	public void endRequest() {
		requesting = false;
	}

	/** state：1 请求中，2 完成 */
	public void setRequestState(int state, int status, int action) {
		// Only state 1 keeps the page busy. status and action are passed along for pages that
		// override this method.
		requesting = state == 1;
	}

	public void onDialogResult(int key, int result) {
	}

	public void onDialogShown() {
	}

	public void onMessage(PageMessage message) {
	}
}

/*
 * Shows a web page's JavaScript alert, confirm and prompt as AlertDialogs made by one shared
 * builder, with the page's message as the dialog text. Each handler returns true, which tells
 * WebView that the app shows the dialog and will settle the JsResult itself. The results are
 * settled by the button listeners, which receive the result object. The builder also hands this
 * chrome client to a key listener and a cancel listener.
 */
package com.syravio.android.simple.tool.web;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * 网页的 alert、confirm、prompt 以对话框显示，按钮把结果交回网页
 */
public class TztWebViewChromeListener extends WebChromeClient {
	private final Context context;
	private final WebView webView;

	/**
	 * @param context 显示对话框的界面，为 null 时用 WebView 的界面
	 */
	public TztWebViewChromeListener(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	private AlertDialog.Builder builder(String message) {
		// With no context given, the dialog falls back to the WebView's own context.
		AlertDialog.Builder ab = new AlertDialog.Builder(context != null ? context : webView.getContext());
		ab.setTitle("提示");
		ab.setMessage(message);
		// Each dialog kind gets the same key and cancel listeners; only the buttons differ per
		// kind.
		ab.setOnKeyListener(new KeyEventConsumer(this));
		ab.setOnCancelListener(new DialogCancelListener(this));
		return ab;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder ab = builder(message);
		ab.setPositiveButton("确定", new ConfirmJsResultListener(this, result));
		ab.show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder ab = builder(message);
		ab.setPositiveButton("确定", new ConfirmJsResultListener(this, result));
		ab.setNegativeButton("取消", new CancelJsResultListener(this, result));
		ab.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// The field is prefilled with the page's default value, and the confirm listener receives
		// it along with the result.
		EditText input = new EditText(view.getContext());
		input.setText(defaultValue);
		AlertDialog.Builder ab = builder(message);
		ab.setView(input);
		ab.setPositiveButton("确定", new PromptConfirmListener(this, result, input));
		ab.setNegativeButton("取消", new PromptCancelListener(this, result));
		ab.show();
		return true;
	}
}

/*
 * Connects WebView load events to the owning TztWebView. Link clicks are always taken over and
 * passed to navigate, so the WebView never follows a link on its own. Page start runs the tel,
 * action and stock handlers first and skips the page listener when one claims the url; page
 * finish, except on those special schemes, scrolls the container to the top and notifies the page
 * listener. Under network type 1 every resource load sets the proxy's local mode by whether the
 * resource is on the local server.
 */
package com.syravio.android.simple.tool.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syravio.android.simple.net.LocalWebServer;
import com.syravio.android.simple.net.ProxyHelper;

public class TztWebViewClient extends WebViewClient {
	private TztWebView webView;

	public TztWebViewClient(TztWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// Network type is read again on every resource load. Plain http resources off the local
		// server base turn local mode off; everything else, https and asset urls included, turns
		// it on.
		if ((webView != null) && (webView.getNetworkType() == 1)) {
			if((url.startsWith("http://"))
				&& (!url.startsWith(LocalWebServer.getBaseUrl())))
			{
				System.out.println("" + url);
				ProxyHelper.setLocalMode(webView.getContext(), false);
			}
			else
				ProxyHelper.setLocalMode(webView.getContext(), true);
		}

		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Special-scheme urls get no scroll and no finish callback, mirroring the early returns in
		// onPageStarted.
		if (url.startsWith("http://tel:") || url.startsWith("http://action:")
				|| url.startsWith("http://stock:"))
			return;

		if (webView != null)
			webView.scrollTo(0, 0);

		if ((webView != null) && (webView.getPageListener() != null)) {
			webView.getPageListener().onPageFinished();
		}

		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Params are null here. A handler that claims the url also acts on it, such as showing the
		// dial dialog or calling the listener, and the start callback is then skipped.
		if (webView.handleTelUrl(url, null))
			return;
		if (webView.handleActionUrl(url, null))
			return;
		if (webView.handleStockUrl(url, null)){			
			return;
		}

		if (webView != null && webView.getPageListener() != null)
			webView.getPageListener().onPageStarted();

		// On API levels 9 and 10 the current url is also printed to standard output.
		if (Build.VERSION.SDK_INT > 8 && Build.VERSION.SDK_INT < 11) {
			System.out.println("" + webView.getWebView().getUrl());
		}

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (webView != null) {
			webView.navigate(url);
		}

		// Returning true stops the WebView's own load; navigate alone decides whether and where
		// the url loads.
		return true;
	}
}

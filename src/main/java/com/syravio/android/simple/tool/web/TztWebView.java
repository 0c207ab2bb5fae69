/*
 * Container layout that shows one WebView at a time as its first child and keeps its own page
 * stack beside each WebView's history. Pages are keyed by the URL part before '?': history holds
 * the keys in visit order and pageViews maps each key to the WebView made for it, so revisiting a
 * page re-attaches its existing view instead of building a new one. navigate passes each link
 * through the tel, action and stock handlers and the navigation listener before loading it, and
 * loadPage decides whether to reuse the current view or to create and record a new one. goBack2
 * uses the WebView's own history first and only then pops the page stack, destroying the popped
 * view.
 */
package com.syravio.android.simple.tool.web;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.net.LocalWebServer;
import com.syravio.android.simple.net.ProxyHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Html5浏览器
 */
public class TztWebView extends LinearLayout {
	private PageEventListener pageListener;
	private NavigationListener navigationListener;
	private UrlRewriter urlRewriter;
	/**
	 * Page keys in visit order, current page last; each key appears at most once because
	 * recordHistory and showCachedPage remove a key before re-adding it.
	 */
	private LinkedList history = new LinkedList();
	
	/**
	 * Maps a page key to its WebView; only the first view for a key is stored, and goBack2 removes
	 * and destroys it when that key is popped.
	 */
	private Map pageViews = new HashMap();
	
	private Context context;

	public TztWebView(Context context) {
		super(context);
		this.context = context;
		
		pageViews.clear();
		history.clear();
		
		// Only this constructor sets vertical orientation; the XML constructor takes orientation
		// from the layout attributes.
		setOrientation(LinearLayout.VERTICAL);
	}

	public TztWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		pageViews.clear();
		history.clear();
	}
	
	/**
	 * 创建WebView
	 * @param url
	 * @return WebView
	 */
	public WebView createWebView(String url){
		// Builds the view, registers it under the key of url and starts the load, but does not
		// attach it; callers add the returned view themselves.
		WebView webView = new WebView(getContext());
		webView.setDownloadListener(new WebDownloadListener(getContext()));		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 together with fill-parent size lets the page take all the space left in the
		// vertical layout.
		param.weight = 1;
		webView.setLayoutParams(param);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach a JsBridge through the global name MyWebView; both of its view
		// arguments are this container.
		webView.addJavascriptInterface(new JsBridge(this, this), "MyWebView");//桥接
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.requestFocusFromTouch();
		webView.requestFocus();
		webView.setWebChromeClient(new TztWebViewChromeListener(null, webView));
		// Link clicks in this view reach TztWebViewClient, which sends them back to navigate on
		// this container.
		webView.setWebViewClient(new TztWebViewClient(this));

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setOnTouchListener(new TouchFocusListener(this));
		
		if (pageViews == null) {
			pageViews = new HashMap();
			pageViews.clear();
		}
				
		String str = url;
		
		int pos = str.indexOf("?");
		if (pos > 0)
			str = str.substring(0, pos);

		// A second view for a key already present loads and is returned but is not registered, so
		// goBack2 and showCachedPage never find it.
		if (pageViews.get(str) == null && str != null && str.length() > 0)
			pageViews.put(str, webView);
		
		if (getNetworkType() == 1) {
			if (url.startsWith("http://127.0.0.1"))
				ProxyHelper.setLocalMode(getContext(), true);
			else
				ProxyHelper.setLocalMode(getContext(), false);
			
			webView.post(new UrlLoadRunnable(this, webView, url));
		}
		else
			webView.loadUrl(url);
		
		return webView;
	}

	/**
	 * 设置导航事件监听
	 * @param navigationListener 导航事件监听器
	 */
	public void setNavigationListener(NavigationListener navigationListener) {
		this.navigationListener = navigationListener;
	}

	/**
	 * 设置页面事件监听
	 * @param pageListener 页面事件监听器
	 */
	public void setPageListener(PageEventListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * 页面后退
	 * @return 是否能后退
	 */
	public boolean canGoBack2() {
		return (getWebView() != null && getWebView().canGoBack())
				|| history.size() > 1;
	}

	/**
	 * 处理拨号事件
	 * @param url 地址
	 * @param params 参数
	 * @return 是否处理
	 */
	public boolean handleTelUrl(String url, Map params) {
		/**
		 *Android 点击网页中的拨打号码，实现一键拨号功能 
		 */
		boolean handled = true;
		// The navigation listener gets the first chance; only when it returns false is the number
		// parsed here.
		if (getNavigationListener() != null) {
			boolean telHandled = getNavigationListener().handleTel(url, params);

			if (telHandled)
				return telHandled;
		}

		// http://tel:/
		if (url.startsWith("tel:"))
			url = "http://" + url;

		Pattern p = Pattern.compile("\\d{2,4}-\\d{7,8}");
		Matcher m = p.matcher(url);
		if (!m.matches()) {
			if (url.startsWith("http://tel:"))
				url = url.substring("http://tel:".length(), url.length()
						- (url.endsWith("/") ? 1 : 0));
			else
				url = "";
		}
		
		// A non-empty number shows a confirm dialog whose positive button dials through
		// CallClickListener; true is returned as soon as the dialog is shown, before the user
		// answers.
		if (url != null && url.length() > 0) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this.getContext());
			ab.setTitle("温馨提示");
			ab.setMessage("确定拨打电话:" + url + "?");
			ab.setPositiveButton("确定", new CallClickListener(this, url));
			ab.setNegativeButton("取消", new CancelClickListener(this));
			ab.show();
			return handled;
		}
		// False lets callers such as navigate and onPageStarted go on to the next handler.
		return false;
	}

	@Override
	/**
	 * WebView是通过addView加入到TztWebView中的
	 */
	public void addView(View child) {
		super.addView(child);
	}

	/**
	 * 刷新页面
	 */
	public void reload2() {
		if (getWebView() != null)
			getWebView().reload();
	}

	/**
	 * 加载网页
	 * @param url 地址
	 */
	public void loadPage(String url) {		
		// A null or empty url does nothing at all.
		if (url != null && url.length() > 0) {
			if ((AppConfig.getInstance().webServer == null)
					&& (url.startsWith("http://127.0.0.1")))
				AppConfig.getInstance().startWebServer();

			// Article pages load into the current view when one exists, so they never get a
			// history entry.
			if (url.toLowerCase().indexOf("/investment_ajax/artile_web.htm") >= 0) {
				if (getWebView() != null)
					getWebView().loadUrl(url);
				else
					this.addView(createWebView(url));
			} else if ((!url.startsWith("http://"))
					&& (!url.startsWith("file:///android_asset/"))) {
				// Urls that are neither plain http nor bundled assets only load into the current
				// view and are dropped when no view is shown.
				if (getWebView() != null)
					getWebView().loadUrl(url);
			} else {
				// The shown view is detached, not destroyed, so it stays in pageViews and can be
				// re-attached later.
				this.removeAllViews();

				if (url.startsWith("http://127.0.0.1:8888"))
					url = LocalWebServer.getBaseUrl()
							+ url.substring("http://127.0.0.1:8888".length(),
									url.length());

				// A new key gets a fresh view; a key already in history moves to the end and its
				// stored view is re-shown without reloading, so a different query on a known page
				// has no effect.
				if (recordHistory(url))
					this.addView(createWebView(url));
				else
					showCachedPage(url);
			}

			// webServer is dereferenced here, so it must exist by now; the start call above
			// creates it when it was null.
			if (url.startsWith("http://127.0.0.1"))
				AppConfig.getInstance().webServer.bind(this);
		}
	}

	/**
	 * 处理应用内跳转事件
	 * @param url 地址
	 * @param params 参数
	 * @return 是否处理
	 */
	public boolean handleActionUrl(String url, Map params) {
		/* http://action:8/00600618/#/index */

		boolean handled = false;
		if ((url != null) && (url.length() > 0) && (url.startsWith("http://action:"))) {
			if (url.endsWith("/"))
				url = url.substring(0, url.length() - 1);

			url = url.substring("http://action:".length(), url.length());

			int pos = url.indexOf("?");
			String actionUrl = "";
			int actionType = 0;
			if (pos > 0) {
				actionUrl = url.substring(0, pos);
				url = url.substring(pos + 1, url.length());
			} else 
				actionUrl = url;

			if (actionUrl.indexOf("/") > 0)
				actionUrl = actionUrl.substring(0, actionUrl.indexOf("/"));

			// A non-numeric id leaves actionType at 0, so the listener is skipped.
			try {
				actionType = Integer.parseInt(actionUrl);
			} catch (NumberFormatException ex) {
			}
			if ((actionType > 0) && (getNavigationListener() != null)) {
				handled = getNavigationListener().handleAction(actionType,
						url, params);

				if (handled)
					return handled;
			}

			// Every action url counts as handled, even with a bad id or a declining listener, so
			// none ever reaches the web view.
			handled = true;
		}

		return handled;
	}

	/**
	 * 页面返回
	 */
	public void goBack2() {
		// The current WebView's own back history is used first; the container's page stack is
		// popped only when that view cannot go back.
		if (getWebView() != null && getWebView().canGoBack())
			getWebView().goBack();
		else {
			// The shown view is detached first, so the container stays empty when the stack runs
			// out or the previous page has no stored view.
			this.removeAllViews();

			if (history.size() > 0) {
				// The last key is the current page; its view is removed from the map and
				// destroyed, and the page below is re-attached as it was left, with no reload.
				String url = (String) history.getLast();
				history.remove(url);

				WebView removed = (WebView) pageViews.remove(url);
				if (removed != null)
					removed.destroy();
				// Popping the last page tells the navigation listener the history is empty,
				// leaving the container with no view.
				if (history.size() <= 0) {
					if (getNavigationListener() != null)
						getNavigationListener().onHistoryEmpty();
				} else {
					String lastUrl = (String) history.getLast();
					WebView webView = (WebView) pageViews.get(lastUrl);
					if (webView != null) {
						this.addView(webView);
					}
				}
			}
		}
	}

	/**
	 * 显示缓存页面
	 * @param url 地址
	 */
	public void showCachedPage(String url) {
		// Nothing happens when either store is empty or the key was never recorded. This method
		// does not clear children, so callers must do so first, as loadPage does, because
		// getWebView reads only child 0.
		if ((pageViews.size() > 0) && (history.size() > 0)) {
			int pos = url.indexOf("?");
			if (pos > 0)
				url = url.substring(0, pos);
			pos = history.indexOf(url);
			if (pos >= 0) {
				history.remove(url);
				history.addLast(url);
				WebView webView = (WebView) pageViews.get(history.getLast());

				if (webView != null) {
					this.addView(webView);
				}
			}
		}
	}

	/**
	 * 股票栏目跳转
	 * @param url 地址
	 * @param params 参数
	 * @return 是否处理
	 */
	public boolean handleStockUrl(String url, Map params) {
		// Non-stock urls return false so navigate can try the next handler.
		if ((url == null) || (url.length() <= 0) || (!url.startsWith("http://stock:"))) {
			return false;
		}

		if (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);

		url = url.substring("http://stock:".length(), url.length());

		String stockCode = "";
		String stockParams = "";
		int pos = url.indexOf("=");
		
		if (pos > 0) {
			pos = url.indexOf("?");
			if (pos >= 0) {
				stockCode = url.substring(0, pos);
				stockParams = url.substring(pos + 1, url.length());
			}
		} else
			stockCode = url;

		if (stockCode.endsWith("/"))
			stockCode = stockCode.substring(0, stockCode.length() - 1);

		if ((stockCode == null) || (stockCode.length() <= 0)) {
			return false;
		}

		if (getNavigationListener() != null) {
			boolean handled = getNavigationListener().handleStock(stockCode, stockParams);

			if (handled)
				return handled;
		}

		// Once a code is found the url counts as handled even if the listener declines.
		return true;
	}

	public WebView getWebView() {
		// The shown page is always child 0; if older views were not cleared before an add, this
		// keeps returning the older one.
		return (getChildCount() > 0) ? (WebView) getChildAt(0) : null;
	}

	/**
	 * 页面记录
	 * @param url 地址
	 */
	public boolean recordHistory(String url) {
		// Returns true when the key is new and appended, false when it was already present; either
		// way it ends up last, so [a, b] recording a gives [b, a] and false.
		if (history == null) {
			history = new LinkedList();
			history.clear();
		}

		int pos = url.indexOf("?");
		if (pos > 0)
			url = url.substring(0, pos);

		if (history.size() <= 0)
			history.addLast(url);
		else if (history.indexOf(url) < 0) {
			history.addLast(url);
		} else {
			history.remove(url);
			history.addLast(url);
			return false;
		}

		return true;
	}
	
	public String getTitle2() {
		return getWebView() != null ? getWebView().getTitle() : "";
	}

	/**
	 * 页面内部跳转
	 * @param url 地址
	 */
	public void navigate(String url) {
		// Paths starting with '/' get the local server base prepended and leave proxy mode as it
		// is; absolute urls switch local mode by whether they target 127.0.0.1.
		if ((url != null) && (url.length() > 0)) {
			if ((!url.startsWith("http://")) && (url.startsWith("/")))
				url = LocalWebServer.getBaseUrl() + url;
			else if (url.startsWith("http://127.0.0.1"))
				ProxyHelper.setLocalMode(getContext(), true);
			else {
				ProxyHelper.setLocalMode(getContext(), false);
			}

			String lowerUrl = url.toLowerCase();
			int pos = url.indexOf("?");
			
			// The query after '?', minus one trailing '/', is split on '&' by
			// StringUtils.parseToMap into the map that every handler below receives.
			HashMap m = new HashMap();
			if (pos > 0) {
				StringUtils.parseToMap(url.endsWith("/") ? url.substring(pos + 1, url.length()
						- 1) : url.substring(pos + 1, url.length()), null, m, "&", false);
			}

			// Handlers run in a fixed order, tel, action, stock, then the listener, with
			// about:blank dropped before the listener; the first that returns true ends
			// navigation.
			boolean handled = handleTelUrl(url, m);
			if (handled)
				return;

			handled = handleActionUrl(url, m);
			if (handled)
				return;

			handled = handleStockUrl(url, m);
			if (handled)
				return;

			if (lowerUrl.trim().equals("about:blank")) {
				return;
			}

			if (getNavigationListener() != null) {
				handled = getNavigationListener().handleUrl(url, m);
				if (handled) {
					return;
				}
			}

			// Local-server urls go through loadPage so they get history and cached views; any
			// other url loads into the current view with no history entry.
			handled = isLocalUrl(url);
			if (handled)
				loadPage(url);
			else if (getWebView() != null)
				getWebView().loadUrl(url);
		}
	}

	/**
	 * 页面事件监听器
	 * @return 页面事件监听器
	 */
	public PageEventListener getPageListener() {
		return pageListener;
	}

	/**
	 * 是否本地地址
	 * @param url 地址
	 * @return 是否本地地址
	 */
	public boolean isLocalUrl(String url) {
		if (!StringUtils.isEmpty(url)){
			String appUrl = LocalWebServer.getBaseUrl();
			int pos = appUrl.indexOf(":", "http://".length());

			appUrl = pos > 0 ? appUrl.substring(0, pos) : appUrl;
			if ((!url.toLowerCase().startsWith(appUrl))
					&& (!url.toLowerCase().startsWith("127.0.0.1")))
				return false;
			else
				return true;
		}
		return false;
	}

	/**
	 * 导航事件监听器
	 * @return 导航事件监听器
	 */
	public NavigationListener getNavigationListener() {
		return navigationListener;
	}

	/**
	 * URL重写器
	 * @return URL重写器
	 */
	public UrlRewriter getUrlRewriter() {
		return urlRewriter;
	}

	/**
	 * 滚动到页首
	 */
	public void scrollToTop() {
		if (getWebView() != null)
			getWebView().scrollTo(0, 0);
	}

	/**
	 * 获取网络状态
	 * @return 网络状态
	 */
	public int getNetworkType() {
		/**
		 * 1：未连WiFi、非飞行模式且设置了代理 2：其他情况
		 */
		NetworkInfo wifiInfo = null;
		// -1 means undecided; each later check runs only while the result is still negative, so
		// connected WiFi wins over airplane mode and both win over the proxy test. The return
		// value is only ever 1 or 2.
		int result = -1;

		// WiFi counts only when the system 'wifi_on' setting is 1 and the WiFi network state is
		// CONNECTED.
		if (Settings.System.getInt(context.getContentResolver(), "wifi_on", 0) == 1) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if ((wifiInfo != null) && (wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
				result = 2;
			}
		}

		if ((result < 0) && (Settings.System.getInt(context.getContentResolver(),
				"airplane_mode_on", 0) == 1)) {
			result = 2;
		}

		if (result < 0) {
			String proxyAddress = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			// Proxy.getDefaultHost and getDefaultPort give the system-wide proxy; a host with any
			// port other than -1 counts as set.
			if ((proxyAddress != null) && (port != -1))
				result = 1;
			else {
				result = 2;
			}

		}

		return result;
	}
	
	@Override
	public void setBackgroundColor (int color){
        // The color is applied to the container and to the shown page; pages made later by
        // createWebView are transparent, so the container color shows behind them.
        super.setBackgroundColor(color);
        if (getWebView() != null)
        	getWebView().setBackgroundColor(color);
    }
}

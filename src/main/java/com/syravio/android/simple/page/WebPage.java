package com.syravio.android.simple.page;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.MarketData;
import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.base.PageListener;
import com.syravio.android.simple.tool.web.NavigationListener;
import com.syravio.android.simple.tool.web.PageEventListener;
import com.syravio.android.simple.tool.web.TztWebView;

import java.util.Map;

/**
 * HTML5 page (1946, 1017): a TztWebView that loads the start address the settings give for the
 * page id. It shows the loading line while the local web server relays a request, and turns the
 * view's action:, stock: and end-of-history events into app page changes.
 */
public class WebPage extends BasePage implements PageEventListener, NavigationListener
{
  public TextView loadingView;
  public TztWebView webView;

  public WebPage(Activity context, View parent, int type, PageListener listener)
  {
    super(context, parent, listener, type, false);
    pageInfo.title = type == 1017 ? "资讯中心" : "网上营业厅";
    loadingView = createTextView("加载中...", -1, -2, -1, 17);
    loadingView.setVisibility(View.GONE);
    addView(loadingView);
    webView = new TztWebView(context);
    webView.setPageListener(this);
    webView.setNavigationListener(this);
    addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    webView.loadPage(AppConfig.getInstance().webUrl(type));
  }

  /** Back steps through the view's history first. */
  @Override
  public void goBack()
  {
    webView.goBack2();
  }

  @Override
  public void refresh()
  {
    webView.reload2();
  }

  public void showLoading()
  {
    loadingView.setVisibility(View.VISIBLE);
  }

  public void hideLoading()
  {
    loadingView.setVisibility(View.GONE);
  }

  public void onPageChanged()
  {
  }

  public void onReload()
  {
  }

  public void onPageStarted()
  {
  }

  public void onPageFinished()
  {
  }

  public boolean handleTel(String url, Map param)
  {
    return false;
  }

  public boolean handleAction(int actionId, String url, Map param)
  {
    changePage(actionId, true);
    return true;
  }

  public boolean handleStock(String stockCode, String params)
  {
    String[] row = MarketData.stock(stockCode);
    FormBase.stockCode = stockCode;
    FormBase.stockName = row != null ? row[1] : "";
    changePage(1152, true);
    return true;
  }

  public boolean handleUrl(String url, Map param)
  {
    return false;
  }

  public boolean onHistoryEmpty()
  {
    host.goBack();
    return true;
  }
}

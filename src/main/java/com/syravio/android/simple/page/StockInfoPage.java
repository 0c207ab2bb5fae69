/*
 * Rebuilds all its text lines from MarketData each time createLayout runs. The constructor runs it
 * once, and a subclass runs it again after changing FormBase.stockCode.
 */
package com.syravio.android.simple.page;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syravio.android.simple.app.MarketData;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.base.PageListener;

/**
 * One stock, FormBase.stockCode and stockName, as lines of text. Showing it stores the stock's
 * user-list row "code|name|type|\r\n" as PARAM_STOCKDETAIL_CONTENT for the title bar's favourite
 * button.
 */
public class StockInfoPage extends BasePage
{
  public StockInfoPage(Activity context, View parent, int type, PageListener listener)
  {
    super(context, parent, listener, type, true);
    createLayout();
  }

  @Override
  public void createLayout()
  {
    removeAllViews();
    // Without a MarketData row only the code and name lines show, the name falls back to
    // FormBase.stockName and the type written to the param is "0".
    String[] row = MarketData.stock(FormBase.stockCode);
    String name = row != null ? row[1] : FormBase.stockName;
    String stockType = row != null ? row[2] : "0";
    // The title puts code and name on separate lines.
    pageInfo.title = FormBase.stockCode + "\n" + name;
    addLine("代码  " + FormBase.stockCode);
    addLine("名称  " + name);
    if (row != null) {
      // The quote lines use indexes 0 to 3 of quote in label order, while the previous close comes
      // straight from row[5].
      String[] quote = MarketData.quote(row);
      addLine("现价  " + quote[0]);
      addLine("涨跌  " + quote[1]);
      addLine("涨幅  " + quote[2]);
      addLine("昨收  " + row[5]);
      addLine("成交量  " + quote[3]);
    }
    // Example: code 123456, name AB, type 1 gives "123456|AB|1|\r\n".
    StringUtils.setParam("PARAM_STOCKDETAIL_CONTENT", FormBase.stockCode + "|" + name + "|" + stockType + "|\r\n");
  }

  private void addLine(String text)
  {
    // Each line is 36 units high, scaled by host, and its text size is then replaced with
    // host.textSize.
    TextView line = createTextView(text, -1, host.scale(36), -1, 16);
    line.setTextSize(host.textSize);
    addView(line);
  }
}

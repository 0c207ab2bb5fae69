/*
 * Each step changes the shared FormBase stock, rebuilds the inherited layout and pushes the new
 * title to the title bar.
 */
package com.syravio.android.simple.page;

import android.app.Activity;
import android.view.View;

import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.base.PageListener;

import java.util.List;

/**
 * One stock of the list it was opened from (host.switchList); showNext and showPrevious step
 * through that list, wrapping at both ends.
 */
public class StockSwitchPage extends StockInfoPage
{
  public StockSwitchPage(Activity context, View parent, int type, PageListener listener)
  {
    super(context, parent, type, listener);
  }

  public void showNext()
  {
    step(1);
  }

  public void showPrevious()
  {
    step(-1);
  }

  private void step(int offset)
  {
    List<StockEntry> list = host.switchList;
    if (list.isEmpty()) return;
    // If the current code is not in the list, index stays 0; if it appears twice, the last match
    // is used.
    int index = 0;
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).code.equals(FormBase.stockCode)) index = i;
    }
    // Adding size keeps the value non-negative before the modulo: at index 0 of 5 stocks, previous
    // gives (0 - 1 + 5) % 5 = 4, and next from index 4 gives 0.
    StockEntry stock = list.get((index + offset + list.size()) % list.size());
    FormBase.stockCode = stock.code;
    FormBase.stockName = stock.name;
    createLayout();
    setTitleBar(pageInfo.title, "", "");
  }
}

package com.syravio.android.simple.tool;

import android.view.View;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on the add/remove icon of a stock search row. It toggles the stock in the user list and
 * switches the icon to show the new state.
 */
class GridClickListener implements View.OnClickListener {
    final QuoteListAdapter adapter;
    final QuoteItem item;
    final int position;

    GridClickListener(QuoteListAdapter adapter, QuoteItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppConfig appState = AppConfig.getInstance();
        StockEntry stock = new StockEntry(item.text1, item.text2, item.stockType);
        // A stored stock is removed, any other is added.
        appState.updateUserStock(appState.containsUserStock(stock), stock);

        // 已在自选股中显示删除图标，否则显示添加图标
        String iconName = appState.containsUserStock(stock) ? "tzt_userstock_del" : "tzt_userstock_add";
        item.iconRes = StringUtils.getDrawableId(v.getContext(), iconName);
        adapter.notifyDataSetChanged();
        appState.onUserStocksChanged();
    }
}

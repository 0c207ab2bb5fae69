/*
 * Fills one list page with stock rows whose content depends on the page type: sector quotes
 * (1002), search results (1107), the user's stocks in editing form (1518), or, for any other type,
 * the user's stocks shown plainly. initData keeps stocks and items parallel, one StockEntry per
 * QuoteItem at the same index, so onItemChosen can map a row position back to its stock. Choosing
 * a row writes the shared FormBase stock code and name before changing page.
 */
package com.syravio.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.MarketData;
import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.base.PageListener;
import com.syravio.android.simple.base.QuoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票列表：1002 当前板块的行情，1001/1610 自选股，1107 股票搜索，1518 编辑自选股
 */
public class StockListView extends ListPage {
	/** 与 items 一一对应的股票 */
	public List<StockEntry> stocks = new ArrayList<StockEntry>();

	public StockListView(Activity context, View parent, int type, PageListener listener) {
		super(context, parent, type, listener);
		// For 1002 the title holds code and name on two lines; the title bar splits them at the
		// newline into title and subtitle, e.g. "1203" and "创业板".
		switch (type) {
		case 1002:
			pageInfo.title = FormBase.sectorCode + "\n" + FormBase.sectorName;
			break;
		case 1107:
			pageInfo.title = "股票搜索";
			break;
		case 1518:
			pageInfo.title = "编辑自选";
			break;
		default:
			pageInfo.title = "自选股";
			break;
		}
		// Runs last, once the title is set, since the ListPage constructor does not build the
		// list.
		createLayout();
	}

	/** 1002 的板块类型取自当前板块，其他列表不是板块 */
	@Override
	public void initData() {
		stocks = new ArrayList<StockEntry>();
		// Reset first so a non-sector list never keeps the previous sector's type.
		FormBase.sectorType = 0;
		// The type test sits in the loop condition, so no rows are scanned unless the page is
		// 1002.
		for (int i = 0; state.type == 1002 && i < host.sectorList.length; i++) {
			// A row matches when its column 1 ends with "." plus the sector code, e.g. ".1203"; if
			// several match, the last one's column 2 wins.
			if (host.sectorList[i][1].endsWith("." + FormBase.sectorCode)) {
				FormBase.sectorType = StringUtils.parseInt(host.sectorList[i][2]);
			}
		}
		if (state.type == 1002 || state.type == 1107) {
			// Rows are code, name and type; the search page passes null instead of a sector code.
			for (String[] row : MarketData.stocks(state.type == 1002 ? FormBase.sectorCode : null)) {
				stocks.add(new StockEntry(row[0], row[1], StringUtils.parseInt(row[2])));
				items.add(state.type == 1002 ? quoteItem(row) : searchItem(row));
			}
			return;
		}
		// Copied into this page's own list, so later changes to this list leave
		// AppConfig.userStocks as it is.
		stocks.addAll(AppConfig.userStocks);
		for (StockEntry stock : stocks) {
			QuoteItem item = new QuoteItem();
			item.text1 = stock.code;
			item.text2 = stock.name;
			item.stockType = stock.type;
			// In the editor, width5 goes to each of two side columns and width3 takes half the
			// rest: with scale(40) = 40 on a 480 px page, width3 = (480 − 80) / 2 = 200.
			if (state.type == 1518) {
				item.width5 = host.scale(40);
				item.width3 = (bounds.getWidth() - item.width5 * 2) / 2;
			} else {
				// Plain user lists show name and code in one text two spaces apart, e.g. "招商银行
				// 600036".
				item.text1 = stock.name + "  " + stock.code;
				item.height = AppConfig.getInstance().getRowMinHeight();
				item.textSize = AppConfig.getInstance().fontSize;
			}
			items.add(item);
		}
	}

	/** 行情行：名称、现价、涨跌、涨幅、成交量，涨红跌绿 */
	private QuoteItem quoteItem(String[] row) {
		String[] quote = MarketData.quote(row);
		QuoteItem item = new QuoteItem();
		item.text1 = row[1];
		item.text2 = quote[0];
		item.text3 = quote[1];
		item.text4 = quote[2];
		item.text5 = quote[3];
		// A change starting with "-" is green, one starting with "+0.00" uses -1, any other is
		// red; e.g. "+1.20" gives red for price, change and percent alike.
		int color = quote[1].startsWith("-") ? 0xFF00C000 : quote[1].startsWith("+0.00") ? -1 : 0xFFFF3030;
		item.color2 = color;
		item.color3 = color;
		item.color4 = color;
		// Five equal columns by integer division: a 482 px page gives 96 each and drops 2 px.
		item.width1 = item.width2 = item.width3 = item.width4 = item.width5 = bounds.getWidth() / 5;
		return item;
	}

	/** 搜索行：代码、名称，图标表示加入或删除自选 */
	private QuoteItem searchItem(String[] row) {
		QuoteItem item = new QuoteItem();
		item.text1 = row[0];
		item.text2 = row[1];
		item.stockType = StringUtils.parseInt(row[2]);
		// The icon offers removal when the stock is already a user stock, adding otherwise.
		boolean stored = AppConfig.getInstance().containsUserStock(new StockEntry(row[0], row[1], item.stockType));
		item.iconRes = StringUtils.getDrawableId(getContext(), stored ? "tzt_userstock_del" : "tzt_userstock_add");
		return item;
	}

	/** 搜索页打开个股 1152，其他列表进入股票切换页 1634 */
	@Override
	public void onItemChosen(QuoteItem item, int position) {
		// Ignores positions outside stocks, including the -1 that ItemClickListener and
		// RowClickListener pass, and every row of the 1518 editor.
		if (position < 0 || position >= stocks.size() || state.type == 1518) {
			return;
		}
		StockEntry stock = stocks.get(position);
		FormBase.stockCode = stock.code;
		FormBase.stockName = stock.name;
		if (state.type == 1107) {
			changePage(1152, true);
		} else {
			// The switch page steps through a copy of this list's stocks in list order.
			host.switchList = new ArrayList<StockEntry>(stocks);
			changePage(1634, true);
		}
	}
}

/*
 * initData turns host.sectorList into rows, putting every row with a non-empty fourth column under
 * one parent row named by that column. onItemChosen either toggles that parent or stores the
 * chosen sector in FormBase and the host before changing page.
 */
package com.syravio.android.simple.sector;

import android.app.Activity;
import android.view.View;

import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.base.PageListener;
import com.syravio.android.simple.base.QuoteItem;
import com.syravio.android.simple.ui.ListPage;

import java.util.LinkedList;

/**
 * 首页板块表：同组的板块收在一行下，可展开；当前板块所在行高亮。选中板块打开其股票列表 1002
 */
public class SectorGridView extends ListPage {
	public SectorGridView(Activity context, View parent, int type, PageListener listener) {
		super(context, parent, type, listener);
		pageInfo.title = "沪深行情";
		createLayout();
	}

	/** 板块行：text1 名称，text2 代码，text3 类型 */
	static QuoteItem sectorItem(String[] row) {
		QuoteItem item = new QuoteItem();
		item.text1 = row[0];
		item.text2 = row[1];
		item.text3 = row[2];
		return item;
	}

	@Override
	public void initData() {
		// Reset to -1 so no row is highlighted unless the current sector is found below.
		listView.selectedPosition = -1;
		for (String[] row : host.sectorList) {
			QuoteItem item = sectorItem(row);
			if (!StringUtils.isEmpty(row[3])) {
				QuoteItem group = null;
				// Linear search over the top rows; only rows with children match, by name.
				for (QuoteItem top : items) {
					if (top.hasChildren && top.text1.equals(row[3])) {
						group = top;
					}
				}
				if (group == null) {
					group = new QuoteItem();
					group.text1 = row[3];
					group.hasChildren = true;
					group.children = new LinkedList();
					items.add(group);
				}
				group.children.add(item);
				// The group row stands in for its child, so the highlight falls on the visible top
				// row.
				item = group;
			} else {
				items.add(item);
			}
			// Example: if the current sector sits in group G at index 2 of items, selectedPosition
			// becomes 2.
			if (row[0].equals(FormBase.sectorName)) {
				listView.selectedPosition = items.indexOf(item);
			}
		}
	}

	/** 有子项的行展开或收起，否则打开板块 */
	@Override
	public void onItemChosen(QuoteItem item, int position) {
		if (item.hasChildren && item.children != null) {
			item.expanded = !item.expanded;
			adapter.notifyDataSetChanged();
			return;
		}
		FormBase.sectorName = item.text1;
		// Drops everything up to the first dot, so "AB.123" gives "123"; a code without a dot is
		// kept whole because indexOf returns -1.
		FormBase.sectorCode = item.text2.substring(item.text2.indexOf('.') + 1);
		FormBase.sectorType = StringUtils.parseInt(item.text3);
		host.setCurrentStock(new StockEntry(FormBase.sectorCode, FormBase.sectorName, FormBase.sectorType));
		changePage(1002, true);
	}
}

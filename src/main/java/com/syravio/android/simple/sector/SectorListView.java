/*
 * Keeps the parent's constructor and choice handling but replaces initData with a flat list of one
 * row per sector, with no grouping and no setting of selectedPosition.
 */
package com.syravio.android.simple.sector;

import android.app.Activity;
import android.view.View;

import com.syravio.android.simple.base.PageListener;

/**
 * 板块列表：每个板块一行菜单，选中打开其股票列表 1002
 */
public class SectorListView extends SectorGridView {
	public SectorListView(Activity context, View parent, int type, PageListener listener) {
		super(context, parent, type, listener);
		pageInfo.title = "板块列表";
	}

	@Override
	public void initData() {
		for (String[] row : host.sectorList) {
			items.add(sectorItem(row));
		}
	}
}

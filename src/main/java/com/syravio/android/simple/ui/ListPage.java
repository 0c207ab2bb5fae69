/*
 * Base list page: a DragListView fills the page and shows items through a QuoteListAdapter built
 * with the page type. The list points back at the page through hostView, so adapter row listeners
 * and plain item clicks both end in onItemChosen, which subclasses override. createLayout replaces
 * items before calling initData, so initData fills the fresh list that the new adapter gets.
 */
package com.syravio.android.simple.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.PageListener;
import com.syravio.android.simple.base.QuoteItem;
import com.syravio.android.simple.tool.DragListView;
import com.syravio.android.simple.tool.QuoteListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页：DragListView 通过 QuoteListAdapter 显示 items，视图类型为页面编号
 */
public class ListPage extends BasePage implements AdapterView.OnItemClickListener {
	/** 列表显示参数 */
	public static class ViewParams {
		public int listStyle;
	}

	public ViewParams viewParams = new ViewParams();
	public DragListView listView;
	public QuoteListAdapter adapter;
	public List<QuoteItem> items = new ArrayList<QuoteItem>();

	/**
	 * The constructor does not build the list; a subclass calls createLayout once its own setup is
	 * done.
	 */
	public ListPage(Activity context, View parent, int type, PageListener listener) {
		super(context, parent, listener, type, false);
		listView = new DragListView(context);
		listView.hostView = this;
		listView.setOnItemClickListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 重新读入数据并显示 */
	@Override
	public void createLayout() {
		// A new list, not a cleared one, so an adapter still holding the old list is not changed
		// under it.
		items = new ArrayList<QuoteItem>();
		initData();
		adapter = new QuoteListAdapter(getContext(), listView, items, state.type);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes items directly, so items must stay in the order the adapter shows.
		onItemChosen(items.get(position), position);
	}

	/** 选中一行 */
	public void onItemChosen(QuoteItem item, int position) {
	}
}

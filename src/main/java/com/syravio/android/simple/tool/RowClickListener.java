package com.syravio.android.simple.tool;

import android.view.View;

import com.syravio.android.simple.base.QuoteItem;

/**
 * Click on a child row of a grid item. The row's tag is its QuoteItem: a row with children
 * expands or folds, any other row is chosen.
 */
class RowClickListener implements View.OnClickListener {
    final QuoteListAdapter adapter;

    RowClickListener(QuoteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof QuoteItem)) {
            return;
        }
        QuoteItem item = (QuoteItem) v.getTag();
        if (item.hasChildren && item.children != null) {
            // 展开/折叠子项
            item.expanded = !item.expanded;
            adapter.notifyDataSetChanged();
        } else {
            adapter.listView.hostView.onItemChosen(item, -1);
        }
    }
}

package com.syravio.android.simple.tool;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.syravio.android.simple.page.AsyncImageLoader;

/**
 * Stores a loaded info-centre menu icon in the adapter's per-position cache and redraws the list.
 */
class MenuIconCallback implements AsyncImageLoader.ImageCallback {
    final QuoteListAdapter adapter;
    final int position;

    MenuIconCallback(QuoteListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void imageLoaded(Drawable drawable, ImageView imageView, String url) {
        // setItems may have replaced the cache with a shorter one meanwhile.
        if (position >= 0 && position < adapter.iconCache.length) {
            adapter.iconCache[position] = drawable;
        }
        adapter.notifyDataSetChanged();
    }
}

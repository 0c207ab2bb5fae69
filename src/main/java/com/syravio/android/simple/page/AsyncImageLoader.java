package com.syravio.android.simple.page;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.syravio.android.simple.app.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from URLs in a background thread. Loaded images are kept in a cache shared by all
 * loaders, keyed by URL.
 */
public class AsyncImageLoader {

    // 图片缓存，只在主线程中读写
    private static final Map<String, Drawable> imageCache = new HashMap<String, Drawable>();

    /**
     * Returns the cached image for url at once. Otherwise returns null and starts a load; when it
     * succeeds, the image is cached and callback runs on the main thread. A failed load calls
     * nothing. An empty url returns null and loads nothing.
     */
    public Drawable loadDrawable(final String url, final ImageView imageView,
                                 final ImageCallback callback) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        Drawable cached = imageCache.get(url);
        if (cached != null) {
            return cached;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(url);
                if (drawable == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageCache.put(url, drawable);
                        if (callback != null) {
                            callback.imageLoaded(drawable, imageView, url);
                        }
                    }
                });
            }
        }.start();
        return null;
    }

    /**
     * Reads an image from the URL; null when it cannot be read or decoded.
     */
    private static Drawable loadImageFromUrl(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return Drawable.createFromStream(in, url);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Told on the main thread when an image has been loaded.
     */
    public interface ImageCallback {
        void imageLoaded(Drawable drawable, ImageView imageView, String url);
    }
}

/*
 * Base for the watermark image loaders. Subclasses implement updateImage, report results to the
 * one listener set by setListener, and store bitmaps with putCache keyed by path. release recycles
 * every cached bitmap, empties the cache and drops the listener, so bitmaps handed out earlier
 * must not be drawn after it.
 */
package com.norlelor.video.player.ui.watermark;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractImageStrategy {
    protected WeakReference<Context> contextRef;
    protected Map<String, Bitmap> cache;
    protected ImageLoadListener listener;

    public AbstractImageStrategy(WeakReference<Context> context) {
        super();
        this.cache = new HashMap<>();
        this.contextRef = context;
    }

    /**
     * A HashMap put already replaces an existing entry, so the remove changes nothing. The
     * replaced bitmap is not recycled here.
     */
    protected void putCache(String cacheKey, Bitmap bitmap) {
        if (this.cache != null) {
            if (this.cache.containsKey(cacheKey)) {
                this.cache.remove(cacheKey);
            }

            this.cache.put(cacheKey, bitmap);
        }
    }

    public void release() {
        if (this.cache != null) {
            Iterator<Map.Entry<String, Bitmap>> iterator = this.cache.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, Bitmap> entry = iterator.next();
                Bitmap bitmap = entry.getValue();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            this.cache.clear();
        }

        this.listener = null;
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    public abstract void updateImage(String path);
}

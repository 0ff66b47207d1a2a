/*
 * Loads images by URL into a small in-memory cache and merges concurrent requests for the same
 * URL. loadImage14 adds the caller's callback to a per-URL group. On a cache hit it answers every
 * waiting callback; otherwise it starts a download through ImageProviderApi. The download callback
 * caches the result, then notifies and empties that URL's group, so every caller queued behind one
 * download shares its result. Failure codes are 1 for a null or empty URL, 2 for a download error
 * and 3 for a null bitmap.
 */
package com.norlelor.video.lib.share.d;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCacheProvider {

    private static ImageCacheProvider instance;

    /**
     * Android LruCache with its default size measure counts entries, so at most 10 URLs are kept.
     * The values are soft references, so a cached drawable can still be cleared under memory
     * pressure.
     */
    private LruCache<String, SoftReference<Drawable>> memoryCache = new LruCache(10);

    /**
     * Per-URL groups of callbacks waiting for a result. A group stays in the map after it is
     * emptied and is reused by the next request for that URL.
     */
    private ConcurrentHashMap<String, ListenerGroup<BitmapLoadCallback>> listenerMap = new ConcurrentHashMap();

    private void removeAllListeners(ListenerGroup<BitmapLoadCallback> group) {
        for (BitmapLoadCallback listener : group.getListeners()) {
            group.removeListener(listener);
        }
    }

    private void fetchOnline(final String url){
        LogUtils.d("fetchOnLine,url=", url);
        ImageProviderApi.getImageProvider().loadImage(new ImageRequest(url), (Activity) null, (IImageCallbackV2) new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                if (bitmap == null) {
                    LogUtils.d("fetchOnLine,bitmap isnull");
                    notifyFailure(url, 3);
                    return;
                }
                Drawable drawable = new BitmapDrawable(ResourceUtil.getResource(), bitmap);
                // The cache is filled before listeners are notified, so any request arriving after
                // this point is answered from memory.
                memoryCache.put(url, new SoftReference(drawable));
                LogUtils.d("fetchOnLine,onSuccess", url);
                notifySuccess(url, drawable);
            }

            @Override
            public void onFailure(ImageRequest request, Exception e) {
                LogUtils.d("fetchOnLine,onFailure", e.getMessage());
                notifyFailure(url, 2);
            }
        });
    }

    public static ImageCacheProvider getInstance() {
        if (instance == null) {
            instance = new ImageCacheProvider();
            String tag = "ImageCacheProvider@" + Integer.toHexString(instance.hashCode());
        }
        return instance;
    }

    private void notifyFailure(String url, int code){
        ListenerGroup<BitmapLoadCallback> group = listenerMap.get(url);
        if (group != null) {
            for (BitmapLoadCallback listener : group.getListeners()) {
                listener.onException(url, code, false);
            }
            removeAllListeners(group);
        }
    }

    private void notifySuccess(String url, Drawable drawable){
        ListenerGroup<BitmapLoadCallback> group = listenerMap.get(url);
        if (group != null) {
            for (BitmapLoadCallback listener : group.getListeners()) {
                listener.onSuccess(url, drawable, true);
            }
            removeAllListeners(group);
        }
    }

    public void loadImage14(ImageUrlProvider imageUrlProvider, BitmapLoadCallback listener) {
        String url = imageUrlProvider.getUrl();
        if (url == null) {
            // ConcurrentHashMap does not accept null keys
            if (listener != null) {
                listener.onException(url, 1, false);
            }
            return;
        }
        ListenerGroup<BitmapLoadCallback> group = listenerMap.get(url);
        if (group == null) {
            group = new ListenerGroup();
            listenerMap.put(url, group);
        }

        if (listener != null) {
            group.addListener(listener);
        }

        LogUtils.d("getBitmap,url=", imageUrlProvider.getUrl(), ",imageUrlProvider=", imageUrlProvider);

        // An empty URL has already been registered above, so its group is cleared here. With a
        // null listener the group is left as it is.
        if (StringUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onException(url, 1, false);
                removeAllListeners(group);
            }
            return;
        }

        SoftReference drawableSoftReference = memoryCache.get(url);
        LogUtils.d("getBitmap,drawableSoftReference=", drawableSoftReference);
        if (drawableSoftReference != null) {
            Drawable drawable = (Drawable) drawableSoftReference.get();
            if (drawable != null) {
                LogUtils.d("getBitmap,cacheImageCallback drawable=", drawable);
                for (BitmapLoadCallback callback : group.getListeners()) {
                    // Cache hits pass false for isCacheTried, while results delivered after a
                    // download pass true.
                    callback.onSuccess(url, drawable, false);
                }
                removeAllListeners(group);
                return;
            }
            // A cleared soft reference is dropped, so the URL is fetched again below.
            memoryCache.remove(url);
        }
        // only the first waiting listener starts a download
        if (group.getListeners().size() < 2) {
            // Example: the first caller's listener makes the group size 1 and starts a download. A
            // second caller before that finishes makes the size 2 and only waits for notification.
            // A null listener adds nothing, so that call downloads whenever fewer than two
            // callbacks wait.
            fetchOnline(url);
        }
    }
}

/*
 * Loads seek-preview thumbnails. A position is mapped to a split-image URL, which is served from a
 * two-entry memory cache when present; otherwise it is fetched once through the image provider,
 * while later requests for the same URL queue in pendingRequests. ImageLoadCallback caches the
 * download, and PostLoadTask then answers every queued request on the UI thread through the
 * PreviewCallback given to setCallback. cancel() stops delivery until the next loadBitmap call
 * clears the flag. loadBitmaps is a separate batch path that hands raw results to the same
 * callback.
 */
package com.norlelor.video.app.player.ui.seekimage.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.app.player.ui.seekimage.BitmapLoadListener;
import com.norlelor.video.app.player.ui.seekimage.PreviewCallback;
import com.norlelor.video.app.player.ui.seekimage.SeekPreView;
import com.norlelor.video.app.player.ui.seekimage.SeekViewRequestModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图像加载器2
 */
public class ImageLoader2 {
    /**
     * Every entry counts as size 1, so the limit of 2 is an entry count. Evicted bitmaps are
     * released here, while a bitmap replaced by put is returned to the caller, which releases it.
     */
    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(2) { // Will keep 2 most recent bitmaps in memory
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return 1;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            if (evicted && oldValue != null) {
                recycleBitmap(oldValue);
            }
        }
    };

    /**
     * Recycle bitmap.
     *
     * @param bitmap the bitmap
     */
    static final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    private IImageProvider imageProvider = ImageProviderApi.getImageProvider();

    /**
     * Keyed by split-image URL; each list holds the views and positions waiting on that download.
     * Entries are removed by PostLoadTask, by the failure callback or by cancel().
     */
    ConcurrentHashMap<String, CopyOnWriteArrayList<SeekViewRequestModel>>pendingRequests = new ConcurrentHashMap<>();

    /**
     * Written by cancel() and loadBitmap, and read by the download callback and by background
     * tasks, hence volatile.
     */
    volatile boolean stopped;
    PreviewCallback callback;


    public ImageLoader2() {
        IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
        if (configProvider != null) {
            configProvider.getBoolean("preview_all_split");
        }
    }

    public String buildRequestUrl(String url, int position) {
        String strPre = ".jpg";
        // Each split image covers 30 positions. For example, position 65 gives index 2, so "a.jpg"
        // becomes "a_220_124_3.jpg", and positions 0 to 29 all share suffix 1. Every ".jpg" in the
        // URL is replaced.
        int index = position / 30;
        String provderUrl = url.replace(strPre, "_220_124_" + (index + 1) + strPre);

        return provderUrl;
    }

    public void loadBitmap(String url, SeekPreView imageView, int position, int loadType) {
        // Any new load lifts a previous cancel().
        stopped = false;
        LogUtils.d("Player/Ui/ImageUtils", "loadBitmap noraml url = ", url, " position=", position,
                "   now time=", System.currentTimeMillis(), " loadStatus=", loadType);

        if (position < 0 || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        String requestUrl = buildRequestUrl(url, position);
        Bitmap requestBitmap = memoryCache.get(requestUrl);
        LogUtils.d("Player/Ui/ImageUtils", "mMemoryCache.get  requestUrl= ", requestUrl, " pos=", position % 30,
                " bitmap=", requestBitmap);
        // Load type 1, or a cache hit, is answered at once with whatever is cached, which for type
        // 1 may be null. With no callback set, it falls through to a network request instead.
        if (loadType == 1 || requestBitmap != null) {
            if (callback != null) {
                Bitmap bitmap = memoryCache.get(requestUrl);
                callback.callBack(position, imageView, loadType, startTime, bitmap);
                return;
            }
        }

        //添加新的请求信息
        SeekViewRequestModel requestModel = new SeekViewRequestModel(imageView, position);
        // The pending list is read once, so the check and the list that is used always agree.
        CopyOnWriteArrayList<SeekViewRequestModel> requestArray = pendingRequests.get(requestUrl);
        boolean isRequestContains = requestArray != null;
        // A download for this URL is already in flight, so the request only joins its waiting list
        // and is answered when that download finishes.
        if (isRequestContains) {
            LogUtils.d("Player/Ui/ImageUtils", "seekRequsetMap contains requestUrl=", requestUrl, " position=", position);
            requestArray.add(requestModel);
        } else {
            LogUtils.d("Player/Ui/ImageUtils", "seekRequsetMap not contains requestUrl=", requestUrl, " position=", position);
            CopyOnWriteArrayList<SeekViewRequestModel> arrayList = new CopyOnWriteArrayList<>();
            arrayList.add(requestModel);
            // The list is registered before loadImage, so a callback that arrives immediately
            // still finds its waiters.
            pendingRequests.put(requestUrl, arrayList);

            ImageRequest request = new ImageRequest(requestUrl);
            // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving thumbnail
            // memory.
            request.setDecodeConfig(Bitmap.Config.RGB_565);
            imageProvider.loadImage( request, imageView, new ImageLoadCallback(this, loadType, startTime) );
        }
    }

    public void loadBitmaps(ArrayList<String> urls) {
        if (urls != null && urls.size() > 0) {
            ArrayList<ImageRequest> imageRequests = new ArrayList<ImageRequest>();
            for (int i = 0; i < urls.size(); i++) {
                imageRequests.add(new ImageRequest(urls.get(i)));
            }
            Activity activity = GalaContextCompatHelper.toActivity(AppRuntimeEnv.get().getApplicationContext());
            imageProvider.loadImages(imageRequests, activity, new IImageCallbackV2() {
                @Override
                public void onSuccess(ImageRequest request, Bitmap bitmap) {
                    // The field is read once, so the null check and the call use the same
                    // listener. With no listener the bitmap is released, since nothing else takes
                    // it.
                    BitmapLoadListener callback = ImageLoader2.this.callback;
                    if (callback != null) {
                        callback.onLoadBitmapSuccess(request.getUrl(), bitmap);
                    } else {
                        recycleBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(ImageRequest request, Exception exception) {
                    LogUtils.d("Player/Ui/ImageUtils", "loadBitmap >> onFailure ------- !! exception=", exception != null ? exception.toString() : "");
                    BitmapLoadListener callback = ImageLoader2.this.callback;
                    if (callback != null) {
                        callback.onLoadBitmapFailed(request.getUrl(), exception);
                    }
                }
            });
        }
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public void cancel() {
        // With the flag set, results still in flight are released instead of cached, and clearing
        // the map drops every waiting request.
        this.stopped = true;
        pendingRequests.clear();
    }
}

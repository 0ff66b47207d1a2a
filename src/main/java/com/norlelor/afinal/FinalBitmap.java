package com.norlelor.afinal;

import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.afinal.bitmap.core.BitmapCache;
import com.norlelor.afinal.bitmap.core.BitmapProcess;
import com.norlelor.imageprovider.base.CallbackWrapper;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.logic.ImageProviderImpl;
import com.norlelor.imageprovider.util.ImageConfig;

/**
 * The bitmap cache and decode layer, one per process: a load is answered from the memory cache,
 * else handed to the task loader, which tries the disk and then the network.
 */
public class FinalBitmap {
    private static FinalBitmap instance;
    private Context context;
    private final BitmapCache bitmapCache;
    private final BitmapProcess bitmapProcess;

    private FinalBitmap(Context context) {
        this.context = context;
        this.bitmapCache = new BitmapCache(context);
        this.bitmapProcess = new BitmapProcess(context, bitmapCache);
    }

    /** The process's instance; the first non-null context given is the one it keeps. */
    public static synchronized FinalBitmap create(Context context) {
        Context appContext = context == null || context.getApplicationContext() == null
                ? context : context.getApplicationContext();
        if (instance == null) {
            instance = new FinalBitmap(appContext);
        } else if (instance.context == null && appContext != null) {
            instance.context = appContext;
            instance.bitmapCache.setContext(appContext);
            instance.bitmapProcess.setContext(appContext);
        }
        return instance;
    }

    public void loadBitmap(ImageRequest request, CallbackWrapper callback) {
        if (ImageConfig.noOp) {
            callback.onFailure(request, ImageProviderException.getCanceledNoOp());
            return;
        }
        if (!ImageRequest.checkRequestValid(request)) {
            callback.onFailure(request, new ImageProviderException(ImageProviderException.CODE_PARAM_INVALID));
            return;
        }
        BitmapResult cached = bitmapCache.getFromMemoryCache(request);
        if (cached != null) {
            cached.acquire();
            callback.onSuccess(request, cached);
            return;
        }
        ImageProviderImpl.getInstance().getTaskLoader().downloadBitmap(context, request, callback,
                bitmapProcess, bitmapCache);
    }

    public void clearMemoryCache() {
        bitmapCache.clearMemoryCache();
    }

    /**
     * A holder gives the result back; its bitmap is recycled once nothing holds it and the memory
     * cache does not keep it.
     */
    public void recycleResource(BitmapResult result) {
        if (result == null) {
            return;
        }
        result.release();
        if (result.canRecycle() && !bitmapCache.isInMemoryCache(result)) {
            result.getBitmap().recycle();
            result.clearBitmap();
        }
    }

    /** As recycleResource, for a bitmap of which the caller has no result. */
    public void releaseBitmapReference(Bitmap bitmap) {
        BitmapResult result = bitmapCache.findInMemoryCache(bitmap);
        if (result != null) {
            result.release();
        }
    }

    public void configMemoryCacheSize(int size) {
        bitmapCache.setMemoryCacheSize(size);
    }

    public void configBitmapPoolSize(int size) {
        bitmapCache.setBitmapPoolSize(size);
    }

    public void configDiskCacheCount(int count) {
        bitmapCache.setDiskCacheCount(count);
    }

    public void configDiskCacheSize(int size) {
        bitmapCache.setDiskCacheSize(size);
    }
}

/*
 * Singleton entry point that sends image load requests to FinalBitmap and holds the library-wide
 * settings. Every load method returns early until initialize has stored a context. After that,
 * applyDefaults fills the scale type and decode config from this instance's fields, the callback
 * is wrapped with the request's main-thread flag, and both go to FinalBitmap.loadBitmap. Some
 * settings live in instance fields, some set static flags in Utils, DebugLog or ImageConfig, and
 * cache and pool sizes go through FinalBitmap, which is skipped silently when there is no context.
 * Task bookkeeping and cancellation go through the one BitmapTaskLoader held here.
 */
package com.norlelor.imageprovider.logic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.afinal.FinalBitmap;
import com.norlelor.afinal.utils.Utils;
import com.norlelor.imageprovider.base.CallbackWrapper;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageCallbackWrapper;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.internal.ImageCallbackAdapter;
import com.norlelor.imageprovider.target.ViewTarget;
import com.norlelor.imageprovider.task.BitmapHttpTask;
import com.norlelor.imageprovider.task.BitmapTaskLoader;
import com.norlelor.imageprovider.task.BitmapThreadPool;
import com.norlelor.imageprovider.task.RequestConfig;
import com.norlelor.imageprovider.util.DebugLog;
import com.norlelor.imageprovider.util.ImageConfig;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.util.MemoryMonitor;
import com.norlelor.imageprovider.util.PerfTracker;

import java.util.List;

public class ImageProviderImpl implements IImageProvider {
    private static final String TAG = "ImageProvider/ImageProvider";
    /**
     * Stays null until setDecodeConfig is called, and while it is null applyDefaults leaves each
     * request's own decode config alone.
     */
    private Bitmap.Config decodeConfig;
    /**
     * Off by default, so isScaleApplicable returns false and no request gets CENTER_CROP until
     * setEnableScale(true) is called.
     */
    private boolean enableScale = false;
    private boolean enableFastSave = true;
    private Context context;
    /**
     * Created together with the singleton and never reassigned in this class; running-task
     * tracking, cancellation and thread pool rebuilds all go through it.
     */
    private BitmapTaskLoader taskLoader = new BitmapTaskLoader();
    private static volatile ImageProviderImpl instance = null;

    private ImageProviderImpl() {
        
    }
    
    /**
     * Double-checked lazy creation; instance is volatile, so a thread on the unsynchronized path
     * sees a fully built instance.
     */
    public static ImageProviderImpl getInstance() {
        if (instance == null) {
            synchronized (ImageProviderImpl.class) {
                if (instance == null) {
                    instance = new ImageProviderImpl();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void addCaplist(String subFix) {
        RequestConfig.getInstance().addCapList(subFix);
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isEnableScale() {
        return this.enableScale;
    }

    @Override
    public void clearMemoryCache() {
        FinalBitmap.create(this.context).clearMemoryCache();
    }

    public BitmapTaskLoader getTaskLoader() {
        return this.taskLoader;
    }

    @Override
    public void enable(boolean enable) {
        // The flag is inverted: enable(false) sets noOp to true.
        ImageConfig.noOp = !enable;
    }

    @Override
    public void forceInSampleSize(int forceInSampleSize, int minWidthWhenUseSetInSampleSize,
            int minHeightWhenUseSetInSampleSize) {
        // Once turned on here, forced sampling stays on, because no method in this class sets
        // FORCE_SET_SAMPLE_RATIO back to false.
        Utils.FORCE_SET_SAMPLE_RATIO = true;
        Utils.FORCE_IN_SAMPLE_SIZE = forceInSampleSize;
        // A negative minimum keeps the current global value. For example, forceInSampleSize(2, -1,
        // 300) sets the sample size to 2, keeps the existing minimum width and sets the minimum
        // height to 300.
        Utils.FORCE_SET_SAMPLE_MIN_WIDTH = minWidthWhenUseSetInSampleSize >= 0 ? minWidthWhenUseSetInSampleSize
                : Utils.FORCE_SET_SAMPLE_MIN_WIDTH;
        Utils.FORCE_SET_SAMPLE_MIN_HEIGHT = minHeightWhenUseSetInSampleSize >= 0 ? minHeightWhenUseSetInSampleSize
                : Utils.FORCE_SET_SAMPLE_MIN_HEIGHT;
        DebugLog.d(TAG, "forceInSampleSize: forceInSampleSize=" + forceInSampleSize
                + ", minWidthWhenUseSetInSampleSize=" + minWidthWhenUseSetInSampleSize
                + ",minHeightWhenUseSetInSampleSize=" + minHeightWhenUseSetInSampleSize);
    }

    @Override
    public int getBestThreadSize() {
        return BitmapThreadPool.calculateBestThreadCount();
    }

    @Override
    public void initialize(Context context) {
        // Every method that checks the context is a no-op until this has run, so it must be called
        // before any load or cache-size setting.
        this.context = context;
    }

    @Override
    public void initialize(Context context, String userId) {
        this.context = context;
    }

    @Override
    public boolean isEnableFastSave() {
        return this.enableFastSave;
    }

    @Override
    public RequestProcessor load(ImageRequest request) {
        return new RequestProcessor(request);
    }

    @Override
    public void loadImage(ImageRequest imageRequest, IImageCallback callBack) {
        // With no context the request is dropped and the callback is never invoked, neither for
        // success nor for failure.
        if (context == null) {
            return;
        }
        applyDefaults(imageRequest);
        // Adapts the older IImageCallback to the V2 interface. A null callback stays null and is
        // still passed on to the wrapper.
        ImageCallbackAdapter compatibleCallback = callBack == null ? null
                : new ImageCallbackAdapter(callBack);
        CallbackWrapper callbackWrapper = createCallback(imageRequest,
                null, compatibleCallback);
        FinalBitmap.create(context).loadBitmap(imageRequest, callbackWrapper);
    }

    @Override
    public void loadImage(ImageRequest imageRequest, Activity activity,
            IImageCallbackV2 callback) {
        if (context == null) {
            return;
        }
        applyDefaults(imageRequest);
        // The activity is attached to the request before loading, so it travels with the request
        // through FinalBitmap.
        imageRequest.setActivity(activity);
        CallbackWrapper callbackWrapper = createCallback(imageRequest,
                null, callback);
        FinalBitmap.create(context).loadBitmap(imageRequest, callbackWrapper);
    }

    @Override
    public void loadImage(ImageRequest imageRequest, View view,
            IImageCallbackV2 callback) {
        if (context == null) {
            return;
        }
        applyDefaults(imageRequest);
        // The view is stored on the request, which is where recycleResource later finds it through
        // ViewTarget.
        imageRequest.setView(view);
        CallbackWrapper callbackWrapper = createCallback(imageRequest,
                view, callback);
        FinalBitmap.create(context).loadBitmap(imageRequest, callbackWrapper);
    }

    @Override
    public void loadImageFromFile(ImageRequest imageRequest,
            IImageCallback callBack) {
        // No file-specific handling happens here; the call follows the same path as loadImage with
        // an older-style callback.
        loadImage(imageRequest, callBack);

    }

    @Override
    public void loadImages(List<ImageRequest> imageRequestList,
            IImageCallback callBack) {
        if (context == null) {
            return;
        }
        // Defaults are applied to the whole list before any request in it starts loading.
        preprocessRequests(imageRequestList);
        for (ImageRequest imageRequest : imageRequestList) {
            // Each request gets its own adapter, but all of them wrap the same caller callback.
            ImageCallbackAdapter compatibleCallback = callBack == null ? null
                    : new ImageCallbackAdapter(callBack);
            CallbackWrapper callbackWrapper = createCallback(imageRequest,
                    null, compatibleCallback);
            FinalBitmap.create(context).loadBitmap(imageRequest,
                    callbackWrapper);
        }
    }

    @Override
    public void loadImages(List<ImageRequest> imageRequestList,
            Activity activity, IImageCallbackV2 callback) {
        if (context == null) {
            return;
        }
        preprocessRequests(imageRequestList);
        for (ImageRequest imageRequest : imageRequestList) {
            // The same activity is set on every request in the list.
            imageRequest.setActivity(activity);
            CallbackWrapper callbackWrapper = createCallback(imageRequest,
                    null, callback);
            FinalBitmap.create(context).loadBitmap(imageRequest,
                    callbackWrapper);
        }
    }

    @Override
    public void loadImages(List<ImageRequest> imageRequestList, View view,
            IImageCallbackV2 callback) {
        if (context == null) {
            return;
        }
        preprocessRequests(imageRequestList);
        for (ImageRequest imageRequest : imageRequestList) {
            imageRequest.setView(view);
            CallbackWrapper callbackWrapper = createCallback(imageRequest,
                    view, callback);
            FinalBitmap.create(context).loadBitmap(imageRequest,
                    callbackWrapper);
        }
    }

    @Override
    public void openMemoryMonitor() {
        MemoryMonitor.setEnabled(true);
    }

    @Override
    public void openTimeTracker() {
        PerfTracker.setEnabled(true);
    }

    @Override
    public void recycleResource(View view) {
        if (context == null) {
            return;
        }
        // Takes the request registered for the view. Only a completed request has its target
        // cleared and its resources recycled, so a load still in progress is detached but keeps
        // its resources.
        ImageRequest imageRequest = ViewTarget.removeRequest(view);
        if (imageRequest != null && imageRequest.isComplete()) {
            imageRequest.clearTarget();
            imageRequest.recycleResource();
        }
    }
    
    public void releaseResource(BitmapResult bitmapResult) {
        if (context == null) {
            return;
        }
        FinalBitmap.create(context).recycleResource(bitmapResult);
    }
    
    @Override
    public void setBitmapPoolSize(int bitmapPoolSize) {
        if (context == null) {
            return;
        }
        FinalBitmap.create(context).configBitmapPoolSize(bitmapPoolSize);
    }

    @Override
    public void setDecodeConfig(Bitmap.Config config) {
        this.decodeConfig = config;
    }

    @Override
    public void setDiskCacheCount(int diskCacheCount) {
        if (context == null) {
            return;
        }
        FinalBitmap.create(context).configDiskCacheCount(diskCacheCount);
    }

    @Override
    public void setDiskCacheEnable(boolean enable) {
        // The cache on/off switches are static flags and work without a context, unlike the cache
        // size setters below.
        Utils.ENABLE_DISK_CACHE = enable;
        DebugLog.d(TAG, "setDiskCacheEnable: " + enable);
    }

    @Override
    public void setDiskCacheSize(int diskCacheSize) {
        if (context == null) {
            return;
        }
        FinalBitmap.create(context).configDiskCacheSize(diskCacheSize);
    }

    @Override
    public void setEnableAshmemInMemoryCache(boolean enable) {
        Utils.ENABLE_ASHMEM_IN_MEMORY_CACHE = enable;
        DebugLog.d(TAG, "setEnableAshmemInMemoryCache: " + enable);
    }

    @Override
    public void setEnableDebugLog(boolean debug) {
        DebugLog.d(TAG, "setEnableDebugLog: " + debug);
        DebugLog.debugEnabled = debug;
    }

    @Override
    public void setEnableDnsLog(boolean enable) {
        DebugLog.d(TAG, "setEnableDnsLog: " + enable);
        DebugLog.dnsLogEnabled = enable;
    }

    @Override
    public void setEnableFastSave(boolean enable) {
        this.enableFastSave = enable;
    }

    @Override
    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    @Override
    public void setMemoryCacheEnable(boolean enable) {
        Utils.ENABLE_MEMORY_CACHE = enable;
        DebugLog.d(TAG, "setMemoryCacheEnable: " + enable);
    }

    @Override
    public void setMemoryCacheSize(int memoryCacheSize) {
        if (context == null) {
            return;
        }
        FinalBitmap.create(context).configMemoryCacheSize(memoryCacheSize);
    }

    @Override
    public void setTagId(int globalTagId) {
        ImageUtils.setCacheKeyTagId(globalTagId);
    }
    
    @Override
    public void setThreadSize(int threadSize) {
        if (context == null) {
            return;
        }
        // The thread count is applied only after initialize, because of the context check above.
        if (taskLoader != null) {
            taskLoader.createThreadPool(threadSize);
        }
    }

    @Override
    public void setUserAgentVersion(String version) {
        RequestConfig.getInstance().setClientVersion(version);
    }

    void applyDefaults(ImageRequest request) {
        if (request == null) {
            return;
        }

        // Scaling applies only when it is enabled globally and the request has a positive target
        // width and height. In that case only the DEFAULT scale type is replaced with CENTER_CROP,
        // and any explicit scale type is kept.
        if (isScaleApplicable(request)) {
            if (ImageRequest.ScaleType.DEFAULT == request.getScaleType()) {
                request.setScaleType(ImageRequest.ScaleType.CENTER_CROP);
            }
        }
        // The global config overrides the request's own unless the request is marked with
        // isArbitraryDecodeConfig.
        if (decodeConfig != null && !request.isArbitraryDecodeConfig()) {
            request.setDecodeConfig(decodeConfig);
        }
    }

    private CallbackWrapper createCallback(ImageRequest request, View view,
            IImageCallbackV2 callback) {
        // The callback may be null. The wrapper carries the request's flag that decides whether
        // the callback is delivered on the main thread.
        return new ImageCallbackWrapper(request.isCallbackInMainThread(),
                callback);
    }

    public boolean isScaleApplicable(ImageRequest request) {
        // For example, with scaling enabled, a 200x150 target qualifies, while 200x0 does not and
        // its scale type is left unchanged.
        return enableScale && request.getTargetWidth() > 0 && request.getTargetHeight() > 0;
    }

    private void preprocessRequests(List<ImageRequest> requests) {
        // A null or empty list gets no defaults applied.
        if (requests == null || requests.isEmpty()) {
            return;
        }

        for (ImageRequest request : requests) {
            applyDefaults(request);
        }
    }
    
    /**
     * Lets code outside the load methods apply the same defaults before it handles a request
     * itself.
     */
    public void prepare(ImageRequest request) {
        applyDefaults(request);
    }
    
    @Override
    public void stopAllTasks(String fromTag) {
        if (context == null) {
            return;
        }
        // The caller is logged and the call stack printed only when a tag is given; the deprecated
        // no-argument form passes an empty tag, so it logs nothing.
        if (!TextUtils.isEmpty(fromTag)) {
            DebugLog.d(TAG, fromTag + " call stopAllTasks");
            DebugLog.printCallStack(TAG);
        }
        // All tasks are cancelled through the shared loader, whichever caller asked for it.
        taskLoader.cancelAllTasks();
    }
    
    @Deprecated
    @Override
    public void stopAllTasks() {
        stopAllTasks("");// 兼容旧代码统一用此方法
    }
    
    /**
     * Removing and adding running tasks keep the loader's set of running tasks in step with the
     * task lifecycle.
     */
    public void removeRunningTask(Runnable task) {
        if (taskLoader != null)
            taskLoader.removeRunningTask(task);
    }

    public void addRunningTask(Runnable task) {
        if (taskLoader != null)
            taskLoader.addRunningTask(task);
    }
    
    public void addTask(BitmapHttpTask task) {
        if (taskLoader != null)
            taskLoader.addTask(task);
    }
}

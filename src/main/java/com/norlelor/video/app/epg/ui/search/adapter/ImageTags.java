/*
 * Adds image loading on top of the block and loading-slot adapter. View creation and binding go
 * through final overrides that call abstract hooks, and loaded images come back through
 * onLoadSuccess or onLoadFailed. Each item view stores its last requested URL under TAG_IMAGE_URL.
 * A request holds its view only through a WeakReferenceHolder cookie, and its callback holds the
 * adapter only through a WeakReference, so a pending load keeps neither alive. The stopLoading and
 * cancelled flags gate both issuing and delivering. onCancelAllTasks sets cancelled and stops the
 * provider's tasks, and onReloadTasks clears it and re-requests the selected view's image.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.epg.ui.search.SearchScrollView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.uikit.WeakReferenceHolder;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;

import java.lang.ref.WeakReference;

/**
 * 抽象类, 处理所有图片相关的逻辑
 */
public abstract class ImageTags<T> extends LoadingAdapter<T> {
    /**
     * Keys for View.setTag(int, Object) on item views. TAG_DATA holds the IData that bindTitle
     * reads, and TAG_IMAGE_URL holds the URL last passed to loadBitmap3.
     */
    protected static final int TAG_DATA = TagKeyUtil.generateTagKey();
    protected static final int TAG_IMAGE_URL = TagKeyUtil.generateTagKey();
    protected static final int TAG_EXTRA = TagKeyUtil.generateTagKey();
    // Load image lib
    protected final IImageProvider imageProvider = ImageProviderApi.getImageProvider();
    /**
     * When true, loadBitmap3 issues nothing and both callbacks drop their results; subclasses may
     * set it.
     */
    protected boolean stopLoading;
    /**
     * Set by onCancelAllTasks and cleared by onReloadTasks. While it is set, URLs are still
     * recorded on views but no requests are made.
     */
    private boolean cancelled;

    /**
     * Scratch rectangle reused by isViewVisible so no Rect is allocated per check.
     */
    private final Rect tempRect;

    public ImageTags(Context context) {
        super(context);
        new Handler(Looper.getMainLooper());
        stopLoading = false;
        cancelled = false;

        // The superclass constructors ran first, so this assignment replaces the tag set by
        // LoadingAdapter.
        logTag = "AbsGridAdapter";
        tempRect = new Rect();
    }

    /**
     * 视图的图片加载完毕
     *
     * @param url    请求的图片url
     * @param bitmap 设置的图片
     * @param cookie 外部传的参数
     */
    protected abstract void onLoadSuccess(String url, Bitmap bitmap, Object cookie);

    /**
     * 视图的图片加载失败
     *
     * @param url       请求的图片url
     * @param cookie    外部传的参数
     * @param exception 失败异常
     */
    protected abstract void onLoadFailed(String url, Object cookie, Exception exception);

    /**
     * 业务逻辑判断是否刷新图片
     *
     * @param pView 视图
     */
    protected boolean shouldLoadImage(View pView) {
        // With the default false, only a changed URL triggers a request. A subclass returns true
        // to reload the same URL.
        return false;
    }

    /**
     * 清空图片
     *
     * @param convertView 单个Item視圖
     */
    protected abstract void clearItemImage(View convertView);

    /**
     * 绑定前设置item视图
     *
     * @param holder       ViewHolder对象
     * @param layoutParams item视图的布局参数
     */
    public abstract void setupItemView(BlocksView.ViewHolder holder, ViewGroup.LayoutParams layoutParams);

    protected abstract View createItemView(int viewType);

    protected abstract void onBindItemViewHolder(BlocksView.ViewHolder holder, int position, ViewGroup.LayoutParams layoutParams);


    /**
     * 回收bitmap
     *
     * @param bitmap
     */
    protected static void releaseBitmap(Bitmap bitmap) {
        ImageUtils.releaseBitmapReference(bitmap);
    }

    protected Drawable getDefaultDrawable() {
        return ImageCacheUtil.getDefaultTopRoundDrawable();
    }

    // 判断视图左边缘是否在外层SearchScrollView的可见范围内
    private boolean isViewVisible(View view) {
        // Walks up the parents to the nearest SearchScrollView and converts the view's drawing
        // rect into its coordinates. The view counts as visible when its left edge is before the
        // right edge of the scrolled viewport. Example: width 1920 and scrollX 600 accept any left
        // edge below 2520. A view with no SearchScrollView ancestor is never visible.
        if (view == null) {
            return false;
        }
        boolean result = false;
        tempRect.setEmpty();
        view.getDrawingRect(tempRect);
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof SearchScrollView) {
                SearchScrollView scrollView = (SearchScrollView) parent;
                scrollView.offsetDescendantRectToMyCoords(view, tempRect);

                int right = tempRect.left;
                if (right < scrollView.getWidth() + scrollView.getScrollX()) {
                    return true;
                } else {
                    return false;
                }
            }
            parent = parent.getParent();
        }
        return result;
    }


    /**
     * Order matters here. Guard checks come first, then visibility, then the URL comparison that
     * clears a stale image, then recording the URL, and only then the request.
     */
    private void loadBitmap3(View view, String imageUrl) {
        if (stopLoading || view == null || StringUtils.isEmpty(imageUrl)) {
            LogUtils.e("loadBitmap() -> convertView == null or mStopLoadTask = "
                    , stopLoading, ",convertView:", view, ",imageUrl:", imageUrl);
            return;
        }
        if (StringUtils.isEmpty(imageUrl)) {
            LogUtils.e(logTag, "loadBitmap() -> imageUrl is null");
            clearItemImage(view);
            return;
        }

        // Views outside the viewport keep their previous URL tag untouched.
        if (isViewVisible(view) == false) {
            return;
        }

        boolean isNewOne = false;
        if (imageUrl.equals(view.getTag(TAG_IMAGE_URL)) == false) {
            isNewOne = true;//与原先要显示的图不同
            clearItemImage(view);
        }
        // Stored before the cancelled check so onReloadTasks can read this URL back even if the
        // request was skipped.
        view.setTag(TAG_IMAGE_URL, imageUrl);

        if (!cancelled && (shouldLoadImage(view) || isNewOne)) {
            // The view is passed as the request cookie inside a WeakReferenceHolder; the callbacks
            // unwrap it.
            ImageRequest request = new ImageRequest(imageUrl, new WeakReferenceHolder(view));
            Activity activity = GalaContextCompatHelper.toActivity(context);
            // The callback captures imageUrl for logging; delivery uses request.getUrl().
            imageProvider.loadImage(request, activity, new ImageLoadCallback(this, imageUrl));
        }
    }

    /**
     * Static, with a weak adapter reference, so a request still in flight does not hold the
     * adapter.
     */
    private static class ImageLoadCallback extends IImageCallbackV2 {
        private WeakReference<ImageTags> adapterRef;
        private long startTime;
        private String url;

        public ImageLoadCallback(ImageTags adapter, String url) {
            adapterRef = new WeakReference<ImageTags>(adapter);
            startTime = System.currentTimeMillis();
            this.url = url;
        }

        /*
         * @see com.norlelor.imageprovider.base.IImageCallbackV2#onFailure(com.norlelor.imageprovider.base.ImageRequest, java.lang.Exception)
         */
        @Override
        public void onFailure(ImageRequest request, Exception exception) {
            // Failures are dropped when the adapter or the view has been collected, or when either
            // stop flag is set.
            ImageTags adapter = adapterRef.get();
            if (adapter == null) return;
            LogUtils.e(adapter.logTag, "loadBitmap---fail !!! Load,url = ", url
                                , ", consume(time3-time2)=", (System.currentTimeMillis() - startTime), "ms");
            if (request == null) {
                return;
            }
            Object cookie = request.getCookie();
            if (cookie instanceof WeakReferenceHolder) {
                cookie = ((WeakReferenceHolder) cookie).get();
            }
            if (!adapter.stopLoading && !adapter.cancelled && cookie != null) {
                adapter.onLoadFailed(request.getUrl(), cookie, exception);
            }
        }

        /*
         * @see com.norlelor.imageprovider.base.IImageCallbackV2#onSuccess(com.norlelor.imageprovider.base.ImageRequest, android.graphics.Bitmap)
         */
        @Override
        public void onSuccess(ImageRequest request, Bitmap bitmap) {
            // Every early exit releases the bitmap. Only a bitmap passed to onLoadSuccess is left
            // for the subclass to manage.
            ImageTags adapter = adapterRef.get();
            if (adapter == null) {
                releaseBitmap(bitmap);
                return;
            }
            if (bitmap == null || request == null) {
                LogUtils.i(adapter.logTag, "loadBitmap >> onSuccess bitmap = null!");
                releaseBitmap(bitmap);
                return;
            }
            Object cookie = request.getCookie();
            if (cookie instanceof WeakReferenceHolder) {
                cookie = ((WeakReferenceHolder) cookie).get();
            }
            if (adapter.stopLoading || adapter.cancelled || cookie == null) {
                releaseBitmap(bitmap);
                return;
            }
            // Log-only estimate at 4 bytes per pixel. Example: 260x360 gives 374400 / 1024 = 365
            // KB after integer division.
            int size = bitmap.getWidth() * bitmap.getHeight() * 4 / 1024; // NOSONAR bitmap can not be null
            LogUtils.i(adapter.logTag, "loadBitmap >> onSuccess, size=", size, "KB");
            adapter.onLoadSuccess(request.getUrl(), bitmap, cookie);
        }
    }

    public static class ItemViewHolder extends BaseBlocksAdapter.BaseViewHolder {
        public ItemViewHolder(View pView) {
            super(pView);
        }
    }

    /**
     * Subclasses supply views through createItemView. A null view falls back to LoadingAdapter,
     * which builds the loading view for type -999 and returns null otherwise.
     */
    @Override
    public final BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(viewType);
        if (view != null) {
            return new ItemViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(BlocksView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        //cached items may be reset when binding.
        setupItemView(holder, layoutParams);
        onBindItemViewHolder(holder, position, layoutParams);
        super.onBindViewHolder(holder, position);
    }

    /**
     * Delegates to clearItemImage; a null view is only logged.
     */
    public void recycleBitmap(View itemView) {
        if (itemView == null) {
            LogUtils.e(logTag, "recycleBitmap view is null");
            return;
        }
        clearItemImage(itemView);
    }

    /**
     * Does nothing unless an IData was stored under TAG_DATA on the view.
     */
    protected void bindTitle(final AlbumView itemView) {
        if (itemView == null) {
            return;
        }
        final IData data = (IData) itemView.getTag(TAG_DATA);
        if (data == null) {
            return;
        }
        itemView.setTitle(data.getText(3));
    }

    /**
     * 取消所有任务
     */
    public void onCancelAllTasks() {
        // Stops provider tasks, and any callback still arriving is discarded because of the
        // cancelled flag.
        cancelled = true;
        imageProvider.stopAllTasks("AbsGridAdapter#onCancelAllTasks");
    }

    /**
     * 重做所有任务
     *
     * @param selectView 当前选中的View
     */
    public void onReloadTasks(View selectView) {
        // Re-issues only the selected view's load, using the URL recorded on it. Other views
        // reload when they are bound again.
        cancelled = false;
        if (selectView != null) {
            loadBitmap3(selectView, (String) selectView.getTag(TAG_IMAGE_URL));
        }
    }
}

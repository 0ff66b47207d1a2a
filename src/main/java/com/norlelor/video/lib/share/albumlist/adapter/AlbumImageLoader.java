package com.norlelor.video.lib.share.albumlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.common.widget.IAlbumView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.TagKeyUtil;

import java.lang.ref.WeakReference;

public class AlbumImageLoader {

    /**
     * Keys come from TagKeyUtil so they can share the view tag space with other keys.
     */
    private static final int urlTagKey = TagKeyUtil.generateTagKey();
    private static final int placeholderTagKey = TagKeyUtil.generateTagKey();

    private final WeakRefHolder<Context> contextHolder;
    private final IImageProvider imageProvider;

    private boolean cancelled;
    private Drawable defaultDrawable;

    public AlbumImageLoader(Context context) {
        this.contextHolder = new WeakRefHolder<Context>(context);
        this.imageProvider = ImageProviderApi.getImageProvider();
    }

    private String getUrlTag(View view) {
        Object o = view.getTag(urlTagKey);
        return (o == null ? null : o.toString());
    }

    private boolean isPlaceholder(View view) {
        // A view with no placeholder tag counts as a placeholder, so its first load is never
        // skipped.
        boolean isPlaceholder = true;
        if (view != null && view.getTag(placeholderTagKey) != null) {
            isPlaceholder = (Boolean) view.getTag(placeholderTagKey);
        }
        return isPlaceholder;
    }

    private static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    private void loadImage(String url, View view, ImageLoadListener listener) {
        // The view is passed as the request cookie behind a weak holder; callbacks read it back
        // and drop the result if the view was collected.
        ImageRequest request = new ImageRequest(url, new WeakRefHolder<View>(view));
        Activity activity = GalaContextCompatHelper.toActivity(contextHolder.get());
        imageProvider.loadImage(request, activity, new ImageRequestCallback(this, listener));
    }

    private void setViewBitmap(View view, Bitmap bitmap) {
        if (view instanceof IAlbumView) {
            ((IAlbumView) view).setImageBitmap(bitmap);
        }
    }

    private void setViewDrawable(View view, Drawable drawable) {
        if (view instanceof IAlbumView) {
            ((IAlbumView) view).setImageDrawable(drawable);
        }
    }

    private void showDefaultImage(View view) {
        setViewDrawable(view, defaultDrawable);
        // Placeholder state forces the next load of the same url to fetch again.
        view.setTag(placeholderTagKey, true);
    }

    /**
     * Stops all image tasks and marks this loader as cancelled.
     */
    public void cancelAll() {
        // Stays set until refreshWithListener clears it; while set, load only records the url tag.
        cancelled = true;
        imageProvider.stopAllTasks("ImageManager#cancelAll");
    }

    public void load(String url, View view) {
        loadWithListener(url, view, null);
    }

    public void loadWithListener(String url, View view, ImageLoadListener listener) {
        if (view == null) {
            return;
        }
        if (StringUtils.isTrimEmpty(url)) {
            // A blank url shows the default image but leaves the old url tag, so refresh still
            // uses that tag.
            showDefaultImage(view);
            return;
        }
        // Skips reloading only when the same url already shows a real image; a view still marked
        // as placeholder (including one never tagged) is reloaded.
        if (url.equals(getUrlTag(view)) && !isPlaceholder(view)) {
            // no need to load, only when url is same and is not placeholder
            return;
        }
        // set tag
        view.setTag(urlTagKey, url);
        if (cancelled) {
            return;
        }
        // Shows the default image and sets the placeholder flag until the bitmap arrives.
        showDefaultImage(view);
        loadImage(url, view, listener);
    }

    /**
     * Set image to empty.
     *
     * @param view The view set to empty.
     */
    public void clearView(View view) {
        if (view == null) {
            return;
        }
        showDefaultImage(view);
    }

    /**
     * Force refreshing an view.
     *
     * @param view The view need to refresh, it's tag will be used as url.
     */
    public void refresh(View view) {
        refreshWithListener(view, null);
    }

    public void refreshWithListener(View view, ImageLoadListener listener) {
        // Refreshing clears the cancelled flag set by cancelAll, so loads resume for every view,
        // not just this one; a view with no url tag falls back to the default image.
        cancelled = false;
        if (view != null) {
            loadWithListener((String) view.getTag(urlTagKey), view, listener);
        }
    }

    /**
     * May be null, in which case the default image passed to the view is null.
     */
    public void setDefaultDrawable(Drawable defaultDrawable2) {
        this.defaultDrawable = defaultDrawable2;
    }

    /**
     * Listen for loading an image.
     */
    public interface ImageLoadListener {
        /**
         * Called after loading finishes.
         *
         * @param url  The image url.
         * @param view The view waiting for image loading.
         */
        void onFinished(String url, View view);

        /**
         * This method will be called when it fails to load an bitmap.
         *
         * @param url  The image url.
         * @param view The view waiting for image loading.
         */
        void onFailure2(String url, View view, Exception exception);

        /**
         * This method will be called when it succeeds to load an bitmap.
         *
         * @param url    The image url.
         * @param bitmap The loaded bitmap, or null if the view was reused for another url.
         * @param view   The view waiting for image loading.
         */
        void onSuccess3(String url, Bitmap bitmap, View view);
    }

    /**
     * Empty implementation of {@link ImageLoadListener}. Can be used to implement extension, you need
     * implement the interested method only.
     */
    public static class EmptyImageLoadListener implements ImageLoadListener {

        /**
         * implement empty method
         */
        @Override
        public void onFinished(String url, View view) {

        }

        /**
         * implement empty method
         */
        @Override
        public void onFailure2(String url, View view, Exception exception) {

        }

        /**
         * implement empty method
         */
        @Override
        public void onSuccess3(String url, Bitmap bitmap, View view) {

        }


    }

    /**
     * Receives image load results and displays them.
     */
    private static class ImageRequestCallback extends IImageCallbackV2 {

        private ImageLoadListener listener;
        /**
         * Held weakly so a pending request does not keep the loader, and through it its context,
         * alive.
         */
        private WeakReference<AlbumImageLoader> managerRef;


        private ImageRequestCallback(AlbumImageLoader manager, ImageLoadListener listener) {
            this.managerRef = new WeakReference<AlbumImageLoader>(manager);
            this.listener = listener;
        }

        @Override
        public void onFailure(ImageRequest request, final Exception exception) {
            final AlbumImageLoader outer = managerRef.get();
            if (outer == null || request == null) {
                LogUtils.i("ImageManager", "onFailure, outer or imageRequest is null");
                return;
            }
            @SuppressWarnings("unchecked")
            WeakRefHolder<View> cookie = (WeakRefHolder<View>) request.getCookie();
            final View view = (cookie == null || cookie.get() == null) ? null : cookie.get();
            if (view == null) {
                LogUtils.i("ImageManager", "onFailure, cookie or view is null");
                return;
            }

            if (listener != null) {
                final String url = request.getUrl();
                LogUtils.e("ImageManager", "onFailure, url=" + url, exception);

                Activity activity = GalaContextCompatHelper.toActivity(outer.contextHolder
                        .get());
                // With no live activity there is no UI thread to post to, so the failure is
                // dropped without notifying the listener.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A cancelled loader suppresses listener callbacks, so onFinished is not
                        // delivered for this request either.
                        if (outer.cancelled) {
                            LogUtils.i("ImageManager", "onFailure, request is canceled");
                            return;
                        }

                        listener.onFailure2(url, view, exception);
                        listener.onFinished(url, view);
                    }
                });
            }
        }

        @Override
        public void onSuccess(ImageRequest request, final Bitmap bitmap) {
            final AlbumImageLoader outer = managerRef.get();
            // Every early exit releases the bitmap, since the view will not take ownership of it.
            if (outer == null || bitmap == null || request == null) {
                if (bitmap == null) {
                    LogUtils.i("ImageManager", "onSuccess, but bitmap is null");
                } else {
                    LogUtils.i("ImageManager", "onSuccess, outer or imageRequest is null");
                }
                releaseBitmap(bitmap);
                return;
            }
            @SuppressWarnings("unchecked")
            WeakRefHolder<View> cookie = (WeakRefHolder<View>) request.getCookie();
            final View view = cookie == null ? null : cookie.get();
            if (view == null) {
                LogUtils.i("ImageManager", "onSuccess, but cookie or view is null");
                releaseBitmap(bitmap);
                return;
            }

            final String url = request.getUrl();

            // view is reused
            if (url != null && !url.equals(outer.getUrlTag(view))) {
                releaseBitmap(bitmap);

                if (listener != null) {
                    listener.onSuccess3(url, null, view);
                    listener.onFinished(url, view);
                }
                return;
            }

            final Activity activity = GalaContextCompatHelper.toActivity(outer.contextHolder.get());
            // The bitmap is released on this path, since it is not displayed.
            if (activity == null || activity.isFinishing()) {
                releaseBitmap(bitmap);
                return;
            }

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked on the UI thread because cancelAll may run after the request
                    // finished but before this runnable executes; the bitmap is then released
                    // without being shown.
                    if (outer.cancelled) {
                        LogUtils.i("ImageManager", "onSuccess, but request is canceled");
                        releaseBitmap(bitmap);
                        return;
                    }
                    outer.setViewBitmap(view, bitmap);
                    // Marks the view as holding a real image so a repeat load of the same url is
                    // skipped.
                    view.setTag(placeholderTagKey, false);
                    if (listener != null) {
                        listener.onSuccess3(url, bitmap, view);
                        listener.onFinished(url, view);
                    }
                }
            });
        }

    }
}

/*
 * Base for horizontal-scroll adapters that hold their owning item only weakly and share one
 * image-loading helper. Subclasses supply the card data and the bind and recycle steps. loadImage
 * picks the GIF or the bitmap path from the URL suffix and starts the load with the owner's
 * Activity when there is one. It then re-posts each result through mainThreadRunner to the
 * caller's ImageCallback.
 */
package com.norlelor.video.app.epg.fullscreen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.item.BaseHScrollItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;

public abstract class BaseHScrollAdapter extends BlocksView.Adapter {
    protected String logTag = "BaseHScrollAdapter";
    /**
     * Shared by every load this adapter starts; each loader result is posted through it instead of
     * being handed to the ImageCallback inline.
     */
    private CallbackHandler mainThreadRunner = new CallbackHandler();
    /**
     * Weak so the adapter does not keep its item alive; every read of it must handle a cleared
     * reference, as loadImage and the subclass view factory do.
     */
    protected WeakReference<BaseHScrollItem> parentRef;

    /**
     * Outcome of loadImage; an empty URL, a cleared parent on the bitmap path or a thrown
     * exception ends the load with no call here.
     */
    interface ImageCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onGifLoaded(GifDrawable gifDrawable);

        void onLoadFailed(String str);
    }

    public abstract void bindViewHolder(BlocksView.ViewHolder viewHolder, int i);

    public abstract void recycleViewHolder(BlocksView.ViewHolder viewHolder, int i);

    public abstract void setCardModel(CardInfoModel cardInfoModel);

    public BaseHScrollAdapter(BaseHScrollItem parent) {
        this.parentRef = new WeakReference<>(parent);
    }

    /**
     * A fresh ImageLoader is built per call, so the callback registered below belongs to this one
     * request and is not shared with other loads.
     */
    protected void loadImage(String url, final ImageCallback callback) {
        try {
            ImageLoader imageLoader = new ImageLoader();
            if (url == null || url.equals("")) {
                return;
            }
            // The suffix check is case-sensitive: "a.gif" takes the GIF path, while "a.GIF" falls
            // through to the bitmap loader. The GIF request is started without consulting
            // parentRef.
            if (url.endsWith(".gif")) {
                imageLoader.loadGif(url, new ImageLoader.IGifLoadCallback() {
                    @Override
                    public void onSuccess(final GifDrawable drawable) {
                        LogUtils.d(BaseHScrollAdapter.this.logTag, "onLoadGifSuccess: drawable = ", drawable);
                        BaseHScrollAdapter.this.mainThreadRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageCallback imageCallback = callback;
                                if (imageCallback != null) {
                                    imageCallback.onGifLoaded(drawable);
                                }
                            }
                        });
                    }
                });
                return;
            }
            imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                @Override
                public void onFailed(final String failedUrl) {
                    BaseHScrollAdapter.this.mainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageCallback imageCallback = callback;
                            if (imageCallback != null) {
                                imageCallback.onLoadFailed(failedUrl);
                            }
                        }
                    });
                    LogUtils.e(BaseHScrollAdapter.this.logTag, "onLoadBitmapFailed: url = ", failedUrl);
                }

                @Override
                public void onSuccess(final Bitmap bitmap) {
                    LogUtils.d(BaseHScrollAdapter.this.logTag, "onLoadBitmapSuccess: bitmap = ", bitmap);
                    BaseHScrollAdapter.this.mainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageCallback imageCallback = callback;
                            if (imageCallback != null) {
                                imageCallback.onBitmapLoaded(bitmap);
                            }
                        }
                    });
                }
            });
            // If the item has been collected, the bitmap request is never issued and the callback
            // never fires.
            BaseHScrollItem parent = this.parentRef.get();
            if (parent == null) {
                return;
            }
            Context context = parent.getContext();
            // Only an Activity context is passed on; any other Context becomes null.
            imageLoader.loadImage(url, null, context instanceof Activity ? (Activity) context : null);
        } catch (Exception ex) {
            // Any exception from building or starting a load is logged and swallowed, so binding
            // continues with whatever the view already shows.
            LogUtils.e(this.logTag, "loadAdImage: exception ", ex);
        }
    }
}

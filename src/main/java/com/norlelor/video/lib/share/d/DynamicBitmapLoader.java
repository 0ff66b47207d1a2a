/*
 * Starts loads of payment and VIP corner images through the shared ImageCacheProvider and applies
 * the results to views. Each load builds an ImageUrlProvider that turns a key into a URL from the
 * dynamic data model. It passes that provider with a callback to loadImage14, which answers from
 * the memory cache or after a download. Views are held by weak references, so a pending load does
 * not keep them alive, and a collected view is skipped. preloadDynamicImages fills the cache ahead
 * of time without callbacks.
 */
package com.norlelor.video.lib.share.d;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.widget.episode.EpisodeBitmap;
import com.norlelor.video.widget.episode.EpisodeListView;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class DynamicBitmapLoader {

    /**
     * Only the keys "lock" and "unlock" are stored. Any other key still loads, but its result is
     * dropped. Failures are only logged, so the view's bitmap list is not touched on error.
     */
    public void loadEpisodeBitmap(final String type, final WeakReference<EpisodeListView> episodeListViewWeakReference) {
        ImageCacheProvider.getInstance().loadImage14(new PaymentUrlProvider(type), new BitmapLoadCallback() {
            @Override
            public void onException(String url, int errorCode, boolean isCacheTried) {
                LogUtils.d("DynamicQBitmapCache@", "onException=", url, ",reason=", Integer.valueOf(errorCode), ",key=" + type);
            }

            @Override
            public void onSuccess(String url, Drawable drawable, boolean isCacheTried) {
                LogUtils.d("DynamicQBitmapCache@", "onSuccess=", drawable, ",key=", type);
                if (drawable != null && episodeListViewWeakReference != null && episodeListViewWeakReference.get() != null) {
                    if (drawable instanceof BitmapDrawable) {
                        if (StringUtils.equals(type, "lock")) {
                            // "lock" goes under key 4 and "unlock" under key 3 of the view's
                            // episode bitmap list. Both use sizes from ResDimens, and only a
                            // BitmapDrawable result is used.
                            episodeListViewWeakReference.get().getItemStyleParam().getEpisodeBitmapList().put(Integer.valueOf(4), new EpisodeBitmap(ResDimens.episodeBitmapWidth, ResDimens.episodeBitmapHeight, ((BitmapDrawable) drawable).getBitmap()));
                        } else if (StringUtils.equals(type, "unlock")) {
                            episodeListViewWeakReference.get().getItemStyleParam().getEpisodeBitmapList().put(Integer.valueOf(3), new EpisodeBitmap(ResDimens.episodeBitmapWidth, ResDimens.episodeBitmapHeight, ((BitmapDrawable) drawable).getBitmap()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Null callbacks only warm the memory cache, so later loads of these URLs can be answered
     * without a download.
     */
    public void preloadDynamicImages() {
        ImageCacheProvider.getInstance().loadImage14(new PaymentUrlProvider("unlock"), null);
        ImageCacheProvider.getInstance().loadImage14(new PaymentUrlProvider("lock"), null);
        ImageCacheProvider.getInstance().loadImage14(new VipCornerUrlProvider("hdvipmark"), null);
        ImageCacheProvider.getInstance().loadImage14(new InteractVipCornerUrlProvider("hdvipmark_zc"), null);
    }

    /**
     * InteractVipCornerUrlProvider resolves only "hdvipmark_zc". Any other type gives a null URL,
     * loadImage14 reports failure at once, and the view falls back to the bundled corner drawable.
     */
    public void loadVipCornerImage(final String type, final WeakReference<ImageView> vipCornerImageViewWeakReference) {
        ImageCacheProvider.getInstance().loadImage14(new InteractVipCornerUrlProvider(type), new BitmapLoadCallback() {
            @Override
            public void onException(String url, int errorCode, boolean isCacheTried) {
                LogUtils.d("DynamicQBitmapCache@", "onException=", url, ",reason=", Integer.valueOf(errorCode), ",key=" + type);
                if (vipCornerImageViewWeakReference != null && vipCornerImageViewWeakReference.get() != null) {
                    vipCornerImageViewWeakReference.get().setImageResource(R.drawable.share_interact_big_conner_vip);
                }
            }

            @Override
            public void onSuccess(String url, Drawable drawable, boolean isCacheTried) {
                LogUtils.d("DynamicQBitmapCache@", "onSuccess=", drawable, ",key=", type);
                if (drawable != null && vipCornerImageViewWeakReference != null && vipCornerImageViewWeakReference.get() != null) {
                    vipCornerImageViewWeakReference.get().setImageDrawable(drawable);
                }
            }
        });
    }
}

/*
 * Loads one naming ad image, as a bitmap or a GIF depending on the URL's logo type, and turns it
 * into a view that callers can take. startLoad tags each download with the current ad id. The load
 * callbacks drop results whose tag no longer matches and post accepted drawables to the handler.
 * The handler puts the drawable on the panel and calls the ready listener with this content's ad
 * type. getPreparedAd then wraps the panel's layout with the stored text, id and type, so the ad
 * id must be set before startLoad.
 */
package com.norlelor.video.player.ui.namingad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.ui.ad.AdDownloadHelper;
import com.norlelor.video.player.ui.ad.AdLayoutCalculator;
import com.norlelor.video.player.ui.ad.ImageLoadListener;

import pl.droidsonroids.gif.GifDrawable;

public class NamingAdContent {
    private Context context;
    private NamingAdReadyListener listener;
    private String logTag;
    private AdDownloadHelper downloadHelper;
    private String imageUrl;
    private NamingAdPanel panel;
    /**
     * Set by the load callbacks: true after onLoadFailed, false after any success callback or a
     * new startLoad; callers read it to decide whether to reload.
     */
    private boolean failed;
    private String adText;
    private int adId;
    private int adType;

    private AdLayoutCalculator typeResolver;
    /**
     * The code argument is the ad id passed at load time, so a result for an earlier id (after
     * reset or setAdId changed it) fails the code == adId check and is not shown, though failed is
     * still cleared.
     */
    ImageLoadListener loadCallback = new ImageLoadListener() {

        @Override
        public void onGifLoaded(String url,
                GifDrawable result,int code) {
            LogUtils.d(logTag, "onSuccess() code=" + code + ", hashcode"
                    + adId);
            if ((result != null) && (!StringUtils.isEmpty(url))
                    && (code == adId)) {
                // Delivery goes through the handler so the panel is changed on the thread that
                // built this object, whichever thread the callback runs on.
                Message msg = Message.obtain();
                msg.what = 22;
                msg.obj = result;
                handler.sendMessage(msg);
                if (!StringUtils.isEmpty(imageUrl)) {
                    // Sent only while a URL is still stored, so nothing is reported for a load
                    // that finishes after reset cleared it.
                    AdManager.getInstance().sendAdPingback(-1, adId, imageUrl, 2);
                }
            }
            failed = false;
        }

        @Override
        public void onImageLoaded(final String url, Bitmap result,
                int statusCode,int code) {
            LogUtils.d(logTag, "onSuccess() code=" + code + ", hashcode"
                    + adId);
            if ((result != null) && (!StringUtils.isEmpty(url))
                    && (code == adId)) {
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = result;
                handler.sendMessage(msg);
                if (!StringUtils.isEmpty(imageUrl)) {
                    AdManager.getInstance().sendAdPingback(-1, adId, imageUrl, 2);
                }
            }
            failed = false;
        }

        @Override
        public void onLoadFailed(Exception exception, int state,int code, String url) {
            if (!StringUtils.isEmpty(imageUrl)) {
                AdManager.getInstance().sendAdPingback(-1, adId, imageUrl, 5);
            }
            failed = true;
        }

    };
    /**
     * Built with no looper argument, so it runs messages on the looper of the thread that
     * constructed this object; what 11 carries a Bitmap and what 22 a GIF drawable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(logTag, "handleMessage:" + msg.what);
            // 11: bitmap loaded, 22: GIF loaded
            switch (msg.what) {
            case 11:

                Bitmap bm = (Bitmap)msg.obj;

                if ((panel != null) && (context != null)) {
                    // A Bitmap must be wrapped with the context's resources to become a Drawable;
                    // the GIF case needs no wrapping because it already is one.
                    panel.setAdDrawable(new BitmapDrawable(context
                            .getResources(), bm));
                    if (listener != null) {
                        listener.onReady(adType);
                    }
                }
                break;
            case 22:
                Drawable drawable = (Drawable) msg.obj;
                if ((panel != null)) {
                    panel.setAdDrawable(drawable);
                    if (listener != null) {
                        listener.onReady(adType);
                    }
                }
                break;
            }
        }
    };

    public NamingAdContent(Context context) {
        this.context = context;
        this.typeResolver = new AdLayoutCalculator(context);
        this.downloadHelper = new AdDownloadHelper();
        this.downloadHelper.setImageLoadListener(loadCallback);
        this.panel = new NamingAdPanel(context);
        this.logTag = ("Player/NamingAdContent" + hashCode());
    }

    /**
     * Empties this content before a new ad is set. Clearing the panel also drops its style and
     * drawable, so setStyle must follow before a view can be built; adType and listener are kept.
     */
    public void reset() {
        this.adText = null;
        if (this.panel != null) {
            this.panel.clear();
        }
        this.adId = -1;
        this.imageUrl = null;
        this.failed = false;
    }

    /**
     * Returns null until a drawable has arrived and a style is set, because the panel yields no
     * layout otherwise; each call builds a new layout and data object.
     */
    public NamingAdData getPreparedAd() {
        LogUtils.d(this.logTag, "getPreparedAd()");
        if (this.panel != null) {
            RelativeLayout layout = this.panel.getPreparedView();
            if (layout != null) {
                return new NamingAdData().setAdView(layout).setAdTxt(this.adText).setAdID(this.adId)
                        .setAdType(this.adType);
            }
        }
        return null;
    }

    public void setStyle(NamingAdStyle style) {
        this.panel.setStyle(style);
    }

    public boolean isFailed() {
        return this.failed;
    }

    public void setNeedBadge(boolean needBadge) {
        if (this.panel != null) {
            this.panel.setNeedBadge(needBadge);
        }
    }

    /**
     * Retries with the last URL; after reset that URL is null, so startLoad only clears failed.
     */
    public void reload() {
        LogUtils.d(this.logTag, "reLoad()");
        startLoad(this.imageUrl);
    }

    public void setListener(NamingAdReadyListener listener) {
        this.listener = listener;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdText(String text) {
        this.adText = text;
    }

    public void setAdType(int type) {
        this.adType = type;
    }

    /**
     * A null or empty URL changes nothing except clearing failed. A logo type of 2 selects the GIF
     * loader and 1 the bitmap loader; any other value starts no download, yet the URL is stored
     * and the pingback is still sent.
     */
    public void startLoad(String url) {
        LogUtils.d(this.logTag, "startLoad url:" + url);
        this.failed = false;
        if (!StringUtils.isEmpty(url)) {
            this.imageUrl = url;
            int type = this.typeResolver.getLogoType(url);
            LogUtils.d(this.logTag, "startLoadUrl type" + type);
            if (type == 2) {
                this.downloadHelper.loadGifWithDefault(url, this.adId);
            } else if (type == 1) {
                this.downloadHelper.loadImageWithDefault(url, this.adId);
            }
            if (!StringUtils.isEmpty(this.imageUrl)) {
                AdManager.getInstance().sendAdPingback(-1, this.adId, this.imageUrl, 1);
            }
        }
    }
}

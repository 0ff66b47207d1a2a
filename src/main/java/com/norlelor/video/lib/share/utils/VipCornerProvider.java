/*
 * Loads corner-badge images by URL and hands them to a callback on the UI thread, keeping a static
 * map from URL to BitmapDrawable that every instance shares. getDrawable first rewrites ".png" in
 * the URL to "_v2_0_36.png", while getDrawableNoReplace uses the URL as given. Both return early
 * when IPTVInterface_share.custom_getVipCorner() is true or checkLegal rejects the input. After
 * that they either serve a cache hit at once or start a load through the image provider, whose
 * ImageCallback stores the first drawable made for each URL.
 */
package com.norlelor.video.lib.share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;

import java.util.HashMap;

public abstract class VipCornerProvider {
    private final static IImageProvider imageProvider = ImageProviderApi.getImageProvider();
    
    /**
     * Keys are the exact URLs that were loaded, after any ".png" rewrite. Nothing in this class
     * removes entries.
     */
    private static HashMap<String, BitmapDrawable> drawableCache = new HashMap<String, BitmapDrawable>();
    
    private class ImageCallback extends IImageCallbackV2 {
        private String url;
        private ICallBack callback;
        
        public ImageCallback(String url, ICallBack callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
            // With a null bitmap, or on failure, the caller's callback is never invoked.
            if (bitmap == null) {
                LogUtils.d("VipCornerProvider", "bitmap == null");
                return;
            }

            // When two loads of the same URL both finish, the later one finds the earlier drawable
            // here. It releases its own bitmap and delivers the cached drawable instead.
            BitmapDrawable bd = drawableCache.get(url);
            if (bd != null) {
                LogUtils.d("VipCornerProvider", "get drawable success: [existed] url=", url, " bitmap=", bitmap);
                releaseBitmap(bitmap);
                startCallBack(callback, bd);
                return;
            }

            bd = new BitmapDrawable(ResourceUtil.getResource(), bitmap);
            int dpi = ResourceUtil.getResource().getDisplayMetrics().densityDpi;
            LogUtils.d("VipCornerProvider", "width = ", bd.getIntrinsicWidth(), ", height = ", bd.getIntrinsicHeight(), ",densityDpi=", dpi,",px=",ResourceUtil.getPx(dpi));
            drawableCache.put(url, bd);
            // Only this first delivery, and the existing-entry path above, pass the cached
            // drawable object itself; cache hits in getDrawable and getDrawableNoReplace wrap its
            // bitmap in a new drawable.
            startCallBack(callback, bd);
            LogUtils.d("VipCornerProvider", "get drawable success: [from http] url=", url, " bitmap=", bitmap);
        }

        @Override
        public void onFailure(ImageRequest arg0, Exception e) {
            LogUtils.e("VipCornerProvider", "get drawable error: url = ", url, ", Exception = ", e);
        }
    };

    private void releaseBitmap(Bitmap bitmap) {
        ImageUtils.releaseBitmapReference(bitmap);
    }

    private String toVersionedUrl(String originUrl, ICallBack callback) {
        if(!checkLegal(originUrl, callback)){
            return null;
        }
        StringBuffer url = new StringBuffer();
        // String.replace changes every occurrence: "a/b.png" becomes "a/b_v2_0_36.png", and a URL
        // without ".png" is left unchanged.
        url.append(originUrl.replace(".png", "_v2_0_36.png"));
        return url.toString();
    }
    
    protected boolean checkLegal(String url, ICallBack callback) {
        // Only non-empty "http:" and "https:" URLs pass, and a null callback is rejected here
        // before any work is done.
        return !TextUtils.isEmpty(url) && callback != null && (url.startsWith("http:") || url.startsWith("https:"));
    }
    
    protected void getDrawable(String httpUrl, ICallBack callback) {
        if(IPTVInterface_share.custom_getVipCorner()){
            return;
        }
        String url = toVersionedUrl(httpUrl, callback);
        if(url == null){
            return;
        }

        BitmapDrawable d = drawableCache.get(url);
        LogUtils.i("VipCornerProvider", "getDrawable imageUrl  :",url," d :",d);
        if (d != null) {
            // Each caller gets its own BitmapDrawable around the shared bitmap, so changing bounds
            // or alpha on one does not affect the others.
            BitmapDrawable bd = new BitmapDrawable(ResourceUtil.getResource(), d.getBitmap());
            startCallBack(callback, bd);
        } else {
            loadImage(url, callback);
        }
    }
    
    /**
     * not replace .png to _v2_0_36.png
     */
    public void getDrawableNoReplace(String httpUrl, ICallBack callback) {
    	if(IPTVInterface_share.custom_getVipCorner()){
    		return;
    	}
    	if(!checkLegal(httpUrl, callback)){
    		return;
    	}
    	
    	BitmapDrawable d = drawableCache.get(httpUrl);
    	LogUtils.i("VipCornerProvider", "getDrawableNoReplace imageUrl  :",httpUrl," d :",d);
    	if (d != null) {
    		BitmapDrawable bd = new BitmapDrawable(ResourceUtil.getResource(), d.getBitmap());
    		startCallBack(callback, bd);
    	} else {
    		loadImage(httpUrl, callback);
    	}
    }
    
    protected void loadImage(String url, ICallBack callback) {
        ImageRequest request = new ImageRequest(url);
        // No Activity is passed, so the request is not tied to any screen's lifecycle.
        imageProvider.loadImage(request, (Activity)null, new ImageCallback(url, callback));
    }

    protected void startCallBack(final ICallBack callback, final Drawable drawable) {
        // The callback always runs on the UI thread, even when the drawable came straight from the
        // cache.
        RunUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess(drawable);
            }
        });
    }

    public interface ICallBack {
        public void onSuccess(Drawable drawable);
    }
}

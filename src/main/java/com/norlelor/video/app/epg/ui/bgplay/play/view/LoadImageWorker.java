/*
 * Loads an album title image into an ImageView through the image provider and reports the outcome
 * to an AlbumDetailContent. Each loadImage replaces the tracked URL and target, so one worker
 * follows one request at a time and results for older URLs are dropped. reset makes every pending
 * result stale.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;

public class LoadImageWorker extends IImageCallbackV2 {
    /*当前执行的图片下载url，如果在获取图片的时候，Url发生了变化，那么不渲染.*/
    private String url;
    /**
     * Weak so a pending load does not keep the detail content alive; if the target is collected,
     * the update is skipped.
     */
    private WeakReference<AlbumDetailContent> callbackRef;

    public void reset() {
        // With an empty URL, callbacks for any non-empty request URL no longer match.
        url = "";
        callbackRef = null;
    }

    public void loadImage(AlbumDetailContent content, ImageView imageView, String url) {
        this.url = url;
        callbackRef = new WeakReference<>(content);
        final ImageRequest request = new ImageRequest(url);
        // The worker itself is the callback, so the result arrives in onSuccess or onFailure.
        ImageProviderApi.getImageProvider().loadImage(request, imageView, this);
    }

    @Override
    public void onFailure(ImageRequest imageRequest, Exception e) {
        LogUtils.i("LoadImageWorker","onFailure: url=",imageRequest.getUrl());
        // Ignores failures for a URL that has since been replaced or reset, so a stale failure
        // does not switch to showing the title only.
        final WeakReference<AlbumDetailContent> ref = callbackRef;
        if(ref == null || !TextUtils.equals(url,imageRequest.getUrl())) {
            return;
        }
        final AlbumDetailContent imageView = ref.get();
        if(imageView!=null){
            /*显示名字属性.*/
            imageView.showTitleOnly();
        } else {
            LogUtils.i("LoadImageWorker","imageView is null");
        }
    }

    @Override
    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
        // Only the most recently requested URL updates the title image.
        if(TextUtils.equals(url,imageRequest.getUrl())) {
            final AlbumDetailContent detailContent = callbackRef.get();
            if(detailContent!=null){
                detailContent.updateTitleImage(bitmap);
            } else {
                LogUtils.i("LoadImageWorker","detailContent is null");
            }
        } else {
            LogUtils.i("LoadImageWorker","onSuccess: url changed,current image url = ",url," download success url=",imageRequest.getUrl());
        }
    }
}

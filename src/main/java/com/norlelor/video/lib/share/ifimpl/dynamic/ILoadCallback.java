/*
 * Base for Bitmap-result callbacks: the placeholder hook is a no-op, so subclasses implement only
 * onResponse.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import android.graphics.Bitmap;

public abstract class ILoadCallback implements ICallback {

    @Override
    public void setDefaultUIPreRequest() {

    }

    /**
     * 图片加载结果的回调方法，在主线程中执行
     * @param bitmap
     */
    public abstract void onResponse(Bitmap bitmap);

}

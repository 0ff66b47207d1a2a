/*
 * Image view that shows content loaded by an ImageController rather than set directly. Attach,
 * detach and temporary-detach callbacks update an attached flag, and refreshAttachState passes the
 * combined attached-and-visible state to the controller, which starts loading on attach and defers
 * cleanup on detach. setImageRequest prepares the request, skips a duplicate of an already loaded
 * image, binds the request to this view and hands it to the controller. Direct setImage* calls
 * force the controller to reset first, while the DrawableTarget methods the controller calls write
 * to the base view without going through it.
 */
package com.norlelor.imageprovider.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.logic.ImageProviderImpl;
import com.norlelor.imageprovider.util.DebugLog;

import javax.annotation.Nullable;

public class GalaImageView extends GalaSafeImageView implements DrawableTarget {

    /**
     * Per-instance tag built from the hash code, so log lines from different views can be told
     * apart.
     */
    private final String TAG2 = "ImageProvider/Image@" + Integer.toHexString(this.hashCode());

    // 绑定到Window
    private boolean attached = false;

    // 是否可见
    private boolean visible = true;

    private ImageRequest imageRequest;

    private ImageController controller;

    public GalaImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GalaImageView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GalaImageView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public GalaImageView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // In layout editor previews no controller is created, so controller calls below are
        // null-checked.
        if (isInEditMode()) {
            return;
        }

        controller = new ImageController(this, context);
    }

    private void refreshAttachState() {
        // Loading runs only while the view is both in a window and visible; any other combination
        // is reported to the controller as a detach.
        if (attached && visible) {
            doOnAttach();
        } else {
            doOnDetach();
        }
    }

    private void doOnAttach() {
        if (controller != null) {
            controller.doOnAttach();
        }
    }

    private void doOnDetach() {
        if (controller != null) {
            // Passing false keeps the loaded image and lets the lifecycle manager hold the
            // controller instead of resetting it at once.
            controller.doOnDetach(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("onAttachedToWindow : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        attached = true;
        refreshAttachState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("onDetachedFromWindow : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        attached = false;
        refreshAttachState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("onFinishTemporaryDetach : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        // The end of a temporary detach is handled like a fresh attach, so the controller resumes.
        attached = true;
        refreshAttachState();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("onStartTemporaryDetach : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        // A temporary detach is treated like a real detach without a forced reset.
        attached = false;
        refreshAttachState();
    }

    @Override
    @Deprecated
    public void setImageBitmap(Bitmap bm) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("setImageBitmap : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        if (controller != null) {
            // Direct content replaces any requested image, so the controller detaches with a
            // forced reset, clearing its drawable and bitmap before the new bitmap is set.
            controller.detachAndReset();
        }
        super.setImageBitmap(bm);
    }

    @Override
    @Deprecated
    public void setImageDrawable(Drawable drawable) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("setImageDrawable : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        if (controller != null) {
            controller.detachAndReset();
        }
        super.setImageDrawable(drawable);
    }

    /**
     * 设置imageRequest
     */
    public void setImageRequest(@Nullable ImageRequest imageRequest) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("setImageRequest : %s, imageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        // isDetached holds the current attached flag: when true the controller is detached before
        // rebinding and reattached afterwards so the new request loads at once; otherwise loading
        // waits for the next attach.
        final boolean isDetached = attached;
        // prepare runs before the duplicate check, so it is called even for a request that is then
        // ignored.
        ImageProviderImpl.getInstance().prepare(imageRequest);
        // A request matching the one already loaded while attached is dropped, keeping the shown
        // image without reloading.
        if (controller != null && controller.isDuplicateRequest(imageRequest)) {
            DebugLog.warn(TAG2, String.format("setImageRequest: duplicated imageRequest and ignore, imageRequest=%s",
                    imageRequest != null ? imageRequest.toString() : ""));
            return;
        }
        if (isDetached) {
            if (controller != null) {
                controller.doOnDetach(false);
            }
        }

        // 绑定新请求
        if (imageRequest != null) {
            imageRequest.setView(this);
        }
        this.imageRequest = imageRequest;
        // Trace, attached with request A loaded: doOnDetach(false) registers the controller with
        // the lifecycle manager, setRequest(B) finds loading set, unregisters it and resets,
        // clearing the drawable and the loading flag, so doOnAttach below starts loading B.
        controller.setRequest(imageRequest);
        if (isDetached) {
            if (controller != null) {
                controller.doOnAttach();
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("setImageResource : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        if (controller != null) {
            controller.detachAndReset();
        }
        super.setImageResource(resId);
    }

    @Override
    @Deprecated
    public void setImageURI(Uri uri) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG2, String.format("setImageURI : %s,mImageRequest=%s", this,
                    imageRequest != null ? imageRequest.toString() : ""));
        }
        if (controller != null) {
            controller.detachAndReset();
        }
        super.setImageURI(uri);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Calls the base setter directly; the overridden setImageDrawable would reset the
        // controller that is delivering this drawable.
        super.setImageDrawable(drawable);
    }

    @Override
    public void clearDrawable() {
        // Skips the base call when nothing is shown.
        if (getDrawable() != null) {
            super.setImageDrawable(null);
        }
    }

}

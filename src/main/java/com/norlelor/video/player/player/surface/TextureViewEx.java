/*
 * A TextureView that sizes itself to the video and turns SurfaceTexture callbacks into
 * OnGalaSurfaceListener events. When the texture becomes available it wraps it in a Surface and
 * announces that Surface through the dispatcher with view tag 2. A size change forwards the new
 * dimensions, and destruction notifies listeners before the Surface is released. The callbacks and
 * listener add/remove all lock the dispatcher. Measuring is delegated to VideoSizeMeasurer, using
 * the video size, ratio code, fixed-size type and fixed dimensions, which
 * VideoSizeMeasurer.processVideoSizeChange sets through IVideoSizeable.
 */
package com.norlelor.video.player.player.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.norlelor.sdk.player.IGalaSurfaceHolder;
import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.sdk.player.OnGalaSurfaceListener;
import com.norlelor.sdk.player.utils.LogUtils;

/**
 * TextureView that sizes itself to the video and forwards surface events to OnGalaSurfaceListener.
 */
public class TextureViewEx extends TextureView implements IGalaSurfaceHolder, IVideoSizeable {
    /**
     * Static, so every instance shares it, and it holds the tag of whichever TextureViewEx was
     * constructed last.
     */
    private static String logTag;

    /**
     * Latest texture passed to any callback; surface wraps the texture from
     * onSurfaceTextureAvailable and is null after releaseSurface.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Per instance, so setFixedSizeType changes the measuring mode of this TextureViewEx only;
     * 100 is not among the fixed types 101, 103 and 104.
     */
    private int fixedSizeType = 100;
    /**
     * -1 in a fixed dimension means unset, and isFixedSize reports true once either one differs
     * from -1.
     */
    protected int mFixedWidth = -1;
    protected int mFixedHeight = -1;
    /**
     * Video size in pixels, -1 until setVideoSize is called.
     */
    protected int mVideoWidth = -1;
    protected int mVideoHeight = -1;
    /**
     * Ratio code for computeVideoRatio; starting at 1 lets the video's own size decide the ratio,
     * and setVideoRatio ignores 0.
     */
    protected int mVideoConfigRatio = 1;
    /**
     * Reused buffer that onLayout fills with getLocationOnScreen, used only for logging.
     */
    private int[] screenLocation = new int[2];
    /**
     * When true, onDetachedFromWindow and onWindowVisibilityChanged skip the TextureView
     * superclass calls, so TextureView does not react to those window changes.
     */
    private boolean ignoreWindowChange = false;

    private SurfaceListenerDispatcher surfaceListeners;

    public TextureViewEx(Context context) {
        super(context);
        init();
        logTag = "TextureViewEx@" + hashCode();
    }

    private void init() {
        this.surfaceListeners = new SurfaceListenerDispatcher();
        // Java runs field initialisers before the constructor body, so surfaceTextureListener is
        // already non-null when init registers it.
        setSurfaceTextureListener(surfaceTextureListener);
    }

    private SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            LogUtils.d(logTag, "onSurfaceTextureAvailable: surfaceTexture" + surface);
            // Locking the dispatcher stops listener additions or removals from interleaving with
            // the event.
            synchronized (surfaceListeners) {
                surfaceTexture = surface;
                // Listeners and getSurface receive this Surface wrapper, not the raw
                // SurfaceTexture.
                TextureViewEx.this.surface = new Surface(surfaceTexture);
                surfaceListeners.OnCreate(TextureViewEx.this.surface, 2);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LogUtils.d(logTag, "onSurfaceTextureDestroyed: surfaceTexture" + surface);
            synchronized (surfaceListeners) {
                surfaceTexture = surface;
                // Listeners hear of the destruction while the Surface is still valid, and only
                // then is it released; returning true lets TextureView release the SurfaceTexture
                // itself.
                surfaceListeners.OnDestoryed(TextureViewEx.this.surface, 2);
                releaseSurface();
                return true;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            synchronized (surfaceListeners) {
                surfaceTexture = surface;
                // The existing Surface wrapper is passed on, because a size change does not create
                // a new one.
                surfaceListeners.OnChanged(TextureViewEx.this.surface, width, height, 2);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * The null check and reset let repeated calls, from the destroy callback and from release,
     * pass without error.
     */
    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * 添加surface状态监听器OnGalaSurfaceListener
     */
    @Override
    public void addOnGalaSurfaceListener(OnGalaSurfaceListener listener) {
        synchronized (surfaceListeners) {
            surfaceListeners.addListener(listener);
        }
    }

    public int getFixedSizeHeight() {
        return mFixedHeight;
    }

    @Override
    public int getFixedSizeType() {
        return fixedSizeType;
    }

    public int getFixedSizeWidth() {
        return mFixedWidth;
    }

    public boolean getIgnoreWindowChange() {
        return ignoreWindowChange;
    }

    public Surface getSurface() {
        LogUtils.i(logTag, "getSurface(" + surface);
        return surface;
    }

    @Override
    public int getVideoRatio() {
        return mVideoConfigRatio;
    }

    /**
     * 是否固定大小
     */
    public boolean isFixedSize() {
        return mFixedWidth != -1 || mFixedHeight != -1;
    }

    protected void onAttachedToWindow() {
        LogUtils.i(logTag, "onAttachedToWindow() ");
        // isAttachedToWindow exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtils.i(logTag, "isAttachedToWindow() " + isAttachedToWindow() + ",isHardwareAccelerated()=" + isHardwareAccelerated());
        }
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        LogUtils.i(logTag, "onDetachedFromWindow() " + ignoreWindowChange);
        if (!ignoreWindowChange)
            super.onDetachedFromWindow();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        getLocationOnScreen(screenLocation);
        com.norlelor.video.widget.util.LogUtils.i(new Object[]{logTag, "onLayout() getScreenLocationX = ", screenLocation[0], " getScreenLocationY = ", screenLocation[1]});
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.i(logTag, "onMeasure() ");
        // ratio is -1 for an unknown code, or for code 1 or 5 before the video size is positive;
        // then TextureView's default measuring is used.
        float ratio = VideoSizeMeasurer.computeVideoRatio(mVideoConfigRatio, mVideoWidth, mVideoHeight);
        if (ratio > 0) {
            final VideoSizeMeasurer.MeasuredSize size = VideoSizeMeasurer.measure(logTag,
                    widthMeasureSpec,
                    heightMeasureSpec,
                    ratio,
                    mVideoConfigRatio,
                    mVideoWidth,
                    mVideoHeight,
                    fixedSizeType,
                    mFixedWidth,
                    mFixedHeight);
            // Example: an exact 1920x1080 spec and a 1280x720 video with code 1 give ratio 1.777…,
            // equal to the container's ratio, so fitSize keeps width 1920 and sets height
            // round(1920/1.777…) = 1080.
            setMeasuredDimension(size.width, size.height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            LogUtils.i(logTag, "onMeasure: super measured w/h=" + getMeasuredWidth() + "/" + getMeasuredHeight());
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        LogUtils.i(logTag, "onVisibilityChanged(" + changedView + "+" + visibility + ", this visibility=" + getVisibility());
        super.onVisibilityChanged(changedView, visibility);
    }

    protected void onWindowVisibilityChanged(int visibility) {
        LogUtils.i(logTag, "onWindowVisibilityChanged(" + visibility + ") " + ignoreWindowChange);
        if (!ignoreWindowChange)
            super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 释放Surface并清除监听器
     */
    public void release() {
        // The texture listener is detached first so no further callback can reach the cleared
        // dispatcher or create a new Surface.
        setSurfaceTextureListener(null);
        this.surfaceListeners.clear();
        releaseSurface();
    }

    /**
     * 移除surface状态监听器OnGalaSurfaceListener
     */
    @Override
    public void removeOnGalaSurfaceListener(OnGalaSurfaceListener listener) {
        synchronized (surfaceListeners) {
            surfaceListeners.removeListener(listener);
        }
    }

    public void requestLayout() {
        LogUtils.i(logTag, "requestLayout() ");
        super.requestLayout();
    }

    @Override
    public void setFixedSize(int width, int height) {
        // Only a real change requests layout, which avoids redundant layout passes.
        if ((mFixedWidth != width) || (mFixedHeight != height)) {
            mFixedWidth = width;
            mFixedHeight = height;
            requestLayout();
        }
    }

    @Override
    public void setFixedSizeType(int type) {
        fixedSizeType = type;
    }

    @Override
    public void setIgnoreWindowChange(boolean ignore) {
        ignoreWindowChange = ignore;
    }

    @Override
    public void setVideoRatio(int videoRatio) {
        // A zero code is ignored, so the previous ratio code stays in force.
        if (videoRatio == 0)
            return;
        LogUtils.i(logTag, "setVideoRatio: " + videoRatio);
        mVideoConfigRatio = videoRatio;
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        LogUtils.i(logTag, "setVideoSize(" + videoWidth + ", " + videoHeight + ")");
        // No layout is requested here; the new size takes effect at the next measure, which
        // processVideoSizeChange asks for through requestLayout or a changed fixed size.
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    @Override
    public int getVideoViewTag() {
        // Matches the tag 2 set by TextureViewCreator and passed with each surface event.
        return 2;
    }

    @Override
    public void setFormat(int format) {
    }
}

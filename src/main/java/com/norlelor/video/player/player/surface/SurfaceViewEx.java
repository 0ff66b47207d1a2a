/*
 * A SurfaceView for video that relays its holder's created, changed and destroyed events to
 * registered OnGalaSurfaceListener objects through a SurfaceListenerDispatcher. It measures itself
 * from the video size, configured ratio and fixed-size settings via VideoSizeMeasurer; setters
 * store these values and some request a new layout that onMeasure reads. While ignoreWindowChange
 * is set, detach skips the platform teardown and unhooks SurfaceView's internal listeners by
 * reflection, and any visibility other than VISIBLE is dropped. release ends the relay.
 */
package com.norlelor.video.player.player.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norlelor.sdk.player.IGalaSurfaceHolder;
import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.sdk.player.OnGalaSurfaceListener;
import com.norlelor.sdk.player.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SurfaceViewEx extends SurfaceView implements IGalaSurfaceHolder, IVideoSizeable {
    /**
     * Per instance, so setFixedSizeType changes the type this SurfaceViewEx measures with only.
     */
    private int fixedSizeType = 100;
    /**
     * Static, so shared by all instances; only the one-argument constructor assigns it, to the
     * hash of the newest instance built that way.
     */
    private static String logTag;
    /**
     * Built in initCallbacks by every constructor before the holder callback is registered, so the
     * holder callback never reads it as null.
     */
    private SurfaceListenerDispatcher surfaceCallbacks;
    /**
     * Set by setFixedSize and passed to VideoSizeMeasurer together with the fixed-size type; zero
     * until set.
     */
    protected int mFixedHeight;
    protected int mFixedWidth;
    private int[] screenLocation = new int[2];
    /**
     * -1 until setVideoSize supplies the video's dimensions; VideoSizeMeasurer receives them
     * unchanged.
     */
    protected int mVideoWidth = -1;
    protected int mVideoHeight = -1;
    /**
     * Starts at 1, and setVideoRatio never sets it to 0.
     */
    protected int mVideoConfigRatio = 1;
    /**
     * When true, detach skips the platform teardown and only VISIBLE visibility changes are
     * applied.
     */
    private boolean ignoreWindowChange = false;
    /**
     * Each holder event is relayed with the tag 1, the same value getVideoViewTag returns;
     * surfaceChanged drops the pixel format.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            SurfaceViewEx.this.surfaceCallbacks.OnChanged(surfaceHolder, width, height, 1);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            LogUtils.i(SurfaceViewEx.logTag, "surfaceCreated: holder=" + surfaceHolder);
            SurfaceViewEx.this.surfaceCallbacks.OnCreate(surfaceHolder, 1);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            LogUtils.i(SurfaceViewEx.logTag, "surfaceDestroyed: holder=" + surfaceHolder);
            SurfaceViewEx.this.surfaceCallbacks.OnDestoryed(surfaceHolder, 1);
        }
    };

    /**
     * Only this constructor names logTag; the others leave the shared tag as it was.
     */
    public SurfaceViewEx(Context context) {
        super(context);
        initCallbacks();
        logTag = "SurfaceViewEx@" + hashCode();
    }

    public SurfaceViewEx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initCallbacks();
    }

    public SurfaceViewEx(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initCallbacks();
    }

    private void initCallbacks() {
        this.surfaceCallbacks = new SurfaceListenerDispatcher();
        getHolder().addCallback(this.holderCallback);
    }

    // Unhooks SurfaceView's internal listeners by reflection instead of running the normal detach
    private void cleanupAfterDetach() {
        LogUtils.i(logTag, "procDetachedFromWindow() ");
        // Each step catches and logs its own lookup failures, so a hidden member missing on one
        // platform version does not stop the remaining steps.
        removeWindowStoppedCallback();
        removeScrollChangedListener();
        removePreDrawListener();
    }

    /**
     * Reads SurfaceView's private mDrawListener and removes it from this view's ViewTreeObserver.
     * Besides the reflection failures, it also catches any other exception, such as a failed cast,
     * and only logs it.
     */
    private void removePreDrawListener() {
        try {
            Class<?> cls = Class.forName("android.view.SurfaceView");
            try {
                Field declaredField = cls.getDeclaredField("mDrawListener");
                declaredField.setAccessible(true);
                ViewTreeObserver.OnPreDrawListener onPreDrawListener = (ViewTreeObserver.OnPreDrawListener) declaredField.get(this);
                getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                LogUtils.d(logTag, "procDetachedOnPreDraw,into handle16,preDrawListener=" + onPreDrawListener);
            } catch (NoSuchFieldException e) {
                LogUtils.d(logTag, "procDetachedOnPreDraw,NoSuchFieldException2=" + e);
            } catch (IllegalAccessException e2) {
                LogUtils.d(logTag, "procDetachedOnPreDraw,IllegalAccessException2=" + e2);
            }
        } catch (ClassNotFoundException e3) {
            LogUtils.d(logTag, "procDetachedOnPreDraw,ClassNotFoundException=" + e3);
        } catch (Exception e4) {
            LogUtils.d(logTag, "procDetachedOnPreDraw,exception=" + e4);
        }
    }

    /**
     * Same as removePreDrawListener, but for the private mScrollChangedListener and without a
     * catch-all, so an unchecked exception from the cast or removal propagates to
     * onDetachedFromWindow.
     */
    private void removeScrollChangedListener() {
        try {
            Class<?> cls = Class.forName("android.view.SurfaceView");
            try {
                Field declaredField = cls.getDeclaredField("mScrollChangedListener");
                declaredField.setAccessible(true);
                getViewTreeObserver().removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) declaredField.get(this));
            } catch (NoSuchFieldException e) {
                LogUtils.d(logTag, "procDetachedOnScrollChanged,NoSuchFieldException1=" + e);
            } catch (IllegalAccessException e2) {
                LogUtils.d(logTag, "procDetachedOnScrollChanged,IllegalAccessException1=" + e2);
            }
        } catch (ClassNotFoundException e3) {
            LogUtils.d(logTag, "procDetachedOnScrollChanged,ClassNotFoundException=" + e3);
        }
    }

    /**
     * Calls the hidden ViewRootImpl.removeWindowStoppedCallback on the root view's parent, passing
     * this view as the callback to drop. Missing classes or methods and exceptions thrown by the
     * call are logged, not rethrown.
     */
    private void removeWindowStoppedCallback() {
        try {
            Class<?> cls = Class.forName("android.view.ViewRootImpl");
            Class<?> cls2 = Class.forName("android.view.ViewRootImpl$WindowStoppedCallback");
            try {
                Method declaredMethod = cls.getDeclaredMethod("removeWindowStoppedCallback", cls2);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(getRootView().getParent(), this);
                LogUtils.d(logTag, "procDetachedWindowStoppedCallback invoke");
            } catch (NoSuchMethodException e) {
                LogUtils.d(logTag, "procDetachedWindowStoppedCallback NoSuchMethodException:" + e);
            } catch (IllegalAccessException e2) {
                LogUtils.d(logTag, "procDetachedWindowStoppedCallback IllegalAccessException:" + e2);
            } catch (InvocationTargetException e3) {
                LogUtils.d(logTag, "procDetachedWindowStoppedCallback InvocationTargetException:" + e3);
            }
        } catch (ClassNotFoundException e4) {
            LogUtils.d(logTag, "procDetachedWindowStoppedCallback ClassNotFoundException:" + e4);
        }
    }

    @Override
    public void addOnGalaSurfaceListener(OnGalaSurfaceListener onGalaSurfaceListener) {
        this.surfaceCallbacks.addListener(onGalaSurfaceListener);
    }

    @Override
    public void draw(Canvas canvas) {
        LogUtils.d(logTag, "draw() ");
        super.draw(canvas);
    }

    /**
     * isAttachedToWindow exists only from API 19, hence the KitKat guard around the extra log.
     */
    @Override
    public Display getDisplay() {
        LogUtils.i(logTag, "getDisplay() ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtils.i(logTag, "isAttachedToWindow() " + isAttachedToWindow());
        }
        return super.getDisplay();
    }

    public int getFixedSizeHeight() {
        return this.mFixedHeight;
    }

    @Override
    public int getFixedSizeType() {
        return fixedSizeType;
    }

    public int getFixedSizeWidth() {
        return this.mFixedWidth;
    }

    @Override
    public boolean getIgnoreWindowChange() {
        return this.ignoreWindowChange;
    }

    @Override
    public int getVideoRatio() {
        return this.mVideoConfigRatio;
    }

    @Override
    public int getVideoViewTag() {
        return 1;
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.i(logTag, "onAttachedToWindow() ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            com.norlelor.video.widget.util.LogUtils.i(new Object[]{logTag, "isAttachedToWindow() ", Boolean.valueOf(isAttachedToWindow())});
        }
        super.onAttachedToWindow();
    }

    /**
     * With ignoreWindowChange set, SurfaceView's own onDetachedFromWindow never runs; only the
     * reflective listener removal in cleanupAfterDetach happens.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtils.i(logTag, "onDetachedFromWindow() " + this.ignoreWindowChange);
        if (!this.ignoreWindowChange) {
            super.onDetachedFromWindow();
        } else {
            cleanupAfterDetach();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Logs the on-screen position on each layout, reusing screenLocation.
        getLocationOnScreen(this.screenLocation);
        com.norlelor.video.widget.util.LogUtils.i(new Object[]{logTag, "onLayout() getScreenLocationX = ", Integer.valueOf(this.screenLocation[0]), " getScreenLocationY = ", Integer.valueOf(this.screenLocation[1])});
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio above zero means VideoSizeMeasurer decides the size and super.onMeasure is
        // bypassed; otherwise the platform measure applies and its result is only logged.
        float computeVideoRatio = VideoSizeMeasurer.computeVideoRatio(this.mVideoConfigRatio, this.mVideoWidth, this.mVideoHeight);
        LogUtils.i(logTag, "onMeasure() ratio:" + computeVideoRatio + ",mVideoConfigRatio=" + this.mVideoConfigRatio + ",mVideoWidth/mVideoHeight" + this.mVideoWidth + "/" + this.mVideoHeight);
        if (computeVideoRatio > 0.0f) {
            // The measurer receives the specs together with the ratio, the raw video size,
            // fixedSizeType and the fixed width and height; its result is set directly as the
            // measured dimension.
            VideoSizeMeasurer.MeasuredSize measure = VideoSizeMeasurer.measure(logTag, widthMeasureSpec, heightMeasureSpec, computeVideoRatio, this.mVideoConfigRatio, this.mVideoWidth, this.mVideoHeight, fixedSizeType, this.mFixedWidth, this.mFixedHeight);
            setMeasuredDimension(measure.width, measure.height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.i(logTag, "onMeasure: super measured w/h=" + getMeasuredWidth() + "/" + getMeasuredHeight());
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        LogUtils.i(logTag, "onVisibilityChanged(" + view + "+" + visibility + ", ");
        super.onVisibilityChanged(view, visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtils.i(logTag, "onWindowVisibilityChanged(" + visibility + ") " + this.ignoreWindowChange);
        // While ignoring window changes, only a change to VISIBLE reaches SurfaceView; for
        // example, INVISIBLE or GONE from the window is not forwarded at all.
        if (!this.ignoreWindowChange || visibility == View.VISIBLE) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * Unregisters from the holder and empties the listener set; listeners added afterwards receive
     * nothing, because nothing registers the holder callback again.
     */
    @Override
    public void release() {
        getHolder().removeCallback(this.holderCallback);
        this.surfaceCallbacks.clear();
    }

    @Override
    public void removeOnGalaSurfaceListener(OnGalaSurfaceListener onGalaSurfaceListener) {
        this.surfaceCallbacks.removeListener(onGalaSurfaceListener);
    }

    @Override
    public void requestLayout() {
        com.norlelor.video.widget.util.LogUtils.i(logTag, "requestLayout() ");
        super.requestLayout();
    }

    /**
     * Stored for onMeasure and also applied to the holder's buffer size; no layout is requested
     * here.
     */
    @Override
    public void setFixedSize(int width, int height) {
        LogUtils.i(logTag, "setFixedSize holder(" + width + "/" + height + ") ");
        this.mFixedWidth = width;
        this.mFixedHeight = height;
        getHolder().setFixedSize(this.mFixedWidth, this.mFixedHeight);
    }

    /**
     * Takes effect at the next measure pass, as it requests no layout.
     */
    @Override
    public void setFixedSizeType(int type) {
        fixedSizeType = type;
    }

    @Override
    public void setFormat(int format) {
        getHolder().setFormat(format);
    }

    @Override
    public void setIgnoreWindowChange(boolean ignore) {
        this.ignoreWindowChange = ignore;
    }

    /**
     * A ratio of 0 is ignored and the previous value kept; any other value is stored and triggers
     * a relayout so onMeasure recomputes the size.
     */
    @Override
    public void setVideoRatio(int ratio) {
        if (ratio != 0) {
            LogUtils.i(logTag, "setVideoRatio: " + ratio + ")");
            this.mVideoConfigRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Only stores the size; it is used when a later layout pass measures again, for example after
     * setVideoRatio requests one.
     */
    @Override
    public void setVideoSize(int width, int height) {
        LogUtils.i(logTag, "setVideoSize(" + width + ", " + height + ")");
        this.mVideoWidth = width;
        this.mVideoHeight = height;
    }

    /**
     * While ignoreWindowChange is set, a call with GONE or INVISIBLE is dropped and the view keeps
     * its current visibility; VISIBLE always goes through.
     */
    @Override
    public void setVisibility(int visibility) {
        LogUtils.i(logTag, "setVisibility(" + visibility + ") " + this.ignoreWindowChange);
        if (!this.ignoreWindowChange || visibility == View.VISIBLE) {
            super.setVisibility(visibility);
        }
    }
}

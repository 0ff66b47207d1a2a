/*
 * A SurfaceView that video renders into, which bridges holder callbacks and player events to one
 * StateListener. The holder reports the surface size, which is stored and handled on the UI
 * thread. The player reports the video size, which is stored and pushed to the holder through
 * setFixedSize. The two stored size pairs are compared to decide whether the surface already
 * matches the video. The listener receives created, changed, destroyed and video-ready events, and
 * it is dropped when the view detaches from its window.
 */
package com.norlelor.video.app.opr.live.player.surfaceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.wrapper.MediaPlayerWrapper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;

public class LiveSurfaceView extends SurfaceView implements PlayerSurface, SurfaceHolder.Callback {
    private static final String TAG = "Live/UI/LiveSurfaceView";

    /**
     * The last surface size reported by surfaceChanged. It stays 0 until the first callback
     * arrives.
     */
    private int mSurfaceHeight;
    private StateListener mStateListener;
    /**
     * This flag is true between surfaceCreated and surfaceDestroyed, and isSurfaceCreated returns
     * it.
     */
    private boolean mSurfaceCreated = false;
    private int mSurfaceWidth;
    /**
     * The last video size from onPlayerPrepared or onVideoSizeChanged. Its value steers onMeasure
     * and the size-match checks.
     */
    private int mVideoHeight;
    private int mVideoWidth;

    public LiveSurfaceView(Context context) {
        this(context, null);
    }

    public LiveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
        // The callback is removed before the surface is released, so no holder events reach this
        // view afterwards. The listener is also cleared, which means a view that is later
        // reattached stays silent until setStateListener is called again.
        if (getHolder() != null) {
            getHolder().removeCallback(this);
            getHolder().getSurface().release();
        }
        mStateListener = null;
    }

    private void initView() {
        mVideoWidth = 0;
        mVideoHeight = 0;

        try {
            // Holder failures here are caught and logged. If they occur, construction still
            // finishes, but the callback may never be registered.
            getHolder().setFormat(1);
            getHolder().addCallback(this);
            getHolder().setType(3);
        } catch (Exception e) {
            LogUtils.w(TAG, "init view exception: ", e);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both video sizes are 0 until the player reports them. Until then, getDefaultSize returns
        // the spec size under AT_MOST or EXACTLY, and 0 under UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        int mWidthSpecMode;
        int mHeightSpecMode;
        int mHeightSpecSize;
        // Once the video size is known, the measured size is taken straight from the spec sizes,
        // whatever the mode. For example, a 1920x1080 spec measures 1920x1080 even for 720x576
        // video.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            mHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            mHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            height = mHeightSpecSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean isSurfaceCreated() {
        return mSurfaceCreated;
    }

    @Override
    public void addToParent(FrameLayout parent) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1, 17);
        parent.addView(this, 0, lp);
    }

    @Override
    public void attachToPlayerOnInit(MediaPlayerWrapper playerWrapper) {
        playerWrapper.setDisplay(getHolder());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i(TAG, "surfaceCreated");
        mSurfaceCreated = true;
        if (mStateListener != null) {
            mStateListener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
        LogUtils.d(TAG, "surfaceChanged:", Thread.currentThread(), " ,width = ", width, " ,height = ", height, " ,format = ", format);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // Holder callbacks may arrive off the UI thread. In that case the work is posted to the
        // view, so the listener always runs on the UI thread. The size fields are written first so
        // that the later comparison sees them.
        if (RunUtil.isUiThread()) {
            handleSurfaceChanged(holder);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    handleSurfaceChanged(holder);
                }
            });
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.i(TAG, "onSurfaceDestroyed ,threadId=", android.os.Process.myTid());
        // The view hides itself when its surface goes away. Making it visible again is left to
        // other code.
        mSurfaceCreated = false;
        setVisibility(View.GONE);
        if (mStateListener != null) {
            mStateListener.onSurfaceDestroyed();
        }
    }

    private void handleSurfaceChanged(final SurfaceHolder holder) {
        LogUtils.i(TAG, "handleSurfaceChangedEvent ");
        if (mStateListener != null) {
            // The comparison uses the video size last stored on this view. For example, video
            // 1280x720 on a 1280x720 surface reports true, and on a 1920x1080 surface it reports
            // false.
            boolean sizeMatch = mVideoWidth == mSurfaceWidth && mVideoHeight == mSurfaceHeight;
            mStateListener.onSurfaceChanged(holder, sizeMatch);
        }
    }

    @Override
    public void onPlayerPrepareAsync() {
        // A new relayout and redraw are requested while the player prepares, so measurement picks
        // up the current video size.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPlayerPrepared(int videoWidth, int videoHeight, boolean dispatchReady) {
        LogUtils.d(TAG, "onPlayerPrepared: videoWidth=", videoWidth, ", videoHeight=", videoHeight);
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // A null holder stops the method before the surface size is fixed or ready is sent.
            if (getHolder() == null) {
                LogUtils.e(TAG, "getHolder() is null!");
                return;
            }
            getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            LogUtils.d(TAG, "setFixedSize: mVideoWidth=", mVideoWidth, ", mVideoHeight=", mVideoHeight);
            if (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
                if (dispatchReady) {
                    dispatchVideoReady();
                }
            } else {
                LogUtils.e(TAG, "Video size error ! mVideoWidth=", mVideoWidth, ",mVideoHeight=", mVideoHeight,
                        ",mSurfaceWidth=", mSurfaceWidth, ",mSurfaceHeight=", mSurfaceHeight);
            }
        } else if (dispatchReady) {
            dispatchVideoReady();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // The stored size is updated even when it is 0. The check below only excludes zero, so
        // negative values would still reach setFixedSize.
        mVideoWidth = width;
        mVideoHeight = height;
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            if (getHolder() == null) {
                LogUtils.e(TAG, "onVideoSizeChanged\uff1agetHolder() is null!");
                return;
            }
            getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            requestLayout();
        }
    }

    @Override
    public void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    /**
     * Nothing happens when no listener is set, so a ready event arriving before setStateListener
     * is lost.
     */
    private void dispatchVideoReady() {
        if (mStateListener != null) {
            mStateListener.onVideoReady();
        }

    }
}

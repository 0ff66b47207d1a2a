package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

/**
 * The player's seek bar: a track with the cached part, the played part, marks (white points, the
 * head and tail the player skips, "just look" star lines) and a thumb. With the focus, left and
 * right move the progress; the listener hears the moves and the release.
 */
public class CustomSeekBar extends View implements ISeekBar {

    /**
     * A stretch of the video, in seconds, shown in its own colours.
     */
    public static class SvpStarLine {
        public final int start;
        public final int end;

        public SvpStarLine(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;
    private int mSecondaryProgress;
    private int mHeader;
    private int mTailer;
    private boolean mMicro;
    private boolean mCanDrawProgress = true;
    private boolean mWhitePointBig;
    private boolean mSeekPreViewOn;
    private boolean mTracking;
    private List<Long> mWhitePoints;
    private List<SvpStarLine> mLines;
    private Bitmap mThumb;
    private OnSeekBarChangeListener mListener;
    private int mBackgroundColor = 0x4DFFFFFF;
    private int mSecondaryColor = 0x80FFFFFF;
    private int mProgressColor = 0xFF00C853;
    private int mPointColor = 0xFFFFFFFF;
    private int mThumbColor = 0xFFFFFFFF;
    private int mLineColor = 0xFFF5A623;
    private int mHeadTailerColor = 0xFFFFFFFF;
    private int mBarHeight = 4;

    public CustomSeekBar(Context context) {
        super(context);
        setFocusable(true);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    /**
     * The colours and the track height; a colour of 0 keeps the one set before. The remaining
     * values are the focus variants, which this bar draws like the plain ones.
     */
    public void invokeParam(int backgroundColor, int secondaryColor, int progressColor, int pointColor,
            int pointFocusColor, int thumbColor, int lineBackgroundColor, int headTailerColor, int lineLeftColor,
            int lineRightColor, int thumbWidth, int thumbHeight, int barHeight, int barFocusHeight) {
        mBackgroundColor = pick(backgroundColor, mBackgroundColor);
        mSecondaryColor = pick(secondaryColor, mSecondaryColor);
        mProgressColor = pick(progressColor, mProgressColor);
        mPointColor = pick(pointColor, mPointColor);
        mThumbColor = pick(thumbColor, mThumbColor);
        mLineColor = pick(lineLeftColor, pick(lineBackgroundColor, mLineColor));
        mHeadTailerColor = pick(headTailerColor, mHeadTailerColor);
        if (barHeight > 0) {
            mBarHeight = barHeight;
        }
        invalidate();
    }

    private static int pick(int color, int current) {
        return color != 0 ? color : current;
    }

    @Override
    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = Math.max(0, max);
        mProgress = Math.min(mProgress, mMax);
        invalidate();
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setSecondaryProgress(int progress) {
        mSecondaryProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * A thin bar without thumb or marks.
     */
    public void setMicroSeekBar(boolean micro) {
        mMicro = micro;
        invalidate();
    }

    public void setCanDrawProgress(boolean canDraw) {
        mCanDrawProgress = canDraw;
        invalidate();
    }

    /**
     * Points of interest, in milliseconds.
     */
    public void setWhitePointData(List<Long> points) {
        mWhitePoints = points;
        invalidate();
    }

    public void setIsWhitePointBig(boolean big) {
        mWhitePointBig = big;
        invalidate();
    }

    public void setSeekPreViewOn(boolean on) {
        mSeekPreViewOn = on;
    }

    public void setThumb(Bitmap thumb) {
        mThumb = thumb;
        invalidate();
    }

    /**
     * Where the skipped head ends and the skipped tail starts, in seconds.
     */
    public void setHeaderAndTailerProgress(int header, int tailer) {
        mHeader = header;
        mTailer = tailer;
        invalidate();
    }

    public void setLineList(List<SvpStarLine> lines) {
        mLines = lines;
        invalidate();
    }

    public boolean isCurrentVisibility() {
        return isShown();
    }

    public int getSeekBarWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float xOf(long progress) {
        return getPaddingLeft() + (mMax == 0 ? 0f : getSeekBarWidth() * (float) progress / mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - mBarHeight / 2f;
        float bottom = top + mBarHeight;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mSecondaryColor);
        canvas.drawRect(left, top, xOf(mSecondaryProgress), bottom, mPaint);
        if (mLines != null) {
            mPaint.setColor(mLineColor);
            for (SvpStarLine line : mLines) {
                canvas.drawRect(xOf(line.start), top, xOf(line.end), bottom, mPaint);
            }
        }
        if (mCanDrawProgress) {
            mPaint.setColor(mProgressColor);
            canvas.drawRect(left, top, xOf(mProgress), bottom, mPaint);
        }
        if (mMicro) {
            return;
        }
        mPaint.setColor(mHeadTailerColor);
        if (mHeader > 0) {
            canvas.drawRect(xOf(mHeader) - 1, top, xOf(mHeader) + 1, bottom, mPaint);
        }
        if (mTailer > 0) {
            canvas.drawRect(xOf(mTailer) - 1, top, xOf(mTailer) + 1, bottom, mPaint);
        }
        if (mWhitePoints != null) {
            mPaint.setColor(mPointColor);
            float radius = mWhitePointBig ? mBarHeight : mBarHeight / 2f;
            for (Long point : mWhitePoints) {
                canvas.drawCircle(xOf(point / 1000), centerY, radius, mPaint);
            }
        }
        float thumbX = xOf(mProgress);
        if (mThumb != null) {
            canvas.drawBitmap(mThumb, thumbX - mThumb.getWidth() / 2f, centerY - mThumb.getHeight() / 2f, null);
        } else {
            mPaint.setColor(mThumbColor);
            canvas.drawCircle(thumbX, centerY, mBarHeight * 2, mPaint);
        }
    }

    /**
     * Left and right move the progress a hundredth of the bar (at least one step).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.onKeyDown(keyCode, event);
        }
        if (!mTracking) {
            mTracking = true;
            if (mListener != null) {
                mListener.onStartTrackingTouch(this);
            }
        }
        int step = Math.max(1, mMax / 100);
        setProgress(mProgress + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? step : -step));
        if (mListener != null) {
            mListener.onProgressChanged(this, (int) xOf(mProgress), mProgress, mMax, false);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && mTracking) {
            mTracking = false;
            if (mListener != null) {
                mListener.onProgressChanged(this, (int) xOf(mProgress), mProgress, mMax, true);
                mListener.onStopTrackingTouch(this);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

/*
 * Custom-drawn seek bar for time-shift playback. It draws a background track, a secondary progress
 * band, a gradient progress band starting at minProgress, a thumb bitmap and one dot per program
 * timestamp. xOf maps values to pixels as value * width / max. recomputeRects rebuilds the track,
 * band, thumb and dot rectangles after each changed layout. The setters for progress, secondary
 * progress and max move only the rectangle edges they affect, and they skip rectangles that do not
 * exist yet. Dot positions come from the enclosing TimeShiftView through progressOf. onDraw
 * reports the drawn progress width to the listener on every draw.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.app.oprlive.R;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeShiftSeekBar extends View implements TimeShiftSeekBar2 {
    protected Rect mBackgroundRect;
    protected Rect mRectSecondaryProgress;
    protected Bitmap mThumb;
    protected NinePatch mThumbNinePatch;
    protected Paint mPaint;
    protected int mSecondaryProgressColor;
    protected int mBackgroundColor;
    protected int mProgressColor;
    private int max;
    private int progress;
    /**
     * Recomputed in every onDraw as progress / max.
     */
    private float progressRatio;
    private int secondaryProgress;
    private int minProgress;
    private boolean showMinProgress;
    private int thumbOffset;
    private int thumbSize;
    /**
     * Full view width captured in refreshLayout; xOf maps 0..max onto this span.
     */
    private int seekBarWidth;
    /**
     * Bottom y of every band; each band occupies the progressHeight pixels above it.
     */
    private int trackBottom;
    private int progressHeight;
    private int focusStartColor;
    private Rect thumbRect;

    private OnProgressChangedListener onSeekBarChangeListener;

    private int programDotColor;
    private int liveProgramDotColor;
    private int dotSize;

    /**
     * Maps a timestamp in milliseconds to true for the live program. Live entries get rects the
     * full band height, and the others get rects dotSize tall; both are drawn as the same circle.
     */
    private Map<Long, Boolean> programStates;
    private List<Rect> normalProgramRects;
    private List<Rect> liveProgramRects;

    public TimeShiftSeekBar(Context context) {
        this(context, null);
    }

    public TimeShiftSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeShiftSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimeShiftSeekBar);
        // Without attributes, progress and secondary progress start at 0 and max at 100.
        progress = typedArray.getInteger(R.styleable.TimeShiftSeekBar_progress, 0);
        secondaryProgress = typedArray.getInteger(R.styleable.TimeShiftSeekBar_secondaryProgress, 0);
        max = typedArray.getInteger(R.styleable.TimeShiftSeekBar_max, 100);
        mSecondaryProgressColor = typedArray.getColor(R.styleable.TimeShiftSeekBar_secondaryProgressColor, 0x66828181);
        mBackgroundColor = typedArray.getColor(R.styleable.TimeShiftSeekBar_background, 0x4c828181);

        mProgressColor = typedArray.getColor(R.styleable.TimeShiftSeekBar_progressColor, 0x175100);
        int color = Color.parseColor("#10c607");
        focusStartColor = ResourceUtil.getColor(com.sccngitv.rzd.R.color.local_common_focus_background_start_color);
        progressHeight = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.dimen_5dp);
        typedArray.recycle();
        mPaint = new Paint();

        mThumb = BitmapFactory.decodeResource(getResources(), com.sccngitv.rzd.R.drawable.seekbar_thumb_new);
        // The nine-patch is used only when the decoded bitmap carries a chunk. Otherwise onDraw
        // stretches the plain bitmap into thumbRect.
        byte[] chunk = mThumb.getNinePatchChunk();
        if (chunk != null) {
            mThumbNinePatch = new NinePatch(mThumb, chunk, null);
        }

        thumbSize = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.dimen_24dp);
        trackBottom = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.dimen_14dp);

        programDotColor = Color.parseColor("#CCFFFFFF");
        liveProgramDotColor = Color.parseColor("#CCFFFFFF");
        dotSize = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.dimen_5dp);
        programStates = new ConcurrentHashMap<>();
        normalProgramRects = new ArrayList<>();
        liveProgramRects = new ArrayList<>();
    }

    /**
     * Asks the grandparent TimeShiftView for a timestamp's progress. It returns 0 while detached
     * or under any other grandparent, which puts the dot at x 0.
     */
    private int progressOf(long millis) {
        if (getParent() == null) {
            return 0;
        }
        if (!(getParent().getParent() instanceof TimeShiftView)) {
            return 0;
        }
        return ((TimeShiftView) getParent().getParent()).getProgramProgress(millis);
    }

    /**
     * X position of a value on the bar, or 0 while max is 0.
     */
    private int xOf(int value) {
        // Example: with max 100 and width 600, value 25 gives 25 * 600 / 100 = 150. The
        // multiplication is done before the division.
        return max > 0 ? value * seekBarWidth / max : 0;
    }

    private void refreshLayout() {
        // Uses the full view width; it is called only from onLayout when the layout changed.
        seekBarWidth = getWidth();

        int horizontalPads = getPaddingLeft() + getPaddingRight();
        recomputeRects();
    }

    private void notifyProgressChanged(TimeShiftSeekBar2 seekBar, int progress, boolean fromUser) {
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener onProgressChangeListener) {
        onSeekBarChangeListener = onProgressChangeListener;
    }

    @Override
    public synchronized int getMax() {
        return max;
    }

    public int getProgressTop() {
        return 0;
    }

    @Override
    public synchronized void setProgress(int progress) {

        if (LogUtils.mIsDebug) {
            LogUtils.i("Live/Ui/HaloSeekBar", "setProgress(", progress, ")");
        }

        // Clamps the value to 0..max. An unchanged value skips the redraw. invalidate requires the
        // UI thread, unlike the postInvalidate used by setMax and setSecondaryProgress.
        if(progress < 0){
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress) {
            this.progress = progress;
            updateThumbRect();
            invalidate();
        }
    }

    public void setThumb(int thumbRes) {
    }

    public void setThumbOffset(int thumbOffset) {
        if (this.thumbOffset != thumbOffset) {
            recomputeRects();

            postInvalidate();
        }
    }

    @Override
    public synchronized void setMax(int max) {
        // A max of 0 is allowed here; all x positions are then 0.
        if (max < 0) {
            max = 0;
        }
        // A smaller max pulls progress down to it, and both rect edges are re-derived because xOf
        // depends on max. Example: max 100 to 50 with progress 80 leaves progress 50, with the
        // thumb centred at full width.
        if (max != this.max) {
            this.max = max;
            if (this.progress > max) {
                this.progress = max;
            }
            updateSecondaryRect();
            updateThumbRect();
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (LogUtils.mIsDebug) {
            LogUtils.i("Live/Ui/HaloSeekBar", "onLayout changed=", changed, " (", left, ",", top, ",", right, ",", bottom, ")");
        }
        // Rects are rebuilt only when the bounds actually changed.
        if (changed) {
            refreshLayout();
            postInvalidate();
        }
    }

    public int getSeekbarThumbWidth() {
        return trackBottom / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        // Float ratio; with max 0 it is NaN and the progress width becomes 0.
        progressRatio = (float) progress / max;
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(mBackgroundRect, mPaint);

        mPaint.setColor(mSecondaryProgressColor);
        canvas.drawRect(mRectSecondaryProgress, mPaint);

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Example: width 600, progress 30 and max 120 give a ratio of 0.25 and 150 pixels.
        int progressWidth = (int) ((seekBarWidth) * progressRatio);
        // The listener receives this pixel width, not the progress value, with fromUser true on
        // every draw.
        notifyProgressChanged(this, progressWidth, true);
        // The gradient runs horizontally from mProgressColor at x 0 to focusStartColor at
        // progressWidth, and is clamped beyond that.
        LinearGradient linearGradient = new LinearGradient(0, 0, progressWidth, progressHeight, new int[]{mProgressColor,
                focusStartColor}, null, Shader.TileMode.CLAMP);
        paint2.setShader(linearGradient);
        if (progressWidth < seekBarWidth) {
            // The band starts at xOf(minProgress), and its top sits one pixel lower than the
            // background's top.
            canvas.drawRect(xOf(minProgress), trackBottom - progressHeight + 1, progressWidth, trackBottom, paint2);
        } else {
            canvas.drawRect(xOf(minProgress), trackBottom - progressHeight + 1, progressWidth, trackBottom, paint2);
        }
        LogUtils.i("Live/Ui/HaloSeekBar", "onDraw progress= ", progressWidth, "mSeekBarWidth=", seekBarWidth);
        Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setFilterBitmap(true);
        // The nine-patch is preferred; the plain bitmap is drawn only when no chunk was found.
        if (mThumbNinePatch != null) {
            mThumbNinePatch.draw(canvas, thumbRect);
        } else if (mThumb != null) {
            canvas.drawBitmap(mThumb, null, thumbRect, thumbPaint);
        }

        for (Rect rect : normalProgramRects) {
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(programDotColor);

            int centerX = (rect.right + rect.left) / 2;
            int centerY = (rect.bottom + rect.top) / 2;
            centerY += 1; // 圆点下移1像素
            // The radius uses integer division, so an odd dotSize loses half a pixel.
            canvas.drawCircle(centerX, centerY, dotSize / 2, dotPaint);
        }

        for (Rect rect : liveProgramRects) {
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(liveProgramDotColor);

            int centerX = (rect.right + rect.left) / 2;
            int centerY = (rect.bottom + rect.top) / 2;
            centerY += 1; // 圆点下移1像素
            canvas.drawCircle(centerX, centerY, dotSize / 2, dotPaint);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.i("Live/Ui/HaloSeekBar", "onDraw() progress=", progressWidth);
        }
    }

    public int getProgressHeight() {
        if (LogUtils.mIsDebug) {
            LogUtils.i("Live/Ui/HaloSeekBar", "getProgressHeight = ", progressHeight);
        }
        return progressHeight;
    }

    public int getSeekBarWidth() {
        // Reads the current width, which can differ from seekBarWidth until the next changed
        // layout.
        return getWidth();
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        // Clamped against the current max, the same way as setProgress.
        if (secondaryProgress < 0) {
            secondaryProgress = 0;
        }
        if (secondaryProgress > max) {
            secondaryProgress = max;
        }
        if (secondaryProgress != (this.secondaryProgress)) {
            this.secondaryProgress = secondaryProgress;
            updateSecondaryRect();
            postInvalidate();
        }
    }

    @Override
    public void setMinProgress(int minProgress) {
        // Only stored. onDraw uses it at once for the progress band, but the left edges of the
        // secondary and background rects change only at the next recomputeRects.
        this.minProgress = minProgress;
    }

    // 预先计算绘制区域
    private void recomputeRects() {
        // The secondary rect starts at minProgress with right edge 0; updateSecondaryRect below
        // sets the real right edge.
        mRectSecondaryProgress = new Rect(
                xOf(minProgress), trackBottom - progressHeight, 0, trackBottom);
        // With showMinProgress, the background spans the whole width; otherwise it starts at
        // minProgress.
        if (showMinProgress) {
            mBackgroundRect = new Rect(0, trackBottom - progressHeight, seekBarWidth, trackBottom);
        } else {
            mBackgroundRect = new Rect(xOf(minProgress), trackBottom - progressHeight, seekBarWidth, trackBottom);
        }
        // A square at top 0; updateThumbRect sets its horizontal position.
        thumbRect = new Rect(0, 0, thumbSize, thumbSize);

        // The update methods run after the rects are created because they skip null rects.
        updateSecondaryRect();
        updateThumbRect();
        rebuildProgramRects();
    }

    /**
     * Rebuilds every dot from programStates, using the current seekBarWidth and max through xOf.
     */
    private void rebuildProgramRects() {
        normalProgramRects.clear();
        liveProgramRects.clear();

        for (Map.Entry<Long, Boolean> entry : programStates.entrySet()) {
            long timeStamp = entry.getKey();
            int progress = progressOf(timeStamp);

            if (entry.getValue()) {
                // live program
                Rect rect = new Rect(0, trackBottom - progressHeight, dotSize, trackBottom);
                // Centred on xOf(progress). Example: progress 50, max 100, width 600 and dotSize 6
                // give 297..303.
                rect.left = xOf(progress) - dotSize / 2;
                rect.right = xOf(progress) + dotSize / 2;
                liveProgramRects.add(rect);
            } else {
                // normal program
                Rect rect = new Rect(0, trackBottom - progressHeight, dotSize, trackBottom - progressHeight + dotSize);
                rect.left = xOf(progress) - dotSize / 2;
                rect.right = xOf(progress) + dotSize / 2;
                normalProgramRects.add(rect);
            }
        }
    }

    @Override
    public synchronized void setProgramProgress(Map<Long, Boolean> map) {
        if (LogUtils.mIsDebug) {
            LogUtils.i("Live/Ui/HaloSeekBar", "setProgress(", map, ")");
        }

        // Replaces all states, so a null map removes every dot. ConcurrentHashMap rejects null
        // keys and values, so putAll throws if the map contains any.
        programStates.clear();
        if (map != null) {
            programStates.putAll(map);
        }

        rebuildProgramRects();
        // invalidate requires the UI thread.
        invalidate();
    }

    @Override
    public synchronized int getProgress() {
        return progress;
    }

    public synchronized int getSecondProgress() {
        return secondaryProgress;
    }

    private void updateSecondaryRect() {
        if (mRectSecondaryProgress != null) {
            // Only the right edge moves; the left edge stays where recomputeRects put it.
            mRectSecondaryProgress.right = xOf(secondaryProgress);
        }
    }

    private void updateThumbRect() {
        if (thumbRect != null) {
            // Example: progress 25, max 100, width 600 and thumbSize 24 give 138..162.
            thumbRect.left = xOf(progress) - thumbSize / 2;
            thumbRect.right = xOf(progress) + thumbSize / 2;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires a state produced by this class's onSaveInstanceState. Restoring goes
        // through the setters, so the values are clamped to the current max.
        SavedState poss = (SavedState) state;
        super.onRestoreInstanceState(poss.getSuperState());
        setProgress(poss.progress);
        setSecondaryProgress(poss.secondaryProgress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState poss = new SavedState(superState);
        poss.progress = progress;
        poss.secondaryProgress = secondaryProgress;
        return poss;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These results are discarded; both dimensions come from getDefaultSize.
        MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public void setShowMinProgress(boolean showMinProgress) {
        // Only stored; it takes effect at the next recomputeRects.
        this.showMinProgress = showMinProgress;
    }

    // Parcelable的protocol
    static class SavedState extends BaseSavedState {
        int progress;
        int secondaryProgress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them.
         */
        private SavedState(Parcel source) {
            super(source);
            this.progress = source.readInt();
            this.secondaryProgress = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.progress);
            dest.writeInt(this.secondaryProgress);
        }

        /**
         * Required by Parcelable to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

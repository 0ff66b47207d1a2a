/*
 * A horizontal LinearLayout that holds a hidden playing-icon ImageView followed by a centered
 * TextView, and paints one optional corner bitmap near the top-right of its text area. onMeasure
 * sizes the view from the measure specs and the stored minimums, then derives mActualTextRect from
 * the padding rectangle. onDraw uses that rectangle to work out the corner bitmap's destination
 * rectangle once, and reuses it until it is emptied. When both corner bitmaps are set, only the
 * top-left one is drawn, and it too is aligned to the right edge. Focus requests can be routed to
 * a RequestFocusDelegator, which can fall back to the default handling through superRequestFocus.
 */
package com.norlelor.video.widget.episode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

public class CornerImageContentView extends LinearLayout {
    private final String TAG = ("CornerImageTextView@" + Integer.toHexString(hashCode()));
    private final TextView mTextView;
    private final ImageView mPlaingIconImageview;
    private Bitmap mTopLeftBitmap;
    private Bitmap mTopRightBitmap;
    private Rect mTopLeftRect = new Rect();
    private Rect mTopRightRect = new Rect();
    private int mCornerImageMargin;
    private Rect mActualTextRect = new Rect();
    private Rect mBackgroundPadRect = new Rect();
    private RequestFocusDelegator mRequestFocusDelegator;
    private int mTextColor;
    private Drawable mPlayingIconDrawable;
    private Drawable mPlayingIconFocusDrawable;
    private int mMinimumWidhth;
    private int mMinimumHeight;

    /**
     * Static, so it is shared by every instance; -1 means unset, and it is set once from the first
     * top-left bitmap's width divided by its height.
     */
    private static float sTopLeftCornerRatio = -1;
    /**
     * When both are zero, onDraw sizes the top-right image from the text area height instead of
     * from these values.
     */
    private int topRightWidth = 0, topRightHeight = 0;
    private Context mContext;

    private double mMaxHeight;
    private float mHeightPixels;
    private float mWidthPixels;
    private EpisodeData mVideo;

    public CornerImageContentView(final Context context) {
        this(context, null);
    }

    public CornerImageContentView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageContentView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;


        mHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
        mWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Caps the drawn height of the top-left image at 2.23% of the screen height, e.g. a
        // 1080-pixel-tall screen gives 24.084.
        mMaxHeight = mHeightPixels * 0.0223F;

        setOrientation(HORIZONTAL);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mPlaingIconImageview = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mPlaingIconImageview.setLayoutParams(params);
        mPlaingIconImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Stays hidden until showPlayingIcon; it is added before the text so it sits to the left
        // of it in the horizontal row.
        mPlaingIconImageview.setVisibility(View.GONE);

        addView(mPlaingIconImageview);
        addView(mTextView);
    }

    /**
     * EXACTLY takes the spec size; otherwise the stored minimum is used, and under AT_MOST the
     * larger of the two, so AT_MOST 300 with minimum 100 gives 300 rather than wrapping content;
     * UNSPECIFIED gives just the minimum.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = mMinimumHeight;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rules as measureHeight, applied to the stored minimum width.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = mMinimumWidhth;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        }
        return result;
    }

    /**
     * The ratio is taken only while still unset, so later bitmaps with a different shape leave it
     * unchanged.
     */
    private void resetTopLeftRatio() {
        if (mTopLeftBitmap == null) {
            return;
        }

        float width = (float) mTopLeftBitmap.getWidth();
        float height = (float) mTopLeftBitmap.getHeight();

        if (sTopLeftCornerRatio < 0) {
            sTopLeftCornerRatio = width / height;
        }
    }

    public void clear() {
        mVideo = null;
    }

    public int getTopRightHeight() {
        return topRightHeight;
    }

    public int getTopRightWidth() {
        return topRightWidth;
    }

    public EpisodeData getVideo() {
        return this.mVideo;
    }

    public void hidePlayingIcon() {
        mPlaingIconImageview.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTopLeftBitmap != null) {
            // The rectangle is computed on the first draw only; replacing the bitmap or changing
            // the margin does not empty it, so it keeps its first position and size.
            if (mTopLeftRect.isEmpty()) {
                int textHeight = mActualTextRect.height();
                int height,width;
                // Taller bitmaps are scaled down to mMaxHeight, keeping their aspect: a 60x40
                // bitmap with mMaxHeight 24.084 becomes height 24 and width (int)(60 * 24.084 /
                // 40) = 36; shorter bitmaps keep their own size.
                if (mTopLeftBitmap.getHeight() >= mMaxHeight) {
                    height = (int) mMaxHeight;
                    width = (int)(mTopLeftBitmap.getWidth() * (mMaxHeight/mTopLeftBitmap.getHeight()));
                }else{
                    width =  mTopLeftBitmap.getWidth();
                    height = mTopLeftBitmap.getHeight();
                }
                // Right-aligned to the text area and pushed down from its top by
                // mCornerImageMargin.
                mTopLeftRect.set(mActualTextRect.right - width, mActualTextRect.top
                                + mCornerImageMargin, mActualTextRect.right,
                        mActualTextRect.top + mCornerImageMargin + height );
                LogUtils.d(TAG,"onDraw mMaxHeight="+mMaxHeight+", width="+width+", height="+height);
            }
            canvas.drawBitmap(mTopLeftBitmap, null, mTopLeftRect, null);
        } else if (mTopRightBitmap != null) {
            if (mTopRightRect.isEmpty()) {
                // Default is a square 0.75 times the text area height at its top-right corner,
                // e.g. a height of 40 gives 30x30.
                if (topRightWidth == 0 && topRightHeight == 0) {
                    int textHeight = mActualTextRect.height();
                    mTopRightRect.set(mActualTextRect.right - (int) (0.75 * textHeight),
                            mActualTextRect.top, mActualTextRect.right,
                            mActualTextRect.top + (int) (0.75 * textHeight));
                } else {
                    mTopRightRect.set(mActualTextRect.right - topRightWidth, mActualTextRect.top,
                            mActualTextRect.right, mActualTextRect.top + topRightHeight);
                }
            }
            canvas.drawBitmap(mTopRightBitmap, null, mTopRightRect, null);
        }
        // Called after the corner bitmap is painted; children are drawn after onDraw, so they
        // appear over the bitmap.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Lets LinearLayout measure the children first; the next line then replaces this view's
        // own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        // Left and top insets are also used for right and bottom, so the padding rectangle's right
        // and bottom are ignored: 200x80 with insets 10 and 5 gives (10, 5, 190, 75).
        mActualTextRect.set(mBackgroundPadRect.left, mBackgroundPadRect.top, measuredWidth
                - mBackgroundPadRect.left, measuredHeight - mBackgroundPadRect.top);

    }

    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        // The delegator receives this view and can call superRequestFocus to get the default
        // behavior.
        if (mRequestFocusDelegator != null) {
            return mRequestFocusDelegator.requestFocus(this, direction, previouslyFocusedRect);
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    /**
     * Only top is stored, as the downward offset of the top-left image; it takes effect only when
     * that rectangle is next computed.
     */
    public void setCornerImageMargin(int top, int left, int right, int bottom) {
        mCornerImageMargin = top;
    }

    /**
     * Values are copied into the held rectangle and read on the next measure pass.
     */
    public void setCornerImagePadding(final Rect rect) {
        mBackgroundPadRect.set(rect);
    }

    /**
     * Does not call super, so the value feeds only measureHeight.
     */
    @Override
    public void setMinimumHeight(final int minHeight) {
        mMinimumHeight = minHeight;
    }

    @Override
    public void setMinimumWidth(final int minWidth) {
        mMinimumWidhth = minWidth;
    }

    public void setPlayingIcon(Drawable normalStateDrawable, Drawable focusStateDrawable) {
        mPlayingIconDrawable = normalStateDrawable;
        mPlayingIconFocusDrawable = focusStateDrawable;
    }

    void setRequestFocusDelegator(final RequestFocusDelegator delegator) {
        mRequestFocusDelegator = delegator;
    }

    public void setText(final String text) {
        mTextView.setText(text);
    }

    public void setTextColor(final int textColor) {
        mTextView.setTextColor(textColor);
    }

    public void setTextSize(final int unit, final int textSize) {
        mTextView.setTextSize(unit, textSize);
    }

    public void setTopLeftCornerImage(final int resId) {
        // If the resource cannot be decoded this is null, and no top-left image is drawn.
        mTopLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        resetTopLeftRatio();
    }

    public void setTopRightCornerImage(final int resId) {
        mTopRightBitmap = BitmapFactory
                .decodeResource(mContext.getResources(), resId);
    }

    public void setTopRightHeight(int topRightHeight) {
        this.topRightHeight = topRightHeight;
        // Emptying the rectangle makes the next draw recompute it with the new size.
        mTopRightRect.setEmpty();
    }

    public void setTopRightWidth(int topRightWidth) {
        this.topRightWidth = topRightWidth;
        mTopRightRect.setEmpty();
    }

    public void setVideo(EpisodeData mVideo) {
        this.mVideo = mVideo;
    }

    /**
     * Nothing changes unless a normal drawable was set; when focused, the focus drawable is shown,
     * and a null one leaves the icon with no image.
     */
    public void showPlayingIcon(boolean hasFoucs) {
        if (mPlaingIconImageview != null && mPlayingIconDrawable != null) {
            if (hasFoucs) {
                mPlaingIconImageview.setImageDrawable(mPlayingIconFocusDrawable);
            } else {
                mPlaingIconImageview.setImageDrawable(mPlayingIconDrawable);
            }
            mPlaingIconImageview.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives the delegator the default focus handling without going back through the overridden
     * requestFocus.
     */
    boolean superRequestFocus(final int direction, final Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * 设置右上角显示图片
     *
     * @param topRightBitmap
     */
    public void setTopRightCornerImage(Bitmap topRightBitmap) {
        mTopRightBitmap = topRightBitmap;
    }

    /**
     * 设置左上角显示图片
     *
     * @param topLeftBitmap
     */
    public void setTopLeftCornerImage(Bitmap topLeftBitmap) {
        mTopLeftBitmap = topLeftBitmap;
        resetTopLeftRatio();
    }

    interface RequestFocusDelegator {
        boolean requestFocus(CornerImageContentView v, int direction, Rect previouslyFocusedRect);
    }
}

/*
 * Lays out optional child views in a LinearLayout: a select marker, an icon, a text label, a right
 * icon and, on request, a JustLookHeadView. It also paints one corner bitmap over them. onMeasure
 * derives the text rect from the measured size minus the stored padding. onDraw places a top-left
 * bitmap, scaled to a screen-based height cap, or failing that a top-right bitmap against that
 * rect. Both corner rects are cached: the top-left one is computed once, and the top-right one
 * only when a setter raises its refresh flag. The update methods only forward to the header view,
 * so setImagesCount with a non-zero count must come first.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.JustLookHeadView;
import com.norlelor.video.widget.MyImageView;
import com.norlelor.video.widget.RoundImageView;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;

public class MenuItemView extends LinearLayout {
    /**
     * Per-instance log tag built in the constructor from hashCode() in hex, so log lines from
     * different items can be told apart.
     */
    protected final String TAG;
    private TextView mTextView;
    private View mSelectView;
    private View mIconView;
    private View mRightIconView;

    private int mMinimumHeight;
    private int mMinimumWidhth;
    // top-left corner rect
    private Rect mTopLeftRect = new Rect();
    // top-right corner rect
    private Rect mTopRightRect = new Rect();
    // actual text rect
    private Rect mActualTextRect = new Rect();
    // padding after background
    private Rect mBackgroundPadRect = new Rect();
    private float mHeightPixels;
    private float mWidthPixels;
    private float mMaxHeight;
    // top-left corner image source
    private Bitmap mTopLeftBitmap;
    // Top right corner of picture
    private Bitmap mTopRightBitmap;

    /**
     * Vertical offset of the top-left bitmap below the text rect's top, taken from the top
     * argument of setCornerImageMargin.
     */
    private int mCornerImageMargin;
    /**
     * Requested top-right bitmap size; 0 means onDraw uses the bitmap's own width or height when
     * the rect is rebuilt.
     */
    private int topRightWidth = 0;
    private int topRightHeight = 0;
    /** Whether the need to refresh top-right corner position*/
    private boolean mRefreshTopRightCorner = true;
    /** Top-right corner whether extend outside*/
    private boolean mOutside = false;
    /**
     * Stays null until setImagesCount is called with a non-zero count; getImageViews then returns
     * null and the update methods do nothing.
     */
    private JustLookHeadView mJustLookHeaderView;
    private Context mContext;

    private void resetTopLeftRatio() {
        if (mTopLeftBitmap == null) return;
    }

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TAG = "player/widget/BaseItemView@" + Integer.toHexString(hashCode());
        mHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
        mWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Height cap for the top-left bitmap is 2.23% of the screen height in pixels, e.g. 24.084
        // on a display 1080 pixels high.
        mMaxHeight = 0.0223f * mHeightPixels;
        setGravity(Gravity.CENTER);
        initView(context);
    }

    /**
     * Returns null, not an empty list, while no header view exists.
     */
    public ArrayList<MyImageView>  getImageViews(){
        if (mJustLookHeaderView != null){
            return mJustLookHeaderView.getImageViews();
        }
        return null;
    }

    public int getTopRightHeight() {
        return topRightHeight;
    }

    public int getTopRightWidth() {
        return topRightWidth;
    }

    /**
     * Creates each child only while its field is still null, adding them in the order select,
     * icon, text, right icon, which fixes their order in the row. All but the text start GONE
     * until a drawable is set, and a header added later by setImagesCount goes after them.
     */
    protected void initView(Context context) {
        if (mSelectView == null) {
            mSelectView = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSelectView.setVisibility(View.GONE);
            addView(mSelectView, layoutParams);
        }

        if (mIconView == null) {
            mIconView = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mIconView.setVisibility(View.GONE);
            addView(mIconView, layoutParams);
        }

        if (mTextView == null) {
            mTextView = new TextView(context);
            // Drops the extra font padding so the label's height follows the glyphs rather than
            // the font's full line box.
            mTextView.setIncludeFontPadding(false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mTextView, layoutParams);
        }

        if (mRightIconView == null) {
            mRightIconView = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRightIconView.setVisibility(View.GONE);
            addView(mRightIconView, layoutParams);
        }
    }

    @Override
    protected void  onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The top-left bitmap wins: the top-right bitmap is drawn only when no top-left bitmap is
        // set.
        if (mTopLeftBitmap != null) {
            int topLeftHeight = mTopLeftBitmap.getHeight();
            int topLeftWidth = mTopLeftBitmap.getWidth();

            // The rect is computed only while empty; once set it is reused for every later draw,
            // including after a new top-left bitmap or a new measure.
            if (mTopLeftRect.isEmpty()) {
                // Judge the figure height
                if (topLeftHeight > mMaxHeight) {
                    // scale
                    float ratio = mMaxHeight / topLeftHeight;
                    // Example: a cap of 24.084 and a 40x60 bitmap give a ratio of 0.4014, so the
                    // drawn size is 16x24 after rounding; bitmaps no taller than the cap keep
                    // their size.
                    topLeftHeight = Math.round(mMaxHeight);
                    topLeftWidth = Math.round(topLeftWidth * ratio);
                }

                // Anchors the image at the text rect's left edge, pushed down by
                // mCornerImageMargin.
                mTopLeftRect.set(mActualTextRect.left, mActualTextRect.top + mCornerImageMargin,
                        mActualTextRect.left + topLeftWidth, mActualTextRect.top + mCornerImageMargin
                        + topLeftHeight);
            }

            // A null source rect draws the whole bitmap, scaled to fill the target rect.
            canvas.drawBitmap(mTopLeftBitmap, null, mTopLeftRect, null);

        } else if (mTopRightBitmap != null) {
            LogUtils.d(TAG, " topRightWidth=", topRightWidth, " topRightHeight=", topRightHeight, " mRefreshTopRightCorner=", mRefreshTopRightCorner);

            // Rebuilt only when a size or outside setter changed a value; a new top-right bitmap
            // or a new measure alone does not raise the flag.
            if (mRefreshTopRightCorner) {
                int topRightrW = topRightWidth;
                int topRightrH = topRightHeight;

                if (topRightWidth == 0) {
                    topRightrW = mTopRightBitmap.getWidth();
                }

                if(topRightHeight == 0) {
                    topRightrH = mTopRightBitmap.getHeight();
                }

                // Inside, the right edges align and the image spans leftwards; outside, it starts
                // at the right edge and spans beyond it. Example: text rect right 200, top 10 and
                // size 30x20 give (170,10,200,30) inside and (200,10,230,30) outside.
                if (!mOutside) {
                    mTopRightRect.set(mActualTextRect.right - topRightrW, mActualTextRect.top,
                            mActualTextRect.right, mActualTextRect.top + topRightrH);
                } else {
                    mTopRightRect.set(mActualTextRect.right, mActualTextRect.top,
                            mActualTextRect.right + topRightrW, mActualTextRect.top + topRightrH);
                }

                mRefreshTopRightCorner = false;
            }

            canvas.drawBitmap(mTopRightBitmap, null, mTopRightRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measureWidth = getMeasuredWidth();
        final int measureHeight = getMeasuredHeight();

        // Insets the measured bounds by the left padding on both sides and the top padding at top
        // and bottom; e.g. 300x80 measured with pad left 10, top 5 gives (10,5,290,75).
        mActualTextRect.set(mBackgroundPadRect.left, mBackgroundPadRect.top, measureWidth
                - mBackgroundPadRect.left, measureHeight - mBackgroundPadRect.top);
    }

    /**
     * Reaches only direct children that are RoundImageView; views nested inside the header view
     * are not visited, then invalidate redraws the row.
     */
    public void setBorderColor(int color) {
        for (int i=0; i<getChildCount(); i++) {
            if (getChildAt(i) instanceof RoundImageView) {
                ((RoundImageView)getChildAt(i)).setBorderColor(color);
            }
        }
        invalidate();
    }

    /**
     * Only the top value is kept, as the top-left bitmap's downward offset; the other three
     * arguments are not stored.
     */
    public void setCornerImageMargin (int topPx, int rightPx, int bottomPx, int londPx) {
        mCornerImageMargin = topPx;
    }

    /**
     * Set up the left-right and upper and lower margins
     *@param pad
     *
     */
    public void setCornerImagePadding(Rect pad) {
        // Copies the values, so later changes to pad don't reach this view; they take effect at
        // the next measure.
        mBackgroundPadRect.set(pad);
    }

    /**
     * Raises the refresh flag only on an actual change, so repeated calls with the same value keep
     * the cached top-right rect.
     */
    public void setCornerOutside(boolean outside) {
        if (mOutside != outside) {
            mOutside = outside;
            mRefreshTopRightCorner = true;
        }
    }

    /**
     * A null drawable hides the icon and leaves its size as it was; otherwise the size is applied
     * and the view shown.
     */
    public void setIconDrawable(Drawable drawables, int width, int height) {
        mIconView.setBackgroundDrawable(drawables);
        if (drawables == null) {
            mIconView.setVisibility(View.GONE);
        } else {
            // The cast holds because LinearLayout.addView converted the plain
            // ViewGroup.LayoutParams from initView into LinearLayout.LayoutParams.
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
            parms.width = width;
            parms.height = height;
            mIconView.setLayoutParams(parms);

            mIconView.setVisibility(View.VISIBLE);
        }
    }

    public void setIconViewMargin(int l,int t,int r,int b){
        if (mIconView != null){
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
            parms.setMargins(l,t,r,b);
            mIconView.setLayoutParams(parms);
        }
    }

    /**
     * Each call with a non-zero count adds a new JustLookHeadView after the existing children and
     * repoints the field to it. A count of 0 adds nothing and leaves any earlier header in place.
     * leftMargin_order becomes the header's left margin; the other arguments are passed on.
     */
    public void setImagesCount(boolean needLooKBtn,int count ,int headResId,
                                     int headAddResId,
                                     int leftMargin_lookbtn,
                                     int rightMargin_lookbtn,
                                     int btmMargin_lookbtn,
                                     int leftMargin_order){
        if (count != 0){
            mJustLookHeaderView = new JustLookHeadView(mContext);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parms.setMargins(leftMargin_order,0,0,0);
            addView(mJustLookHeaderView, parms);
            mJustLookHeaderView.setImagesCount(needLooKBtn,count,headResId,headAddResId,leftMargin_lookbtn,rightMargin_lookbtn,btmMargin_lookbtn);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Stores the value in a field instead of calling the View implementation.
        mMinimumHeight = minHeight;
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        mMinimumWidhth = minWidth;
    }

    public void setRightIconDrawable(Drawable drawables, int width, int height) {
        mRightIconView.setBackgroundDrawable(drawables);
        if (drawables == null) {
            mRightIconView.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mRightIconView.getLayoutParams();
            parms.width = width;
            parms.height = height;
            mRightIconView.setLayoutParams(parms);

            mRightIconView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIconViewMargin(int l,int t,int r,int b){
        if (mRightIconView != null){
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mRightIconView.getLayoutParams();
            parms.setMargins(l,t,r,b);
            mRightIconView.setLayoutParams(parms);
        }
    }


    public void setSelectDrawable(Drawable drawables, int width, int height) {
        mSelectView.setBackgroundDrawable(drawables);
        if (drawables == null) {
            mSelectView.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mSelectView.getLayoutParams();
            parms.width = width;
            parms.height = height;
            mSelectView.setLayoutParams(parms);

            mSelectView.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectViewMargin(int l,int t,int r,int b){
        if (mSelectView != null){
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mSelectView.getLayoutParams();
            parms.setMargins(l,t,r,b);
            mSelectView.setLayoutParams(parms);
        }
    }

    public void setText(String string) {
        mTextView.setText(string);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextSize(int res, int size) {
        mTextView.setTextSize(res, size);
    }

    public void setTextViewMargin(int l,int t,int r,int b){
        if (mTextView != null){
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
            parms.setMargins(l,t,r,b);
            mTextView.setLayoutParams(parms);
        }
    }
    /**
     * @param id image resource
     */
    public void setTopLeftCornerImage(int id) {
        // Replaces the bitmap only; if a top-left rect was already computed it is kept, so the new
        // bitmap is drawn at the old rect's size.
        mTopLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
        resetTopLeftRatio();
    }

    public void setTopLeftCornerImage(Bitmap bitmap) {
        mTopLeftBitmap = bitmap;
        resetTopLeftRatio();
    }

    public void setTopRightCornerImage(int id) {
        //top right
        mTopRightBitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    public void setTopRightCornerImage(Bitmap bitmap) {
        //top right
        mTopRightBitmap = bitmap;
    }

    /**
     * A height of 0 makes onDraw use the bitmap's height; a changed value forces the rect to be
     * rebuilt on the next draw.
     */
    public void setTopRightHeight(int height) {
        if(this.topRightHeight != height) {
            mRefreshTopRightCorner = true;
        }

        this.topRightHeight = height;
    }

    public void setTopRightWidth(int width) {
        if(this.topRightWidth != width) {
            mRefreshTopRightCorner = true;
        }

        this.topRightWidth = width;
    }

    public void updateCircleImage(int res){
        // Forwards to the header and does nothing until setImagesCount has created one.
        LogUtils.d(TAG,"updateCircleImage imageResId="+res);
        if (mJustLookHeaderView != null){
            mJustLookHeaderView.updateCircleImage(res);
        }
    }

    public void updateImage(Bitmap bitmap,int res,MyImageView.OnDrawableClearListener listener){
        // Same forwarding rule as updateCircleImage; bitmap, res and listener go to the header
        // unchanged.
        LogUtils.d(TAG,"updateImage position="+res);
        if (mJustLookHeaderView != null){
            mJustLookHeaderView.updateImage(bitmap,res,listener);
        }
    }
    public void updateImage(Drawable drawable,int res,MyImageView.OnDrawableClearListener listener){
        LogUtils.d(TAG,"updateImage position="+res);
        if (mJustLookHeaderView != null){
            mJustLookHeaderView.updateImage(drawable,res,listener);
        }
    }
}

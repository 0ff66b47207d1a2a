/*
 * Builds a row that shows an optional text label followed by a stack of overlapping image views,
 * and paints one corner badge over the content area. Most setters only store settings that
 * initView later turns into child views, so they must be called before initView;
 * setCircleDrawableId and setTextColor also update views that already exist. After initView,
 * callers change single images by list index through updateImage, or all of them through
 * updateCircleImage. onMeasure derives the content rect from the padding rect, and onDraw places
 * the corner bitmap inside that rect, keeping the computed rect until it is emptied.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带文字和叠放圆形图片的按钮
 */
public class JustLookViewButton extends LinearLayout implements OnItemSelectedListener {
    //图形中子元素个数
    private int mImagesCount;
    //背景圆圈的高度和宽度
    private int mImageHeight;
    private int mImageWidth;
    //图片之间的间距，用于呈现折叠效果
    private int mImageDivide;
    // 文字与第一个图片之间的间距
    private int textImageDivider;

    /**
     * Extra child shown only as a selection marker; it is created hidden in initView and becomes
     * visible once setSelectDrawable gets a non-null drawable.
     */
    private View mSelectView;
    // 圆圈图片资源
    private int mCircleResid;
    // 圆形图片的数组
    private ArrayList<MyImageView> mListImages;
    // 文字控件的id生成器
    private static final AtomicInteger CONTENT_ID = new AtomicInteger(125125409);
    /**
     * Holds the id given to the text view in initView; it stays -1 when no text view has been
     * created.
     */
    private int lastViewId = -1;

    // 是否已执行过initView
    private boolean mInitial = false;
    // 文字相关
    private String textString;
    private int mContentTextColor;
    private TextView mContentTxtView;

    // 背景引用
    private int bgDrawableId;
    // 文字大小
    private int textSize;

    // 右上角角标尺寸
    private int topRightWidth;
    private int topRightHeight;

    // 角标图片，左上角角标优先绘制
    private Bitmap mTopLeftBitmap;
    private Bitmap mTopRightBitmap;
    /**
     * Vertical offset of the top-left corner bitmap below the top of the content rect, set by
     * setCornerImageMargin.
     */
    private int mCornerImageMargin;

    /**
     * Cached destination rects for the corner bitmaps; an empty rect means onDraw computes it
     * again on the next draw.
     */
    private Rect mTopLeftRect = new Rect();
    private Rect mTopRightRect = new Rect();
    //实际文字和角标的布局大小应该是这个RECT
    private Rect mActualTextRect = new Rect();
    //边距的大小
    private Rect mBackgroundPadRect = new Rect();

    private String TAG = "player/widget/JustLookView";

    private Context mContext;
    /**
     * Screen size is read once in the constructor, so later display changes are not reflected
     * here.
     */
    private final int mHeightPixels;
    private final int mWidthPixels;
    /**
     * Upper bound for the top-left corner bitmap height, derived from the screen height; with a
     * height of 1080 pixels it is about 24.08.
     */
    private final float mMaxHeight;

    /**
     * 设置图形中元素的个数
     *
     * @param count
     */
    public void setImagesCount(int count) {
        // Read only by initView, so a new count has no effect on images that already exist.
        mImagesCount = count;
    }

    public void setCircleDrawableId(int id) {
        // Besides storing the id for images that initView creates later, this also updates every
        // image already built.
        mCircleResid = id;
        if (mListImages != null) {
            for (MyImageView item : mListImages) {
                item.setImageResource(mCircleResid);
            }
        }
    }

    /**
     * 设置每个图片之间的折叠比例
     *
     * @param divide 图片之间相隔的距离
     */
    public void setImageDivide(int divide) {
        mImageDivide = divide;
    }

    private int selectIconSize;
    private int selectIconPadding;
    int mPopWindowTxSize;
    int mPopWindowBgId;

    /**
     * 设置图片的高度
     *
     * @param height 高度
     */
    public void setImageHeight(int height) {
        mImageHeight = height;
    }

    /**
     * 设置图片的宽度
     *
     * @param width 宽度
     */
    public void setImageWidth(int width) {
        mImageWidth = width;
    }

    public void setBgDrawableId(int bgid) {
        bgDrawableId = bgid;
    }

    public JustLookViewButton(Context context) {
        this(context, null);
    }

    // 是否初始化过，给外部提供接口
    public boolean isInitial() {
        return mInitial;
    }

    /**
     * 更新图片
     *
     * @param imageViewList
     * @param position
     * @param listener
     */
    public void updateImage(final Bitmap imageViewList, final int position, final MyImageView.OnDrawableClearListener listener) {
        LogUtils.d(TAG, "updateImage" + " position=" + position);
        // A call before initView, or with a position at or beyond the number of images, does
        // nothing.
        if (mListImages != null && mListImages.size() > position) {
            Bitmap bitmap = imageViewList;
            mListImages.get(position).setOnDrawableClearListener(listener);
            // The listener is attached before the new background is set, and requestLayout lets
            // the image view be measured again with the new bitmap.
            mListImages.get(position).setBackgroundDrawable(
                    new BitmapDrawable(bitmap));
            mListImages.get(position).requestLayout();
        }
    }

    @Override
    public void onItemSelected(boolean focus) {
    }

    public void setSelectDrawable(Drawable sel, int w, int h) {
        // mSelectView is only created in initView, so this must be called after it; the stored
        // params are changed in place and set back so the new size is applied.
        mSelectView.setBackgroundDrawable(sel);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelectView.getLayoutParams();
        params.width = w;
        params.height = h;
        mSelectView.setLayoutParams(params);
        // A null drawable clears the background but leaves the current visibility as it was.
        if (sel != null) {
            mSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 这个函数在初始化完成后执行
     */
    public void initView() {
        // Clipping is turned off because the images use negative margins and may reach outside
        // their own bounds or the padding.
        setClipChildren(false);
        setClipToPadding(false);
        mInitial = true;
        // The select view and the text view are created at most once, so repeated calls reuse them
        // and only refresh the text and color.
        if (mSelectView == null) {
            mSelectView = new View(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            mSelectView.setVisibility(GONE);
            addView(mSelectView, params);
        }
        if (!StringUtils.isEmpty(textString)) {
            if (mContentTxtView == null) {
                mContentTxtView = new TextView(mContext);
                mContentTxtView.setFocusable(false);
                // The id counter is static, so every text view created by any instance of this
                // class gets a different id.
                lastViewId = CONTENT_ID.getAndIncrement();
                mContentTxtView.setId(lastViewId);
                mContentTxtView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textSize);
                mContentTxtView.setGravity(Gravity.CENTER_VERTICAL);
                mContentTxtView.setIncludeFontPadding(false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                addView(mContentTxtView, params);
            }
            mContentTxtView.setText(textString);
            mContentTxtView.setTextColor(mContentTextColor);
        }
        // The list is rebuilt on each call, which is why getImageViews and the update methods see
        // only the images from the latest initView.
        mListImages = new ArrayList<MyImageView>();
        mListImages.clear();
        // Images are created from index mImagesCount-1 down to 0 and each is brought to the front,
        // so index 0 ends up added last and drawn on top. With text, the highest index, added
        // right after the text, takes textImageDivider as its left margin and every later image
        // gets a negative margin, so it
        // overlaps the one before it.
        for (int i = mImagesCount - 1; i >= 0; i--) { // 图片从右侧向左侧位移，添加view，左侧就显示为折叠式样
            MyImageView imageview = new MyImageView(mContext);
            imageview.setClipChildren(false);
            imageview.setClipToPadding(false);
            imageview.setBackgroundResource(bgDrawableId);
            imageview.setImageResource(mCircleResid);
            imageview.setFocusable(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    mImageWidth, mImageHeight);
            // Without text, each image is offset by its index times the divide; with a divide of
            // 20 and 3 images, the margins are 40, 20 and 0 for indices 2, 1 and 0.
            if (StringUtils.isEmpty(textString)) {
                params.setMargins(mImageDivide * i, 0,
                        0, 0);
            } else { // 有文字的基础上，显示效果
                // 如果多于2个，叠加间距小一点
                int imageDivide = mImageDivide;
                // With 3 images and a divide of 20, the overlap becomes 10, alphas come out as
                // 0.3, 0.65 and 1.0 for indices 2, 1 and 0, index 2 gets textImageDivider as its
                // margin and the others get -10; with 2 images the overlap stays 20 and alpha is
                // unchanged.
                if (mImagesCount > 2) {
                    imageDivide /= 2;
                    imageview.setAlpha(1 - (0.35f * i));
                }
                if (i == mImagesCount - 1) {
                    params.setMargins(textImageDivider, 0, 0, 0);
                } else {
                    params.setMargins(-imageDivide, 0, 0, 0);
                }
            }
            // Inserting at index 0 while the loop counts down makes list positions match loop
            // indices: for 3 images the list grows from [v2] to [v1, v2] to [v0, v1, v2], so
            // updateImage position 0 targets the top, fully opaque image.
            mListImages.add(0, imageview);
            addView(imageview, params);
            bringChildToFront(imageview);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Under the standard View draw order, children are painted after onDraw, so corner bitmaps
        // drawn here sit beneath the child views.
        super.onDraw(canvas);

        // Only one badge is drawn; the top-right bitmap is used only when no top-left bitmap is
        // set.
        if (mTopLeftBitmap != null) {
            int h = mTopLeftBitmap.getHeight();
            int w = mTopLeftBitmap.getWidth();
            // The corner rect is calculated once, on the first draw with a corner bitmap. If the
            // bitmap changes later, the rect is not recalculated; only a new top-right size
            // resets mTopRightRect.
            if (mTopLeftRect.isEmpty()) {
                //角标过高时按页面高度比例缩放
                if (h > mMaxHeight) {
                    // Scaling keeps the aspect ratio: with a cap of about 24.08, a 60x40 bitmap
                    // becomes round(60 x 24.08 / 40) = 36 wide and 24 high.
                    w = Math.round(w * (mMaxHeight / h));
                    h = Math.round(mMaxHeight);
                }
                // The badge is right-aligned to the content rect and starts mCornerImageMargin
                // below its top.
                mTopLeftRect.set(mActualTextRect.right - w, mActualTextRect.top + mCornerImageMargin,
                        mActualTextRect.right, mActualTextRect.top + mCornerImageMargin + h);
            }
            canvas.drawBitmap(mTopLeftBitmap, null, mTopLeftRect, null);
        } else if (mTopRightBitmap != null) {
            if (mTopRightRect.isEmpty()) {
                // With no explicit size, the badge is sized from the content height; a height of
                // 100 gives a width of 10 and a height of 30.
                if (topRightWidth == 0 && topRightHeight == 0) {
                    int tempheight = mActualTextRect.height();
                    mTopRightRect.set(mActualTextRect.right - Math.round(tempheight * 0.095f),
                            mActualTextRect.top, mActualTextRect.right, mActualTextRect.top + Math.round(tempheight * 0.296f));
                } else {
                    // An explicit width and height are used as given and anchored to the top-right
                    // corner of the content rect.
                    mTopRightRect.set(mActualTextRect.right - topRightWidth,
                            mActualTextRect.top, mActualTextRect.right, mActualTextRect.top + topRightHeight);
                }
            }
            canvas.drawBitmap(mTopRightBitmap, null, mTopRightRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The content rect is inset on every side by the padding rect. With a width of 300, a
        // left padding of 10 and a right padding of 10, the rect runs from 10 to 290.
        mActualTextRect.set(mBackgroundPadRect.left, mBackgroundPadRect.top, w - mBackgroundPadRect.right, h - mBackgroundPadRect.bottom);
    }

    /**
     * 更新圆圈里对应的图片
     *
     * @param imageResId
     */
    public void updateCircleImage(int imageResId) {
        LogUtils.d(TAG, "updateCircleImage" + " imageResId=" + imageResId);
        // Works on the list built by initView and replaces the foreground image of every circle
        // with the same resource.
        for (int i = 0; i < mListImages.size(); i++) {
            mListImages.get(i).setImageResource(imageResId);
        }
    }

    public ArrayList<MyImageView> getImageViews() {
        return mListImages;
    }

    /**
     * 设置content的显示文字
     *
     * @param str
     */
    public void setTextString(String str) {
        textString = str;
    }

    public void setTextSize(int fontSize) {
        textSize = fontSize;
    }

    public int getImagesCount() {
        return mImagesCount;
    }

    public void setSelectViewMargin(int left, int top, int right, int bottom) {
        // Does nothing before initView, since the select view does not exist yet.
        if (null != mSelectView) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelectView.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            mSelectView.setLayoutParams(params);
        }
    }

    /**
     * 设置标签上字体的颜色
     */
    public void setTextColor(int textColor) {
        mContentTextColor = textColor;
        // The color is always stored for the next initView and also applied directly when the text
        // view already exists.
        if (mContentTxtView != null) {
            mContentTxtView.setTextColor(mContentTextColor);
        }
    }

    /**
     * 设置文字与图片之间的间距
     *
     * @param divider
     */
    public void setTextImageDivider(int divider) {
        textImageDivider = divider;
    }

    /**
     * 设置右上角角标宽度
     *
     * @param w
     */
    public void setTopRightWidth(int w) {
        topRightWidth = w;
        // Emptying the cached rect makes onDraw rebuild it with the new size on the next draw.
        mTopRightRect.setEmpty();
    }

    public void setTopRightHeight(int h) {
        topRightHeight = h;
        mTopRightRect.setEmpty();
    }

    @SuppressWarnings("deprecation")
    public void setTopLeftCornerImage(int resid) {
        // The resource is decoded into a new bitmap on every call.
        mTopLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), resid);
        resetTopLeftRatio();
    }

    public void setTopRightCornerImage(int resid) {
        mTopRightBitmap = BitmapFactory.decodeResource(mContext.getResources(), resid);
    }

    public void setTopLeftCornerImage(Bitmap bitmap) {
        mTopLeftBitmap = bitmap;
        resetTopLeftRatio();
    }

    public void setTopRightCornerImage(Bitmap bitmap) {
        mTopRightBitmap = bitmap;
    }

    public void setCornerImagePadding(Rect padRect) {
        // The padding rect is copied and takes effect at the next onMeasure, when the content rect
        // is recomputed.
        mBackgroundPadRect.set(padRect);
    }

    private void resetTopLeftRatio() {
        if (mTopLeftBitmap == null) return;
        int w = mTopLeftBitmap.getWidth();
        int h = mTopLeftBitmap.getHeight();
    }

    public void setCornerImageMargin(int margin, int top, int right, int bottom) {
        // Only the first argument is stored, and it serves as the top offset of the top-left
        // corner bitmap in onDraw.
        mCornerImageMargin = margin;
    }

    public JustLookViewButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JustLookViewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Screen metrics are captured here so onDraw can scale corner bitmaps without querying
        // resources on each draw.
        mHeightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        mWidthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        mMaxHeight = 0.0223f * mHeightPixels;
    }

    public void updateImage(Drawable imageViewList, int position, MyImageView.OnDrawableClearListener listener) {
        LogUtils.d(TAG, "updateImage" + " position=" + position);
        // Same rules as the bitmap variant: a call before initView or an out-of-range position is
        // ignored, and the drawable is used as given.
        if (mListImages != null && mListImages.size() > position) {
            mListImages.get(position).setOnDrawableClearListener(listener);
            mListImages.get(position).setBackgroundDrawable(imageViewList);
            mListImages.get(position).requestLayout();
        }
    }

    public int getTopRightHeight() {
        return topRightHeight;
    }

    public int getTopRightWidth() {
        return topRightWidth;
    }

    public void setPopWindowTxSize(int size) {
        mPopWindowTxSize = size;
    }

    public void setPopBgId(int id) {
        mPopWindowBgId = id;
    }

    public void setBorderColor(int color) {
        // Only direct children that are RoundImageView instances are updated; invalidate then asks
        // for this row to be redrawn.
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof RoundImageView) {
                ((RoundImageView) this.getChildAt(i)).setBorderColor(color);
            }
        }
        invalidate();
    }

}

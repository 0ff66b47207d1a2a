/*
 * Models a drawable element that a host View measures, lays out and paints on its own canvas,
 * instead of a real child View. Style arrives as name/value pairs: setProperty looks each name up
 * in the shared NameIds table. Positive ids go to setPropertyById for tile style, negative ids go
 * to setLayoutParamsPropertyById for layout params. Every change funnels into requestLayout or
 * invalidate, which only reach the parent on the main thread while attached; an IParent parent
 * gets its pretty callbacks, any other View gets a plain invalidate. The host drives measure,
 * layout and then draw, and the background drawable's callbacks are relayed through this tile to
 * the host.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.group.FrameTileLayout;
import com.norlelor.tileui.group.IGroup;
import com.norlelor.tileui.group.RelativeTileLayout;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.protocol.IClone;
import com.norlelor.tileui.style.ThemeProvider;
import com.norlelor.tileui.tile.property.PropertyConsts;
import com.norlelor.tileui.tile.property.PropertyNameId;
import com.norlelor.tileui.utils.Config;
import com.norlelor.tileui.utils.MyUtils;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.tileui.utils.TLog;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 平铺化控件，由父容器负责绘制
 */
public class Tile implements Drawable.Callback, IClone<Tile> {
    /**
     * Log tag used by the tag-key and attach checks in this class.
     */
    public static final String TAG = "Tile";

    /**
     * Default for mAlpha; drawDrawableWithAlpha draws unchanged at this value or above.
     */
    public static final float NO_ALPHA = 1.0f;

    // 平铺化KEY名映射表
    private static final Map<String, Integer> NameIds = new HashMap();

    static {
        // tile style
        PropertyNameId.registerTilePropertyNameIds(NameIds);
        // layout style
        PropertyNameId.registerLayoutPropertyNameIds(NameIds);
    }

    // 平铺化父容器（一般为Group）
    protected View mParent;

    /**
     * Layout params read by the parent; null until setLayoutParams or clone supplies them, and
     * every layout-param setter below returns early while null.
     */
    protected TileGroup.LayoutParams mLayoutParams;

    // 内边距
    protected int mPaddingLeft;
    /**
     * Padding changes go through setPadding so that one layout request covers all four sides.
     */
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    /**
     * User focus callback, invoked after the style listener in onFocusChange; its boolean result
     * is ignored.
     */
    protected OnFocusChangeListener mOnFocusChangeListener;

    /**
     * Owned instance; setStyleFocusChangeListener and clone copy data into it rather than
     * replacing it, so the reference never changes.
     */
    private final StyleFocusChangeListener mStyleFocusChangeListener = new StyleFocusChangeListener(this);

    // can be: VISIBLE(0), INVISIBLE(-1), GONE(-2)
    private int mVisibility = VISIBLE;

    /**
     * These values are this class's own and are compared only with mVisibility; isVisible and
     * requestLayout treat them by exact match.
     */
    public final static int VISIBLE = 0;

    public final static int INVISIBLE = -1;

    public final static int GONE = -2;

    /**
     * Kind of validity rule kept in mInvalidType; changing it requests a layout without the
     * validity check.
     */
    public enum InvalidType {
        EMPTY, NO_TEXT, NEVER
    }

    /**
     * Starts as EMPTY; setInvalidType and clone are the only writers in this class.
     */
    protected InvalidType mInvalidType = InvalidType.EMPTY;

    // 背景
    private Drawable mBackground;

    // 内容大小是否被截掉超出的部分
    private boolean mClipSize = true;

    /**
     * Padding reported by the current background; cleared on each setBackground and refilled by
     * Drawable.getPadding.
     */
    private final Rect mBgPadding = new Rect();

    /**
     * Tile id; besides identifying the tile it forms the prefix of every tag key, so tags fail
     * while it is empty.
     */
    protected String mId;
    // 控件相对父容器的位置（左右上下）
    protected int mLeft, mTop, mRight, mBottom;

    // 测量得到的大小
    protected int mMeasuredWidth, mMeasuredHeight;

    /**
     * Set whenever the frame moves or the background is replaced, and copied by clone.
     */
    private boolean mBackgroundSizeChanged;

    /**
     * Limits set in pixels through the property ids or setters; minimums feed
     * getSuggestedMinimumWidth/Height.
     */
    private int mMaxWidth, mMinHeight, mMinWidth;

    /**
     * Theme name passed to ThemeProvider when a background is given as a string.
     */
    protected String mTheme;

    // 需要重新测量
    protected boolean mNeedMeasure;

    /**
     * Specs from the last real onMeasure; the MIN_VALUE start differs from ordinary specs so a new
     * tile measures on its first call.
     */
    private int mOldWidthMeasureSpec = Integer.MIN_VALUE;
    private int mOldHeightMeasureSpec = Integer.MIN_VALUE;

    // 平铺化透明度
    protected float mAlpha = NO_ALPHA;

    // 生命周期回调
    private LifecycleListener mLifecycleListener;

    /**
     * Copies state from another tile into this one, leaving this tile detached. The background
     * instance and both listeners are shared by reference, while the style listener and layout
     * params are copied field by field. A null source changes nothing.
     */
    @Override
    public void clone(Tile other) {
        if (other == null) {
            return;
        }
        this.mId = other.mId;
        this.mVisibility = other.mVisibility;
        // padding
        this.mPaddingLeft = other.mPaddingLeft;
        this.mPaddingTop = other.mPaddingTop;
        this.mPaddingRight = other.mPaddingRight;
        this.mPaddingBottom = other.mPaddingBottom;
        // Stop and detach our old background before dropping it; skipped when both share one
        // drawable, since clearing it would also break the source tile.
        if (this.mBackground != other.mBackground) {
            clearDrawable(this.mBackground);
        }
        this.mBackground = other.mBackground;
        this.mStyleFocusChangeListener.clone(other.mStyleFocusChangeListener);
        this.mMinHeight = other.mMinHeight;
        this.mMinWidth = other.mMinWidth;
        this.mMaxWidth = other.mMaxWidth;
        this.mInvalidType = other.mInvalidType;
        // Layout params are only replaced when the class differs, so a FrameTileLayout tile keeps
        // its own instance; a null source leaves ours untouched.
        final TileGroup.LayoutParams otherParams = other.getLayoutParams();
        if (otherParams != null) {
            if (this.mLayoutParams == null || otherParams.getClass() != this.mLayoutParams.getClass()) {
                this.mLayoutParams = generateLayoutParams(other.getLayoutParams());
            }
            // generateLayoutParams copies only width and height; this clone call carries over the
            // remaining fields.
            this.mLayoutParams.clone(other.getLayoutParams());
        }
        this.mBgPadding.set(other.mBgPadding);
        this.mLeft = other.mLeft;
        this.mTop = other.mTop;
        this.mRight = other.mRight;
        this.mBottom = other.mBottom;
        this.mMeasuredWidth = other.mMeasuredWidth;
        this.mMeasuredHeight = other.mMeasuredHeight;
        this.mBackgroundSizeChanged = other.mBackgroundSizeChanged;
        this.mOnFocusChangeListener = other.mOnFocusChangeListener;
        this.mTheme = other.mTheme;
        this.mOldWidthMeasureSpec = other.mOldWidthMeasureSpec;
        this.mOldHeightMeasureSpec = other.mOldHeightMeasureSpec;
        this.mNeedMeasure = other.mNeedMeasure;
        this.mAlpha = other.mAlpha;
        this.mLifecycleListener = other.mLifecycleListener;
        // The clone is not attached anywhere; a parent must call assignParent before it can
        // invalidate or lay out.
        this.mParent = null;
    }

    /**
     * Set the layout parameters associated with this view. These supply parameters to the parent of this view
     * specifying how it should be arranged.
     *
     * @param params
     *            The layout parameters for this view.
     */
    public void setLayoutParams(TileGroup.LayoutParams params) {
        // Null is rejected up front because later setters cast and write into these params.
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        mLayoutParams = params;
        requestLayout();
    }

    /**
     * Whether the params are relative layout params and the value is a string.
     */
    private boolean verifyRelativeLayoutParamsAndString(ViewGroup.LayoutParams params, Object object) {
        // Used only for the align-container property; both checks together decide between the
        // frame and relative branches.
        return params instanceof RelativeTileLayout.LayoutParams && object instanceof String;
    }

    /**
     * Whether the params are frame layout params and the value is a string.
     */
    private boolean verifyFrameLayoutParamsAndString(ViewGroup.LayoutParams params, Object object) {
        return params instanceof FrameTileLayout.LayoutParams && object instanceof String;
    }

    /**
     * Stores the tile's rectangle in parent coordinates and reports whether any edge moved.
     * onSizeChanged runs only when width or height differ. For example, moving from (0,0,100,50)
     * to (10,0,110,50) returns true but keeps size 100x50, so no size callback fires.
     */
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = false;
        if (mLeft != left || mRight != right || mTop != top || mBottom != bottom) {
            int oldWidth = mRight - mLeft;
            int oldHeight = mBottom - mTop;
            int newWidth = right - left;
            int newHeight = bottom - top;
            boolean sizeChanged = (newWidth != oldWidth) || (newHeight != oldHeight);
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
            if (sizeChanged) {
                onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
            }
            // Any moved edge marks the background size as changed, even a pure translation.
            mBackgroundSizeChanged = true;
            changed = true;
        }
        return changed;
    }

    /**
     * Background bounds are local (0,0 to width,height) because draw has already translated the
     * canvas to mLeft/mTop.
     */
    private void drawBackground(Canvas canvas) {
        Drawable background = mBackground;
        if (background == null) {
            return;
        }
        background.setBounds(0, 0, mRight - mLeft, mBottom - mTop);
        drawDrawableWithAlpha(canvas, background, mAlpha);
    }

    /**
     * 设置整个tile内容的透明度
     *
     * @param alpha
     */
    public void setAlpha(float alpha) {
        // Exact float comparison; only a different value triggers a repaint.
        if (mAlpha != alpha) {
            mAlpha = alpha;
            invalidate();
        }
    }

    public float getAlpha() {
        return mAlpha;
    }

    /**
     * Draws the drawable with the given alpha, restoring the paint's alpha afterwards.
     */
    public static void drawDrawableWithAlpha(Canvas canvas, Drawable drawable, float alpha) {
        // Zero or negative alpha draws nothing at all.
        if (alpha <= 0.0f) {
            return;
        }
        // Values of 1 or more skip the paint trick and draw at the drawable's own alpha.
        if (alpha < 1.0f) {
            final Paint paint = MyUtils.getPaintFromDrawable(drawable);
            if (paint != null) {
                final int a = paint.getAlpha();
                // Maps the fraction to 0-255 by truncation, e.g. 0.5 gives 127; the original alpha
                // is restored right after so the shared paint is not left dimmed.
                paint.setAlpha((int) (alpha * 255f));
                drawable.draw(canvas);
                paint.setAlpha(a);
                return;
            }
        }
        // Reached for full alpha, or when no paint can be got from the drawable, in which case
        // partial alpha is not applied.
        drawable.draw(canvas);
    }

    /**
     * Skips onMeasure when the specs equal the last measured ones and no change has set
     * mNeedMeasure. After a real pass the specs are recorded and the flag cleared, so repeated
     * calls with the same specs are cheap.
     */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mNeedMeasure || (widthMeasureSpec != mOldWidthMeasureSpec) || (heightMeasureSpec != mOldHeightMeasureSpec)) {
            onMeasure(widthMeasureSpec, heightMeasureSpec);
            mOldWidthMeasureSpec = widthMeasureSpec;
            mOldHeightMeasureSpec = heightMeasureSpec;
            mNeedMeasure = false;
        }
    }

    /**
     * Empty by default; subclasses are expected to finish by calling setMeasuredDimension, which
     * also fires the lifecycle listener.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    /**
     * Picks a size from a desired size and a MeasureSpec without adding any measured-state flags.
     * With size 120: UNSPECIFIED gives 120, AT_MOST 100 gives 100, AT_MOST 200 gives 120, and
     * EXACTLY 80 gives 80.
     */
    public static int resolveSizeAndState(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // Any other mode leaves result at the desired size.
        switch (specMode) {
        case View.MeasureSpec.UNSPECIFIED:
            result = size;
            break;
        case View.MeasureSpec.AT_MOST:
            if (specSize < size) {
                result = specSize;
            } else {
                result = size;
            }
            break;
        case View.MeasureSpec.EXACTLY:
            result = specSize;
            break;
        }
        return result;
    }

    /**
     * The lifecycle listener is told after both dimensions are stored, so it can read
     * getMeasuredWidth/Height.
     */
    protected void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        mMeasuredWidth = measuredWidth;
        mMeasuredHeight = measuredHeight;
        // LifecycleListener
        if (mLifecycleListener != null) {
            mLifecycleListener.onMeasured();
        }
    }

    /**
     * Returns the larger of the configured minimum and the background's minimum, e.g. minWidth 40
     * with a 60-wide background gives 60.
     */
    protected int getSuggestedMinimumWidth() {
        int suggestedMinWidth = mMinWidth;
        if (mBackground != null) {
            final int bgMinWidth = mBackground.getMinimumWidth();
            suggestedMinWidth = (mMinWidth > bgMinWidth) ? mMinWidth : bgMinWidth;
        }
        return suggestedMinWidth;
    }

    protected int getSuggestedMinimumHeight() {
        int suggestedMinHeight = mMinHeight;
        if (mBackground != null) {
            final int bgMinHeight = mBackground.getMinimumHeight();
            suggestedMinHeight = (mMinHeight > bgMinHeight) ? mMinHeight : bgMinHeight;
        }
        return suggestedMinHeight;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * 获取该平铺化所在的父容器
     *
     * @return
     */
    public View getParent() {
        return this.mParent;
    }

    /**
     * The parent is stored first because setDrawableState reads the parent's drawable state; the
     * attach hook runs last, once the state is synced.
     */
    public void assignParent(View parent) {
        mParent = parent;
        drawableStateChanged();
        onAttachedToGroup();
    }

    /**
     * The argument is not used; the parent is always cleared before the detach hook runs.
     */
    public void detachParent(View parent) {
        mParent = null;
        onDetachFromGroup();
    }

    /**
     * The Tile has been added to the group.
     */
    protected void onAttachedToGroup() {
    }

    protected void onDetachFromGroup() {
    }

    public boolean isAttachParent() {
        return this.mParent != null;
    }

    public boolean isNeedMeasure() {
        return mNeedMeasure;
    }

    protected void onDraw(Canvas canvas) {
    }

    /**
     * Pushes the parent's current drawable state into a stateful background; does nothing while
     * detached.
     */
    public void drawableStateChanged() {
        final Drawable d = mBackground;
        if (d != null && d.isStateful()) {
            setDrawableState(d);
        }
    }

    protected void setDrawableState(Drawable drawable) {
        if (mParent != null) {
            drawable.setState(mParent.getDrawableState());
        }
    }

    /**
     * Draws the tile into the parent's canvas. The canvas is clipped to the tile's frame when
     * mClipSize is set, then translated so that the background and onDraw work in local
     * coordinates. Debug bounds are drawn before the restore and the location marker after it, in
     * parent coordinates. Returns true on every path.
     */
    public final boolean draw(Canvas canvas, ViewGroup group) {
        int saveCount = canvas.save();

        if (mClipSize) {
            canvas.clipRect(mLeft, mTop, mRight, mBottom);
        }

        // Skipping a zero translate avoids extra work for tiles at the origin.
        if (mLeft != 0 || mTop != 0) {
            canvas.translate(mLeft, mTop);
        }

        // 如果有设bg,则先画bg
        drawBackground(canvas);

        onDraw(canvas);

        Config.drawTileBounds(canvas, this);
        canvas.restoreToCount(saveCount);
        Config.drawTileLocation(canvas, this);

        return true;
    }

    /**
     * Uses requestLayout(false) because the validity check would drop the request when the tile
     * has just become GONE, and the parent would not reflow.
     */
    public void setVisibility(int visibility) {
        if (mVisibility != visibility) {
            mVisibility = visibility;
            requestLayout(false);
        }
    }

    public int getVisibility() {
        return mVisibility;
    }

    /**
     * Requires both VISIBLE and isValid; the base isValid is always true, so only subclasses can
     * hide a VISIBLE tile this way.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE && isValid();
    }

    /**
     * Empty or unknown names map to 0, which setProperty ignores; the sign of a known id picks the
     * style or layout route.
     */
    protected int getPropertyIdByName(String keyName) {
        if (!TextUtils.isEmpty(keyName)) {
            Integer id = NameIds.get(keyName);
            if (id != null) {
                return id.intValue();
            }
        }
        return 0;
    }

    /**
     * Applies one tile-style property by id and returns true for every id handled here, even when
     * the value had the wrong type and nothing changed. Unknown ids return false so subclasses can
     * handle their own ids and fall back to this one.
     */
    protected boolean setPropertyById(int propertyId, Object value) {
        switch (propertyId) {
        case 10001:
            if (value instanceof String) {
                setVisibility(PropertyConsts.getVisibility((String) value));
            }
            return true;

        case 10002:
            // Null or a string goes to the theme lookup under mTheme; a Drawable is used as given;
            // any other type is ignored.
            if (value == null || value instanceof String) {
                // 字符串则解析为主题资源
                setBackground(ThemeProvider.getInstance().getDrawable((String) value, mTheme));
            } else if (value instanceof Drawable) {
                setBackground((Drawable) value);
            }
            return true;
        case 10003:
            if (MyUtils.isIntValue(value)) {
                int padding = MyUtils.intValue(value);
                // Numeric sizes pass through ResUtils.getPx before use; this conversion applies to
                // every padding and size id in this method.
                padding = ResUtils.getPx(padding);
                setPadding(padding, padding, padding, padding);
            }
            return true;
        case 10004:
            if (MyUtils.isIntValue(value)) {
                int paddingLeft = MyUtils.intValue(value);
                paddingLeft = ResUtils.getPx(paddingLeft);
                setPadding(paddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            }
            return true;
        case 10005:
            if (MyUtils.isIntValue(value)) {
                int paddingTop = MyUtils.intValue(value);
                paddingTop = ResUtils.getPx(paddingTop);
                setPadding(mPaddingLeft, paddingTop, mPaddingRight, mPaddingBottom);
            }
            return true;
        case 10006:
            if (MyUtils.isIntValue(value)) {
                int paddingRight = MyUtils.intValue(value);
                paddingRight = ResUtils.getPx(paddingRight);
                setPadding(mPaddingLeft, mPaddingTop, paddingRight, mPaddingBottom);
            }
            return true;
        case 10007:
            if (MyUtils.isIntValue(value)) {
                int paddingBottom = MyUtils.intValue(value);
                paddingBottom = ResUtils.getPx(paddingBottom);
                setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, paddingBottom);
            }
            return true;
        case 10008:
            if (value instanceof String) {
                setInvalidType(PropertyConsts.getInvalidType((String) value));
            }
            return true;
        case 10009:
            if (MyUtils.isIntValue(value)) {
                setMinWidth(ResUtils.getPx(MyUtils.intValue(value)));
            }
            return true;
        case 10010:
            if (MyUtils.isIntValue(value)) {
                setMinHeight(ResUtils.getPx(MyUtils.intValue(value)));
            }
            return true;
        case 10011:
            if (MyUtils.isIntValue(value)) {
                setMaxWidth(ResUtils.getPx(MyUtils.intValue(value)));
            }
            return true;
        }
        // Not a tile-style id known to this class.
        return false;
    }

    /**
     * Set a layout params property (size, margin, alignment and anchor rules).
     *
     * @param propertyId
     *            property name id
     * @param value
     *            property value
     */
    public boolean setLayoutParamsPropertyById(int propertyId, Object value) {
        // Without layout params no id can be applied, so false is returned even for known ids.
        if (mLayoutParams == null) {
            return false;
        }

        // Each anchor case below stores a non-empty string as the anchor of the given
        // RelativeTileLayout rule number; null, empty or non-string values remove that rule. These
        // cases are skipped for other layout-param types.
        switch (propertyId) {
        case -10001:
            if (value instanceof String) {
                setWidth(PropertyConsts.getSize((String) value));
            }
            return true;
        case -10002:
            if (value instanceof String) {
                setHeight(PropertyConsts.getSize((String) value));
            }
            return true;

        case -10003:
            if (MyUtils.isIntValue(value)) {
                setMarginLeft(ResUtils.getPx(MyUtils.intValue(value)));
            }
            return true;
        case -10004:
            if (MyUtils.isIntValue(value)) {
                setMarginTop(ResUtils.getPx(MyUtils.intValue(value)));
            }
            return true;
        case -10006:
            if (MyUtils.isIntValue(value)) {
                setMarginBottom(ResUtils.getPx(MyUtils.intValue(value)));
            }
            return true;
        case -10005:
            if (MyUtils.isIntValue(value)) {
                setMarginRight(ResUtils.getPx(MyUtils.intValue(value)));
            }
            return true;
        // Frame params get a parsed alignment through setAlignContainerOfFrame; relative params
        // get rules written by PropertyConsts, then a layout request.
        case -10007:
            if (verifyFrameLayoutParamsAndString(mLayoutParams, value)) {
                setAlignContainerOfFrame(PropertyConsts.getAlign((String) value));
            } else if (verifyRelativeLayoutParamsAndString(mLayoutParams, value)) {
                PropertyConsts.setAlignRelativeContainer((RelativeTileLayout.LayoutParams) mLayoutParams,
                        (String) value);
                requestLayout();
            }
            return true;
        case -10018:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(7, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(7);
                }
                requestLayout();
            }
            return true;
        case -10016:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(5, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(5);
                }
                requestLayout();
            }
            return true;
        case -10019:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(8, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(8);
                }
                requestLayout();
            }
            return true;
        case -10017:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(6, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(6);
                }
                requestLayout();
            }
            return true;
        case -10014:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(1, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(1);
                }
                requestLayout();
            }
            return true;
        case -10012:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(0, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(0);
                }
                requestLayout();
            }
            return true;
        case -10015:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(3, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(3);
                }
                requestLayout();
            }
            return true;
        case -10013:
            if (mLayoutParams instanceof RelativeTileLayout.LayoutParams) {
                String anchor = null;
                if (value instanceof String) {
                    anchor = (String) value;
                }
                if ((anchor != null) && !TextUtils.isEmpty(anchor)) {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).addRule(2, anchor);
                } else {
                    ((RelativeTileLayout.LayoutParams) mLayoutParams).removeRule(2);
                }
                requestLayout();
            }
            return true;
        }
        // Not a layout-param id known to this class.
        return false;
    }

    /**
     * Applies entries in the map's iteration order; null or empty maps are ignored.
     */
    public void setProperties(Map<String, ? extends Object> properties) {
        if (properties == null || properties.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ? extends Object> entry : properties.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * @param propertyName
     *            property name
     * @param value
     *            property value
     */
    public void setProperty(String propertyName, Object value) {
        int styleId = getPropertyIdByName(propertyName);
        // Ids above 0 are tile style, below 0 are layout params, and 0 (unknown name) is dropped.
        if (styleId > 0) {
            setPropertyById(styleId, value);
        } else if (styleId < 0) {
            // A true result means the id was handled, even if the value was ignored, and a layout
            // is requested once more here.
            if (setLayoutParamsPropertyById(styleId, value)) {
                requestLayout();
            }
        }
    }

    /**
     * set background drawable.
     *
     * @param background
     */
    public void setBackground(Drawable background) {
        // Replaces the background drawable and rebinds its callbacks. Reported padding overwrites
        // the tile padding, a layout is requested only when the minimum size changes or a
        // background is added or removed, and a repaint always follows.
        if (background == mBackground) {
            return;
        }

        boolean requestLayout = false;

        // The old drawable loses its callback and pending runnables, so it can no longer
        // invalidate or schedule through this tile.
        if (mBackground != null) {
            mBackground.setCallback(null);
            unscheduleDrawable(mBackground);
        }

        // Cleared first so that a background reporting no padding leaves an empty rect rather than
        // stale values.
        mBgPadding.setEmpty();

        if (background != null) {
            // Padding from the drawable replaces any padding set earlier; for example a nine-patch
            // with 8px insets sets all four sides to 8.
            if (background.getPadding(mBgPadding)) {
                setPadding(mBgPadding.left, mBgPadding.top, mBgPadding.right, mBgPadding.bottom);
            }
            // Same minimum width and height means measurement cannot change, so only a redraw is
            // needed.
            if (mBackground != null) {
                if (mBackground.getMinimumHeight() == background.getMinimumHeight()
                        && mBackground.getMinimumWidth() == background.getMinimumWidth()) {
                } else {
                    requestLayout = true;
                }
            } else {
                requestLayout = true;
            }
            // Only animatable drawables get this tile as callback, which routes their invalidate
            // and schedule requests to the parent.
            if (background instanceof Animatable) {
                background.setCallback(this);
            }
            if (background.isStateful()) {
                setDrawableState(background);
            }
            // The drawable is told it is visible only when the tile is VISIBLE; restart is not
            // forced.
            background.setVisible(getVisibility() == VISIBLE, false);
            mBackground = background;
        } else {
            mBackground = null;
            requestLayout = true;
        }

        // Validity is not checked here, so a tile that is invalid still makes the parent reflow
        // for the new background.
        if (requestLayout) {
            requestLayout(false);
        }
        mBackgroundSizeChanged = true;

        invalidate();
    }

    /**
     * 获取设定的背景drawable实例
     *
     * @return the background drawable, or null if none has been set.
     */
    public Drawable getBackground() {
        return mBackground;
    }

    /**
     * Layout only stores the frame; subclasses lay out their content in onSizeChanged or onDraw.
     */
    public void layout(int left, int top, int right, int bottom) {
        setFrame(left, top, right, bottom);
    }

    /**
     * Sets whether drawing is clipped to the tile bounds.
     *
     * @param clipSize
     *            flag to set mClipSize
     */
    public void setClipSize(boolean clipSize) {
        mClipSize = clipSize;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }

    /**
     * Top position of this view relative to its parent.
     *
     * @return The top of this view, in pixels.
     */
    public final int getTop() {
        return mTop;
    }

    /**
     * Left position of this view relative to its parent.
     *
     * @return The left edge of this view, in pixels.
     */
    public final int getLeft() {
        return mLeft;
    }

    public String getId() {
        return this.mId;
    }

    /**
     * Drawable.Callback entry: only drawables accepted by verifyDrawable cause a repaint.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (verifyDrawable(drawable)) {
            invalidate();
        }
    }

    /**
     * Uses requestLayout(false) because the new type may change isValid, and the check would
     * otherwise drop the request.
     */
    public void setInvalidType(InvalidType invalidType) {
        if (mInvalidType != invalidType) {
            mInvalidType = invalidType;
            requestLayout(false);
        }
    }

    /**
     * Parent that handles invalidate and layout requests of its tiles.
     */
    public interface IParent {
        /**
         * Implemented by parents that batch tile redraws and layouts; invalidate and requestLayout
         * prefer these over View.invalidate.
         */
        public void prettyInvalidate();

        public void prettyRequestLayout();
    }

    /**
     * Interface definition for a callback to be invoked when the focus state of a tile changes.
     */
    public interface OnFocusChangeListener {
        boolean onFocusChange(Tile view, boolean hasFocus);
    }

    /**
     * Interface definition for a callback to be invoked in tile's lifecycle
     */
    public interface LifecycleListener {
        /**
         * Return from onMeasure.
         */
        void onMeasured();
    }

    /**
     * Create layout params of the same type with the same size.
     *
     * @param params
     *            other layout params
     * @return new layout params
     */
    public static TileGroup.LayoutParams generateLayoutParams(TileGroup.LayoutParams params) {
        // Keeps the params class of the source so casts in the frame and relative code paths still
        // hold; only width and height are copied.
        if (params instanceof FrameTileLayout.LayoutParams) {
            return new FrameTileLayout.LayoutParams(params.width, params.height);
        } else if (params instanceof RelativeTileLayout.LayoutParams) {
            return new RelativeTileLayout.LayoutParams(params.width, params.height);
        } else {
            return new TileGroup.LayoutParams(params.width, params.height);
        }
    }

    /**
     * Base version accepts only the background; subclasses owning other drawables must accept them
     * here to get redraws and scheduling.
     */
    protected boolean verifyDrawable(Drawable who) {
        return who == mBackground;
    }

    /**
     * The style listener runs first and only when it holds data; the user listener then runs, and
     * its result is ignored.
     */
    public void onFocusChange(boolean hasFocus) {
        if (mStyleFocusChangeListener.hasData()) {
            mStyleFocusChangeListener.onFocusChange(this, hasFocus);
        }

        if (null != mOnFocusChangeListener) {
            mOnFocusChangeListener.onFocusChange(this, hasFocus);
        }
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Does nothing off the main thread or while detached, so callers never need to check either.
     */
    public void invalidate() {
        if (!isMainThread()) {
            return;
        }
        if (mParent == null) {
            return;
        }
        // IParent parents get their own invalidate path; plain Views are invalidated directly.
        if (mParent instanceof IParent) {
            IParent prettyGroup = (IParent) mParent;
            prettyGroup.prettyInvalidate();
        } else {
            mParent.invalidate();
        }
    }

    /**
     * Always uses View.invalidate, bypassing any IParent handling.
     */
    public void forceInvalidate() {
        if (!isMainThread()) {
            return;
        }
        if (mParent == null) {
            return;
        }
        mParent.invalidate();
    }

    public void requestLayout() {
        requestLayout(true);
    }

    public void requestLayout(boolean checkValidity) {
        // With checking on, GONE or invalid tiles are skipped since they take no space; visibility
        // and type changes pass false to still reach the parent.
        if (checkValidity && ((getVisibility() == GONE) || !isValid())) {
            return;
        }
        if (!isMainThread()) {
            return;
        }
        if (mParent == null) {
            return;
        }
        // The flag is set only when a parent exists on the main thread, so measure runs again on
        // the next pass even with unchanged specs.
        mNeedMeasure = true;
        if (mParent instanceof IParent) {
            IParent prettyGroup = (IParent) mParent;
            prettyGroup.prettyRequestLayout();
        } else {
            mParent.invalidate();
        }
    }

    /**
     * Whether the current thread is the main thread.
     */
    public static boolean isMainThread() {
        // Compares against the main looper's thread; every invalidate and layout request depends
        // on this.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Set the padding; requests a layout when any value changes.
     *
     * @param left
     *            the left padding in pixels
     * @param top
     *            the top padding in pixels
     * @param right
     *            the right padding in pixels
     * @param bottom
     *            the bottom padding in pixels
     */
    public void setPadding(int left, int top, int right, int bottom) {
        // Each side is compared separately and a single layout request is made if any changed.
        boolean changed = false;
        if (mPaddingLeft != left) {
            changed = true;
            mPaddingLeft = left;
        }
        if (mPaddingTop != top) {
            changed = true;
            mPaddingTop = top;
        }
        if (mPaddingRight != right) {
            changed = true;
            mPaddingRight = right;
        }
        if (mPaddingBottom != bottom) {
            changed = true;
            mPaddingBottom = bottom;
        }
        if (changed) {
            requestLayout();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Only verified drawables with a real runnable are forwarded to the parent, which owns the
        // message queue.
        if (verifyDrawable(who) && (what != null)) {
            if (mParent != null) {
                mParent.scheduleDrawable(who, what, when);
            }
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (verifyDrawable(who) && (what != null)) {
            if (mParent != null) {
                mParent.unscheduleDrawable(who, what);
            }
        }
    }

    /**
     * Stop, recycle and detach the drawable.
     */
    protected void clearDrawable(Drawable drawable) {
        // Releases a drawable this tile is dropping: stops any animation, recycles a GifDrawable
        // (it cannot be drawn afterwards), and detaches its callback.
        if (drawable == null) {
            return;
        }
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).recycle();
        }
        if (drawable.getCallback() != null) {
            drawable.setCallback(null);
        }
    }

    public void setMaxWidth(int maxWidth) {
        if (mMaxWidth != maxWidth) {
            mMaxWidth = maxWidth;
            requestLayout();
        }
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Sets the minimum width for this view.
     *
     * @param minWidth
     *            the minimum width the view will try to be.
     */
    public void setMinWidth(int minWidth) {
        if (mMinWidth != minWidth) {
            mMinWidth = minWidth;
            requestLayout();
        }
    }

    /**
     * Sets the minimum height for this view.
     *
     * @param minHeight
     *            the minimum height the view will try to be.
     */
    public void setMinHeight(int minHeight) {
        if (mMinHeight != minHeight) {
            mMinHeight = minHeight;
            requestLayout();
        }
    }

    public int getMinWidth() {
        return mMinWidth;
    }

    public int getMinHeight() {
        return mMinHeight;
    }

    /**
     * Forwards any drawable without verifyDrawable, so setBackground can cancel everything the old
     * background had queued.
     */
    public void unscheduleDrawable(Drawable who) {
        if (mParent != null) {
            mParent.unscheduleDrawable(who);
        }
    }

    /**
     * Size comes from the laid-out frame, not the measured size; it is 0 before layout.
     */
    public final int getHeight() {
        return mBottom - mTop;
    }

    public final int getWidth() {
        return mRight - mLeft;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    public TileGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Tags are stored on the parent group under a key built from the tile id; nothing is stored
     * when detached, when the parent is not an IGroup, or when the id or key is empty.
     */
    public void setTag(String key, Object tag) {
        if (!isAttachTileGroup()) {
            return;
        }
        final IGroup group = (IGroup) getParent();
        // Composite key keeps tags of different tiles apart in the shared group store.
        final String tagKey = generateTagkey(key);
        if (tagKey != null) {
            group.setTag(tagKey, tag);
        }
    }

    /**
     *
     * @param key
     *            key
     * @return the tag stored in this view
     */
    public Object getTag(String key) {
        if (!isAttachTileGroup()) {
            return null;
        }
        final IGroup group = (IGroup) getParent();
        final String tagKey = generateTagkey(key);
        if (tagKey != null) {
            return group.getTag(tagKey);
        }
        return null;
    }

    /**
     *
     * @param key
     *            tag key
     * @return Object
     */
    public Object removeTag(String key) {
        if (!isAttachTileGroup()) {
            return null;
        }
        final IGroup group = (IGroup) getParent();
        final String tagKey = generateTagkey(key);
        if (tagKey != null) {
            return group.removeTag(tagKey);
        }
        return null;
    }

    /**
     * Builds the group-level key as id plus underscore plus key, e.g. id "title" and key "pos"
     * give "title_pos"; returns null and logs if either part is empty.
     */
    private String generateTagkey(String key) {
        if (TextUtils.isEmpty(mId)) {
            TLog.e(TAG, "generateTagkey: tile id is null");
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            TLog.e(TAG, "generateTagkey: key id is null");
            return null;
        }
        return mId + "_" + key;

    }

    /**
     * Checks that the parent exists and implements IGroup, reporting through Config.throwException
     * and returning false if not.
     */
    private boolean isAttachTileGroup() {
        final View parent = getParent();
        if (parent == null) {
            Config.throwException(new IllegalStateException("setTag : which tile has not parent"));
            return false;
        }
        if (!(parent instanceof IGroup)) {
            Config.throwException(new IllegalStateException(
                    "setTag : the parent of this tile must implements IGroup"));
            return false;
        }
        return true;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setTheme(String theme) {
        mTheme = theme;
    }

    public void setHeight(int height) {
        final TileGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.height == height) {
            return;
        }
        params.height = height;
        requestLayout();
    }

    public void setWidth(int width) {
        final TileGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.width == width) {
            return;
        }
        params.width = width;
        requestLayout();
    }

    /**
     * Unlike setWidth and setHeight there is no equality check, so a layout is requested even when
     * the size is unchanged.
     */
    public void setSize(int width, int height) {
        final TileGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        requestLayout();
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    /**
     * The four margin setters write into the layout params as margins and request a layout only
     * when the value changes; they do nothing without params.
     */
    public void setMarginLeft(int marginLeft) {
        final ViewGroup.MarginLayoutParams marginLayoutParams = getLayoutParams();
        if (marginLayoutParams == null) {
            return;
        }
        if (marginLayoutParams.leftMargin == marginLeft) {
            return;
        }
        marginLayoutParams.leftMargin = marginLeft;
        requestLayout();
    }

    public void setMarginTop(int marginTop) {
        final ViewGroup.MarginLayoutParams marginLayoutParams = getLayoutParams();
        if (marginLayoutParams == null) {
            return;
        }
        if (marginLayoutParams.topMargin == marginTop) {
            return;
        }
        marginLayoutParams.topMargin = marginTop;
        requestLayout();
    }

    public void setMarginRight(int marginRight) {
        final ViewGroup.MarginLayoutParams marginLayoutParams = getLayoutParams();
        if (marginLayoutParams == null) {
            return;
        }
        if (marginLayoutParams.rightMargin == marginRight) {
            return;
        }
        marginLayoutParams.rightMargin = marginRight;
        requestLayout();
    }

    public void setMarginBottom(int marginBottom) {
        final ViewGroup.MarginLayoutParams marginLayoutParams = getLayoutParams();
        if (marginLayoutParams == null) {
            return;
        }
        if (marginLayoutParams.bottomMargin == marginBottom) {
            return;
        }
        marginLayoutParams.bottomMargin = marginBottom;
        requestLayout();
    }

    /**
     * Applies only to FrameTileLayout params; any other params type is left untouched.
     */
    public void setAlignContainerOfFrame(int align) {
        final TileGroup.LayoutParams params = getLayoutParams();
        if (!(params instanceof FrameTileLayout.LayoutParams)) {
            return;
        }
        final FrameTileLayout.LayoutParams frameLayoutParams = (FrameTileLayout.LayoutParams) params;
        if (frameLayoutParams.alignContainer == align) {
            return;
        }
        frameLayoutParams.alignContainer = align;
        requestLayout();
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    /**
     * Copies the given listener's data into the owned instance; null leaves the current style data
     * as is.
     */
    public void setStyleFocusChangeListener(StyleFocusChangeListener listener) {
        if (null != listener) {
            mStyleFocusChangeListener.clone(listener);
        }
    }

    public StyleFocusChangeListener getStyleFocusChangeListener() {
        return mStyleFocusChangeListener;
    }

    public OnFocusChangeListener getOnFocusChangeListener() {
        return mOnFocusChangeListener;
    }

    /**
     * Called from setMeasuredDimension after each measurement; pass null to stop callbacks.
     */
    public void setLifecycleListener(LifecycleListener listener) {
        mLifecycleListener = listener;
    }
}

/*
 * A horizontal row of focusable item views, each holding images and text, with optional divider
 * views between them, stacked in a FrameLayout over a separate divider layer. Setters store
 * configuration in fields: setItemBackground must come before setDimens, and both before
 * setDataSource, because item sizes are derived from the background drawable's padding.
 * setDataSource and updateDataSource rebuild every child through addChildViews, and
 * refreshChildData then restyles each one from the selection, focus, disabled-item and enabled
 * state. One shared focus listener zooms items, shows popup hints and can move entering focus onto
 * the selected item. DPAD center or Enter is routed in dispatchKeyEvent to the click listener,
 * whose default updates the selection and notifies the checked-change listener.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.ItemPopupWindow.HintWindowStyle;
import com.norlelor.video.widget.ItemPopupWindow.ItemHint;
import com.norlelor.video.widget.ItemPopupWindow.VerticalPosition;
import com.norlelor.video.widget.MyImageView.OnDrawableClearListener;
import com.norlelor.video.widget.util.AnimationUtils;
import com.norlelor.video.widget.util.DebugOptions;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 水平排布的竖型图+下标文字的布局组件，每项均可焦点选中
 * <p>
 * 使用步骤:
 * <ol>
 * <li>
 * 调用本类接口{@link #setZoomEnabled(boolean)}设置是否支持缩放动画<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setSelectCircleImageID(int)}设置选中时的下标图片Drawable ID<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setFocusCircleImageID(int)}设置获得焦点时的下标图片Drawable ID<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setDefaultCircleImageID(int)}设置默认状态时的下标图片Drawable ID<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setItemBackground(int)}设置各项的背景Drawable ID<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setTextSize(int)}设置文字大小信息<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setTextColors(int, int, int, int)}设置文字颜色<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setDimens(int[])}设置各项宽和高，如果支持焦点缩放效果，以没有缩放时的大小计<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setContentSpacing(int)}设置各项之间的间隔距离<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setShowDivider(int)}定义各项之间是否显示分隔线<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setDividerDrawable(int)}设置各项之间的分隔线Drawable ID<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setDataSource(java.util.List, int)}设置JustLookModel数据显示<br />
 * </li>
 * <li>
 * 调用本类接口{@link #setOnItemClickListener(OnItemClickListener)}设置点击监听<br />
 * </li>
 * <li>
 * If you want to check the item, call {@link #setSelection(int)}<br />
 * </li>
 * </ol>
 * 
 */
@Deprecated
public class JustLookGroup extends FrameLayout {
    /** The tag of the log print */
    private static final String TAG = "player/widget/JustLookGroup";
    /**
     * Read once at class load; when true, init paints the group with the debug background color.
     */
    private static final boolean DEBUGMODE = DebugOptions.isInDebugMode();

    /**
     * Shared by every instance: each child built gets the next value as its view id, so ids keep
     * growing across rebuilds and instances, and the RIGHT_OF chaining in addChildViews can tell
     * siblings apart.
     */
    private static final AtomicInteger ITEM_BASE_ID = new AtomicInteger(1193046);

    /**
     * Bit flags combined into mShowDividerFlags; for example SHOW_DIVIDER_BEGINNING |
     * SHOW_DIVIDER_END (value 5) gives a divider before the first item and after the last, but
     * none between items.
     */
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 1 << 1;
    public static final int SHOW_DIVIDER_END = 1 << 2;

    private static final int ITEM_TXT_CHILD_INDEX = 0;
    private static final int ITEM_TXT_CORNER_INDEX = 1;

    private Context mContext;

    /**
     * mRlChildren holds the item views and mRlDivider holds the divider views; both are filled by
     * addChildViews and cleared together on every rebuild.
     */
    private RelativeLayout mRlChildren, mRlDivider;
    /**
     * Cached padding of the item background drawable, filled lazily by getBgDrawablePaddings and
     * reset to null by setItemBackground so it is reloaded from the new drawable.
     */
    private Rect mBgDrawablePaddings;
    // 竖型图的宽、高
    private int mImageWidth, mImageHeight;
    /**
     * Index into mChildList; -1 means nothing is selected, and any value outside the list range is
     * treated the same way by isValidSelection.
     */
    private int mSelection = -1;
    //总 item 的实际宽高, 包括:  选中时的背景
    private int mItemWidthPadded, mItemHeightPadded;
    private int mRawItemWidth, mRawItemHeight;

    private int mContentSpacing;

    /**
     * Child that received focus from outside but was redirected to the selected item; the focus
     * listener skips zoom and hint handling for it.
     */
    private View mSkipFocusView;

    private int mImageDivider;

    /**
     * 下标文字颜色
     */
    private int mColorTxtDefault;
    /**
     * 下标文字颜色 选中
     */
    private int mColorTxtSelected;
    /**
     * 下标文字颜色 获得焦点
     */
    private int mColorTxtFocused;
    /**
     * 下标文字颜色 获得焦点且选中
     */
    private int mColorTxtFocusedSelected;
    /**
     * 下标文字颜色 不可用
     */
    private int mColorTxtDisabled;

    private int mSubTitleColor;

    private float mLineSpacingExtraPx = 0f;
    private float mLineSpacingMultiplier = 1.0f;
    private boolean mIncludeFontPadding = true;

    private int mTextSizePx;
    private ArrayList<JustLookContentView> mChildList;

    /**
     * 选中状态下标
     */
    private int mSelectCircleImageID;

    private int mMarqueStarNum;

    /**
     * 获得焦点状态下标
     */
    private int mFocusCircleImageID;
    /**
     * 非选中状态下标
     */
    private int mDefalutCircleImageID;

    /**
     * 下框内的文字字号大小
     */
    private int mContentTextSize;
    private int mContentImageBottom;
    private int mContentNameSize;
    private int mContentNameBottom;
    private int mContentDetailSize;
    private int mContentDetailBottom;
    /**
     * Integer.MIN_VALUE marks that no background was set; setDimens and setDataSource throw
     * IllegalStateException while it stays at this value.
     */
    private int mItemBgResId = Integer.MIN_VALUE;
    private boolean mIsEnabled = true;

    /**
     * When true, focus entering the group from another view is moved onto the selected item
     * instead of the item the focus search chose.
     */
    private boolean mAutoFocusOnSelection;

    /** 是否允许缩放动画 */
    private boolean mZoomEnabled = true;
    /**
     * Zoom factor used both by the focus animations and by getContentSpacingForZoom, so changing
     * it after setDimens leaves the spacing computed with the old value.
     */
    private float ratio = 1.05f;
    /** Focus zoom duration in ms; 0 keeps AnimationUtils' own zoom. */
    private int mAnimDuration;
    /**
     * Combination of the SHOW_DIVIDER_* bits; any set bit requires a nonzero
     * mDividerDrawableResId, or addDividerViewAt throws during the rebuild.
     */
    private int mShowDividerFlags;
    private int mDividerDrawableResId;

    private int mDefaultDrawableID;
    private int mTextImageDivier;
    private int mImagePadding;

    /**
     * When zoom is enabled these shift the first item and the vertical position of items by the
     * background padding, so the padded background's border does not push content away from the
     * group's edges.
     */
    private boolean mAutoAlignLeft = true, mAutoAlignTop = true;

    private OnCheckedChangeListener mCheckListener;

    /**
     * Maps item index to its hint; replaced whole by setItemHints and emptied by setDataSource, so
     * hints must be set again after each new data source.
     */
    private HashMap<Integer, ItemHint> mItemHints = new HashMap<Integer, ItemHint>();
    // 记录无效item的下标
    private List<Integer> mDisabledItems = new ArrayList<Integer>();

    private ItemPopupWindow mItemHintWindow;
    private HintWindowStyle mHintStyle;

    // 记录有cornerIcon的item下标
    private List<Integer> mCornerIconList = new ArrayList<Integer>();

    private int mCornerIconResId = 0;
    private Bitmap mCornerIconBitmap;
    private int topRightWidth = 0;
    private int topRightHeight = 0;

    private boolean iconOnRight = false;

    private LayoutParams mCornerImageParams = null;

    /**
     * 默认的 Focus 状态
     */
    private FocusState mFocusState = FocusState.LOST;

    /**
     * Installed on every child. The order matters: the previous state is captured before
     * checkFocusState so entry from outside can be told apart from a move between items,
     * redirection happens before zooming, and restyling runs last so colors match the final focus.
     */
    private final OnFocusChangeListener mChildFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (DebugOptions.LOG)
                LogUtils.d(TAG, "onFocusChange: " + v.getId() + ", " + hasFocus);

            FocusState prevFocusState = mFocusState;
            checkFocusState();

            if (mAutoFocusOnSelection) {
                boolean needFocusAtSelectedItem = false;
                // A move between two items always passes through a state where some child had
                // focus, so only a LOST to gained transition counts as focus arriving from outside
                // the group.
                if (hasFocus && prevFocusState == FocusState.LOST) {
                    // 只有焦点从外部进入本控件时才需要自动设置焦点偏移。
                    needFocusAtSelectedItem = true;
                }

                checkFocusState();
                // Redirects only when the selection is a valid index and differs from the child
                // just focused; requestFocus on the selected child fires this listener again for
                // that child, which then zooms and shows its hint normally.
                if (needFocusAtSelectedItem && isValidSelection()
                        && mChildList.indexOf(v) != mSelection) {
                    mSkipFocusView = v;
                    // 手动让选中的项目获得焦点。
                    mChildList.get(mSelection).requestFocus();
                }
            }

            // The redirected child is skipped on both its gain and its loss callbacks, so it never
            // zooms in and is never zoomed out.
            if (mSkipFocusView != v) {
                if (hasFocus) {
                    // A positive mAnimDuration gives an animated zoom of that length; otherwise
                    // the instant zoomIn is used, and with zoom disabled only the hint is shown.
                    if (mZoomEnabled && mAnimDuration > 0)
                        AnimationUtils.zoomAnimation(v, true, ratio, mAnimDuration, false, null);
                    else if (mZoomEnabled)
                        AnimationUtils.zoomIn(v, ratio);
                    showItemHint(mChildList.indexOf(v));
                } else {
                    if (mSkipFocusView != v) {
                        // The skip marker survives the redirected child's own focus-loss callback
                        // and is cleared at the next ordinary focus loss, so that child zooms
                        // again the next time it is focused.
                        mSkipFocusView = null;
                        if (mZoomEnabled && mAnimDuration > 0)
                            AnimationUtils.zoomAnimation(v, false, ratio, mAnimDuration, false, null);
                        else if (mZoomEnabled)
                            AnimationUtils.zoomOut(v, ratio);
                        hideItemHint();
                    }
                }
            }

            // Runs on gain and on loss, because both the child losing focus and the one gaining it
            // change colors and circle images.
            refreshChildData();
        }
    };

    /**
     * Default click handling: onItemChecked fires on every click, onCheckedChanged only when the
     * clicked position differs from the current selection. With selection 2, clicking item 2 gives
     * only onItemChecked; clicking item 3 gives both, then mSelection becomes 3.
     */
    private final OnItemClickListener mDefItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (mCheckListener != null) {
                mCheckListener.onItemChecked(position);
                if (mSelection != position) {
                    mCheckListener.onCheckedChanged(position);
                }
            }

            mSelection = position;
            refreshChildData();
        }
    };

    /**
     * setOnItemClickListener replaces this default entirely, so after that a click no longer
     * changes mSelection or reaches mCheckListener through this path.
     */
    private OnItemClickListener mItemClickListener = mDefItemClickListener;

    /**
     * -1 means unset. init seeds these from the view's own next-focus ids, and wherever one equals
     * this group's id it is mapped to each child's own id, so that direction keeps focus on the
     * same item.
     */
    private int mNextFocusUpId = -1;
    private int mNextFocusDownId = -1;
    private int mNextFocusLeftId = -1;
    private int mNextFocusRightId = -1;

    private enum FocusState {
        LOST,
        GAIN,
    };

    /**
     * Half of the width an item gains when zoomed, so neighbours do not overlap; for a width of
     * 200 and ratio 1.05 this is round(100 * 0.05) = 5.
     */
    private int getContentSpacingForZoom(int itemWidth) {
        return Math.round(itemWidth / 2.0f * (ratio - 1.0f));
    }

    private int getZoomInSpace(int itemWidth) {
        // Left margin between neighbours: the spacing minus twice the background left padding.
        // With spacing 5 and padding 10 the margin is -15, so padded backgrounds of width 220
        // overlap and the raw contents end up exactly 5 pixels apart.
        int deltaW = mContentSpacing + (-2) * getBgDrawablePaddings().left;
        if (DebugOptions.LOG)
            LogUtils.d(TAG, "getZoomInSpace: deltaW=" + mContentSpacing);

        int result = deltaW;
        if (DebugOptions.LOG)
            LogUtils.d(TAG, "getZoomInSpace: result=" + result);

        return result;
    }

    public interface OnItemClickListener {
        /**
         * Callback method to be invoked when an item in this view has been
         * click.
         * 
         * @param v The item checkView.
         * @param position Position of the item in list.
         */
        public void onItemClick(View v, int position);
    }

    public interface OnCheckedChangeListener {
        /**
         * Callback method to be invoked when an item in this view has been
         * checked
         * 
         * @param position Position of the item in list.
         */
        public void onItemChecked(int position);

        /**
         * Callback method to be invoked when the check state has been changed
         * ONLY by onItemChecked event. Explicit {@link #setSelection(int)} will
         * NOT trigger this method
         * 
         * @param position Position of the item in list.
         */
        public void onCheckedChanged(int position);
    }

    /**
     * Rebuilds the whole row from dataSet; both callers reject a null or empty list before getting
     * here, which the focus restore at the end relies on.
     */
    private void addChildViews(List<JustLookModel> dataSet, int initialSelection,
            boolean keepFocus) {
        // 已选中某项且本控件有焦点时，需要保持选中的子控件获得焦点
        checkFocusState();
        boolean needUpdateFocus = false;
        // With keepFocus and focus inside, the group itself briefly becomes focusable and takes
        // focus, so focus stays in the group while the old children are removed; it is handed back
        // to a child and the group made non-focusable again after the loop.
        if (keepFocus && mFocusState == FocusState.GAIN) {
            setFocusable(true);
            requestFocus();
            needUpdateFocus = true;
        }

        // All three collections are cleared together so mChildList indices keep matching the view
        // order in mRlChildren.
        mRlChildren.removeAllViews();
        mRlDivider.removeAllViews();
        mChildList.clear();
        final int count = dataSet.size();
        View lastView = null;
        // Accumulates spacing plus raw width per item to place dividers; with spacing 5 and width
        // 200 the dividers after items go at 205, 410, and so on.
        int currLeftMargin = 0;

        if ((mShowDividerFlags & SHOW_DIVIDER_BEGINNING) != 0)
            addDividerViewAt(currLeftMargin);

        for (int i = 0; i < count; ++i) {
            // 获取每一项所对应的 Model
            JustLookModel item = dataSet.get(i);
            // Content sizes and offsets are pushed into the child before initViews, which receives
            // whether the model has any images.
            JustLookContentView child = new JustLookContentView(mContext);
            child.setContentImageBottom(mContentImageBottom);
            child.setContentNameSize(mContentNameSize);
            child.setContentNameBottom(mContentNameBottom);
            child.setContentDetailSize(mContentDetailSize);
            child.setContentDetailBottom(mContentDetailBottom);
            child.setContentTextSize(mContentTextSize);
            child.setMarqueStartNum(mMarqueStarNum);

            if (item.imageCount == 0)
                child.initViews(false, item);
            else
                child.initViews(true, item);

            // A fresh unique id is required because the next item's RIGHT_OF rule refers to this
            // child by id.
            int nextId = ITEM_BASE_ID.getAndIncrement();
            child.setId(nextId);
            // Every item gets the same background; its padding is what getBgDrawablePaddings
            // measures for the layout math below.
            child.setBackgroundResource(mItemBgResId);

            child.setOnFocusChangeListener(mChildFocusListener);
            child.setFocusable(true);

            child.setImageWidth(mImageWidth);
            child.setImageHeight(mImageHeight);
            child.setImageDivide(mImageDivider);
            child.setDefaultDrawableID(mDefaultDrawableID);
            child.setCircleResID(mDefalutCircleImageID);
            child.setTextSize(mTextSizePx);
            child.setTextImageDivider(mTextImageDivier);
            child.setImagePadding(mImagePadding);
            child.setJustLookData();

            // Up and down targets go on every child, left only on the first and right only on the
            // last, so horizontal moves inside the row stay with the default focus search between
            // items.
            if (mNextFocusDownId != -1) {
                // handle the case when NextFocusDown is self
                child.setNextFocusDownId(mNextFocusDownId == getId() ? child.getId() : mNextFocusDownId);
            }

            if (mNextFocusUpId != -1) {
                child.setNextFocusUpId(mNextFocusUpId == getId() ? child.getId() : mNextFocusUpId);
            }

            if (mNextFocusLeftId != -1 && i == 0) {
                child.setNextFocusLeftId(mNextFocusLeftId == getId() ? child.getId() : mNextFocusLeftId);
            }

            if (mNextFocusRightId != -1 && i == (count - 1)) {
                child.setNextFocusRightId(mNextFocusRightId == getId() ? child.getId() : mNextFocusRightId);
            }

            // Used only for divider positions, not for the item's own layout params.
            int childWidth = mContentSpacing + mRawItemWidth;

            // padding有可能为负数
            int realWidth = mItemWidthPadded;
            int realHeight = mItemHeightPadded;
            
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "addChildViews, realWidth=" + realWidth + ", realHeight=" + realHeight);
            }
            // Items are sized with the padded dimensions from setDimens, so the background's
            // border lies outside the raw content area.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(realWidth, realHeight);
            // Later items are chained to the right of the previous one with the getZoomInSpace
            // margin, and are lifted by the top padding when zoom and top alignment are both on.
            if (i > 0) {
                // TODO: 可以改进为第一项的topMargin
                int tMargin = 0;
                if (mZoomEnabled && mAutoAlignTop) {
                    tMargin = -getBgDrawablePaddings().top;
                }
                p.setMargins(getZoomInSpace(mRawItemWidth), tMargin, 0, 0);
                p.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
            } else {
                // The first item is anchored to the parent's left edge; with zoom and left
                // alignment it is moved right by the left padding, and p.topMargin starts at 0, so
                // it ends at minus the top padding.
                int lMargin = 0;
                if (mZoomEnabled && mAutoAlignLeft) {
                    lMargin = getBgDrawablePaddings().left;
                }
                
                p.leftMargin = lMargin;
                p.topMargin -= mZoomEnabled && mAutoAlignTop ? getBgDrawablePaddings().top : 0;
                p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }

            // Add the view to parent layout
            if (DebugOptions.LOG)
                LogUtils.d(TAG, "addChild: child[" + i + "]: id=" + child.getId());
            // Added to mRlChildren and mChildList in the same order, so list index equals the
            // position passed to listeners and used by mSelection, mDisabledItems and mItemHints.
            mRlChildren.addView(child, p);
            
            mChildList.add(child);

            currLeftMargin += childWidth;
            // The last item may get the END divider; every other item may get a MIDDLE divider
            // after it.
            if (i == count - 1) {
                if ((mShowDividerFlags & SHOW_DIVIDER_END) != 0)
                    addDividerViewAt(currLeftMargin);
            } else {
                if ((mShowDividerFlags & SHOW_DIVIDER_MIDDLE) != 0)
                    addDividerViewAt(currLeftMargin);
            }

            lastView = child;
        }

        // Focus is placed on the selected item when the selection is valid, otherwise on item 0,
        // before the group stops being focusable.
        if (keepFocus && needUpdateFocus) {
            // 要被 update 的控件已经获得过焦点了 (mFocusState=GAIN)
            final View view = mChildList.get(isValidSelection() ? mSelection : 0);
            if (!view.isFocused()) {
                view.requestFocus();
            }

            setFocusable(false);
        }

        requestLayout();
    }

    /**
     * Each divider uses its drawable's intrinsic width and the raw item height, with top and
     * bottom margins equal to the background padding, so it spans the same vertical band as the
     * raw content. Throws IllegalStateException when no divider drawable was set.
     */
    private void addDividerViewAt(int leftAlignmentMargin) {
        if (mDividerDrawableResId == 0)
            throw new IllegalStateException(
                    "A valid divider drawable should be set before adding dividers to layout!");

        View divider = new View(mContext);
        // Every divider loads its own Drawable from resources.
        Drawable dividerDrawable = mContext.getResources().getDrawable(mDividerDrawableResId);
        RelativeLayout.LayoutParams divParams = new RelativeLayout.LayoutParams(
                dividerDrawable.getIntrinsicWidth(), mRawItemHeight);
        divider.setBackgroundDrawable(dividerDrawable);
        divParams.leftMargin = leftAlignmentMargin;
        divParams.topMargin = getBgDrawablePaddings().top;
        divParams.bottomMargin = getBgDrawablePaddings().bottom;
        divParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mRlDivider.addView(divider, divParams);
    }

    /**
     * Uses hasFocus, which is also true when a view inside an item holds focus, so focus on any
     * descendant counts as GAIN.
     */
    private void checkFocusState() {
        mFocusState = FocusState.LOST;
        for (View child : mChildList) {
            if (child.hasFocus()) {
                mFocusState = FocusState.GAIN;
                break;
            }
        }
        if (DebugOptions.LOG)
            LogUtils.i(TAG, "checkFocusPos: " + mFocusState);
    }

    /**
     * Returns the cached Rect itself, so a caller changing it changes all later layout math; when
     * the resource resolves to a null drawable the padding stays all zero.
     */
    public Rect getBgDrawablePaddings() {
        if (mBgDrawablePaddings != null) {
            if (DebugOptions.LOG)
                LogUtils.d(TAG, "getBgDrawablePaddings: " + mBgDrawablePaddings);
            return mBgDrawablePaddings;
        }

        Drawable bgDrawable = mContext.getResources().getDrawable(mItemBgResId);
        mBgDrawablePaddings = new Rect();
        if (bgDrawable != null)
            bgDrawable.getPadding(mBgDrawablePaddings);
        if (DebugOptions.LOG)
            LogUtils.d(TAG, "getBgDrawablePaddings: " + mBgDrawablePaddings);
        return mBgDrawablePaddings;
    }

    public JustLookGroup(Context context) {
        this(context, null);
    }

    public JustLookGroup(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Every constructor funnels into init after the superclass has applied its attributes.
     */
    public JustLookGroup(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    /**
     * Initialize
     */
    private void init(Context context) {
        // The context is kept for building children, dividers, drawables and the hint window.
        mContext = context;

        // 0 until setTextSize is called; passed unchanged to each child at build time.
        mTextSizePx = 0;

        // Reads the next-focus ids the view already holds at construction and keeps them for the
        // children built later.
        mNextFocusLeftId = getNextFocusLeftId();
        mNextFocusUpId = getNextFocusUpId();
        mNextFocusRightId = getNextFocusRightId();
        mNextFocusDownId = getNextFocusDownId();


        mColorTxtDefault = -1;
        // Default colors; any setTextColors call replaces all of them.
        mColorTxtSelected = 0xff8ac911;
        mColorTxtFocused = 0xffffffff;
        mColorTxtFocusedSelected = 0xffffffff;
        mColorTxtDisabled = 0xff5b5b5b;

        mChildList = new ArrayList<JustLookContentView>();

        if (DEBUGMODE)
            setBackgroundColor(DebugOptions.DEBUG_BG_COLOR);

        // The group itself never keeps focus, so focus always lands on one of the item views.
        setFocusable(false);

        mRlDivider = new RelativeLayout(mContext);
        LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The divider layer is added first and the item layer second, so FrameLayout draws items
        // above dividers.
        addView(mRlDivider, rlParams);

        mRlChildren = new RelativeLayout(mContext);
        rlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(mRlChildren, rlParams);
    }

    /**
     * Update checked button view following selection data.
     */
    private void refreshChildData() {
        // Restyles every child from the current state. A disabled group overrides everything with
        // the disabled color. Otherwise focus wins over selection, and a selected item in the
        // disabled list is styled as unselected: with selection 2, item 2 disabled and not
        // focused, it takes the else branch, the disabled text color and the default circle.
        final int count = mChildList.size();
        for (int i = 0; i < count; ++i) {
            JustLookContentView child = mChildList.get(i);
            child.setEnabled(mIsEnabled);
            // A disabled group also makes its children non-focusable, so no item can take focus
            // until setEnabled(true).
            child.setFocusable(mIsEnabled);

            if (!mIsEnabled) {
                child.setTextColor(mColorTxtDisabled);
                child.onItemSelected(false);
                continue;
            }

            boolean isDisabled = mDisabledItems.contains(i);
            boolean isStateSelected = mSelection == i;

            int txtColorResId = mColorTxtDefault;
            int circleImageID = mDefalutCircleImageID;
            int SubTitleColor = mSubTitleColor;

            final boolean isFocused = child.hasFocus();
            if (isFocused) {
                // A focused item uses the focused-selected color only when it is also selected and
                // not disabled; the focus circle is used either way.
                txtColorResId = (isStateSelected && !isDisabled) ? mColorTxtFocusedSelected
                        : mColorTxtFocused;
                circleImageID = mFocusCircleImageID;
                // While focused, the subtitle takes the same color as the main text.
                SubTitleColor = txtColorResId;
                child.onItemSelected(true);
            } else if (isStateSelected && !isDisabled) {
                txtColorResId = mColorTxtSelected;
                circleImageID = mSelectCircleImageID;
                SubTitleColor = mColorTxtSelected;
                child.setSelected(true);
                child.onItemSelected(false);
            } else {
                child.setSelected(false);
                if (isDisabled) {
                    txtColorResId = mColorTxtDisabled;
                }
                child.onItemSelected(false);
            }

            child.setTextColor(txtColorResId);
            child.updateCircleImage(circleImageID);
            child.setSubTitleColor(SubTitleColor);
        }
    }

    /**
     * Show hint popup window for target child.
     * 
     * @param position Index of target child.
     */
    private void showItemHint(final int position) {
        // sanity check
        if (position < 0 || position > mChildList.size()) {
            if (DebugOptions.LOG)
                LogUtils.w(TAG, "showItemHint(" + position + "): index out of range!");
            return;
        }

        // The popup window exists only after setItemHints has been called.
        if (mItemHintWindow == null) {
            if (DebugOptions.LOG)
                LogUtils.w(TAG, "hint window not created yet!");
            return;
        }

        final View childView = mChildList.get(position);
        // Items without an entry in mItemHints show no popup.
        final ItemHint hint = mItemHints.get(position);

        if (hint == null) {
            if (DebugOptions.LOG)
                LogUtils.w(TAG, "no hint for current item (#" + position + ")");
            return;
        }

        final String content = hint.getHintContent();
        // Posted to the child's queue so the popup is shown after the current focus handling has
        // finished, anchored below the child.
        childView.post(new Runnable() {
            @Override
            public void run() {
                mItemHintWindow.show(childView, content, VerticalPosition.DROPDOWN);
            }
        });
    }

    /**
     * Hide hint popup window for current item.
     */
    private void hideItemHint() {
        if (mItemHintWindow != null)
            mItemHintWindow.dismiss();
    }

    private boolean isValidSelection() {
        // Guards every access to mChildList by mSelection, since setSelection and the data source
        // setters store the index unchecked.
        return mSelection >= 0 && mSelection < mChildList.size();
    }

    /**
     * Methods for setting customized attributes.
     */

    public void setSelectCircleImageID(int id) {
        // Used for the selected, unfocused item at the next refreshChildData.
        mSelectCircleImageID = id;
    }

    /**
     * Set the drawable resource ID for focus state.
     * 
     * @param id Drawable resource ID of the circle image in focused state
     */
    public void setFocusCircleImageID(int id) {
        mFocusCircleImageID = id;
    }

    public void setDefaultCircleImageID(int id) {
        mDefalutCircleImageID = id;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        // Zoom animations follow this value immediately; the layout margins that depend on it
        // change only at the next rebuild.
        mZoomEnabled = zoomEnabled;
    }

    public void setDimens(int[] dimens) {
        // The padded sizes need the background padding, so the background must already be set.
        if (mItemBgResId == Integer.MIN_VALUE) {
            throw new IllegalStateException("Please invoke setItemBackground() " +
                    "before setDimens()!");
        }
        if (dimens == null || dimens.length != 2) {
            throw new IllegalArgumentException(
                    "Please provide exactly 2 parameters for setDimens()!");
        }

        // Example: dimens {200, 300} with left padding 10, top padding 12 and ratio 1.05 gives
        // spacing 5 and padded size 220 x 324.
        mRawItemWidth = dimens[0];
        mRawItemHeight = dimens[1];

        // Overwrites any earlier setContentSpacing value, so a custom spacing must be set after
        // this call.
        mContentSpacing = getContentSpacingForZoom(dimens[0]);
        mItemWidthPadded = (dimens[0] + 2 * getBgDrawablePaddings().left);
        mItemHeightPadded = (dimens[1] + 2 * getBgDrawablePaddings().top);
        LogUtils.d(TAG, "setDimens: [0]=" + dimens[0] + ", [1]=" + dimens[1] + ", paddings="
                + getBgDrawablePaddings() + ", calculated contentSpacing=" + mContentSpacing);
    }

    /**
     * Set the line spacing.
     * 
     * @param add the value in pixels that should be added to each line's
     *            descent and ascent
     * @param mult The value by which each line's height should be multiplied
     *            after the addition of {@code add}
     */
    public void setLineSpacing(float add, float mult) {
        mLineSpacingExtraPx = add;
        mLineSpacingMultiplier = mult;
    }

    /**
     * Fires no listener and does not check the range; an index outside the list leaves no item
     * styled as selected.
     */
    public void setSelection(int position) {
        mSelection = position;
        refreshChildData();
    }

    /**
     * Set view group data source.
     * 
     * @param dataset Data for filling the list.
     * @param initial Initial selection index in within the passed in
     *            {@code dataset}
     */
    public void setDataSource(List<JustLookModel> dataset, int initial) {
        // Fails fast when the setup order was not followed or the list is null or empty.
        if (mItemBgResId == Integer.MIN_VALUE
                || mItemWidthPadded <= 0 || mItemHeightPadded <= 0) {
            throw new IllegalStateException("Please invoke setItemBackground() and " +
                    "setDimens() before setDataSource!");
        }
        if (dataset == null || dataset.isEmpty()) {
            throw new IllegalArgumentException("MyRadioGroup.setDataSource() does " +
                    "not accept null/empty item list");
        }

        // Hints from an earlier setItemHints are dropped here, while the hint window itself is
        // kept.
        mItemHints.clear();
        mSelection = initial;
        LogUtils.d(TAG, "setDataSource: initial selection=" + mSelection);
        if (mItemBgResId == Integer.MIN_VALUE) {
            throw new IllegalStateException("You must call setItemBackground before setDataSource!");
        }

        addChildViews(dataset, initial, false);

        // Turns off clipping so zoomed items and dividers can draw past the bounds of their
        // layouts.
        if (mZoomEnabled) {
            if (mRlChildren instanceof ViewGroup) {
                mRlChildren.setClipChildren(false);
                mRlChildren.setClipToPadding(false);
            }
            mRlDivider.setClipChildren(false);
            mRlDivider.setClipToPadding(false);
        }

        refreshChildData();
    }
    
    /**
     * Unlike setDataSource, an empty or null list is silently ignored, hints are kept, and focus
     * is carried over to the rebuilt items.
     */
    public void updateDataSource(List<JustLookModel> list, int selection) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "updateDataSource, list=" + list);
        }
        
        if (list == null || list.size() == 0) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "updateDataSource, invalid list.");
            }
            return;
        }
        
        mSelection = selection;
        addChildViews(list, selection, true);
        refreshChildData();
    }

    /**
     * Only the default click listener calls this listener.
     */
    public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
        mCheckListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Also suspended temporarily by requestFocusOnChild.
     */
    public void setAutoFocusOnSelection(boolean autoFocusOnSelection) {
        mAutoFocusOnSelection = autoFocusOnSelection;
    }

    /**
     * Set whether or not the child views should be automatically aligned
     * horizontally.
     * 
     * @param align true means "align", otherwise "unalign"
     */
    public void setChildAutoAlignLeft(boolean align) {
        mAutoAlignLeft = align;
    }

    /**
     * Set whether or not the child views should be automatically aligned
     * vertically.
     * 
     * @param align true means "align", otherwise "unalign"
     */
    public void setChildAutoAlignTop(boolean align) {
        mAutoAlignTop = align;
    }

    /**
     * Set global visibility for all dividers.
     * 
     * @param flags Combination of masks: SHOW_DIVIDER_BEGINNING,
     *            SHOW_DIVIDER_MIDDLE, SHOW_DIVIDER_END
     */
    public void setShowDivider(int flags) {
        // Read only when children are rebuilt.
        mShowDividerFlags = flags;
    }

    /**
     * Set divider drawable to be used.
     * 
     * @param resId Resource id of the divider drawable
     */
    public void setDividerDrawable(int resId) {
        mDividerDrawableResId = resId;
    }

    public void setDividerPadding(int padding) {
        // Adds the same padding above and below the divider layer.
        mRlDivider.setPadding(0, padding, 0, padding);
    }

    public void setDefaultDrawableID(int id) {
        mDefaultDrawableID = id;
    }

    /**
     * Like the other image and content setters, takes effect only for children built by a later
     * setDataSource or updateDataSource.
     */
    public void setImageWidth(int width) {
        mImageWidth = width;
    }

    public void setImageHeight(int height) {
        mImageHeight = height;
    }

    public void setImageDivider(int divider) {
        mImageDivider = divider;
    }

    public void setTextImageDivier(int divider) {
        mTextImageDivier = divider;
    }

    public void setImagePadding(int padding) {
        mImagePadding = padding;
    }

    public void setTextSize(int mainTextSizePx, int subTextSizePx, List<Integer> itemIndices) {
        // Both sizes must be positive or IllegalArgumentException is thrown.
        if (mainTextSizePx <= 0) {
            throw new IllegalArgumentException("Please specify a valid text size (" +
                    mainTextSizePx + " specified)");
        }
        if (subTextSizePx <= 0) {
            throw new IllegalArgumentException("Please specify a valid small text size (" +
                    subTextSizePx + " specified)");
        }

        mTextSizePx = mainTextSizePx;
    }
    
    public void setTextSize(int textSize) {
        if (textSize <= 0) {
            throw new IllegalArgumentException("Please specify a valid text size (" +
                    textSize + " specified)");
        }
        mTextSizePx = textSize;
    }

    public void setTextColors(int defaultColor, int checkedColor,
            int focusedColor, int disabledColor) {
        // The four-argument form also sets the focused-and-selected color to focusedColor; the
        // five-argument form overrides it afterwards.
        mColorTxtDefault = defaultColor;
        mColorTxtSelected = checkedColor;
        mColorTxtFocused = focusedColor;
        mColorTxtDisabled = disabledColor;
        mColorTxtFocusedSelected = focusedColor;
    }

    public void setTextColors(int defaultColor, int checkedColor,
            int focusedColor, int disabledColor,
            int focusedCheckedColor) {
        setTextColors(defaultColor, checkedColor, focusedColor, disabledColor);
        mColorTxtFocusedSelected = focusedCheckedColor;
    }

    /**
     * Set background drawable for items.
     * 
     * @param resId Resource id of the item background drawable
     */
    public void setItemBackground(int resId) {
        // Clearing the cache makes the next getBgDrawablePaddings read the new drawable; setDimens
        // must run again to recompute the padded sizes.
        mBgDrawablePaddings = null;
        mItemBgResId = resId;
    }

    /**
     * Set distance between adjacent items.
     * 
     * @param amount Distance, in pixels
     */
    public void setContentSpacing(int amount) {
        // Integer.MIN_VALUE is a sentinel that recomputes the zoom-based spacing from the current
        // raw width and ratio.
        mContentSpacing = amount == Integer.MIN_VALUE ? getContentSpacingForZoom(mRawItemWidth)
                : amount;
    }

    /**
     * Set disable item indices for list. Values in {@code iin} are zero based.
     * 
     * @param iin Disabled item indices
     */
    public void setDisabledItemIndices(List<Integer> iin) {
        // The list is stored by reference, so later changes the caller makes show up at the next
        // refresh.
        mDisabledItems = iin;
        refreshChildData();
    }

    /**
     * Get padded item width. Item width is the width in pixels of one item,
     * it's the width of background drawable, take out the transparent border.
     * 
     * @return Real width, in pixels, of the narrowest segment of the background
     */
    public int getItemPaddedWidth() {
        // 0 until setDimens has run.
        return mItemWidthPadded;
    }

    /**
     * Get padded item height. Item height is the height in pixels of one item,
     * it's the height of background drawable, take out the transparent border.
     * 
     * @return Real height, in pixels, of the background
     */
    public int getItemPaddedHeight() {
        return mItemHeightPadded;
    }

    /**
     * Get current selected item.
     * 
     * @return index of current selected item
     */
    public int getCheckedIndex() {
        // May be -1 or out of range, since selections are stored unchecked.
        return mSelection;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mItemClickListener;
    }

    @Override
    public void setNextFocusUpId(int viewId) {
        // Stored for later rebuilds and applied at once to every existing child, with this group's
        // own id mapped to each child's id.
        mNextFocusUpId = viewId;
        for (View child : mChildList) {
            child.setNextFocusUpId(mNextFocusUpId == getId() ? child.getId() : mNextFocusUpId);
        }
    }

    @Override
    public void setNextFocusDownId(int viewId) {
        mNextFocusDownId = viewId;
        for (View child : mChildList) {
            child.setNextFocusDownId(mNextFocusDownId == getId() ? child.getId() : mNextFocusDownId);
        }
    }

    @Override
    public void setNextFocusLeftId(int viewId) {
        // Only the first child gets a left target, matching addChildViews.
        mNextFocusLeftId = viewId;
        if (!mChildList.isEmpty()) {
            View firstChild = mChildList.get(0);
            firstChild.setNextFocusLeftId(mNextFocusLeftId == getId() ? firstChild.getId() : mNextFocusLeftId);
        }
    }

    @Override
    public void setNextFocusRightId(int viewId) {
        // Only the last child gets a right target, matching addChildViews.
        mNextFocusRightId = viewId;
        if (!mChildList.isEmpty()) {
            View cell = mChildList.get(mChildList.size() - 1);
            cell.setNextFocusRightId(mNextFocusRightId == getId() ? cell.getId() : mNextFocusRightId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is stored before the refresh, because refreshChildData reads it to disable and
        // restyle every child.
        mIsEnabled = enabled;
        refreshChildData();
        super.setEnabled(enabled);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean done = false;

        // Only the first ACTION_DOWN of center or Enter is handled here; repeats and other keys go
        // through normal dispatch.
        if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                && KeyEvent.ACTION_DOWN == event.getAction()
                && 0 == event.getRepeatCount()) {
            if (isShown() && hasFocus()) {
                View child = findFocus();
                if (child != null) {
                    int indexOfChild = mChildList.indexOf(child);
                    // A disabled item returns false without passing the event on, so nothing
                    // handles the press.
                    if (mDisabledItems.contains(indexOfChild)) {
                        if (DebugOptions.LOG)
                            LogUtils.w(TAG, "onClick: item is disabled");

                        return false;
                    }
                    // indexOf is -1 when focus sits on a view inside an item rather than on the
                    // item itself, and then the event falls through to normal dispatch.
                    if (indexOfChild >= 0 && indexOfChild < mChildList.size()) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(TAG, "dispatchKeyEvent, perform click event=" + event);
                        }
                        // Calls whichever listener is current, the default or a custom one, with
                        // the list index.
                        mItemClickListener.onItemClick(child, indexOfChild);
                        return true;
                    }
                }
            }
        }

        if (!done)
            done = super.dispatchKeyEvent(event);

        return done;
    }


    /**
     * Interfaces for setting styles of largest hint popup window.
     * 
     * @param style Style object include background drawable of text popup
     *            window, text size
     */
    public void setItemHintStyle(HintWindowStyle style) {
        mHintStyle = style;
    }

    /**
     * Interface for setting hints of items.
     * 
     * @see ItemHint
     * @param hints A map between each item and its hint object. <b>Note</b>:
     *            order of iteration over the hints is different from order of
     *            items on the screen
     */
    public void setItemHints(HashMap<Integer, ItemHint> hints) {
        // The style must exist first; each call builds a new popup window with the text size read
        // from the style's dimension resource.
        if (mHintStyle == null)
            throw new IllegalStateException("Please invoke setItemHintStyle() first!");

        int textSize = mContext.getResources().getDimensionPixelSize(mHintStyle.getTextSizeResId());
        int bgResId = mHintStyle.getTextBgResId();

        mItemHintWindow = new ItemPopupWindow(mContext, textSize, bgResId);
        // The caller's map is stored by reference and keyed by item index.
        mItemHints = hints;
        refreshChildData();
    }

    /**
     * Get the top-right width in pixels.
     */
    public int getTopRightWidth() {
        return topRightWidth;
    }

    /**
     * Interface for setting amount of extra padding space at the side of the
     * item to show corner icon
     * 
     * @param topRightWidth Top-Right width in pixels
     */
    public void setTopRightWidth(int topRightWidth) {
        this.topRightWidth = topRightWidth;
    }

    /**
     * Get the top-right height in pixels.
     */
    public int getTopRightHeight() {
        return topRightHeight;
    }

    /**
     * Interface for setting amount of extra padding space at the side of the
     * item to show corner icon
     * 
     * @param topRightHeight Top-Right height in pixels
     */
    public void setTopRightHeight(int topRightHeight) {
        this.topRightHeight = topRightHeight;
    }

    public boolean isIconOnRight() {
        return iconOnRight;
    }

    public void setIconOnRight(boolean iconOnRight) {
        this.iconOnRight = iconOnRight;
    }

    /**
     * 设置右上角图标的布局参数
     */
    public void setCornerImageParams(LayoutParams params) {
        mCornerImageParams = params;
    }

    public void setRatio(float value) {
        // Affects the zoom animations at once; the spacing from setDimens keeps the ratio that was
        // current at that call.
        ratio = value;
    }

    public void setAnimDuration(int duration) {
        // A positive value selects the animated zoom with this duration.
        mAnimDuration = duration;
    }

    /**
     * Request focus on the child at the given index
     */
    public void requestFocusOnChild(int idx) {
        // Out-of-range indices and an empty list are ignored.
        if (mChildList.size() <= 0 || idx < 0 || idx >= mChildList.size())
            return;
        boolean oldAutoFocusOnSelection = mAutoFocusOnSelection;
        // Auto-focus is switched off while focus moves, so the focus listener does not redirect
        // the request to the selected item; it is restored afterwards.
        mAutoFocusOnSelection = false;
        if (!mChildList.get(idx).isFocused())
            mChildList.get(idx).requestFocus();
        mAutoFocusOnSelection = oldAutoFocusOnSelection;
        return;
    }

    public View getFirstFocusableChild() {
        // Prefers the selected item, then the group itself when there are no items, otherwise the
        // first item.
        if (isValidSelection())
            return mChildList.get(mSelection);
        else if (mChildList.isEmpty())
            return this;
        else
            return mChildList.get(0);
    }

    public void setContentTextSize(int textsize) {
        mContentTextSize = textsize;
    }
    
    public void setContentNameSize(int namesize) {
        mContentNameSize = namesize;
    }

    public void setContentNameBottom(int NameBottom) {
        mContentNameBottom = NameBottom;
    }

    public void setContentDetailSize(int detailsize) {
        mContentDetailSize = detailsize;
    }

    public void setContentDetailBottom(int DetailBottom) {
        mContentDetailBottom = DetailBottom;
    }

    public void setContentImageBottom(int imageBottom) {
        mContentImageBottom = imageBottom;
    }

    public void setSubTitleColor(int color) {
        // Used for unfocused items that are not styled as selected at the next refresh.
        mSubTitleColor = color;
    }

    public Rect getContentPadding() {
        // Returns the same cached Rect as getBgDrawablePaddings.
        return getBgDrawablePaddings();
    }

    public void setIncludeFontPadding(boolean includepadding) {
        mIncludeFontPadding = includepadding;
    }

    public void updateCircleImage(int resID, int index, int type) {
        // Only the upper bound of index is checked before forwarding to the child.
        if (mChildList != null && mChildList.size() > index) {
            JustLookContentView contentview = mChildList.get(index);
            contentview.updateCircleImage(resID);
        }
    }

    public void setCornerIconList(List<Integer> itemIDs) {
        // Null keeps the current list; a non-empty list requires setCornerIconResId first and
        // triggers a restyle.
        if (itemIDs == null)
            itemIDs = mCornerIconList;
        mCornerIconList = itemIDs;
        if (!mCornerIconList.isEmpty()) {
            if (mCornerIconResId == 0)
                throw new IllegalStateException(
                        "setCornerIconList: setCornerIconResId() should be invoked before this method");
            refreshChildData();
        }
    }

    public void setCornerIconResId(int cornerIconResId) {
        mCornerIconResId = cornerIconResId;
        // The bitmap is decoded at once from resources each time the id is set.
        mCornerIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), mCornerIconResId);
    }

    public void updateImage(Drawable drawable, int index, int type, OnDrawableClearListener listener) {
        // Forwards the drawable to the child at index when index is below the child count.
        if (mChildList != null && mChildList.size() > index) {
            JustLookContentView contentview = mChildList.get(index);
            contentview.updateImage(drawable, type, listener);
        }
    }

    public void updateImage(Bitmap bitmap, int index, int type, OnDrawableClearListener listener) {
        // Same as the Drawable overload but forwards a Bitmap.
        if (mChildList != null && mChildList.size() > index) {
            JustLookContentView contentview = mChildList.get(index);
            contentview.updateImage(bitmap, type, listener);
        }
    }
    public void setMarqueStarNum(int star)
    {
        // Passed to each child built by the next rebuild.
        mMarqueStarNum = star;
    }

}

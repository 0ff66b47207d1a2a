/*
 * Hosts lightweight Tile objects inside one Android view. Tiles are kept in a growable array and
 * an id-keyed map, and the selected ILayout measures and positions them. They are then drawn
 * straight onto this view's canvas during dispatchDraw. A style is applied through setStyle or
 * setLocalStyle: the Style comes from the shared StylePool, current tiles are cleared, the
 * registered layout named by the style is chosen, and that layout's cloned tiles are appended. Any
 * change marks children for measurement and schedules at most one invalidate until the next draw,
 * which measures lazily and then paints. Focus changes reach every tile through an internal proxy
 * listener, which also notifies the caller's separately stored listener.
 */
package com.norlelor.tileui.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.protocol.IClone;
import com.norlelor.tileui.style.Style;
import com.norlelor.tileui.style.StyleFile;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.Config;
import com.norlelor.tileui.utils.LocalStyleInflater;
import com.norlelor.tileui.utils.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * group可以看作是容器，可以add多个tile
 * <strong>注意</strong><br/>
 * 一个tile只能加到一个group中，多次add会抛异常<br/>
 * <br/>
 */
public class TileGroup extends ViewGroup implements Tile.IParent, IGroup {

    public static final String TAG = "TileUi/TileGroup";

    /**
     * Starting length of the child array and initial capacity of the id map.
     */
    private static final int ARRAY_INITIAL_CAPACITY = 20;

    /**
     * Slots added each time the child array is full, so growth is linear: 20, then 26, then 32.
     */
    private static final int ARRAY_CAPACITY_INCREMENT = 6;

    /**
     * Id-to-tile lookup used by getTile. Every add puts an entry, and removeAllTile clears it
     * together with the array. A later tile with a duplicate id replaces the earlier one here,
     * while both stay in the array.
     */
    private final ConcurrentHashMap<String, Tile> mTileMap = new ConcurrentHashMap<String, Tile>(
            ARRAY_INITIAL_CAPACITY);

    /**
     * Layouts keyed by name; setTiles picks the one matching Style.layout, and registering the
     * same name again replaces the earlier layout.
     */
    private final Map<String, ILayout> mLayouts = new HashMap<String, ILayout>();

    /**
     * Free key/value data for callers, accessed only inside the synchronized tag methods; removing
     * tiles or changing style does not clear it, only clearTags does.
     */
    private final Map<String, Object> mTileTags = new HashMap<String, Object>();

    /**
     * Inherited and override
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams
            implements IClone<LayoutParams>, Cloneable {
        /**
         * getChildMeasureSpec turns this into an EXACTLY spec of the space left after padding.
         */
        public static final int FILL = ViewGroup.LayoutParams.MATCH_PARENT;

        /**
         * Special value for the height or width requested by a View. AUTO
         * means that the View wants to be just large enough to fit its own
         * internal content.
         */
        public static final int AUTO = ViewGroup.LayoutParams.WRAP_CONTENT;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Copies width, height and the four margins from src; a null src is only logged and leaves
         * this instance unchanged.
         */
        @Override
        public void clone(LayoutParams src) {
            if (src == null) {
                Log.d(TAG, "clone: src is null");
                return;
            }
            this.width = src.width;
            this.height = src.height;
            this.leftMargin = src.leftMargin;
            this.topMargin = src.topMargin;
            this.rightMargin = src.rightMargin;
            this.bottomMargin = src.bottomMargin;
        }
    }

    /*非API*/ private Tile[] mChildren;

    /*非API*/ private int mChildrenCount;

    /*非API*/ private boolean mInvalidateScheduled;

    /*非API*/ private boolean mNeedMeasureChildren;

    /*非API*/ private ILayout mLayout;

    /**
     * Set at the end of setTiles and reset to null by removeAllTile.
     */
    private String mStyleName;

    /**
     * Caller's listener only; the listener actually registered on the view is the proxy installed
     * in init, which forwards here after notifying the tiles.
     */
    private OnFocusChangeListener mOnFocusChangeListenerInner;

    public TileGroup(Context context) {
        this(context, null);
    }

    public TileGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so init runs once per instance.
     */
    public TileGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @SuppressWarnings("unchecked")
    public void addTile(Tile tile) {
        // A negative index means append after the last tile.
        this.addTile(tile, -1);
    }

    /**
     * 将tile添加到指定位置，index小于0时添加到末尾
     * 
     * @param tile
     * @param index
     */
    @SuppressWarnings("unchecked")
    public void addTile(Tile tile, int index) {

        // A null tile throws only when Config reports a debug build; otherwise the call is
        // ignored.
        if (tile == null) {
            if (Config.isDebug()) {
                throw new IllegalArgumentException("Cannot add a null child view to a ViewGroup");
            } else {
                return;
            }
        }

        LayoutParams params = null;

        // Keeps the tile's own params when it has them, otherwise falls back to AUTO by AUTO
        // defaults.
        final LayoutParams layoutParams = tile.getLayoutParams();
        if (layoutParams != null) {
            params = layoutParams;
        } else {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }

        this.addTile(tile, index, params);
    }

    @SuppressWarnings("unchecked")
    public void addTile(Tile tile, int width, int height) {
        // Fresh params on each call, so sizes never leak between tiles; margins stay at zero.
        final LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;

        this.addTile(tile, -1, params);
    }

    @SuppressWarnings("unchecked")
    public void addTile(Tile tile, LayoutParams params) {
        this.addTile(tile, -1, params);
    }

    public void addTile(Tile tile, int index, LayoutParams params) {
        if (tile == null) {
            if (Config.isDebug()) {
                throw new IllegalArgumentException("Cannot add a null child view to a ViewGroup");
            } else {
                return;
            }
        }

        // Requests a framework layout pass and a redraw before inserting; addInArray additionally
        // flags the tiles for remeasurement.
        this.requestLayout();
        this.invalidate();

        this.addViewInner(tile, index, params);
    }

    private void addViewInner(Tile tile, int index, LayoutParams params) {
        // A tile that already has a parent is passed to Config.throwException, and the method
        // returns if that does not throw. The parent is assigned only after the array insert, so
        // an out-of-range index leaves the tile unparented.
        if (tile.getParent() != null) {
            Config.throwException(new IllegalStateException(
                    "The specified child already has a parent. "
                            + "You must call removeView() on the child's parent first."));
            return;
        }

        tile.setLayoutParams(params);
        this.addInArray(tile, index < 0 ? this.mChildrenCount : index);
        tile.assignParent(this);
    }

    @SuppressWarnings("unchecked")
    private void addInArray(Tile tile, int index) {
        // Valid indices run from 0 to count; anything above count throws. Example: count 3, length
        // 3, index 1 gives a new array of 9. Slot 0 is copied, slots 1..2 move to 2..3, the tile
        // goes into slot 1 and count becomes 4.
        Tile[] children = this.mChildren;
        final int count = this.mChildrenCount;
        final int size = children.length;

        if (index == count) {
            if (size == count) {
                this.mChildren = new Tile[size + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(children, 0, this.mChildren, 0, size);
                children = this.mChildren;
            }

            children[this.mChildrenCount++] = tile;
            this.mTileMap.put(tile.getId(), tile);
        } else if (index < count) {
            // When the array is full, entries are copied around the gap straight into the larger
            // array, so no second shift is needed.
            if (size == count) {
                this.mChildren = new Tile[size + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(children, 0, this.mChildren, 0, index);
                System.arraycopy(children, index, this.mChildren, index + 1, count - index);
                children = this.mChildren;
            }
            else {
                // System.arraycopy handles overlapping ranges, so the right shift can be done in
                // place.
                System.arraycopy(children, index, children, index + 1, count - index);
            }

            children[index] = tile;
            this.mTileMap.put(tile.getId(), tile);
            this.mChildrenCount++;
        }
        else {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
        }

        // Marks children for measurement on the next draw and schedules a single invalidate.
        this.prettyRequestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Tiles are measured first, but only if an add or style change flagged them. They are
            // then painted before any real child views. Clearing mInvalidateScheduled afterwards
            // lets the next prettyInvalidate request a new redraw. Exceptions are routed to
            // Config.throwException.
            this.measureChildrenNow();
            this.drawChildren(canvas);
            // getChildCount counts Android child views, not tiles.
            if (this.getChildCount() > 0) {
                super.dispatchDraw(canvas);
            }
            this.mInvalidateScheduled = false;
        } catch (Exception e) {
            Config.throwException(e);
        }
    }

    private void drawChildren(Canvas canvas) {
        final Tile[] children = this.mChildren;
        final int count = this.mChildrenCount;

        for (int i = 0; i < count; i++) {
            final Tile child = children[i];
            // Tiles are drawn in array order, so a tile later in the array paints over earlier
            // ones; hidden or invalid tiles are skipped.
            if (child.getVisibility() == VISIBLE && child.isValid()) {

                child.draw(canvas, this);
            }
        }
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.AUTO, LayoutParams.AUTO);
    }

    /**
     * Returns null both when no tile has the id and when that tile is not an ImageTile.
     */
    public ImageTile getImageTile(String tileId) {
        final Tile tile = this.getTile(tileId);
        if (tile instanceof ImageTile) {
            return (ImageTile) tile;
        }

        return null;
    }

    public ILayout getLayout() {
        return this.mLayout;
    }

    /**
     * 通过tile找到在其内容的位置，该区域是已经padding和避让过后的区域
     * 
     * @return
     */
    public Rect getContentBounds() {
        // Stays null until a style with a registered layout has been applied.
        if (this.mLayout != null) {
            return this.mLayout.getContentBounds();
        } else {
            return null;
        }
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        // Returns the caller's listener, not the proxy that is actually registered on the view.
        return this.mOnFocusChangeListenerInner;
    }

    public String getStyleName() {
        return this.mStyleName;
    }

    /**
     * 获取tile的tag值，可记录其他数据
     * 
     * @param tag
     * @return
     */
    @Override
    public synchronized Object getTag(String tag) {
        // Uses the same monitor as setTag and removeTag.
        return this.mTileTags.get(tag);
    }

    public TextTile getTextTile(String tileId) {
        final Tile tile = this.getTile(tileId);
        if (tile instanceof TextTile) {
            return (TextTile) tile;
        }

        return null;
    }

    public Tile getTile(String tileId) {
        // Null or empty ids return null before the map is touched, since ConcurrentHashMap rejects
        // null keys.
        if (TextUtils.isEmpty(tileId)) {
            return null;
        }

        return this.mTileMap.get(tileId);
    }

    @Override
    public Tile getTileAt(int index) {
        // Out-of-range indices, including any index after removeAllTile, yield null.
        if (index >= 0 && index < this.mChildrenCount) {
            return this.mChildren[index];
        }

        return null;
    }

    @Override
    public int getTileCount() {
        return this.mChildrenCount;
    }

    /*非API*/public boolean isNeedMeasureChildren() {
        return this.mNeedMeasureChildren;
    }

    public void measureChildrenNow() {
        // measureChildren re-runs measureSelf with the current measured size as EXACTLY specs. The
        // layout therefore measures and positions the tiles without a framework layout pass.
        if (this.mNeedMeasureChildren) {
            this.measureChildren();
            this.mNeedMeasureChildren = false;
        }
    }

    /**
     * Tiles are positioned by layoutChildren from measureSelf, so nothing is needed here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TLog.showDebugLog) {
            TLog.d(TAG, "onMeasure: ");
        }

        // With no layout selected, the group measures as 0 by 0.
        this.measureSelf(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final Tile[] children = this.mChildren;
        final int count = this.mChildrenCount;

        for (int i = 0; i < count; i++) {
            // Propagates drawable state such as pressed or focused to every tile.
            children[i].drawableStateChanged();
        }
    }

    @Override
    public boolean post(Runnable action) {

        // Posting fails, returning false, only below Android N when called off the main thread
        // while the view is detached from its window.
        return canPostAction(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return canPostAction(this) && super.postDelayed(action, delayMillis);
    }

    @Override
    public void prettyInvalidate() {
        // Coalesces repeated calls: only the first call after a draw invalidates, and dispatchDraw
        // resets the flag.
        if (!this.mInvalidateScheduled) {
            this.invalidate();
            this.mInvalidateScheduled = true;
        }
    }

    @Override
    public void prettyRequestLayout() {
        this.mNeedMeasureChildren = true;
        this.prettyInvalidate();
    }

    /**
     * Called before a new style is applied, so a stale flag cannot block the invalidate that the
     * new tiles request.
     */
    protected void reInit() {
        this.mInvalidateScheduled = false;
        this.mNeedMeasureChildren = false;
    }

    public void registerLayout(ILayout layout) {
        this.mLayouts.put(layout.getName(), layout);
    }

    /**
     * remove all tiles
     */
    public synchronized void removeAllTile() {
        // The count is zeroed before the loop, so getTileAt already returns null while tiles are
        // detached. Tiles are detached from last to first, their slots are nulled, and each is
        // offered to the current layout's recycleTile. Tags and the layout itself are kept.
        final int count = this.mChildrenCount;
        if (count <= 0) {
            return;
        }

        final Tile[] children = this.mChildren;
        this.mChildrenCount = 0;

        for (int i = count - 1; i >= 0; --i) {
            final Tile child = children[i];
            if (child != null) {
                child.detachParent(this);
                children[i] = null;
            }

            if (this.mLayout != null) {
                mLayout.recycleTile(child);
            }
        }

        this.mTileMap.clear();

        this.mStyleName = null;
    }

    /**
     * 移除tile对应的tag值
     * 
     * @param tag
     * @return
     */
    @Override
    public synchronized Object removeTag(String tag) {
        return this.mTileTags.remove(tag);
    }

    /**
     * 移除所有tile的tag值
     */
    public synchronized void clearTags() {
        this.mTileTags.clear();
    }

    private void layoutChildren() {
        try {
            if (this.mLayout != null) {
                // The layout gets the whole measured area starting at the origin; any padding must
                // be applied by the layout itself.
                this.mLayout.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            }
        } catch (Exception e) {
            Config.throwException(e);
        }
    }

    /**
     * 加载本地json配置的样式
     * 
     * @param styleFile json文件
     * @return
     */
    public boolean setLocalStyle(StyleFile styleFile) {

        if (TLog.showDebugLog) {
            TLog.d(TAG, "setLocalStyle: styleFile = " + styleFile);
        }

        // The JSON file is parsed only when the pool has no default style under styleFile.name. A
        // parse failure is logged and returns false, and the current tiles are left untouched.
        boolean containStyle = StylePool.getInstance().containStyle(styleFile.name, null);

        if (!containStyle) {
            // 解析本地json文件

            final Style style = LocalStyleInflater.inflate(this.getContext(), styleFile.path);

            if (style == null) {
                Log.e(TAG, "setLocalStyle: styleFile = " + styleFile + ", style is null");
                return false;
            }

            StylePool.getInstance().putStyle(style);
        }

        return this.setStyle(styleFile.name, null);
    }

    private void measureSelf(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The layout measures and then immediately positions tiles, so a measure pass also
            // completes layout.
            if (this.mLayout != null) {
                this.mLayout.measure(widthMeasureSpec, heightMeasureSpec);
                this.layoutChildren();
            }
            else {
                this.setMeasuredDimension(0, 0);
            }

        } catch (Exception e) {
            Config.throwException(e);
        }
    }

    /**
     * Exposes the protected setMeasuredDimension through the interface method this class
     * implements.
     */
    @Override
    public void setMeasuredSize(int width, int height) {
        this.setMeasuredDimension(width, height);

    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.mOnFocusChangeListenerInner = l;
    }

    public final boolean setStyle(String styleId, String styleName) {
        // Returns true only when a style is found and its layout is registered. A missing style
        // clears all tiles and requests layout and a redraw.
        final Style style = loadStyle(styleId, styleName);

        if (style != null) {
            this.reInit();
            this.setTiles(style);
            if (this.mLayout == null) {
                return false;
            }
            // A group that already holds focus gets no new focus transition, so freshly added
            // tiles are told directly that they are focused.
            this.retainFocusState();
            return true;
        }
        else {
            this.removeAllTile();
            this.requestLayout();
            this.invalidate();

            return false;
        }
    }

    /**
     * 记录tile对应的tag值，其他情况可使用
     * 
     * @param tag
     * @param o
     * @see #getTag(String)
     */
    @Override
    public synchronized void setTag(String tag, Object o) {
        this.mTileTags.put(tag, o);
    }

    /*非API*/public synchronized void setTiles(Style style) {
        // 一次只能加载一个样式
        this.removeAllTile();

        // Only one style is loaded at a time, so the tiles were removed above. An unregistered
        // layout name throws in debug builds. Otherwise mLayout becomes null, leaving the group
        // empty and measuring 0 by 0.
        final ILayout layout = this.mLayouts.get(style.layout);
        if (layout == null) {
            if (Config.isDebug()) {
                throw new IllegalStateException(style.layout +
                        " is not support, please register this layout, or use default layout");
            } else {
                Log.e(TAG, "setStyle: layoutName= " + style.layout + " is not support");
                this.mLayout = null;
                this.requestLayout();
                this.invalidate();
                return;
            }

        }

        this.mLayout = layout;

        // 重新加载

        final Tile[] tiles = this.mLayout.cloneTiles(style.tiles);

        // The layout supplies copies of the style's tiles. Null entries are skipped, and the rest
        // are appended in order with their own params.
        if (tiles != null && tiles.length > 0) {
            for (int i = 0; i < tiles.length; i++) {
                final Tile tile = tiles[i];
                if (tile == null) {
                    continue;
                }

                this.addViewInner(tile, -1, tile.getLayoutParams());
            }
        }

        this.mStyleName = style.name;

        // forceLayout only marks this view for remeasure on the next layout pass; the adds above
        // already flagged tile measurement and scheduled a redraw.
        this.forceLayout(); // 温和的重新布局
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Returning true for every drawable lets drawables used by tiles invalidate this view,
        // even though they are not registered with it.
        super.verifyDrawable(who);

        return true;
    }

    private class OnFocusChangeListenerProxy implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View unuse, boolean hasFocus) {
            // Tiles are updated before the caller's listener runs.
            TileGroup.this.dispatchOnFocusChange(hasFocus);
            if (TileGroup.this.mOnFocusChangeListenerInner != null) {
                TileGroup.this.mOnFocusChangeListenerInner.onFocusChange(unuse, hasFocus);
            }
        }
    }

    private void dispatchOnFocusChange(boolean focused) {
        final Tile[] children = this.mChildren;
        final int count = this.mChildrenCount;

        for (int i = 0; i < count; i++) {
            children[i].onFocusChange(focused);
        }
    }

    private void init() {
        this.mChildren = new Tile[ARRAY_INITIAL_CAPACITY];
        this.mChildrenCount = 0;

        // Being focusable in touch mode as well lets tiles receive focus changes from touch input,
        // not only from keys.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        super.setOnFocusChangeListener(new OnFocusChangeListenerProxy());

        // The two built-in layouts; a style naming any other layout needs registerLayout before
        // setStyle.
        this.registerLayout(new FrameTileLayout(this));
        this.registerLayout(new RelativeTileLayout(this));

        this.reInit();
    }

    /**
     * 加载样式
     * 
     * @param styleId 样式id
     * @param styleName 指定加载的样式名称
     * @return
     */
    public static Style loadStyle(String styleId, String styleName) {
        // Without a styleName, returns the pool's default style for styleId, parsed if needed.
        // With a styleName, returns the stored themed style when there is one. Otherwise it
        // derives a themed style from the default via Style.withTheme, parses it and caches it in
        // the pool for later calls. Returns null if the default is missing.
        final StylePool pool = StylePool.getInstance();

        Style style = null;

        if (TextUtils.isEmpty(styleName)) {
            style = pool.getStyle(styleId, null);
            if (style != null) {
                style.parseIfNeed();
            }
        }
        else {
            // 指定的
            style = pool.getStyle(styleId, styleName);
            if (style != null) {
                return style;
            }

            Style defaultStyle = pool.getStyle(styleId, null);
            if (defaultStyle == null) {
                return null;
            }

            style = Style.withTheme(defaultStyle, styleName);// 此时得到的style有未解析的IClone

            style.parseIfNeed(); // 解析
            pool.putStyle(style); // 存储
        }

        return style;
    }

    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        // The available size is the spec size minus padding, clamped at 0. A non-negative
        // dimension gives EXACTLY at that dimension, FILL gives EXACTLY at the available size, and
        // AUTO gives AT_MOST at the available size. Any other negative value gives size 0 with
        // mode 0, which is UNSPECIFIED. The parent's mode is ignored. Example: spec 300, padding
        // 40 and AUTO give AT_MOST 260.
        final int specSize = View.MeasureSpec.getSize(spec);

        int size = Math.max(0, specSize - padding);

        int resultSize = 0;
        int resultMode = 0;

        if (childDimension >= 0) {
            resultSize = childDimension;
            resultMode = View.MeasureSpec.EXACTLY;
        }
        else if (childDimension == LayoutParams.FILL) {
            resultSize = size;
            resultMode = View.MeasureSpec.EXACTLY;
        }
        else if (childDimension == LayoutParams.AUTO) {
            resultSize = size;
            resultMode = View.MeasureSpec.AT_MOST;
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    public static void measureChildWithMargins(Tile child, IGroup parent, int parentWidthMeasureSpec,
                                               int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Subtracts parent padding, child margins and the space already used on each axis.
        // Example: width 500, padding 10+10, margins 5+5 and widthUsed 100 leave 370 for the width
        // spec.
        final ViewGroup.MarginLayoutParams lp = child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                parent.getPaddingLeft() + parent.getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                parent.getPaddingTop() + parent.getPaddingBottom() + lp.topMargin
                        + lp.bottomMargin + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    private void measureChildren() {
        final int width = View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(),
                View.MeasureSpec.EXACTLY);
        final int height = View.MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(),
                View.MeasureSpec.EXACTLY);

        this.measureSelf(width, height);
    }

    public static boolean canPostAction(View view) {
        // Always true from Android N; before that, only on the main thread or when attached to a
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || (inMainThread() || isAttachedToWindow(view))) {
            return true;
        }

        return false;
    }

    public static boolean isAttachedToWindow(View view) {
        if (view == null) {
            return false;
        }

        // isAttachedToWindow exists from KitKat; on earlier versions a non-null window token
        // counts as attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        else {
            IBinder binder = view.getWindowToken();
            return binder != null ? true : false;
        }

    }

    public static boolean inMainThread() {

        boolean inMain = false;

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            inMain = true;
        }

        return inMain;
    }

    private void retainFocusState() {
        // Does nothing unless the group is focusable and currently focused.
        if (!this.isFocusable() || !this.isFocused()) {
            return;
        }

        this.dispatchOnFocusChange(true);
    }

}

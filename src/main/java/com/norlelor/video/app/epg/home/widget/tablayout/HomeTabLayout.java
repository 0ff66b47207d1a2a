/*
 * Renders the home screen's horizontal row of tabs, adds faded edges where tabs are scrolled out
 * of view, and routes tab events to registered listeners. setAdapter must run first: it builds the
 * single list layout, pads it so that a short row sits centred, and binds the adapter back to this
 * view. The package-level notify methods fan events out to four listener lists. Each list is
 * created on first add and reset to null when emptied. focusSearch passes downward focus to the
 * current page of the bound ScrollViewPager. dispatchDraw clips the padding strips and multiplies
 * a gradient over them whenever content runs past an edge.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.theme.SkinUpdateListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeTabLayout extends HorizontalGridView implements SkinUpdateListener {
    private static final String TAG = "TabLayout-HomeTabLayout";

    /**
     * Static, so once any instance takes the fading-edge workaround in initView, every instance
     * created after it in the process also skips the custom drawing.
     */
    private static boolean needsCustomDraw = true;

    private HomeTabKeyEventListener keyEventListener;
    private ListLayout listLayout;

    /**
     * Each list is null until its first listener is added. The notify methods therefore check for
     * null before iterating.
     */
    private List<OnTabItemListener> pageTurnListeners = null;
    private List<OnTabItemClickListener> tabClickListeners = null;
    private List<OnHomeTabFirstLayoutListener> firstLayoutListeners = null;
    private List<OnTabSelectListener> focusChangeListeners = null;

    /**
     * Width of each faded strip, taken from the tab padding in initView, so the fade fills the
     * padded margin.
     */
    private int fadeWidth = 0;
    private Paint fadePaint = null;
    private Shader leftFadeShader = null;
    private Shader rightFadeShader = null;

    private ScrollViewPager viewPager;

    /**
     * True when the last attached tab's right edge, plus the right padding and measured in visible
     * coordinates, passes the view width. For example, right 1900, padding 40 and scrollX 1000
     * give 940; against a width of 1000 that returns false.
     */
    private boolean isLastItemOverflowing() {
        int lastPosition = getLayoutManager().getLastAttachedPosition();
        View view = getLayoutManager().getViewByPosition(lastPosition);
        if (view == null) {
            return false;
        }
        return (view.getRight() + getPaddingRight() - getScrollX()) > getWidth();
    }

    /**
     * getLeftOffSet returns -1 when no view is attached, so this also reports true for an empty
     * row.
     */
    private boolean isLeftEdgeHidden() {
        return getLeftOffSet() < 0;
    }

    private void initView() {
        setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        // Focus is kept centred, and quick focus leaving is forbidden, so key navigation scrolls
        // the row under a fixed focus position.
        setFocusMode(0);
        setQuickFocusLeaveForbidden(true);

        if (needsFadingEdgeWorkaround()) {
            LogUtils.d(TAG, "disableFadingEdge.");
            needsCustomDraw = false;
            // Child and padding clipping is turned back on for the workaround, except in the
            // account mode checked here.
            if (!GroupAccountUtils.isSccnFusionNotHome()) {
                setClipChildren(true);
                setClipToPadding(true);
            }
        }

        if (needsCustomDraw) {
            // A hardware layer lets the MULTIPLY paint combine with this view's own rendered tabs
            // rather than with whatever lies behind the view.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            fadeWidth = TabDimens.tabPadding;

            fadePaint = new Paint();
            fadePaint.setStyle(Paint.Style.FILL);
            fadePaint.setDither(true);
            fadePaint.setAntiAlias(true);
            // MULTIPLY scales the drawn pixels by the gradient. The colour is white, so it fades
            // alpha only: alpha 0 makes pixels fully transparent, and opaque white leaves them
            // unchanged.
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            // The left strip runs from transparent at its outer edge to opaque at its inner edge,
            // and the right strip is the mirror image, so tabs fade out toward both view edges.
            leftFadeShader = new LinearGradient(0, 0, fadeWidth, 0, 0xffffff, 0xffffffff, Shader.TileMode.CLAMP);
            rightFadeShader = new LinearGradient(0, 0, fadeWidth, 0, 0xffffffff, 0xffffff, Shader.TileMode.CLAMP);
        }
    }

    // The fading edges are disabled on certain platform and OS version combinations.
    private boolean needsFadingEdgeWorkaround() {
        String deviceName = DeviceUtils.getPlatModel();
        if (("C3000i".equalsIgnoreCase(deviceName) && DeviceUtils.getOsVer() == 15)
                || (GroupAccountUtils.isSccnFusionNotHome() && DeviceUtils.getOsVer() == 19)) {
            return true;
        }
        return false;
    }

    /**
     * Gives the first attached tab's left edge, less its left margin, relative to the visible
     * area. A negative value means that tab has scrolled partly off the left side. When no view is
     * attached it returns -1.
     */
    private int getLeftOffSet() {
        int leftOffSet = -1;
        View view = getViewByPosition(getFirstAttachedPosition());
        if (view != null) {
            BlocksView.LayoutParams lp = (BlocksView.LayoutParams)view.getLayoutParams();
            return view.getLeft() - lp.leftMargin - getScrollX();
        }
        return leftOffSet;
    }

    public HomeTabLayout(Context context) {
        super(context);
        initView();
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bindViewPager(ScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // When the workaround is active, children draw normally with no clipping or fading.
        if (!needsCustomDraw) {
            super.dispatchDraw(canvas);
            return;
        }
        final int w = getWidth();
        final int h = getHeight();
        int leftScroll = getLeftOffSet();
        int totalScrollX = getScrollX();
        boolean drawLeftEdge = isLeftEdgeHidden();
        boolean drawRightEdge = isLastItemOverflowing();
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int count = canvas.save();
        // The canvas is in scrolled coordinates, so scrollX is added to the clip. Each padding
        // strip is cut away only on a side whose content overflows. Example: w 1000, paddings 40
        // and scrollX 200 clip x to 240..1160 when both edges fade.
        canvas.clipRect(
               (drawLeftEdge ? leftPadding : 0) + totalScrollX,
                0,
               totalScrollX + w - (drawRightEdge ? rightPadding : 0),
               h + 0);
        super.dispatchDraw(canvas);
        // Moves the origin to the inner edge of the left padding, so the left fade covers the
        // first fadeWidth pixels of visible content.
        canvas.translate(getScrollX() + leftPadding, 0);
        if (drawLeftEdge) {
            fadePaint.setShader(leftFadeShader);
            canvas.drawRect(0, 0, fadeWidth, h, fadePaint);
        }
        if (drawRightEdge) {
            // Shifts on to the inner edge of the right padding, less fadeWidth. With w 1000,
            // paddings 40 and fadeWidth 40, the strip starts at 880 past the left origin, which is
            // 1120..1160 in canvas x for scrollX 200.
            canvas.translate(w - leftPadding - rightPadding - fadeWidth, 0);
            fadePaint.setShader(rightFadeShader);
            canvas.drawRect(0, 0, fadeWidth, h, fadePaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener only observes each key event. Its result is ignored, and normal dispatch
        // always follows.
        if (keyEventListener != null) {
            keyEventListener.onKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * tab page 滚动
     */
    void notifyHomePageTurn(int prev, int next, TabItem tabItem) {
        LogUtils.d(TAG, "notifyHomePageTurn");
        // Iteration goes over a CopyOnWriteArrayList, so a listener can remove itself during the
        // callback without breaking the loop.
        if (pageTurnListeners != null && pageTurnListeners.size() > 0) {
            for (OnTabItemListener listener : pageTurnListeners) {
                listener.onItemChanged(prev, next, tabItem);
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Down from any tab, or right from the last tab, leaves the row toward the current pager
        // page.
        if (direction == View.FOCUS_DOWN
                || (direction == View.FOCUS_RIGHT && getViewPosition(focused) == getLastPosition())) {
            if (viewPager != null && viewPager.getAdapter() != null) {
                ViewGroup itemPage = viewPager.getAdapter().getPageView(viewPager.getCurrentItem());
                // Returning null keeps focus on the tab when the target page does not exist or has
                // no first child yet. This stops focus from jumping elsewhere while the page is
                // still empty.
                if (itemPage == null) {
                    return null;
                }
                if (itemPage instanceof BlocksView) {
                    BlocksView bv = (BlocksView) itemPage;
                    if (bv.getChildAt(0) == null) {
                        LogUtils.d("TabLayout-HomeTabLayout-debug-focusSearch", bv);
                        return null;
                    }
                }
                if (itemPage instanceof AIWatchPageView) {
                    AIWatchPageView pageView = (AIWatchPageView) itemPage;
                    if (pageView.getChildAt(0) == null) {
                        LogUtils.d("TabLayout-HomeTabLayout-debug-focusSearch", pageView);
                        return null;
                    }
                }
            }
        }
        // All other directions, and the case with no pager or adapter, use the normal search.
        return super.focusSearch(focused, direction);
    }

    void notifyHomeTabClick(ViewGroup parent, View view, TabItem tabItem, int allPos) {
        LogUtils.d(TAG, "notifyHomePageTurn");
        if (tabClickListeners != null && tabClickListeners.size() > 0) {
            for (OnTabItemClickListener listener : tabClickListeners) {
                listener.onItemClick(parent, view, tabItem, allPos);
            }
        }
    }

    public int getCenterXOfView(View view) {
        // Returns the centre x in visible coordinates, after subtracting the row's horizontal
        // scroll.
        return view.getLeft() + view.getWidth() / 2 - getScrollX();
    }

    @Nullable
    public View getCurSelectView() {
        return getViewByPosition(getCurSelectedIndex());
    }

    public int getCurSelectedIndex() {
        // Returns -1 when there is no adapter, so getCurSelectView then looks up position -1.
        return getAdapter() == null ? -1 : getAdapter().getCurrentPosition();
    }

    public TabItem getCurTabItem() {
        return getAdapter() == null ? null : getAdapter().getCurrentItem();
    }

    public int getDefaultIndex() {
        return getAdapter() == null ? -1 : getAdapter().getCurrentIndex();
    }

    @Override
    public HomeTabAdapter getAdapter() {
        return (HomeTabAdapter) super.getAdapter();
    }

    public ListLayout getListLayout() {
        if (getAdapter() == null) {
            // Throws when no adapter is set, because listLayout is only built in setAdapter.
            throw new NullPointerException(this + " must has a HomeTabAdapter");
        }
        return listLayout;
    }

    /**
     * 已执行第一次layout
     */
    void notifyFirstLayoutFinished() {
        LogUtils.d(TAG, "notifyFirstLayoutFinished");
        if (firstLayoutListeners != null && firstLayoutListeners.size() > 0) {
            for (OnHomeTabFirstLayoutListener listener : firstLayoutListeners) {
                listener.onFirstLayout();
            }
        }
    }

    /**
     * tab 焦点改变
     */
    void notifyHomeTabFocusChange(int allPos, TabItem tabItem, boolean hasFocus) {
        LogUtils.d(TAG, "notifyHomeTabFocusChange, pos = ", allPos, " ,hasFocus = ", hasFocus);
        if (focusChangeListeners != null && focusChangeListeners.size() > 0) {
            for (OnTabSelectListener listener : focusChangeListeners) {
                listener.onItemFocusChanged(allPos, tabItem, hasFocus);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Adding the same listener twice has no effect, because of the contains check below.
     */
    public void addHomePageTurnListener(OnTabItemListener listener) {
        if (pageTurnListeners == null)
            pageTurnListeners = new CopyOnWriteArrayList<>();
        if (!pageTurnListeners.contains(listener))
            pageTurnListeners.add(listener);
    }

    public void addHomeTabClickListener(OnTabItemClickListener listener) {
        if (tabClickListeners == null)
            tabClickListeners = new CopyOnWriteArrayList<>();
        if (!tabClickListeners.contains(listener))
            tabClickListeners.add(listener);
    }

    public void addHomeTabFirstLayoutListener(OnHomeTabFirstLayoutListener listener) {
        if (firstLayoutListeners == null)
            firstLayoutListeners = new CopyOnWriteArrayList<>();
        if (!firstLayoutListeners.contains(listener))
            firstLayoutListeners.add(listener);
    }

    public void addHomeTabFocusChangeListener(OnTabSelectListener listener) {
        if (focusChangeListeners == null)
            focusChangeListeners = new CopyOnWriteArrayList<>();
        if (!focusChangeListeners.contains(listener))
            focusChangeListeners.add(listener);
    }

    /**
     * Nulls the list so the notify methods skip it completely.
     */
    public void removeAllHomePageTurnListener() {
        if (pageTurnListeners != null) {
            pageTurnListeners.clear();
            pageTurnListeners = null;
        }
    }

    public void removeAllHomeTabClickListener() {
        if (tabClickListeners != null) {
            tabClickListeners.clear();
            tabClickListeners = null;
        }
    }

    public void removeAllHomeTabFirstLayoutListener() {
        if (firstLayoutListeners != null) {
            firstLayoutListeners.clear();
            firstLayoutListeners = null;
        }
    }

    public void removeAllHomeTabFocusChangeListener() {
        if (focusChangeListeners != null) {
            focusChangeListeners.clear();
            focusChangeListeners = null;
        }
    }

    /**
     * When the last listener is removed, the list goes back to null.
     */
    public void removeHomePageTurnListener(OnTabItemListener listener) {
        if (pageTurnListeners == null)
            return;
        pageTurnListeners.remove(listener);
        if (pageTurnListeners.size() == 0)
            pageTurnListeners = null;
    }

    public void removeHomeTabClickListener(OnTabItemClickListener listener) {
        if (tabClickListeners == null)
            return;
        tabClickListeners.remove(listener);
        if (tabClickListeners.size() == 0)
            tabClickListeners = null;
    }

    public void removeHomeTabFirstLayoutListener(OnHomeTabFirstLayoutListener listener) {
        if (firstLayoutListeners == null)
            return;
        firstLayoutListeners.remove(listener);
        if (firstLayoutListeners.size() == 0)
            firstLayoutListeners = null;
    }

    public void removeHomeTabFocusChangeListener(OnTabSelectListener listener) {
        if (focusChangeListeners == null)
            return;
        focusChangeListeners.remove(listener);
        if (focusChangeListeners.size() == 0)
            focusChangeListeners = null;
    }

    public void requestDefaultFocus() {
        requestTargetTabFocus(getDefaultIndex());
    }

    public void requestSelectFocus() {
        requestTargetTabFocus(getCurSelectedIndex());
    }

    /**
     * Has three outcomes. If the tab is attached and this row already holds focus, it scrolls
     * focus to the tab and returns true. If the tab is attached or an adapter exists, it sets the
     * focus position, rebinds synchronously so the target is laid out, and returns the result of
     * requestFocus. With neither, it returns false.
     */
    public boolean requestTargetTabFocus(int allPosition) {
        LogUtils.d(TAG, "requestTargetTabFocus, targetIndex: ", allPosition);
        View tab = getViewByPosition(allPosition);
        boolean result;
        if (tab != null) {
            if (hasFocus()) {
                LogUtils.d(TAG, "requestTargetTabFocus, scroll2Target");
                result = true;
                setFocusPosition(allPosition, true);
            } else {
                LogUtils.d(TAG, "requestTargetTabFocus, request2Target");
                setFocusPosition(allPosition);
                getAdapter().notifyDataSetChangedSync();
                result = requestFocus();
            }
        } else {
            if (getAdapter() != null) {
                LogUtils.d(TAG, "requestTargetTabFocus, notify2Target");
                setFocusPosition(allPosition);
                getAdapter().notifyDataSetChangedSync();
                result = requestFocus();
            } else {
                result = false;
            }
        }
        LogUtils.d(TAG, "requestTargetTabFocus, index: ", allPosition, " result: ", result);
        return result;
    }

    /**
     * HomeTabAdapter not be bond with HomeTabLayout untill invoked
     */
    public void setAdapter(HomeTabAdapter adapter) {
        LogUtils.d(TAG, "setAdapter");
        // A new ListLayout replaces any earlier one on every call. A null adapter fails at
        // getCount.
        listLayout = new ListLayout();
        listLayout.setItemCount(adapter.getCount());
        int adapterWidth = adapter.getTotalWidth();
        int viewShouldWidth = TabDimens.tabLayoutWidth;
        // A row narrower than the expected width is centred through left padding, plus the
        // first-tab offset. Example: width 1800 and total 1200 give padding 300 plus that offset.
        // A wider row starts at 0 and scrolls.
        if (adapterWidth < viewShouldWidth) {
            listLayout.setPadding((viewShouldWidth - adapterWidth) / 2 + TabDimens.firstTabLeftOffset, 0, 0, 0);
        } else {
            listLayout.setPadding(0, 0, 0, 0);
        }
        // The layout has to be in place before super.setAdapter triggers the first layout pass.
        getLayoutManager().setLayouts(Collections.singletonList(listLayout));
        super.setAdapter(adapter);
        adapter.bindTabLayout(this);
    }

    public void setOnHomeTabKeyEventListener(HomeTabKeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    @Override
    public void updateSkin() {
        LogUtils.i(TAG, "updateSkin");
        HomeTabAdapter adapter = getAdapter();
        // Recomputes the focus colours and state drawable of each tab from its model, as VIP or
        // common, then refreshes the row once. Tabs without a model keep their old values.
        if (adapter != null && adapter.getTabItems() != null) {
            for (TabItem tabItem : adapter.getTabItems()) {
                TabModel tabModel = tabItem.tabModel;
                if (null == tabModel) continue;
                SkinTransformUtils.TabType tabType = SkinTransformUtils.TabType.COMMON;
                if (tabModel.isVipTab()) {
                    tabType = SkinTransformUtils.TabType.VIP;
                }
                Map<String, Integer> colorMap = SkinTransformUtils.getInstance().getFocusColors(tabModel.getId(), tabType);
                tabItem.focusTextColor = colorMap.get("tab_focus_text_color");
                tabItem.selectTextColor = colorMap.get("tab_select_text_color");
                tabItem.stateDrawable = SkinTransformUtils.getInstance().createTabDrawable(tabType, colorMap);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public interface HomeTabKeyEventListener {
        void onKeyEvent(KeyEvent event);
    }
}

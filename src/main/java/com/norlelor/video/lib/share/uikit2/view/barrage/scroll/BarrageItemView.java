/*
 * Wraps a standard item view so that, while it holds focus, a shared BarrageWindow is shown over
 * it and the item's corner tiles are hidden or restored to match. Focus gain, or a bind that
 * arrives while focus is already here, posts a message to a main-looper handler. That handler
 * re-posts itself every 380 ms until the item's zoom, the parent's animation and any scrolling
 * have stopped. It then reads screen position, scale and size and shows the window with the
 * presenter's barrage list. Focus loss, or an empty list, restores the corners and hides the
 * window; pause and resume reach the window only while this item is focused.
 */
package com.norlelor.video.lib.share.uikit2.view.barrage.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.utils.AnimationUtil;
import com.norlelor.video.core.uicomponent.barrage.BarrageWindow;
import com.norlelor.video.core.uicomponent.barrage.layout.BarrageLayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.PositionProvider;
import com.norlelor.video.lib.share.card.contract.TabView;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.uikit2.view.standard.wrapper.AbsStandardItemWrapperView;

import java.util.HashMap;

public class BarrageItemView<T extends TabView> extends AbsStandardItemWrapperView<T> implements IActivityLifeCycle, PositionProvider {
    /**
     * The hex identity hash tells instances apart in logs, and the handler is given the same tag
     * so both log under one name.
     */
    final String logTag = ("BarrageItemView@" + Integer.toHexString(hashCode()));

    /**
     * The view is read back through WeakRefHolder.get() on each message; when the holder is null
     * or returns null, the message is dropped with no effect.
     */
    private static class FocusAnimHandler extends Handler {
        private final String logTag;
        private WeakRefHolder<BarrageItemView<?>> viewRef;

        public FocusAnimHandler(BarrageItemView<?> view, String tag) {
            super(Looper.getMainLooper());
            this.logTag = tag;

            if (view != null) {
                viewRef = new WeakRefHolder<BarrageItemView<?>>(view);
            } else {
                viewRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null) {
                return;
            }

            BarrageItemView<?> view = viewRef.get();

            // Only the focus-animation message is handled (the same value as FOCUS_ANIM_MSG); any
            // other what is ignored.
            if (view != null && msg.what == 0x1000) {
                // A view that lost focus before the message arrived shows nothing and does not
                // retry.
                if (!view.isFocused()) {
                    return;
                }

                // While the item's own zoom is running its scale is still changing, so the check
                // is retried later rather than dropped.
                if (AnimationUtil.isZoomStarted(view)) {
                    sendEmptyMessageDelayed(0x1000, 380); //再等待一会儿
                    return;
                }

                if (view.getPresenter() == null) {
                    LogUtils.i(this.logTag, "handleMessage warn: getPresenter() is null");
                    return;
                }

                // The parent blocks view gets the same retry: while it animates or scrolls, the
                // on-screen location is not final. Retries repeat with no limit until both are
                // idle or focus is lost.
                if (view.getPresenter().getBlocksView().isAnimatorStart() || view.getPresenter().getBlocksView().isScrolling()) {
                    LogUtils.i(this.logTag, "parentView anim is running or is scrolling!");
                    sendEmptyMessageDelayed(0x1000, 380);
                } else {
                    // A null list and an empty list both go to the else branch.
                    if (view.getPresenter().getBarrageList() != null && view.getPresenter().getBarrageList().size() != 0) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        LogUtils.d(this.logTag, " getLocationOnScreen:  ", Integer.valueOf(location[0]), "  ", Integer.valueOf(location[1]));
                        LogUtils.d(this.logTag, "scale info :  viewScale=", Float.valueOf(view.getScaleX()), "  ", Float.valueOf(view.getScaleY()));

                        Tile tile = view.mStandardItemView.getTextTile("ID_TITLE");

                        // The title tile's top plus one, or the full measured height when there is
                        // no title tile: a title at 240 gives 241, and with no title a 300-high
                        // view gives 300.
                        int title_top = tile == null ? view.getMeasuredHeight() : tile.getTop() + 1;

                        // The location is in screen pixels while width and height are unscaled
                        // measured sizes, so both scale factors are passed along; cornerListener
                        // lets the window switch this item's corners.
                        BarrageWindow.show(view.getContext(), location[0], location[1], view.getScaleX(), view.getScaleY(),
                                title_top, view.getMeasuredWidth(), view.getMeasuredHeight(), view.getVideoAnimHeight(),
                                view.getPresenter().getBarrageList(), view.cornerListener);

                        BarrageWindow.getInstance().setVisible(true);
                    } else {
                        LogUtils.e(this.logTag, "current type is BarrageItem but barrage data is empty");
                        // Only a window that is already showing needs tearing down; resetBarrage
                        // also restores the corner tiles.
                        if (BarrageWindow.isWindowShowing())
                            view.resetBarrage();
                    }
                }
            }
        }
    }

    private static final int FOCUS_ANIM_MSG = 0x1000;
    private Handler animHandler = null;
    /**
     * These tiles become visible when updateCorner gets true and invisible when it gets false; ids
     * absent from the current style are skipped.
     */
    private final String[] cornerTileIds = new String[]{"ID_DESC_L_B", "ID_SCORE", "ID_LIVE", "ID_CORNER_L_B"};

    public BarrageItemView(@NonNull Context context) {
        super(context);
        this.animHandler = new FocusAnimHandler(this, logTag);
    }

    /**
     * Restores the corner tiles, then hides and closes the shared window; used on focus loss and
     * when a focused item has no barrage data.
     */
    private void resetBarrage() {
        this.updateCorner(true);
        BarrageWindow.getInstance().setVisible(false);
        BarrageWindow.hideWindow(getContext());
    }

    /**
     * True shows the corner tiles and removes the barrage background; false does the reverse.
     * Without an ID_BARRAGE_BG tile, ID_DESC_L_B is used instead: false blanks it to a single
     * space, and true restores the model's properties for that id, or empty text when the model
     * has none.
     */
    private void updateCorner(boolean hasFocus) {
        for (String tileId : cornerTileIds) {
            Tile tile = this.mStandardItemView.getTile(tileId);
            if (tile != null) {
                tile.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                LogUtils.d(logTag, "handleCorner setVisibility ", tile.getId(), "  ", tile.getVisibility());
            }
        }

        int bgVisibility = hasFocus ? View.GONE : View.VISIBLE;
        Tile tile = this.mStandardItemView.getTile("ID_BARRAGE_BG");
        if (tile != null) {
            tile.setVisibility(bgVisibility);
        } else {
            TextTile textTile = this.mStandardItemView.getTextTile("ID_DESC_L_B");
            if (textTile != null) {
                if (!hasFocus) {
                    textTile.setText(" ");
                    textTile.setVisibility(View.VISIBLE);
                    LogUtils.d(logTag, "hasFocus ", "ID_DESC_L_B", " set text empty");
                } else {
                    // With no presenter the model can't be read, so the description is left
                    // unchanged.
                    if (this.getPresenter() == null) {
                        LogUtils.i(logTag, "handleCorner warn: getPresenter() is null");
                        return;
                    }

                    HashMap<String, String> textTileMap = this.getPresenter().getItem().getModel().getCuteShowFromID("ID_DESC_L_B");
                    if (textTileMap == null) {
                        textTile.setText("");
                        LogUtils.d(logTag, "not hasFocus ", "ID_DESC_L_B", " set text empty");
                    } else {
                        textTile.setProperties(textTileMap);
                    }
                }
            }
        }
    }

    /**
     * The window is shown only for the focused item, so translations reported while unfocused are
     * not forwarded.
     */
    protected void barrageAnim (int translation) {
        if (this.hasFocus()) {
            BarrageWindow.getInstance().setOffset(translation);
        }
    }

    /**
     * 获取滚动组件中最后一帧的位置信息
     *
     * @return 滚动组件中最后一帧的位置信息
     */
    @Override
    public int getLastPosition() {
        // Reports the shared window's item count, not a value kept by this view.
        return BarrageWindow.getInstance().getItemCount();
    }

    /**
     * 回调方法，Activity页面destroy时调用
     */
    @Override
    public void onActivityDestroy() {
        // Ends the lifecycle registration made in onBind; onUnbind also ends it, so either path
        // stops the callbacks.
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    /**
     * 回调方法，当Activity页面pause时调用
     */
    @Override
    public void onActivityPause() {
        // Forwarded only while focused, since only then may this item have the window open.
        if (this.hasFocus()) {
            BarrageWindow.getInstance().onActivityPause();
        }
    }

    /**
     * 回调方法，当Activity页面resume时调用
     */
    @Override
    public void onActivityResume() {
        if (this.hasFocus()) {
            BarrageWindow.getInstance().onActivityResume();
        }
    }

    /**
     * 回调方法，当Activity页面start时调用
     */
    @Override
    public void onActivityStart() {

    }

    /**
     * 回调方法，当Activity页面stop时调用
     */
    @Override
    public void onActivityStop() {

    }

    /**
     * The super call runs first, so the wrapper's own focus handling always happens. Everything
     * below is skipped when animation is unsupported, so in that mode the window is neither
     * scheduled nor reset here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d(this.logTag, "onFocusChange=" + hasFocus + ", isMainThread=" + (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()));

        super.onFocusChange(v, hasFocus);

        if (!FunctionModeTool.get().isSupportAnimation()) {
            return;
        }

        // Clearing any queued show first leaves at most one pending message, however fast focus
        // changes.
        if (this.animHandler.hasMessages(BarrageItemView.FOCUS_ANIM_MSG)) {
            this.animHandler.removeMessages(BarrageItemView.FOCUS_ANIM_MSG);
        }

        if (hasFocus) {
            if (this.getPresenter() == null) {
                LogUtils.e(this.logTag, "current type is BarrageItem but presenter is null");
                return;
            }

            this.getPresenter().updateFocusState(true, -1);

            // The show starts 380 ms out, and handleMessage may push it back further in 380 ms
            // steps.
            this.animHandler.sendEmptyMessageDelayed(BarrageItemView.FOCUS_ANIM_MSG, 380);
        } else {
            this.resetBarrage();
        }
    }

    /**
     * 回调方法，当数据更新并且需要将UI更新反映到View时调用
     */
    @Override
    public void updateUiByShow() {
        // Acts only when there is barrage data and the item is focused. It blanks the lower-left
        // description to a single space, as updateCorner(false) does when no background tile
        // exists.
        LogUtils.d(this.logTag, "updateUiByShow hasFocus=",  this.hasFocus());

        if (this.getPresenter() != null && this.getPresenter().getBarrageList() != null && this.getPresenter().getBarrageList().size() > 0) {
            if (this.hasFocus()) {
                TextTile descTextTile = this.mStandardItemView.getTextTile("ID_DESC_L_B");
                if (descTextTile != null) {
                    descTextTile.setText(" ");
                    descTextTile.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 回调方法，当{@link BarrageItemView} 控件与数据绑定时调用，此时一般需要注册监听
     *
     * @param presenter 数据层实例
     */
    @Override
    public void onBind(T presenter) {
        super.onBind(presenter);
        // Undone in onUnbind and onActivityDestroy.
        ActivityLifeCycleDispatcher.get().register(this);
        presenter.setPositionProvider(this);

        //数据改变导致的引发获焦变化
        if (this.hasFocus() && !this.animHandler.hasMessages(BarrageItemView.FOCUS_ANIM_MSG)) {
            if (FunctionModeTool.get().isSupportAnimation()) {
                LogUtils.i(this.logTag, " barrageItemView refresh data onbind and hasfoucs");
                // New data bound while focus already sits here brings no focus change, so the show
                // is posted at once, without the 380 ms delay. The hasMessages check above avoids
                // posting it twice.
                this.animHandler.sendEmptyMessage(BarrageItemView.FOCUS_ANIM_MSG);
            }
        }
    }

    /**
     * 回调方法, {@link BarrageItemView} 控件与数据解绑时调用，此时一般需要取消监听
     *
     * @param presenter 数据层实例
     */
    @Override
    public void onUnbind(T presenter) {
        super.onUnbind(presenter);
        ActivityLifeCycleDispatcher.get().unregister(this);
        presenter.removePositionProvider(this);
    }

    /**
     * Extra height passed to BarrageWindow.show; it is zero here, and subclasses may override it.
     */
    protected int getVideoAnimHeight () {
        return 0;
    }

    /**
     * Only onFocusChanged is overridden; the window calls it to show or hide this item's corners
     * through updateCorner.
     */
    private final BarrageLayoutManager.ScrollListener cornerListener = new BarrageLayoutManager.EmptyScrollListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {
            LogUtils.d(logTag, "cornerStatus() = ", hasFocus);
            updateCorner(hasFocus);
        }
    };
}

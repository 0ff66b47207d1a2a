/*
 * Shows the VIP floating layer when the home page switches to a VIP tab, and hides it when the
 * activity pauses, when the tab bar loses focus to anything but the layer, or on certain keys. The
 * view is inflated from the ViewStub on the first show, and its dismiss and timeout listeners are
 * bound at that point. A show waits 800 ms. It then makes the view visible, loads the image,
 * starts the countdown, registers a global key listener and points the tab bar's down focus at the
 * jump button, and it sends the show ping-back 500 ms later. hideLayer undoes all of this.
 * lastKeyCode records a closing key so that focus returns to the selected tab once.
 */
package com.norlelor.video.app.epg.home.widget.vipFloatingLayer;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.controller.BaseHomeController;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.key.KeyEventDispatcher;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.sccngitv.rzd.R;

public class VipFloatingLayerController extends BaseHomeController {
    private static final String TAG = "VipFloatingLayerController";
    private final ViewStub viewStub;
    private final HomeTabLayout tabLayout;
    private TabItem mCurrentTabItem;
    /**
     * Both delayed posts from showLayer go through this handler, so
     * removeCallbacksAndMessages(null) in showLayer and hideLayer cancels the pending show as well
     * as the pending show ping-back.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VipFloatingLayerView layerView;
    /**
     * Called by the view after the jump button is clicked and the view has hidden itself. It puts
     * focus back on the selected tab and makes the down key lead to the pager again.
     */
    private final VipFloatingLayerView.DismissListener dismissListener = new VipFloatingLayerView.DismissListener() {
        @Override
        public void onDismiss() {
            LogUtils.d(TAG, " onDismiss");
            tabLayout.requestSelectFocus();
            setNextFocusToPager();
        }
    };
    /**
     * Called by the view when its countdown ends, after it has already gone invisible. It restores
     * tab focus and down navigation in the same way as a dismiss.
     */
    private final VipFloatingLayerView.TimeOutListener timeOutListener = new VipFloatingLayerView.TimeOutListener() {
        @Override
        public void onTimeout() {
            LogUtils.d(TAG, " onTimeout");
            tabLayout.requestSelectFocus();
            setNextFocusToPager();
        }
    };

    public VipFloatingLayerController(ViewStub viewStub, HomeTabLayout tabLayout) {
        this.viewStub = viewStub;
        this.tabLayout = tabLayout;
    }

    /**
     * On focus gain, records the tab so the key listener can check whether it is the VIP tab. On
     * focus loss, handleLayerFocus decides whether the layer stays.
     */
    @Override
    public void onTabFocus(int tabIndex, TabItem focus, boolean isFocused) {
        LogUtils.d(TAG, "#onHomeTabFocusChange, index: ", tabIndex, " ,hasFocus: ", isFocused);
        if (isFocused) {
            mCurrentTabItem = focus;
            if (mCurrentTabItem.tabModel.isVipTab()) {
                LogUtils.d(TAG, "#onHomeTabFocusChange, mCurrentTabItem:: ", mCurrentTabItem);
            }
        } else {
            handleLayerFocus();
        }
    }

    @Override
    public void onPageChanged(int itemId, int lastHomeTabId, PageManager oldPage, PageManager currentPage) {
        super.onPageChanged(itemId, lastHomeTabId, oldPage, currentPage);
        if (currentPage != null
                && currentPage.getTabModel() != null
                && currentPage.getTabModel().isVipTab()) {
            LogUtils.d(TAG, "onPageChange, showVipFloatingLayer");
            showLayer();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        hideLayer();
    }

    /**
     * Zero means no focus restore is pending. The key listener sets it before calling hideLayer,
     * and hideLayer calls restoreTabFocus first, which reads it and resets it.
     */
    private int lastKeyCode;
    /**
     * Registered with the global dispatcher only while the layer is up, and it reacts only to
     * key-down events. While the layer holds focus, BACK, UP and DOWN close it with the close
     * ping-back and are consumed. MENU is only recorded and passed on, so the next hide also
     * restores tab focus.
     */
    private KeyEventListener keyListener = new KeyEventListener() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            int action = event.getAction();
            if (action != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (null == layerView) {
                return false;
            }
            // Example: the jump button has focus and UP is pressed. lastKeyCode becomes UP, and
            // hideLayer calls restoreTabFocus, which requests tab focus and resets the code to 0
            // before the view is hidden.
            if (layerView.isShown() && layerView.hasFocus()) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    lastKeyCode = KeyEvent.KEYCODE_BACK;
                    hideLayer();
                    VipFloatingLayerPingBack.sendClickPingback(VipFloatingLayerPingBack.CLOSE_RSEAT, "");
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    lastKeyCode = KeyEvent.KEYCODE_MENU;
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    lastKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                    hideLayer();
                    VipFloatingLayerPingBack.sendClickPingback(VipFloatingLayerPingBack.CLOSE_RSEAT, "");
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    lastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    hideLayer();
                    VipFloatingLayerPingBack.sendClickPingback(VipFloatingLayerPingBack.CLOSE_RSEAT, "");
                    return true;
                }
            }

            // Reached when the layer is visible but not focused, for example while the tab bar
            // still has focus. BACK closes it with the back ping-back. ENTER and the centre key
            // only report the OK ping-back and are not consumed.
            if (layerView.isShown() && mCurrentTabItem.tabModel.isVipTab()) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    lastKeyCode = KeyEvent.KEYCODE_BACK;
                    hideLayer();
                    String pingBackStr = VipFloatingLayerPingBack.BACK_RSEAT;
                    VipFloatingLayerPingBack.sendClickPingback(pingBackStr, "");
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    String pingBackStr = VipFloatingLayerPingBack.OK_RSEAT;
                    VipFloatingLayerPingBack.sendClickPingback(pingBackStr, "");
                    return false;
                }
            }
            return false;
        }
    };

    private void registerKeyListener() {
        KeyEventDispatcher.getInstance().addListener(keyListener);
    }

    private void unregisterKeyListener() {
        KeyEventDispatcher.getInstance().removeListener(keyListener);
    }

    private void bindLayerListeners() {
        if (layerView != null) {
            layerView.setVipLayerDismissListener(dismissListener);
            layerView.setVipLayerTimeOutListener(timeOutListener);
        }
    }

    /**
     * When the tab bar loses focus because focus moved down into the layer, the layer stays open
     * but stops its countdown and shows the back tip instead. Any other loss of focus hides the
     * layer.
     */
    private void handleLayerFocus() {
        if (layerView == null) {
            return;
        }
        if (layerView.hasFocus()) {
            layerView.hideCountDown();
        } else {
            hideLayer();
        }
    }

    /**
     * The first three steps run even if the view was never inflated. Removing pending posts means
     * a show delayed by 800 ms cannot make the layer visible after it was hidden.
     */
    private void hideLayer() {
        unregisterKeyListener();
        restoreTabFocus();
        handler.removeCallbacksAndMessages(null);
        if (null == layerView) {
            return;
        }
        if (layerView.isShown()) {
            layerView.setVisibleGone();
            // Undoes the down-focus redirect to the jump button made when the layer was shown.
            setNextFocusToPager();
        }
    }

    private void setNextFocusToPager() {
        tabLayout.setNextFocusDownId(R.id.epg_pager);
    }

    /**
     * A ViewStub can be inflated only once, so later calls reuse the stored view. The method gives
     * up if the layer is already visible or if the view's own condition check fails.
     */
    private void showLayer() {
        if (layerView == null) {
            layerView = (VipFloatingLayerView) viewStub.inflate();
            bindLayerListeners();
        }

        if (layerView == null || layerView.isShown()) {
            LogUtils.e(TAG, "mVipFloatingLayerView, ", layerView);
            return;
        }

        if (!layerView.vipFloatingLayerSuitableCondition()) {
            LogUtils.e(TAG, "mVipFloatingLayerView, ", layerView);
            return;
        }

        // Drops any earlier pending show, so quick repeated page changes lead to a single delayed
        // show.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layerView == null) {
                    return;
                }
                final Button textBtn = layerView.getJumpButton();
                LogUtils.d(TAG, "real showVipFloatingLayerView.");
                layerView.setVisibility(View.VISIBLE);
                layerView.setLayerImg();
                layerView.startTimeControl();
                // Registering here, and not on request, keeps the key listener active only while
                // the layer is actually on screen.
                if (tabLayout != null && textBtn != null) {
                    registerKeyListener();
                    // Pressing down from the tab bar now lands on the layer's jump button instead
                    // of the pager.
                    tabLayout.setNextFocusDownId(textBtn.getId());                                   // NOSONAR
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VipFloatingLayerPingBack.sendShowPingback();
                    }
                }, 500);
            }
        }, 800);
    }

    /**
     * Requests tab focus only after a key recorded in lastKeyCode, then clears it so the restore
     * happens once.
     */
    private void restoreTabFocus() {
        if (lastKeyCode == 0) {
            return;
        }
        tabLayout.requestSelectFocus();
        lastKeyCode = 0;
    }
}

/*
 * Decides when the sports floating layer appears on the home page and hides it again. When the
 * sports tab gains focus for the first time, a main-looper handler is given a message delayed by
 * 500 ms. When that message runs, it sets sportsTabFocused, registers an observer on ExtendDataBus
 * and starts the floating-data job. When the observer receives a SportFloatingModel, it stores the
 * model, then creates the layer in the root FrameLayout if needed, binds the image and countdown
 * to it, and shows it, provided the sports tab is still selected. The layer reports back through
 * onShow, onTimeout and onDismiss. While the layer is shown, a global key listener handles BACK,
 * up/down and OK, and hideFloating dismisses the layer, drops the listeners and moves focus
 * according to a position code.
 */
package com.norlelor.video.app.epg.home.widget.sportFloating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norlelor.tvapi.tv3.result.model.LinkType;
import com.norlelor.video.app.epg.home.controller.BaseHomeController;
import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;
import com.norlelor.video.app.epg.home.data.hdata.task.HomeDataTasks;
import com.norlelor.video.app.epg.home.data.model.SportFloatingModel;
import android.support.v4.view.ViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.key.KeyEventDispatcher;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

/**
 * 赛事悬浮窗控制
 **/
public class SportFloatingController extends BaseHomeController implements SportFloatingLayerView.FloatingStatusListener, View.OnClickListener {
    private static final String TAG = "SportFloatingController";
    /**
     * onTabFocus removes any pending message with this id before posting a new one, so quick
     * repeated focus on the sports tab leads to only one delayed show.
     */
    private static final int MSG_ID_DELAY_SHOW = 100000;
    private WeakReference<FrameLayout> rootRef;
    private ViewPager pager;
    private final HomeTabLayout tabLayout;
    private SportFloatingLayerView layer;
    private SportFloatingModel model;
    private Button jumpButton;
    /**
     * Set to true by the delayed show, and nothing in this class sets it back to false, so the
     * data request is made at most once for each controller.
     */
    private boolean sportsTabFocused;
    /**
     * The title is captured when the sports tab is focused; both ping-backs skip sending when it
     * is blank.
     */
    private String tabTitle;
    private Handler handler;
    private final SportFloatingModelObserver observer;

    public SportFloatingController(WeakReference<FrameLayout> rootRef, ViewPager pager, HomeTabLayout tabLayout) {
        super();
        this.rootRef = rootRef;
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.handler = new SportFloatingHandler(this);
        this.observer = new SportFloatingModelObserver();
    }

    /**
     * The handler holds the controller through a weak reference, and a message that arrives after
     * the controller has been collected is dropped.
     */
    private static class SportFloatingHandler extends Handler {
        private WeakReference<SportFloatingController> controllerRef;

        SportFloatingHandler(SportFloatingController controller) {
            super(Looper.getMainLooper());
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (controllerRef == null || controllerRef.get() == null){
                return;
            }
            if (msg.what == MSG_ID_DELAY_SHOW) {
                onDelayedShow();
            }
        }

        /**
         * The flag is set first so later focus events don't schedule the show again, and the
         * observer is registered before the job starts so it is in place when the job's result is
         * posted.
         */
        private void onDelayedShow() {
            controllerRef.get().sportsTabFocused = true;
            controllerRef.get().registerDataBus();
            HomeDataJobs.execute(JobRequest.from(HomeDataTasks.createFloatingTask()));
        }
    }

    /**
     * The annotation asks the bus to deliver on the main thread, which the view calls in
     * showFloating rely on.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class SportFloatingModelObserver implements IDataBus.Observer<SportFloatingModel> {
        @Override
        public void update(SportFloatingModel model) {
            LogUtils.d(TAG, "SportFloatingModel update");
            SportFloatingController.this.model = model;
            showFloating();
        }
    }


    private boolean isLayerShown() {
        return layer != null && layer.isShown();
    }

    /**
     * This returns false when the adapter or its current item is null, so showFloating does
     * nothing until the tabs are ready.
     */
    private boolean isSportsTabSelected() {
        return tabLayout != null && tabLayout.getAdapter() != null
                && tabLayout.getAdapter().getCurrentItem() != null
                && tabLayout.getAdapter().getCurrentItem().tabModel.isSportsTab();
    }

    /**
     * True only when the sports tab is selected and its selected tab view holds focus; the OK key
     * handler uses this before moving focus into the layer.
     */
    private boolean isTabFocused() {
        if (isSportsTabSelected() && tabLayout != null && tabLayout.getCurSelectView() != null
                && tabLayout.getCurSelectView().hasFocus()) {
            return true;
        }
        return false;
    }

    private void registerDataBus() {
        if (observer != null && !ExtendDataBus.getInstance().isRegistered(observer)) {
            ExtendDataBus.getInstance().register(observer);
        }
    }

    private void setTabNextFocusToPager() {
        ViewGroup tabView = tabLayout != null ? tabLayout : null;
        if (tabView != null) {
            tabView.setNextFocusDownId(R.id.epg_pager);
        }
    }

    private void registerKeyListener() {
        KeyEventDispatcher.getInstance().addListener(keyListener);
    }

    /**
     * Called only from onShow, which the layer fires after ensureLayerCreated has set jumpButton,
     * so pressing down from the tab moves focus onto the button.
     */
    private void setTabNextFocusToButton() {
        ViewGroup tabView = tabLayout != null ? tabLayout : null;
        if (tabView != null) {
            tabView.setNextFocusDownId(jumpButton.getId());
        }
    }

    private void showFloating() {
        LogUtils.i(TAG, "showFloating");
        // A model that arrives after the user has left the sports tab is still stored in the field
        // but is not shown.
        if (rootRef == null || rootRef.get() == null || model == null) {
            LogUtils.i(TAG, "rootRef or model is null");
            return;
        }
        if (!isSportsTabSelected()) {
            LogUtils.i(TAG, "current tab is not sport");
            return;
        }
        ensureLayerCreated();
        bindModel();
        layer.show();
    }

    /**
     * The listener only acts on key-down events while the layer is shown; returning true consumes
     * the key.
     */
    private KeyEventListener keyListener = new KeyEventListener() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (!isLayerShown()) {
                return false;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // 隐藏窗口
                    int targetPosition = layer.hasFocus() ? 2 : 1;
                    hideFloating(targetPosition);
                    LogUtils.i(TAG, "hide on press back");
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 当前有焦点才能隐藏
                    if (layer.hasFocus()) {
                        // Up returns focus to the tab (2) and down sends it to the pager (3); when
                        // the layer does not hold focus, these keys pass through.
                        targetPosition = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? 2 : 3;
                        hideFloating(targetPosition);
                        LogUtils.i(TAG, "hide on press dpad " + event.getKeyCode());
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // 当前有焦点且tab是体育
                    if (jumpButton == null || !isTabFocused()) {
                        return false;
                    }
                    // OK on a focused sports tab moves focus into the layer's button instead of
                    // letting the tab handle the key.
                    jumpButton.requestFocus();
                    return true;
                default:
                    break;
            }
            return false;
        }
    };


    private void unregisterKeyListener() {
        KeyEventDispatcher.getInstance().removeListener(keyListener);
    }

    private void unregisterDataBus() {
        if (observer != null) {
            ExtendDataBus.getInstance().unRegister(observer);
        }
    }

    private void bindModel() {
        layer.setImageUrl(model.imgUrl);
        // The countdown is capped at 20 seconds: "45" gives 20 and "8" gives 8. A value of 0 or
        // less still reaches the layer, which then starts no timer and stays up until it is
        // dismissed.
        long countDown = Math.min(StringUtils.parse(model.countTime, 20), 20);
        layer.setCountDownTime(countDown);
    }

    /**
     * The layer is dismissed only if it is currently shown, but the key listener and bus observer
     * are always released, whatever the position code.
     */
    private void hideFloating(int position) {
        if (isLayerShown()) {
            layer.dismiss();
        }
        unregisterKeyListener();
        unregisterDataBus();
        if (position == 2) {
            ViewGroup tlayout = tabLayout != null ? tabLayout : null;
            if (tlayout == null || tlayout.getVisibility() != View.VISIBLE) {
                ViewGroup p = pager != null ? pager : null;
                if (p != null) {
                    p.requestFocus();
                }
            } else {
                tabLayout.requestSelectFocus();
            }
        } else if (position == 3) {
            ViewGroup p = pager != null ? pager : null;
            if (p != null) {
                p.requestFocus();
            }
        }
    }

    private void ensureLayerCreated() {
        if (layer == null) {
            FrameLayout root = rootRef.get();
            // The layer is inflated without attaching to root, so that root supplies its layout
            // params, and it is then added explicitly. The layer is built only once, and the same
            // instance is reused on later shows.
            layer = (SportFloatingLayerView) LayoutInflater.from(root.getContext()).inflate(R.layout.epg_layout_sport_float_layer_stub, root, false);
            layer.setOnFloatingStatusChangedListener(this);
            jumpButton = layer.getJumpButton();
            jumpButton.setOnClickListener(this);
            root.addView(layer);
        }
    }

    @Override
    public void onShow() {
        // This runs only after the image has loaded. If the pager currently holds focus, focus
        // jumps straight to the button; the key listener is registered only now, so keys pressed
        // while the image loads are not intercepted.
        setTabNextFocusToButton();
        SportFloatingPingBack.sendShowPingBack(tabTitle, model);
        ViewGroup p = pager != null ? pager : null;
        if (p != null && p.getFocusedChild() != null && jumpButton != null) {
            jumpButton.requestFocus();
        }
        registerKeyListener();
    }

    @Override
    public void onTimeout() {
        // A timeout restores tab focus routing and releases the key listener and bus.
        unregisterKeyListener();
        unregisterDataBus();
        // onDismiss here only points the tab's down focus back at the pager; the layer has already
        // hidden itself.
        onDismiss();
    }

    @Override
    public void onTabFocus(int key, TabItem lastSelectedView, boolean isFocus) {
        super.onTabFocus(key, lastSelectedView, isFocus);
        // Only focus-gain events matter. Focusing a non-sports tab hides a shown layer with code
        // 1, so focus stays on the new tab.
        if (!isFocus) {
            return;
        }
        if (lastSelectedView.tabModel.isSportsTab()) {
            if (!sportsTabFocused) {
                LogUtils.d(TAG, "onTabFocusChange sport tab is Focused");
                tabTitle = lastSelectedView.tabModel.getTitle();
                PingBackCollectionFieldUtils.setTabName(tabTitle);
                handler.removeMessages(MSG_ID_DELAY_SHOW);
                handler.sendEmptyMessageDelayed(MSG_ID_DELAY_SHOW, 500);
            }
        } else {
            if (isLayerShown()) {
                LogUtils.i(TAG, "hide on switch tab");
                hideFloating(1);
            }
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Pausing removes the bus observer; this class registers it again only in the delayed
        // show.
        unregisterDataBus();
    }

    @Override
    public void onClick(View v) {
        // Uses a local copy of the model, so the fields read and the null check all see the same
        // model.
        SportFloatingModel model = this.model;
        if (model == null) {
            return;
        }
        LinkType res = model.linkType;
        String fc = model.fc;
        String fv = model.fv;
        Context context = v.getContext();
        // 38 is passed as interactParam; after navigating, the click ping-back is sent and the
        // layer is hidden with code 2, which returns focus to the tab.
        LinkNavigator.navigate(context, res, fc, fv, 38);
        // 打点
        SportFloatingPingBack.sendClickPingBack(tabTitle, this.model);
        // 消失
        hideFloating(2);
        LogUtils.i(TAG, "hide on click button");
    }

    @Override
    public void onDismiss() {
        setTabNextFocusToPager();
    }
}

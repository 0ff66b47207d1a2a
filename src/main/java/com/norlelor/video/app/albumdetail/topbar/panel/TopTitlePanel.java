/*
 * Places the detail page's top title bar in the layout and wraps it in a DetailTopBarPresenter
 * that nearly every later call forwards to. The view comes from a preloaded instance when
 * ButtonViewLoader has one, or else from inflating the stub. Visibility follows the stored screen
 * mode and the hide/show events; each visibility path does nothing once the activity is finishing.
 * Target-delivery data reaches the presenter only after registerDataListener is called. onDestroy
 * drops the presenter and removes that observer, after which the forwarding calls do nothing.
 */
package com.norlelor.video.app.albumdetail.topbar.panel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.topbar.DetailTopBarPresenter;
import com.norlelor.video.app.albumdetail.guide.GuideManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.event.EventListener;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.controller.HostContext;
import com.sccngitv.rzd.R;

/**
 * Owns the top title bar view and its DetailTopBarPresenter; visibility follows screen mode and
 * events 10 (hide) and 11 (show) from the activity's event controller.
 */
public class TopTitlePanel implements TopTitlePanelApi {
    private Activity activity;
    /**
     * Passes each GuideEntity to renderTargetDelivery with the stored GuideManager; it is active
     * between registerDataListener and onDestroy.
     */
    private Observer2<GuideEntity> dataListener = new Observer2<GuideEntity>() {
        @Override
        public void onChanged(GuideEntity data) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("Detail-Init", "receiver TargetDeliveryEntity");
            }
            TopTitlePanel topTitlePanel = TopTitlePanel.this;
            topTitlePanel.renderTargetDelivery(topTitlePanel.detailParams, data);
        }
    };
    private GuideManager detailParams;
    /**
     * Event types other than 10 and 11 are ignored, and so is every event once the activity is
     * finishing.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(int type, Object data) {
            if (TopTitlePanel.this.activity.isFinishing()) {
                return;
            }
            if (type == 10) {
                TopTitlePanel.this.setTopTitleVisible(false);
            } else if (type == 11) {
                TopTitlePanel.this.setTopTitleVisible(true);
            }
        }
    };
    /**
     * Stays null when initViews finds no stub; otherwise it is the inflated or preloaded
     * FrameLayout.
     */
    private FrameLayout mTopTitleView;
    /**
     * Created in initViews and set to null in onDestroy, which is why the forwarding methods check
     * it first.
     */
    private DetailTopBarPresenter panel;
    private final HostContext pageContext;
    private View rootView;
    /**
     * Set by setScreenMode and read by refreshVisibility; it starts as WINDOWED, so the bar is
     * visible by default.
     */
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    private DetailFocusManager tabState;

    public TopTitlePanel(HostContext hostContext, View rootView, GuideManager detailParams, DetailFocusManager tabState) {
        this.pageContext = hostContext;
        this.activity = hostContext.getActivity();
        this.detailParams = detailParams;
        this.tabState = tabState;
        this.rootView = rootView;
        // Views are built before the listeners are registered, so an event 10 or 11 finds
        // mTopTitleView already set when the stub existed.
        initViews();
        EventManager.getInstance().getEventController(this.activity).registerEventListener(11, this.eventListener);
        EventManager.getInstance().getEventController(this.activity).registerEventListener(10, this.eventListener);
    }

    private void initViews() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("Detail-Init", ">>TopTitlePanel initViews start");
        }
        // A ViewStub removes itself from its parent when inflated or replaced, so this lookup
        // finds nothing on a second attempt.
        ViewStub stub = (ViewStub) this.rootView.findViewById(R.id.stub_detail_top_title);
        if (stub == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("TopTitlePanel", ">> stub is null");
            }
            return;
        }
        // Reuse a preloaded view in the stub's place when one is available
        View v = ButtonViewLoader.getInstance(this.activity.getApplicationContext()).takeTopTitle();
        if (LogUtils.mIsDebug) {
            LogUtils.d("TopTitlePanel", ">> v :", v);
        }
        if (v == null) {
            this.mTopTitleView = (FrameLayout) stub.inflate();
        } else {
            // The replacement takes the stub's index and layout params, so it sits where inflate
            // would have put it; indexOfChild gives -1 if the stub is not a direct child of
            // rootView, and addView then appends at the end.
            int index = ((ViewGroup) this.rootView).indexOfChild(stub);
            ((ViewGroup) this.rootView).removeViewInLayout(stub);
            ViewGroup.LayoutParams lp = stub.getLayoutParams();
            if (lp != null) {
                ((ViewGroup) this.rootView).addView(v, index, lp);
            } else {
                ((ViewGroup) this.rootView).addView(v, index);
            }
            this.mTopTitleView = (FrameLayout) v;
        }
        this.panel = new DetailTopBarPresenter(this.activity, this.mTopTitleView, this.pageContext.getPingbackContext(), this.tabState);
        ImageView topLogo = (ImageView) this.mTopTitleView.findViewById(R.id.epg_q_top_logo);
        if (LogUtils.mIsDebug) {
            LogUtils.d("Detail-Init", "<<TopTitlePanel initViews end");
        }
    }

    /**
     * When isLandscape is true or the stored mode is FULLSCREEN, the bar is hidden; otherwise the
     * stored mode decides. Example: stored WINDOWED with isLandscape false gives WINDOWED, so the
     * bar is shown. Modes outside the three cases leave visibility unchanged.
     */
    @Override
    public void refreshVisibility(boolean isLandscape) {
        if (!this.activity.isFinishing()) {
            // Treated as fullscreen when already fullscreen or when the flag is set
            boolean isScreenModeChange = this.screenMode != ScreenMode.FULLSCREEN && !isLandscape;
            ScreenMode mode = isScreenModeChange ? this.screenMode : ScreenMode.FULLSCREEN;
            switch (mode) {
                case FULLSCREEN:
                    setTopTitleVisible(false);
                    return;
                case WINDOWED:
                    setTopTitleVisible(true);
                    return;
                case SCROLL_WINDOWED:
                    setTopTitleVisible(true);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Returns 0 when no presenter exists, which happens when the stub was missing or after
     * onDestroy.
     */
    @Override
    public int getTopTitleId() {
        if (this.panel != null) {
            return this.panel.getTopBarView().getId();
        }
        return 0;
    }

    @Override
    public void onNavigationChanged(int targetNavigation) {
    }

    /**
     * Does nothing when the presenter is absent, so data that arrives after onDestroy is dropped.
     */
    public void renderTargetDelivery(GuideManager detailParams, GuideEntity data) {
        DetailTopBarPresenter navigationPresenter = this.panel;
        if (navigationPresenter != null) {
            navigationPresenter.showHomeTopbarGuide(detailParams, data);
        }
    }

    /**
     * GONE instead of INVISIBLE, so the hidden bar takes no layout space; it needs mTopTitleView
     * to be non-null.
     */
    public void setTopTitleVisible(boolean visible) {
        if (visible) {
            this.mTopTitleView.setVisibility(View.VISIBLE);
        } else {
            this.mTopTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
    }

    /**
     * Not called by the constructor; the caller must invoke it, and onDestroy removes the observer
     * again.
     */
    @Override
    public void registerDataListener() {
        DetailDataManager.getInstance(this.activity).observeTargetDelivery(this.activity, this.dataListener);
    }

    /**
     * The mode is stored even while finishing, so a later refreshVisibility still uses it; only
     * the visibility update is skipped.
     */
    @Override
    public void setScreenMode(ScreenMode mode) {
        this.screenMode = mode;
        if (this.activity.isFinishing()) {
            return;
        }
        switch (mode) {
            case FULLSCREEN:
                setTopTitleVisible(false);
                return;
            case WINDOWED:
                setTopTitleVisible(true);
                return;
            case SCROLL_WINDOWED:
                setTopTitleVisible(true);
                return;
            default:
                return;
        }
    }

    @Override
    public void recycle() {
        DetailTopBarPresenter navigationPresenter = this.panel;
        if (navigationPresenter != null) {
            navigationPresenter.refreshTopBar();
        }
    }

    /**
     * Guarded by the view rather than the presenter; both are set together in initViews.
     */
    @Override
    public void releaseIfInitialized() {
        if (this.mTopTitleView != null) {
            this.panel.refreshTopBar();
        }
    }

    /**
     * Unlike setTopTitleVisible, this tolerates a missing view and only logs it.
     */
    @Override
    public void showPanel() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("TopTitlePanel", ">> showPanel");
        }
        if (this.mTopTitleView != null) {
            this.mTopTitleView.setVisibility(View.VISIBLE);
        } else if (LogUtils.mIsDebug) {
            LogUtils.d("TopTitlePanel", ">> mTopTitleView is nulldeviceid");
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Releases the top bar's focus when the page stops; the presenter stays in place for a later
     * start.
     */
    @Override
    public void onStop() {
        DetailTopBarPresenter navigationPresenter = this.panel;
        if (navigationPresenter != null) {
            navigationPresenter.releaseTopBarFocus();
        }
    }

    /**
     * After this, every presenter-forwarding method except releaseIfInitialized is a no-op.
     */
    @Override
    public void onDestroy() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("TopTitlePanel", ">> onDestory");
        }
        this.panel = null;
        DetailDataManager.getInstance(this.activity).removeTargetDeliveryObserver(this.dataListener);
    }

    @Override
    public void setShowBrand(boolean isShow, boolean isDesc) {
        DetailTopBarPresenter navigationPresenter = this.panel;
        if (navigationPresenter != null) {
            navigationPresenter.setBrandVisibility(isShow, isDesc);
        }
    }

    /**
     * Forwards to the presenter's onTopBarStateChanged, passing supportAnim and duration
     * unchanged.
     */
    @Override
    public void startVipAnimation(boolean supportAnim, int duration) {
        DetailTopBarPresenter navigationPresenter = this.panel;
        if (navigationPresenter != null) {
            navigationPresenter.onTopBarStateChanged(supportAnim, duration);
        }
    }

    /**
     * Ends the animation through the presenter's onGuideDismissed.
     */
    @Override
    public void stopVipAnimation() {
        DetailTopBarPresenter navigationPresenter = this.panel;
        if (navigationPresenter != null) {
            navigationPresenter.onGuideDismissed();
        }
    }

    /**
     * Sets which view id takes focus when moving down from the top bar view.
     */
    @Override
    public void setNextFocusDown(int viewId) {
        DetailTopBarPresenter navigationPresenter = this.panel;
        if (navigationPresenter != null) {
            navigationPresenter.getTopBarView().setNextFocusDownId(viewId);
        }
    }
}

/*
 * Hosts an album detail feature, obtained from the player provider, inside a tab page frame, and
 * drives that feature through its own lifecycle state machine. Show, hide, recycle, force-stop,
 * activity in and out, view detach and activity callbacks all lead into onCreate/onStart/onResume
 * and onPause/onStop/onDestroy. The guards on pageState in those methods let each delegate call
 * happen only from the matching prior state. Showing takes two flags, pageVisible and pendingShow,
 * and if the startup preview is still running the page waits for a sticky EventBus event before
 * resuming. The feature reports views, album changes, scroll and screen mode back through
 * playerCallback, which relays them to TabEventDispatcher.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.home.tabs.HomeTabPageHelper;
import com.norlelor.video.app.epg.home.widget.TabPageFrameLayout;
import com.norlelor.video.app.epg.home.pingback2.Pingback2Tracker;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.key.KeyEventDispatcher;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.norlelor.video.lib.share.controller.LayoutMetrics;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.controller.VoiceActivityCallbacks;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.data.lifecycle.ActivityListener;
import com.norlelor.video.lib.share.data.lifecycle.ActivityListenerAdapter;
import com.norlelor.video.lib.share.data.lifecycle.LifecycleDispatcher;
import com.norlelor.video.lib.share.helper.MainThreadHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailTabPagePresenter extends BaseTabPagePresenter implements ActivityListener, KeyEventListener, TabPageBase {

    /**
     * The values are ordered by lifecycle phase because onActivityResult and onWindowFocusChanged
     * test them with < and >, so renumbering changes which states forward those calls.
     */
    private static final int RESUME = 3;
    private static final int START = 2;
    private static final int CREATED = 1;
    private static final int PAUSED = 4;
    private static final int STOPPED = 5;
    private static final int DESTROY = 6;
    private static final int DEFAULT = 0;

    private VoiceActivityCallbacks albumDetailPresenter;
    private final LayoutInflater layoutInflater;
    private TabPageFrameLayout frameLayout;

    /**
     * The delegate's current phase: the guards allow DEFAULT or DESTROY to CREATED, then START,
     * RESUME, PAUSED and STOPPED; STOPPED can go back to START or on to DESTROY, and PAUSED can go
     * back to RESUME.
     */
    private int pageState = DEFAULT;
    /**
     * Read from the activity at construction and updated by activityCallback, so that onResume can
     * replay the current focus to the delegate.
     */
    private boolean hasWindowFocus;

    /**
     * Set only while pageVisible is true; resumeIfReady does nothing without it, and tearDown
     * clears it.
     */
    private boolean pendingShow = false;
    /**
     * True once resumeIfReady has started the delegate; showPreviewCompleted checks it so the
     * delegate is not started a second time.
     */
    private boolean shown = false;

    private boolean pageVisible;
    /**
     * True while this object is registered on EventBus and waiting for the preview-finished event.
     */
    private boolean waitingPreview = false;

    private Bundle savedState;

    /**
     * Used to post scroll and screen-mode notifications that arrive from other threads; both paths
     * first clear all its pending posts, so a new notification of either kind drops any that have
     * not yet run.
     */
    private final CallbackHandler scrollCallback;

    public DetailTabPagePresenter(Context context, TabModel model) {
        super(context, model);
        tag = LogRecordUtils.buildLogTag(this, "DetailTabPagePresenter");
        scrollCallback = new CallbackHandler();

        // The cast to Activity below and isFinishing in playerCallback rely on this check, which
        // runs before the feature is created.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("The context must implement Activity!");
        }

        layoutInflater = LayoutInflater.from(getContext());
        frameLayout = new TabPageFrameLayout(getContext());
        frameLayout.setInterceptFocusClearEvent(true);
        // Instance field initializers run after super() and before this body, whatever their
        // position in the class, so albumCallback and playerCallback are already non-null here.
        albumDetailPresenter = GetInterfaceTools.getPlayerProvider().getAlbumDetailFactory()
                .createFeature((Activity) getContext(), albumCallback, playerCallback);
        hasWindowFocus = isActivityFocused(getContext());

        // This registration and the attach listener are removed in cleanDefault, which is their
        // only counterpart.
        LifecycleDispatcher.getInstance().addListener(getContext(), activityCallback);
        frameLayout.addOnAttachStateChangeListener(attachListener);
    }

    private boolean isActivityFocused(Context context) {
        return context instanceof Activity && ((Activity) context).hasWindowFocus();
    }

    /**
     * An empty list counts as not scrolled, and a missing view at position 0 means it has left the
     * attached range, so the list counts as scrolled; otherwise that view's top is compared with
     * the padded, scrolled origin. Example: top 40, paddingTop 40 and scrollY 10 give -10, so the
     * list is scrolled.
     */
    private static boolean isScrolled(BlocksView blocksView) {
        if (blocksView.getChildCount() <= 0) {
            return false;
        }
        View view = blocksView.getViewByPosition(0);
        if (view == null) {
            return true;
        }
        int top = view.getTop();
        return (top - blocksView.getPaddingTop() - blocksView.getScrollY()) < 0;
    }

    /**
     * A page is marked for display only while it is visible, so an onActivityIn after onHide does
     * not show a hidden page.
     */
    private void markPendingShowIfVisible() {
        if (!pageVisible) {
            return;
        }

        pendingShow = true;
    }

    /**
     * Stops the delegate but does not destroy it, and leaves pendingShow as it is, so onActivityIn
     * can restart it: from STOPPED, onCreate is skipped and onStart and onResume bring it back to
     * RESUME.
     */
    private void stopPreview() {
        if (waitingPreview) {
            waitingPreview = false;
            EventBus.getDefault().unregister(this);
        }
        onPause();
        onStop();
        shown = false;
    }

    private void resumeIfReady() {
        if (!pendingShow) {
            return;
        }

        // 启动预览未结束时，等待预览结束事件后再显示
        if (!HomeConstants.mIsStartPreViewFinished) {
            LogUtils.i(tag, "onShow: ", Boolean.FALSE);
            waitingPreview = true;
            // EventBus throws when the same subscriber registers twice, hence the check; because
            // showPreviewCompleted is sticky, an event already posted as sticky is delivered right
            // after register.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            return;
        }

        shown = true;
        // Each guarded call moves one step, so from DEFAULT this goes to CREATED, START and
        // RESUME, and any step not allowed from the current state is skipped.
        onCreate(savedState);
        onStart();
        onResume();
    }

    /**
     * Brings the delegate down as far as its state allows: from RESUME it goes through PAUSED and
     * STOPPED to DESTROY, while from CREATED only onDestroy acts. Once pendingShow is cleared,
     * only a later call that finds pageVisible true sets it again.
     */
    private void tearDown() {
        onPause();
        onStop();
        shown = false;
        onDestroy();
        pendingShow = false;
    }

    @Override
    public void onShow() {
        LogUtils.i(tag, "onPageIn, mState=", pageState);
        Pingback2Tracker.start();
        // pageVisible must be set before markPendingShowIfVisible, because that method sets
        // pendingShow only when pageVisible is true.
        pageVisible = true;
        markPendingShowIfVisible();
        resumeIfReady();
    }

    @Override
    public void onHide() {
        LogUtils.i(tag, "onPageOut, mState=", pageState);
        Pingback2Tracker.stop();
        // Visibility is cleared first so that later onActivityIn calls do not show the page again.
        pageVisible = false;
        tearDown();
    }

    @Override
    public void onRecycle() {
        LogUtils.i(tag, "recyclePage, mState=", pageState);
        tearDown();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = false;
        // Keys reach the delegate only while the page is resumed and the window has focus;
        // otherwise the event is reported as unhandled.
        if (pageState == RESUME) {
            if (hasWindowFocus) {
                dispatched = albumDetailPresenter.handleKeyEvent(event);
            }
        }
        LogUtils.d(tag, "onKeyEvent, event=", event, ", mState=", pageState, ", handled=",
                dispatched);

        return dispatched;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // This is the KeyEventListener entry point; registration starts in onResume and ends in
        // onPause.
        return dispatchKeyEvent(event);
    }

    @Override
    public void cleanDefault() {
        LogUtils.i(tag, "cleanDefault, mState=", pageState);
        // Undoes the two registrations made in the constructor; it does not tear down the
        // delegate.
        frameLayout.removeOnAttachStateChangeListener(attachListener);
        LifecycleDispatcher.getInstance().removeListener(getContext(), activityCallback);
    }

    @Override
    public ViewGroup getView() {
        return frameLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only in states 2 to 5 (START, RESUME, PAUSED and STOPPED), so never
        // before onCreate and never after onDestroy.
        if (pageState > CREATED && pageState < DESTROY) {
            albumDetailPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        // Creation is also allowed from DESTROY, so a page that was torn down can be shown again.
        if (pageState == DEFAULT || pageState == DESTROY) {
            albumDetailPresenter.onCreate(savedState);
            pageState = CREATED;
        }
    }

    @Override
    public void onDestroy() {
        // Destroy is allowed only from CREATED or STOPPED; from RESUME, onPause and onStop must
        // run first, as tearDown does.
        if (pageState == CREATED || pageState == STOPPED) {
            albumDetailPresenter.onDestroy();
            pageState = DESTROY;
        }
    }

    @Override
    public void onPause() {
        if (pageState == RESUME) {
            albumDetailPresenter.onPause();
            pageState = PAUSED;
            // Removing the key listener here pairs with the addListener call in onResume.
            KeyEventDispatcher.getInstance().removeListener(this);
        }
    }

    @Override
    public void onResume() {
        if (pageState == START || pageState == PAUSED) {
            albumDetailPresenter.onResume();
            pageState = RESUME;
            KeyEventDispatcher.getInstance().addListener(this);
            // This runs after pageState becomes RESUME, so the guard in onWindowFocusChanged
            // passes and the delegate learns any focus change that came while it was not resumed.
            onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void onStart() {
        if (pageState == CREATED || pageState == STOPPED) {
            albumDetailPresenter.onStart();
            pageState = START;
        }
    }

    @Override
    public void onStop() {
        if (pageState == START || pageState == PAUSED) {
            albumDetailPresenter.onStop();
            pageState = STOPPED;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the RESUME and PAUSED states forward focus changes.
        if (pageState > START && pageState < STOPPED) {
            albumDetailPresenter.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Relays activity events from LifecycleDispatcher: results and pauses go to this presenter's
     * guarded methods, destroy tears the page down, and focus changes update the cached flag. An
     * activity resume does not restart the page, which waits for onShow or onActivityIn.
     */
    private final ActivityListener activityCallback = new ActivityListenerAdapter() {

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            DetailTabPagePresenter.this.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            tearDown();
        }

        @Override
        public void onPause() {
            super.onPause();
            DetailTabPagePresenter.this.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            // The cached value is updated even when the change is not forwarded, so onResume can
            // replay it later.
            DetailTabPagePresenter.this.hasWindowFocus = hasWindowFocus;
            DetailTabPagePresenter.this.onWindowFocusChanged(DetailTabPagePresenter.this.hasWindowFocus);
        }

    };

    /**
     * Fixed layout values handed to the detail feature when it is created; isLandscape always
     * reports false.
     */
    private final LayoutMetrics albumCallback = new LayoutMetrics() {

        @Override
        public int getLeftMargin() {
            return getScreenHeight();
        }

        @Override
        public int getTopMargin() {
            return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_74dp) + ResourceUtil.getDimensionPixelSize(R.dimen.dimen_161dp);
        }

        @Override
        public int getWidth() {
            return ResourceUtil.getDimen(R.dimen.dimen_235dp);
        }

        @Override
        public int getHeight() {
            return ResourceUtil.getPx(60);
        }

        @Override
        public int getScreenWidth() {
            return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_74dp);
        }

        @Override
        public int getScreenHeight() {
            return ResourceUtil.getPx(94);
        }

        @Override
        public boolean isLandscape() {
            return false;
        }

        @Override
        public int getRightMargin() {
            return -111;
        }


    };

    /**
     * Callbacks the detail feature uses to place its views in frameLayout and to report album,
     * scroll, screen-mode and release events; most player-state queries answer a constant false.
     */
    private final PlayerFeature playerCallback = new PlayerFeature() {
        /** The home's detail tab holds no player of its own to let go. */
        @Override
        public boolean releasePlayer() {
            return false;
        }

        @Override
        public boolean isViewAttached(View view) {
            return false;
        }

        @Override
        public void onDetach() {
        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean isPlaying() {
            return ((Activity) getContext()).isFinishing();
        }

        @Override
        public void setPingbackPage(PingbackPage pingbackPage) {
        }

        @Override
        public void release() {
            // Release is turned into a page-destroy notification for this tab, sent to every
            // TabEventDispatcher listener.
            TabEventDispatcher.getInstance().notifyPageDestroy(getTabModel());
        }

        /**
         * 通知页面容器的滚动状态改变
         */
        @Override
        public void attachTo(ViewGroup rootView, int gravity) {
            if (!(rootView instanceof BlocksView)) {
                return;
            }
            // Drops any scroll or screen-mode notification still queued on scrollCallback, so only
            // the newest state is delivered.
            scrollCallback.removeCallbacksAndMessages(null);
            final boolean scrolled = isScrolled((BlocksView) rootView);
            LogUtils.i(tag, "onScrollChanged, isScrolled=", scrolled);

            // On the main thread, listeners are told at once; from other threads the call is
            // posted through scrollCallback, with scrolled computed before posting.
            if (MainThreadHelper.isMainThread()) {
                TabEventDispatcher.getInstance().notifyScrollEnd(getTabModel(), scrolled);
            } else {
                scrollCallback.post(new Runnable() {
                    @Override
                    public void run() {
                        TabEventDispatcher.getInstance().notifyScrollEnd(getTabModel(), scrolled);
                    }
                });
            }
        }

        @Override
        public void addView(@NonNull View view) {
            // The frame holds one child at a time, so any previous content is removed first;
            // clipping is turned off so the added view's children can draw outside its bounds.
            frameLayout.removeAllViews();
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }
            frameLayout.addView(view);
        }

        @Override
        public View getViewAt(int layoutId) {
            frameLayout.removeAllViews();

            // Inflating with the frame as parent but attachToRoot false gives the panel the
            // frame's layout params without adding it twice; the frame, not the panel, is
            // returned.
            View panel = layoutInflater.inflate(layoutId, frameLayout, false);
            if (panel instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) panel;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }
            frameLayout.addView(panel);

            return frameLayout;
        }

        @Override
        public void setAlbum(Album album) {
            LogUtils.i(tag, "onVideoSwitchTotally, album=", album);
            // A null album is logged and ignored; otherwise the shared album info is updated and
            // the display title is emitted on the home string signal.
            if (album == null) {
                return;
            }
            HomeTabPageHelper.getInstance().updateAlbumInfo(album);

            HomeObservableManager.getInstance().stringSignal.call(HomeTabPageHelper.getDisplayTitle(album.name));

        }

        /**
         * 通知页面容器的全屏状态改变
         */
        @Override
        public void setScreenMode(ScreenMode screenMode, boolean forceUpdate) {
            LogUtils.i(tag, "onScreenModeSwitched, screenMode=", screenMode);
            scrollCallback.removeCallbacksAndMessages(null);

            // Fullscreen is reported only for FULLSCREEN without forceUpdate; for example,
            // FULLSCREEN with forceUpdate true reports false.
            boolean isFullscreen = !forceUpdate && screenMode == ScreenMode.FULLSCREEN;
            if (MainThreadHelper.isMainThread()) {
                TabEventDispatcher.getInstance().notifyScreenModeChanged(getTabModel(), isFullscreen);
            } else {
                scrollCallback.post(new Runnable() {
                    @Override
                    public void run() {
                        TabEventDispatcher.getInstance().notifyScreenModeChanged(getTabModel(), isFullscreen);
                    }
                });
            }
        }

        @Override
        public void setPushListener(PlayerDelegate delegate) {
        }

    };

    /**
     * Detaching the frame from the window is treated as hiding: visibility is cleared and the
     * delegate is torn down. Attaching does nothing, so showing the page again depends on onShow.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            pageVisible = false;

            tearDown();
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void showPreviewCompleted(EmptyPlaceholder dataMsg) {
        // Acts only if a show is still pending, not yet started and waiting, and then retries
        // resumeIfReady; unregistering afterwards in every case makes the subscription fire once
        // per registration.
        if (pendingShow && !shown && waitingPreview) {
            LogUtils.i(tag, "showPreviewCompleted: ");

            resumeIfReady();
            waitingPreview = false;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageForceStop(int newIndex, int preIndex) {
        LogUtils.i(tag, "onPageForceStop, mState=", pageState);
        tearDown();
    }

    @Override
    public void onActivityIn() {
        LogUtils.i(tag, "onActivityIn, mState=", pageState);
        // Follows the same path as onShow but leaves pageVisible unchanged, so only a page that is
        // still visible comes back.
        markPendingShowIfVisible();
        resumeIfReady();
    }

    @Override
    public void onActivityOut() {
        LogUtils.i(tag, "onActivityOut, mState=", pageState);
        // Leaves the delegate stopped but not destroyed.
        stopPreview();
    }
}

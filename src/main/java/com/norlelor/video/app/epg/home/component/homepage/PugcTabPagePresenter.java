/*
 * Hosts the short-video module's view inside a home tab and drives its player from tab and
 * activity events. Binding builds the module through initPageTask, either directly on the main
 * thread or via message 1. It then puts the module's container into pageFrame and registers login
 * and follow listeners. Player start, stop and restart go through uiHandler messages, so a pending
 * start can be cancelled when the tab is hidden or left, and selected decides whether a start is
 * scheduled. onRecycle undoes the bindings and drops pugcVideo, after which every callback that
 * checks for null does nothing until the page is bound again.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.epg.home.widget.TabPageFrameLayout;
import com.norlelor.video.app.epg.home.widget.pager.HomePagerAdapter;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.modulemanager.api.PugcVideoControl;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PugcTabPagePresenter extends BaseTabPagePresenter implements TabPageCallback {
    /**
     * Initial index handed to setPageIndex when the module is built; nothing in this class
     * reassigns it.
     */
    private int dataFrom = 7;
    /**
     * Registered in onShow and removed in onRecycle; it forwards only activity results and new
     * intents to the module and ignores the other lifecycle calls.
     */
    private IExtendedActivityLifeCycle activityListener = new IExtendedActivityLifeCycle() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            if (PugcTabPagePresenter.this.pugcVideo != null) {
                PugcTabPagePresenter.this.pugcVideo.onActivityResult(requestCode, resultCode, intent);
            }
        }

        @Override
        public void onActivityPause() {
        }

        @Override
        public void onActivityResume() {
        }

        @Override
        public void onActivityStart() {
        }

        @Override
        public void onActivityStop() {
        }

        @Override
        public void onActivityDestroy() {
        }

        @Override
        public void onNewIntent(Intent intent) {
            if (PugcTabPagePresenter.this.pugcVideo != null) {
                PugcTabPagePresenter.this.pugcVideo.onNewIntent(intent);
            }
        }
    };
    // Messages: 1 = init page, 2 = start player, 3 = stop player, 4 = restart player after a data refresh
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int i = message.what;
            if (i == 1) {
                // Runs the same task that onBindModel runs directly when it is already on the main
                // thread.
                PugcTabPagePresenter.this.initPageTask.run();
            } else if (i == 2) {
                LogUtils.i(PugcTabPagePresenter.this.tag, "start player invoke");
                // Looked up on the first start if onShow has not already found it.
                if (PugcTabPagePresenter.this.playWindow == null) {
                    PugcTabPagePresenter pugcTabPagePresenter = PugcTabPagePresenter.this;
                    pugcTabPagePresenter.playWindow = pugcTabPagePresenter.findPlayWindowView(pugcTabPagePresenter.getContext());
                }
                RefreshPingback.saveDataFrom();
                if (PugcTabPagePresenter.this.pugcVideo != null) {
                    PugcTabPagePresenter.this.pugcVideo.attachTo(PugcTabPagePresenter.this.playWindow);
                }
            } else if (i == 3) {
                if (PugcTabPagePresenter.this.pugcVideo != null) {
                    LogUtils.d(PugcTabPagePresenter.this.tag, "handle#stopPlayer");
                    PugcTabPagePresenter.this.pugcVideo.stop();
                }
            } else if (i == 4) {
                LogUtils.d(PugcTabPagePresenter.this.tag, "handle#refresh, selected: ", Boolean.valueOf(PugcTabPagePresenter.this.selected));
                // Restarts only the selected tab: pending starts and duplicate restarts are
                // dropped, then stop and start are queued in that order, so the player stops
                // before it attaches again.
                if (PugcTabPagePresenter.this.selected) {
                    PugcTabPagePresenter.this.uiHandler.removeMessages(2);
                    PugcTabPagePresenter.this.uiHandler.removeMessages(4);
                    PugcTabPagePresenter.this.uiHandler.sendEmptyMessage(3);
                    PugcTabPagePresenter.this.uiHandler.sendEmptyMessage(2);
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    private IPUGCVideo.ScreenModeListener pugcListener = new IPUGCVideo.ScreenModeListener() {
        @Override
        public void onFinish() {
            LogUtils.d(PugcTabPagePresenter.this.tag, "onPageDataRefreshed");
            // Routed through the handler so repeated finish events collapse into one restart,
            // since handling message 4 removes any other queued 4s.
            PugcTabPagePresenter.this.uiHandler.sendEmptyMessage(4);
        }

        @Override
        public void onScreenModeSwitched(ScreenMode screenMode) {
            LogUtils.d(PugcTabPagePresenter.this.tag, "onScreenModeChange: ", screenMode);
            // Kept so that onPageEvent knows whether to switch back to windowed mode.
            PugcTabPagePresenter.this.screenMode = screenMode;
            if (ScreenMode.FULLSCREEN.equals(screenMode)) {
                TabEventDispatcher.getInstance().notifyScreenModeChanged(PugcTabPagePresenter.this.getTabModel(), true);
            } else {
                TabEventDispatcher.getInstance().notifyScreenModeChanged(PugcTabPagePresenter.this.getTabModel(), false);
            }
        }
    };
    private TabPageFrameLayout pageFrame;
    private FrameLayout playWindow;
    /**
     * Null until initPageTask runs and again after onRecycle; every use outside initPageTask
     * checks for null first.
     */
    private PugcVideoControl pugcVideo;
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    /**
     * True between onShow and onHide, onPageForceStop or cleanDefault; it gates the delayed starts
     * scheduled by initPageTask and by message 4.
     */
    private boolean selected;
    private Runnable initPageTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(PugcTabPagePresenter.this.tag, "handle#initPage");
            LogUtils.d(PugcTabPagePresenter.this.tag, "refresh-page, load first page, dataFrom = ", Integer.valueOf(PugcTabPagePresenter.this.dataFrom));
            IPUGCVideo.PUGCVideoParams pUGCVideoParams = new IPUGCVideo.PUGCVideoParams();
            pUGCVideoParams.title = "tab_" + PugcTabPagePresenter.this.getTabModel().getTitle();
            pUGCVideoParams.showPlayButton = FunctionModeTool.get().isSupportHomePageWindowPlay();
            // PUGC wins when a tab reports both kinds; a tab that is neither keeps the default
            // params, with only title and showPlayButton set.
            if (PugcTabPagePresenter.this.getTabModel().isPUGCTab()) {
                pUGCVideoParams.videoType = 0;
                pUGCVideoParams.uid = "short_mix";
                pUGCVideoParams.liked = true;
            } else if (PugcTabPagePresenter.this.getTabModel().isSuikeTab()) {
                pUGCVideoParams.videoType = 1;
                pUGCVideoParams.uid = "suike";
                // The tab id travels in coverUrl as a decimal string; for example, id 12 becomes
                // "12".
                pUGCVideoParams.coverUrl = String.valueOf(PugcTabPagePresenter.this.getTabModel().getId());
                pUGCVideoParams.title = "tab_st_" + PugcTabPagePresenter.this.getTabModel().getTitle();
            }
            PugcTabPagePresenter pugcTabPagePresenter = PugcTabPagePresenter.this;
            pugcTabPagePresenter.pugcVideo = ModuleApiProvider.getPUGCManager().getPUGCVideo(pUGCVideoParams, PugcTabPagePresenter.this.getContext());
            PugcTabPagePresenter.this.pugcVideo.setEventListener(PugcTabPagePresenter.this.pugcListener);
            // Clears any earlier module view, so rebinding leaves a single container in the frame.
            PugcTabPagePresenter.this.pageFrame.removeAllViewsInLayout();
            PugcTabPagePresenter.this.pageFrame.addView(PugcTabPagePresenter.this.pugcVideo.getContainerView());
            // Registered on each bind; onRecycle removes both, while onReset removes only the
            // login listener.
            LoginCallbackRecorder.getInstance().addListener(PugcTabPagePresenter.this.loginListener);
            ExtendDataBus.getInstance().register(PugcTabPagePresenter.this.followObserver);
            PugcTabPagePresenter.this.pugcVideo.setPageIndex(PugcTabPagePresenter.this.dataFrom);
            if (PugcTabPagePresenter.this.selected) {
                LogUtils.d(PugcTabPagePresenter.this.tag, "loadData and startPlayer");
                // The start is delayed by one second; onHide, onPageForceStop and a new onShow
                // remove this message if the tab changes first.
                PugcTabPagePresenter.this.uiHandler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    };
    private final LoginCallbackRecorder.LoginCallbackRecorderListener loginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
        @Override
        public void onLogout(String str) {
            LogUtils.d(PugcTabPagePresenter.this.tag, "loginStateListener, logout");
            if (PugcTabPagePresenter.this.pugcVideo != null) {
                PugcTabPagePresenter.this.pugcVideo.setVideoTitle(str, false);
            }
        }

        @Override
        public void onLogin(String str) {
            LogUtils.d(PugcTabPagePresenter.this.tag, "loginStateListener, login");
            if (PugcTabPagePresenter.this.pugcVideo != null) {
                PugcTabPagePresenter.this.pugcVideo.setVideoTitle(str, true);
            }
        }
    };
    private final FollowStateObserver followObserver;

    /**
     * Annotated so the bus delivers follow-state updates on the main thread.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class FollowStateObserver implements IDataBus.Observer<UpUserModel> {
        @Override
        public void update(UpUserModel upUserModel) {
            LogUtils.d(PugcTabPagePresenter.this.tag, "FollowStateObserver: ", upUserModel);
            if (PugcTabPagePresenter.this.pugcVideo != null) {
                PugcTabPagePresenter.this.pugcVideo.updateUpUserInfo(upUserModel);
            }
        }
    }

    PugcTabPagePresenter(Context context, TabModel tabModel) {
        super(context, tabModel);
        // The tag includes the tab title, so log lines from several short-video tabs can be told
        // apart.
        this.tag = "PUGCTabPage-" + tabModel.getTitle();
        this.pageFrame = new TabPageFrameLayout(context);
        this.pageFrame.setClipChildren(true);
        this.pageFrame.setClipToPadding(true);
        // Top padding is HomePagerAdapter.loadingPaddingTop minus 3dp converted through
        // ResourceUtil.
        this.pageFrame.setPadding(0, HomePagerAdapter.loadingPaddingTop - ResourceUtil.getDimen(R.dimen.dimen_3dp), 0, 0);
        this.pageFrame.setInterceptFocusClearEvent(true);
        this.followObserver = new FollowStateObserver();
    }

    private FrameLayout findPlayWindowView(Context context) {
        // Precondition: context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.epg_suike_video_play_window);
        // The first call inflates the stub; a ViewStub removes itself on inflate, so later calls
        // find no stub and look the frame up by its own id.
        return viewStub == null ? (FrameLayout) activity.findViewById(R.id.fl_suike_video_play_window) : (FrameLayout) viewStub.inflate();
    }

    @Override
    public void onShow() {
        LogUtils.d(this.tag, "onPageIn");
        super.onShow();
        // Set before the null check, so a module built later by initPageTask still schedules its
        // start.
        this.selected = true;
        if (this.pugcVideo != null) {
            // If the frame has lost its children, the module view is added back before playing.
            if (this.pageFrame.getChildCount() == 0) {
                LogUtils.w(this.tag, "restore PUGCRootView");
                this.pageFrame.addView(this.pugcVideo.getContainerView());
            }
            if (this.playWindow == null) {
                this.playWindow = findPlayWindowView(getContext());
            }
            // Removing first keeps a single pending start even when onShow repeats within the
            // one-second delay.
            this.uiHandler.removeMessages(2);
            this.uiHandler.sendEmptyMessageDelayed(2, 1000);
            this.pugcVideo.play();
        }
        ActivityLifeCycleDispatcher.get().register(this.activityListener);
    }

    @Override
    public void onHide() {
        LogUtils.d(this.tag, "onPageOut");
        super.onHide();
        this.selected = false;
        // Cancels any pending start and stop, then stops at once instead of going through the
        // queue.
        this.uiHandler.removeMessages(2);
        this.uiHandler.removeMessages(3);
        PugcVideoControl pugcVideoControl = this.pugcVideo;
        if (pugcVideoControl != null) {
            pugcVideoControl.stop();
        }
    }

    @Override
    public void onRecycle() {
        LogUtils.d(this.tag, "recyclePage");
        super.onRecycle();
        // Clears every queued message, including a pending init or restart, before the module is
        // released.
        this.uiHandler.removeCallbacksAndMessages(null);
        LoginCallbackRecorder.getInstance().removeListener(this.loginListener);
        ExtendDataBus.getInstance().unRegister(this.followObserver);
        PugcVideoControl pugcVideoControl = this.pugcVideo;
        if (pugcVideoControl != null) {
            pugcVideoControl.setEventListener(null);
            this.pugcVideo.recycle();
        }
        // Nulled so that later handler messages and callbacks see no module.
        this.pugcVideo = null;
        ActivityLifeCycleDispatcher.get().unregister(this.activityListener);
    }

    @Override
    public void onRefresh(final RefreshMessage refreshMessage) {
        // Posted on the frame's queue so seekTo runs on the UI thread, whatever thread delivers
        // the refresh.
        this.pageFrame.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(PugcTabPagePresenter.this.tag, "refresh-page, refresh pugc page, tabid = ", Integer.valueOf(PugcTabPagePresenter.this.getTabModel().getId()), ",tabName = ", PugcTabPagePresenter.this.getTabModel().getTitle(), ", dataFrom = ", Integer.valueOf(refreshMessage.dataFrom));
                if (PugcTabPagePresenter.this.pugcVideo != null) {
                    PugcTabPagePresenter.this.pugcVideo.seekTo(refreshMessage.dataFrom);
                }
            }
        });
    }

    @Override
    public void onPageEvent() {
        // Leaves full screen on a page event; screenMode is reset here without waiting for the
        // listener callback.
        if (this.screenMode == ScreenMode.FULLSCREEN) {
            PugcVideoControl pugcVideoControl = this.pugcVideo;
            if (pugcVideoControl != null) {
                LogUtils.d(this.tag, "switchToWindowPlayerMode");
                pugcVideoControl.switchToWindow();
            }
            this.screenMode = ScreenMode.WINDOWED;
        }
    }

    @Override
    public void cleanDefault() {
        // Full teardown, then deselected so that no restart message starts playback again.
        onRecycle();
        this.selected = false;
    }

    @Override
    public ViewGroup getView() {
        return this.pageFrame;
    }

    @Override
    public int getPageIndex() {
        int pageIndex = super.getPageIndex();
        PugcVideoControl pugcVideoControl = this.pugcVideo;
        if (pugcVideoControl != null) {
            // While the module exists, its current position replaces the base index; for example,
            // position 3 is returned as 3 whatever the base class says.
            pageIndex = pugcVideoControl.getCurrentPosition();
        }
        LogUtils.d(this.tag, "refresh-page, get page data from value, tabId = ", Integer.valueOf(getTabModel().getId()), ", tabName = ", getTabModel().getTitle(), ", dataFrom = ", Integer.valueOf(pageIndex));
        return pageIndex;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        IPUGCVideo iPUGCVideo = this.pugcVideo;
        // The module gets every key while it exists; only without it does the base handler decide.
        return iPUGCVideo != null ? iPUGCVideo.handleKeyEvent(keyEvent) : super.onKeyEvent(keyEvent);
    }

    @Override
    public void onPageForceStop(int newIndex, int preIndex) {
        LogUtils.d(this.tag, "leavePage, newIndex:", Integer.valueOf(newIndex), " preIndex: ", Integer.valueOf(preIndex));
        super.onPageForceStop(newIndex, preIndex);
        this.uiHandler.removeMessages(2);
        this.selected = false;
        // The same index on both sides means the tab was not really left: cancel a pending stop
        // and keep the play window visible.
        if (newIndex == preIndex) {
            this.uiHandler.removeMessages(3);
            FrameLayout frameLayout = this.playWindow;
            if (frameLayout != null) {
                frameLayout.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // Only one stop is queued at a time; controls are hidden first so they do not linger while
        // the stop waits.
        if (!this.uiHandler.hasMessages(3)) {
            PugcVideoControl pugcVideoControl = this.pugcVideo;
            if (pugcVideoControl != null) {
                pugcVideoControl.hideControls();
                this.uiHandler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onBindModel(TabModel tabModel, int i) {
        super.onBindModel(tabModel, i);
        // initPageTask touches views, so it runs inline on the main thread and is otherwise posted
        // as message 1.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.initPageTask.run();
        } else {
            this.uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Paired with onActivityIn, which adds the login listener back.
        LoginCallbackRecorder.getInstance().removeListener(this.loginListener);
        PugcVideoControl pugcVideoControl = this.pugcVideo;
        if (pugcVideoControl != null) {
            pugcVideoControl.hideControls();
        }
    }

    @Override
    public void onActivityIn() {
        LogUtils.d(this.tag, "onActivityIn");
        LoginCallbackRecorder.getInstance().addListener(this.loginListener);
        PugcVideoControl pugcVideoControl = this.pugcVideo;
        if (pugcVideoControl != null) {
            // Resumes the module even when this tab is not selected; PageManager calls this only
            // for its active page.
            pugcVideoControl.onActivityResume();
        }
    }

    @Override
    public void onActivityPaused() {
        LogUtils.d(this.tag, "onActivityPause");
        super.onActivityPaused();
        PugcVideoControl pugcVideoControl = this.pugcVideo;
        if (pugcVideoControl != null) {
            pugcVideoControl.onActivityPause();
        }
    }
}

/*
 * Drives a live-TV preview card on a home page: it decides when a small embedded player may run,
 * creates that player over the card's cover, and stops or pauses it as the page scrolls, hides,
 * loses the activity or shows a screensaver. Nearly every start, stop and pause is queued as a
 * message on one main-looper handler, so the steps run on the UI thread in send order, and pending
 * stops or starts can be checked, replaced or cleared. A start runs from prepare (window or
 * fullscreen) to picking a play task, then creating the player, then starting the channel. Fields
 * such as the pause/stop flags, screen mode, home-key flag and the shared static preview flag gate
 * whether each step runs.
 */
package com.norlelor.video.app.epg.opr.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.childmode.ChildModeNotifier;
import com.norlelor.video.app.epg.home.tabbuild.utils.ValueHolder;
import com.norlelor.video.app.epg.opr.NLivePlayer;
import com.norlelor.video.app.epg.opr.h.LiveCardPingback;
import com.norlelor.video.app.epg.opr.utils.OprEpgUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.common.key.KeyEventDispatcher;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.actionpolicy.Selectable;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.uikit2.model.FlagHolder;
import com.sccngitv.rzd.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Item implementation for the live card; the cover view and context come from bindView, and the
 * player exists only between startPlay and stopPlay.
 */
public class NLiveItem extends FlaggableItem implements LivePresenter, KeyEventListener, View.OnClickListener, IExtendedActivityLifeCycle, LiveStartPlayManager.PlayCallback {
    /**
     * Static, so one sticky preview-completed event enables playback for every instance;
     * isPlayItemVisible stays false until it is set.
     */
    private static boolean previewShown = false;
    private String logTag;
    private Context context;
    private NLivePlayer player;
    private LiveCoverView coverView;
    /**
     * Container for the player view, found or inflated in startPlay and emptied when the preview
     * is removed or the item detaches.
     */
    private FrameLayout playViewParent;
    private PlayHandler playHandler;
    private OprLiveScreenMode screenMode;
    private LivePlayTask livePlayTask;
    /**
     * Set on activity pause, cleared on resume and view show; while true, startPlay refuses to
     * start and sendStopMsg does nothing.
     */
    private boolean isPaused;
    /**
     * Set on activity stop, cleared at the end of onActivityResume and in onViewShow; while true,
     * a resume does not restart playback.
     */
    private boolean isStopped;
    /**
     * Holds the last focus state passed to onFocusChanged; isPlaying returns this value.
     */
    private boolean childModeFlag;
    /**
     * Set by the home-key observer; it makes the next handled stop remove the preview and makes
     * resetScreenMode go back to windowed.
     */
    private boolean stopToSmallWindow;
    private HomeKeyObserver homeKeyObserver;
    /**
     * Bits recorded between pause and resume: 1 on a new intent, 2 on a forced page stop;
     * onActivityResume reads both, then resets them.
     */
    private FlagHolder itemFlag;
    private LiveStartPlayManager startPlayManager;

    public NLiveItem() {
        this.logTag = "Live/UI/NLiveItem";
        // The handler uses the main looper, so every queued step runs on the UI thread whatever
        // thread sends it.
        this.playHandler = new PlayHandler(Looper.getMainLooper());
        this.isPaused = false;
        this.isStopped = false;
        this.childModeFlag = false;
        this.stopToSmallWindow = false;
        this.homeKeyObserver = new HomeKeyObserver();
        this.itemFlag = new FlagHolder();
        this.screenMode = OprLiveScreenMode.WINDOWED;
        // The hash suffix lets log lines from several instances be told apart.
        this.logTag += "@" + Integer.toHexString(hashCode());
        Log.i(this.logTag, "create NLiveItem");
        this.startPlayManager = new LiveStartPlayManager();
        // Registers this item as the callback of the start-play manager; onDestroy sets it back to
        // null.
        this.startPlayManager.setPlayCallback(this);
    }

    @Override
    public int getType() {
        return 2022;
    }

    @Override
    public FlaggableItem getItem3() {
        return this;
    }

    /**
     * Goes on only when the live source passes the first check or the network check returns true.
     * With a player, a failed rights check opens the rights page; otherwise it asks for window
     * mode 1, which switchWindowMode turns into toFullScreen.
     */
    @Override
    public void onClick(View view) {
        Log.i(this.logTag, "onClickMe ");
        NetworkStatePresenter.getInstance().setContext(this.context);
        if (!GroupAccountUtils.isHncDvbLive() && !NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return;
        }
        LiveCardPingback.sendLiveWindowClick();
        // Without a player nothing more happens, though the click was already reported.
        if (this.player == null) {
            return;
        } else {
            Log.i(this.logTag, "coverClick: ");
            Message message = Message.obtain(this.playHandler);
            if (this.player.isCheckRightsFailed()) {
                message.what = PlayHandler.MSG_OPEN_RIGHTS_PAGE;
            } else {
                message.what = PlayHandler.MSG_SWITCH_WINDOW;
                message.arg1 = 1;
            }
            this.playHandler.sendMessage(message);
            return;
        }
    }

    @Override
    public void bindView(Context context, LiveCoverView view) {
        LogUtils.d(this.logTag, new Object[]{"setView(), context = ", context});

        this.context = context;
        this.coverView = view;
    }

    /**
     * Sound follows focus, so only a focused card plays audio.
     */
    @Override
    public void onFocusChanged(boolean hasFocus) {
        this.childModeFlag = hasFocus;
        if (this.player == null) {
            return;
        } else {
            this.player.setSoundEnabled(hasFocus);
            return;
        }
    }

    /**
     * Bound means bindView has supplied both a context and a cover view; most start and stop paths
     * check this first.
     */
    public boolean isViewBound() {
        boolean isViewBound = this.context != null && this.coverView != null;
        LogUtils.i(this.logTag, new Object[]{"onBindSuccess() = ", Boolean.valueOf(isViewBound)});
        return isViewBound;
    }

    /**
     * Sticky, main-thread subscription: an item that registers after the event was posted still
     * gets it. It sets the shared flag, then starts playback when fully visible or shows the cover
     * otherwise.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void previewCompleted(EmptyPlaceholder preViewCompletedFlag) {
        previewShown = true;
        LogUtils.i(this.logTag, new Object[]{"onBindSuccess() = ", Boolean.valueOf(isViewBound()), " ;" + "isVisible(true) =  ", Boolean.valueOf(isVisible(true)), " ;" + "isHalfScreen() = ", Boolean.valueOf(isHalfScreen())});
        if (isViewBound()) {
            if (isVisible(true)) {
                onPlayItemVisible();
            } else {
                addPreview();
            }
        }
    }

    /**
     * A forced stop resets the screen mode only if no stop is queued yet, and always records flag
     * 2 for the next resume.
     */
    public void pageForceStop() {
        LogUtils.d(this.logTag, new Object[]{"pageForceStop(), paused = ", Boolean.valueOf(this.isPaused), " ,has stop = ", Boolean.valueOf(this.playHandler.hasMessages(PlayHandler.MSG_HANDLE_STOP))});
        if (!this.playHandler.hasMessages(PlayHandler.MSG_HANDLE_STOP)) {
            resetScreenMode();
        }
        this.itemFlag.addFlags(2);
    }

    /**
     * Marks home play and queues pause plus a stop 500 ms later through stopCommon, then stops
     * taking key events.
     */
    public void onPlayItemInvisible() {
        LogUtils.i(this.logTag, new Object[]{"onPlayItemInVisible(), mPlayer = ", this.player});
        AppRuntimeEnv.get().setIsPlayInHome(true);
        stopCommon(500);
        unregisterKeyListener();
    }

    public void onPlayItemVisible() {
        playItemVisible(null);
    }

    /**
     * Acts only when there is no player, the player is not playing, or a stop is still queued; a
     * running player with no stop pending is left alone.
     */
    public void playItemVisible(LiveChannelModel channelModel) {
        LogUtils.i(this.logTag, new Object[]{"onPlayItemVisible(), mStopToSmallWindow=", Boolean.valueOf(this.stopToSmallWindow), " ,model = ", channelModel});
        AppRuntimeEnv.get().setIsPlayInHome(true);
        if (this.player == null || !this.player.isPlaying() || this.playHandler.hasMessages(PlayHandler.MSG_HANDLE_STOP)) {
            // A start already queued means a start sequence is in progress, so a second prepare is
            // not queued.
            if (this.playHandler.hasMessages(PlayHandler.MSG_START_PLAY)) {
                LogUtils.i(this.logTag, "onPlayItemVisible() return because of schedule to play");
                return;
            }
            registerKeyListener();
            resetScreenMode();
            // The pending stop may be delayed; sending it again now puts it in the queue before
            // the prepare message sent below, so the old player is stopped before the new start
            // runs.
            if (this.playHandler.hasMessages(PlayHandler.MSG_HANDLE_STOP)) {
                LogUtils.i(this.logTag, "onPlayItemVisible() resend stop event");
                this.playHandler.removeMessages(PlayHandler.MSG_HANDLE_STOP);
                this.playHandler.sendEmptyMessage(PlayHandler.MSG_HANDLE_STOP);
            }
            // After a home-key stop, resetScreenMode has set windowed, so fullscreen is prepared
            // only when the player last reported fullscreen.
            if (this.screenMode == OprLiveScreenMode.FULLSCREEN) {
                LogUtils.i(this.logTag, "onPlayItemVisible() send prepare FullScreen Play");
                this.playHandler.removeMessages(PlayHandler.MSG_PREPARE_FULLSCREEN_PLAY);
                this.playHandler.sendEmptyMessage(PlayHandler.MSG_PREPARE_FULLSCREEN_PLAY);
                return;
            } else {
                LogUtils.i(this.logTag, "onPlayItemVisible() send prepare Window Play");
                this.playHandler.removeMessages(PlayHandler.MSG_PREPARE_WINDOW_PLAY);
                // The model, which may be null, rides in obj; prepareWindowPlay uses it to skip
                // the channel lookup.
                Message message = Message.obtain(this.playHandler, PlayHandler.MSG_PREPARE_WINDOW_PLAY);
                message.obj = channelModel;
                this.playHandler.sendMessage(message);
                return;
            }
        }
        LogUtils.i(this.logTag, "onPlayItemVisible() return");
    }

    /**
     * Fullscreen playback ignores scrolling. Otherwise it marks the data provider as scrolling
     * and, while the card is playable, drops all queued steps, pauses at once on the UI thread (or
     * queues the pause), and queues a stop that removes the preview.
     */
    public void onScrollStart() {
        LogUtils.d(this.logTag, new Object[]{"onScrollStart: is visible fully: ", Boolean.valueOf(isVisible(true))});
        if (this.screenMode == OprLiveScreenMode.FULLSCREEN) {
            LogUtils.d(this.logTag, "not handle scroll in fullscreen");
            return;
        }
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setScrolling(true);
        if (isViewBound() && isPlayItemVisible()) {
            this.playHandler.removeCallbacksAndMessages(null);
            if (RunUtil.isUiThread()) {
                pausePlay();
            } else {
                this.playHandler.sendEmptyMessage(103);
            }
            Message stopMessage = Message.obtain(this.playHandler, PlayHandler.MSG_HANDLE_STOP);
            stopMessage.arg1 = 1;
            // Delay is 500 ms when a player exists, 0 without one, so with a player the stop lands
            // half a second after the pause.
            long delay = 0;
            if (this.player != null) {
                delay = 500;
            }
            LogUtils.d(this.logTag, "send STOP Message Delayed,delay=" + delay);
            this.playHandler.sendMessageDelayed(stopMessage, delay);
        }
    }

    /**
     * Clears the scrolling mark only after asking for a start, so the start request is made while
     * the provider still counts as scrolling.
     */
    public void onScrollStop() {
        LogUtils.d(this.logTag, "onScrollStop");
        if (this.screenMode == OprLiveScreenMode.FULLSCREEN) {
            LogUtils.d(this.logTag, "not handle scroll in fullscreen");
            return;
        }
        sendStartMsgNoModel();
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setScrolling(false);
    }

    /**
     * Showing the view clears both pause and stop flags before deciding, so startPlay is not
     * blocked by an earlier pause.
     */
    @Override
    public void onViewShow() {
        LogUtils.d(this.logTag, new Object[]{"onShow, mIsPaused = ", Boolean.valueOf(this.isPaused), " ,mIsStopped = ", Boolean.valueOf(this.isStopped)});
        this.isPaused = false;
        this.isStopped = false;
        if (isViewBound()) {
            if (isPlayItemVisible()) {
                onPlayItemVisible();
            } else {
                addPreview();
            }
        }
    }

    /**
     * Hiding goes through sendStopMsg, which skips the stop while paused because the pause path
     * already queued one.
     */
    @Override
    public void onViewHide() {
        LogUtils.d(this.logTag, "onHide");
        sendStopMsg();
    }

    /**
     * The check keeps the item from being registered twice with the key dispatcher.
     */
    private void registerKeyListener() {
        if (!KeyEventDispatcher.getInstance().isRegistered(this)) {
            KeyEventDispatcher.getInstance().register(this);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (this.player != null && this.player.onKeyEvent(event)) {
            return true;
        }
        return false;
    }

    /** The keys KeyEventDispatcher hands the registered item go to the same handler as the card's. */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    @Override
    public void refreshCover() {
        if (this.coverView != null) {
            this.coverView.coverRequestFocus();
        }
    }

    private void unregisterKeyListener() {
        if (KeyEventDispatcher.getInstance().isRegistered(this)) {
            KeyEventDispatcher.getInstance().unregister(this);
        }
    }

    @Override
    public void onBind() {
        LogUtils.d(this.logTag, "onBind");
        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().register(this.screenSaverListener);
        ChildModeNotifier.getInstance().addListener(this.pickModeListener);
        LoginCallbackRecorder.getInstance().addListener(this.loginListener);
    }

    @Override
    public void unbindView() {
        LogUtils.d(this.logTag, "onUnBind");
        stopAfterUnBind();
        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().unRegister(this.screenSaverListener);
        ChildModeNotifier.getInstance().removeListener(this.pickModeListener);
        LoginCallbackRecorder.getInstance().removeListener(this.loginListener);
    }

    /**
     * Clears the home-play mark and queues pause plus an immediate stop, but only while a view is
     * bound.
     */
    private void stopAfterUnBind() {

        LogUtils.d(this.logTag, new Object[]{"stopAfterUnBind, mPlayer = ", this.player});
        if (isViewBound()) {
            AppRuntimeEnv.get().setIsPlayInHome(false);
            stopCommon(0);
            unregisterKeyListener();
        }
    }

    /**
     * Without a player it clears the queue and asks for a start with this model. With a player, a
     * different channel id (or no current model) replaces the task in windowed mode; the same
     * channel either opens the rights page after a failed rights check or goes fullscreen.
     */
    public void switchVideo(LiveChannelModel channelModel) {
        if (this.player == null) {
            LogUtils.i(this.logTag, "switchVideo: mPlayer is null!");
            stopCommon(0);
            sendStartMsg(channelModel);
            return;
        }
        LiveChannelModel curChannelModel = this.livePlayTask.getChannelModel();
        if (curChannelModel == null || !TextUtils.equals(curChannelModel.getId(), channelModel.getId())) {
            this.livePlayTask = new LivePlayTask(channelModel);
            this.screenMode = OprLiveScreenMode.WINDOWED;
            this.player.updatePlayTask(this.livePlayTask);
        } else if (this.player.isCheckRightsFailed()) {
            this.playHandler.sendEmptyMessage(PlayHandler.MSG_OPEN_RIGHTS_PAGE);
        } else {
            this.screenMode = OprLiveScreenMode.FULLSCREEN;
            this.livePlayTask.setScreenMode(this.screenMode);
            this.player.toFullScreen();
        }
    }

    /**
     * A queued stop wins: if one is pending this call changes nothing. Otherwise all queued steps
     * are dropped and, only when a player exists, a pause is sent now and a stop after the given
     * delay; its arg1 stays 0, so the preview is kept unless the home key set stopToSmallWindow.
     */
    private void stopCommon(long stopDelayMillis) {
        LogUtils.d(this.logTag, new Object[]{"commonStopProc, mPlayer = ", this.player});
        if (!this.playHandler.hasMessages(PlayHandler.MSG_HANDLE_STOP)) {
            this.playHandler.removeCallbacksAndMessages(null);
            if (this.player != null) {
                this.playHandler.sendEmptyMessage(PlayHandler.MSG_PAUSE_PLAY);
                this.playHandler.sendEmptyMessageDelayed(PlayHandler.MSG_HANDLE_STOP, stopDelayMillis);
                return;
            }
            return;
        }
        LogUtils.d(this.logTag, "handler has stop message,ignore current messsage!");
    }

    /**
     * An item attached during a scroll marks the provider as scrolling again.
     */
    @Override
    public void onAttachedToWindow() {
        LogUtils.d(this.logTag, "onAttachedToWindow()");
        if (isScrolling()) {
            LogUtils.d(this.logTag, "Attached in Scrolling");
            LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setScrolling(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtils.d(this.logTag, "onDetachedFromWindow()");
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setScrolling(false);
        if (isViewBound()) {
            stopAfterUnBind();
        }
        if (this.playViewParent != null) {
            LogUtils.d(this.logTag, "mPlayViewParent: removeAllViews");
            this.playViewParent.removeAllViews();
        }
    }

    /**
     * The first Selectable policy on the page decides; with no page or no such policy it logs a
     * warning and reports not scrolling.
     */
    private boolean isScrolling() {
        Page page = getPage();
        if (page != null) {
            for (UserActionPolicy policy : page.getUserActionPolicies()) {
                if (policy instanceof Selectable) {
                    return ((Selectable) policy).isActive();
                }
            }
        }
        LogUtils.w(this.logTag, "isScrolling warn : has no actionPolicy instance of IScrollActionPolicy");
        return false;
    }

    @Override
    public void releaseData() {
        LogUtils.d(this.logTag, "removeObserver()");

        EventBus.getDefault().unregister(this);
        ActivityLifeCycleDispatcher.get().unregister(this);
        ExtendDataBus.getInstance().unRegister("home_press", this.homeKeyObserver);
        NetWorkManager.getInstance().unRegisterStateChangedListener(this.netStateListener);
    }

    @Override
    public void onViewBind() {
        LogUtils.d(this.logTag, "addObserver()");

        ActivityLifeCycleDispatcher.get().register(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ExtendDataBus.getInstance().register("home_press", this.homeKeyObserver);
        NetWorkManager.getInstance().registerStateChangedListener(this.netStateListener);
    }

    public void sendStartMsgNoModel() {
        LogUtils.d(this.logTag, "sendStartMsg()");
        sendStartMsg(null);
    }

    /**
     * A start request leads to playItemVisible only when the view is bound and the card counts as
     * playable.
     */
    public void sendStartMsg(LiveChannelModel channelModel) {
        LogUtils.d(this.logTag, new Object[]{"sendStartMsg(), model = ", channelModel});
        if (isViewBound() && isPlayItemVisible()) {
            playItemVisible(channelModel);
        }
    }

    public void sendStopMsg() {
        LogUtils.d(this.logTag, new Object[]{"sendStopMsg(), paused = ", Boolean.valueOf(this.isPaused)});
        if (isViewBound() && !this.isPaused) {
            onPlayItemInvisible();
        }
    }

    /**
     * Half screen means partly but not fully visible, e.g. isVisible(true) false with
     * isVisible(false) true.
     */
    private boolean isHalfScreen() {
        return !isVisible(true) && isVisible(false);
    }

    /**
     * Acts only after the home key set stopToSmallWindow: it goes back to windowed, clears the
     * flag and empties the player container.
     */
    private void resetScreenMode() {
        LogUtils.i(this.logTag, new Object[]{"resetScreenMode() mStopToSmallWindow = ", Boolean.valueOf(this.stopToSmallWindow), " ,mPlayViewParent = ", this.playViewParent});
        if (this.stopToSmallWindow) {
            this.screenMode = OprLiveScreenMode.WINDOWED;
            this.stopToSmallWindow = false;
            if (this.playViewParent != null) {
                this.playViewParent.removeAllViews();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return this.childModeFlag;
    }

    /**
     * The cover is put back before pausing, so the paused frame is hidden behind the image.
     */
    private void pausePlay() {
        LogUtils.d(this.logTag, "pauseProc()");
        addPreview();
        if (this.player != null) {
            this.player.pause();
        }
    }

    /**
     * The login cover is shown only when paused with a player whose rights check failed; otherwise
     * the default cover is used. Alpha 1 makes the cover fully opaque.
     */
    private void addPreview() {
        LogUtils.d(this.logTag, "addPreview()");
        if (this.isPaused && this.player != null && this.player.isCheckRightsFailed()) {
            this.coverView.setCoverImageResId(getLoginCoverImage());
        } else {
            this.coverView.setCoverImageResId(getDefaultCoverImage());
        }
        this.coverView.setCoverAlpha(1.0f);
    }

    /**
     * Playable needs all of: a resumed activity, no screensaver, the item fully visible and the
     * preview-completed event received. Note that getPage() is used without a null check once the
     * first two checks pass.
     */
    private boolean isPlayItemVisible() {
        boolean showPreviewCompleted = previewShown;
        boolean screenSaverShow = ScreenSaverCreator.getIScreenSaver().isShowScreenSaver();
        boolean activityVisible = isActivityResumed();
        LogUtils.d(this.logTag, new Object[]{"activity is visible = ", Boolean.valueOf(activityVisible), " ,showPreviewCompleted ", Boolean.valueOf(showPreviewCompleted), " , screenSaverShow = ", Boolean.valueOf(screenSaverShow)});
        if (!activityVisible || screenSaverShow) {
            return false;
        }
        LogUtils.d(this.logTag, new Object[]{"isVisibleToUser=", Boolean.valueOf(getPage().getRoot().isVisibleToUser())});
        boolean visible = isVisible(true);
        LogUtils.d(this.logTag, new Object[]{"is visible = ", Boolean.valueOf(visible)});
        return visible && showPreviewCompleted;
    }

    /**
     * Calls Activity's declared isResumed through reflection on the bound context. Any checked
     * reflection failure is printed and leaves false, so the card then counts as not playable.
     */
    private boolean isActivityResumed() {
        boolean isResumed = false;
        Class activity = Activity.class;
        try {
            Method method = activity.getDeclaredMethod("isResumed", new Class[0]);
            Object obj = method.invoke(this.context, new Object[0]);
            if (obj instanceof Boolean) {
                isResumed = ((Boolean) obj).booleanValue();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
        return isResumed;
    }

    private Page getPage() {
        Card card = getParent();
        if (card != null) {
            return card.getParent();
        }
        return null;
    }

    /**
     * Places the player exactly over the cover with zero padding: e.g. cover at (100, 200) sized
     * 640x360 gives a 640x360 box with left 100 and top 200.
     */
    private FrameLayout.LayoutParams buildPlayerLayoutParams() {
        int[] location = new int[2];
        this.coverView.getLocation(location);
        int width = this.coverView.getCoverWidth();
        int height = this.coverView.getCoverHeight();
        Integer horizontalPadding = 0;
        Integer verticalPadding = 0;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width - horizontalPadding.intValue(), height - verticalPadding.intValue());
        layoutParams.leftMargin = location[0] + horizontalPadding.intValue();
        layoutParams.topMargin = location[1] + verticalPadding.intValue();
        LogUtils.d(this.logTag, new Object[]{"video player layout params (", Integer.valueOf(layoutParams.width), ",", Integer.valueOf(layoutParams.height), ",", Integer.valueOf(layoutParams.leftMargin), ",", Integer.valueOf(layoutParams.topMargin), ")", ",horizontal padding = ", horizontalPadding, ",vertical padding = ", verticalPadding});
        return layoutParams;
    }

    /**
     * Nothing starts while paused or not playable; the check repeats here because the start
     * message may arrive up to 700 ms after it was queued.
     */
    private void startPlay() {
        LogUtils.d(this.logTag, new Object[]{"startPlay(), mIsPaused = ", Boolean.valueOf(this.isPaused)});

        if (!isPlayItemVisible() || this.isPaused) {
            return;
        }

        // The first start inflates the stub; after inflation the stub is no longer in the view
        // tree, so later starts find the inflated frame by its own id.
        ViewStub buffer_stub = (ViewStub) ((Activity) this.context).findViewById(R.id.epg_vs_home_carousel_window);
        if (buffer_stub == null) {
            this.playViewParent = (FrameLayout) ((Activity) this.context).findViewById(R.id.epg_carousel_window);
        } else {
            this.playViewParent = (FrameLayout) buffer_stub.inflate();
        }

        // A zero-sized cover would give an empty player, so the start is dropped. The container
        // found above is kept anyway.
        if (this.coverView.getCoverWidth() == 0 || this.coverView.getCoverHeight() == 0) {
            LogUtils.w(this.logTag, "mView.getCoverWidth() && mView.getCoverHeight() is 0 !!");
            return;
        }

        FrameLayout.LayoutParams params = buildPlayerLayoutParams();

        this.player = new NLivePlayer(this.playViewParent, this, this.context, params);

        // Keeps this item's screen mode and the app-wide fullscreen mark in step with the player's
        // mode changes.
        this.player.setScreenModeListener(new NLivePlayer.ScreenModeListener() {
            @Override
            public void onScreenModeChanged(OprLiveScreenMode screenMode) {
                NLiveItem.this.screenMode = screenMode;
                AppRuntimeEnv.get().setHomeFullScreenPlay(NLiveItem.this.screenMode == OprLiveScreenMode.FULLSCREEN);
                LogUtils.d(NLiveItem.this.logTag, new Object[]{"onWindowModeSwitched current screen mode = ", NLiveItem.this.screenMode});
            }
        });

        // A channel picked inside the player becomes the current task, and the first item of the
        // card shows it as playing.
        this.player.setChannelListener(new NLivePlayer.ChannelSelectListener() {
            @Override
            public void onChannelSelected(LiveChannelModel model) {
                NLiveItem.this.livePlayTask = new LivePlayTask(model);
                NLiveItem.this.showPlayingStatus(model);
            }
        });
        AppRuntimeEnv.get().setHomeFullScreenPlay(this.screenMode == OprLiveScreenMode.FULLSCREEN);
        // Creating the player and starting the channel are separate queued steps; startPlayChannel
        // reads the task stored before this message runs.
        this.playHandler.sendEmptyMessage(PlayHandler.MSG_START_PLAY_CHANNEL);
        if (this.context instanceof Activity) {
            ((Activity) this.context).getWindow().addFlags(128);
        }
    }

    private void prepareWindowPlay(Object obj) {
        LogUtils.i(this.logTag, new Object[]{"prepareWindowPlay() model = ", obj});
        // A null obj means no model was given, so the channel is looked up by card name instead.
        startPlayFromWindowMode(obj != null ? (LiveChannelModel) obj : null);
    }

    private void prepareFullScreenPlay() {
        LogUtils.i(this.logTag, "prepareFullScreenPlay");
        startFullScreenPlay();
    }

    /**
     * When the card cannot play right now, every queued step is dropped instead of starting
     * fullscreen.
     */
    private void startFullScreenPlay() {
        if (!isViewBound() || !this.coverView.isCoverAttached() || !isPlayItemVisible()) {
            this.playHandler.removeCallbacksAndMessages(null);
        } else {
            this.startPlayManager.playFullscreen();
        }
    }

    @Override
    public void setFullScreenTask(LivePlayTask livePlayTask) {
        this.livePlayTask = livePlayTask;
        this.livePlayTask.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        this.playHandler.sendEmptyMessage(PlayHandler.MSG_START_PLAY);
    }

    @Override
    public void onFullScreenChannelFailure() {
        LogUtils.e(this.logTag, "onGetFullScreenPlayChannelFailure");
    }

    @Override
    public void setWindowTask(LivePlayTask livePlayTask) {
        this.livePlayTask = livePlayTask;
        this.livePlayTask.setScreenMode(OprLiveScreenMode.WINDOWED);
        this.playHandler.sendEmptyMessageDelayed(PlayHandler.MSG_START_PLAY, 700);
    }

    @Override
    public void onWindowChannelFailure() {
        LogUtils.e(this.logTag, "onGetWindowPlayChannelFailure");
    }

    /**
     * The default cover is queued first so it shows while the channel is found. A given model
     * skips the manager and goes straight to setWindowTask; otherwise the manager looks up a
     * channel by the card's name. If the card can no longer play, the whole queue, including that
     * cover step, is cleared.
     */
    private void startPlayFromWindowMode(LiveChannelModel liveChannelModel) {
        LogUtils.d(this.logTag, new Object[]{"startPlayFromWindowMode(), model = ", liveChannelModel});

        this.playHandler.sendEmptyMessage(PlayHandler.MSG_RESET_DEFAULT_COVER);
        if (isViewBound() && this.coverView.isCoverAttached() && isPlayItemVisible()) {
            if (liveChannelModel != null) {
                LogUtils.d(this.logTag, "startPlayFromWindowMode(), direct start play, not call startPlayFromWindowMode() function ");
                setWindowTask(new LivePlayTask(liveChannelModel));
                return;
            } else {
                this.startPlayManager.startWindowedPlay(getChannelName());
                return;
            }
        }
        LogUtils.d(this.logTag, "view is detached from window");
        this.playHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Mode 1 goes to fullscreen and mode 2 to windowed; any other value, or no player, does
     * nothing.
     */
    public void switchWindowMode(int windowMode) {
        if (this.player == null) {
            Log.i(this.logTag, "switchWindowMode: mPlayer is null ");
            return;
        }
        if (windowMode == 1) {
            this.player.toFullScreen();
        } else if (windowMode == 2) {
            this.player.toWindowed();
        }
    }

    /**
     * After a login, a player stuck on a failed rights check is stopped with its preview kept and
     * a fresh player is started, so the rights are checked again.
     */
    private void handleLogin() {
        NLivePlayer nLivePlayer = this.player;
        Boolean valueOf = nLivePlayer == null ? null : Boolean.valueOf(nLivePlayer.isCheckRightsFailed());
        LogUtils.d(this.logTag, new Object[]{"onLogin(),isCheckRightsFailedState:", valueOf, ",isPlayItemVisible:", Boolean.valueOf(isPlayItemVisible())});
        if (this.player != null && this.player.isCheckRightsFailed() && isPlayItemVisible()) {
            this.player.stopPlay(false);
            startPlay();
        }
    }

    /**
     * The channel model is resolved through the live data provider before playing. The cover image
     * is set to -1 and the current screen mode is copied into the task. With no task nothing
     * happens; with no player it only logs.
     */
    private void startPlayChannel() {
        if (this.livePlayTask != null) {
            LiveChannelModel model = this.livePlayTask.getChannelModel();
            LiveChannelModel channelModel = LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().resolveChannel(model);
            this.livePlayTask.setChannelModel(channelModel);
            this.coverView.setCoverImageResId(-1);
            if (this.player != null) {
                this.livePlayTask.setScreenMode(this.screenMode);
                this.player.startPlay(this.livePlayTask);
                showPlayingStatus(channelModel);
                return;
            }
            LogUtils.e(this.logTag, "startPlayChannel(), mPlayer is null!");
        }
    }

    /**
     * Also makes the separate play-cover view opaque, which addPreview does not touch.
     */
    private void showDefaultCover() {
        this.coverView.setCoverImageResId(getDefaultCoverImage());
        this.coverView.setCoverAlpha(1.0f);
        this.coverView.getPlayCoverView().setAlpha(1.0f);
    }

    /**
     * With a player it stops it, resets to windowed when the preview is removed, posts a bus
     * value, drops the player and stops the card's first item. Without a player only a preview
     * removal has effect. The home-play mark and the window flag added in startPlay are always
     * cleared.
     */
    private void stopPlay(boolean removePreView) {
        LogUtils.i(this.logTag, new Object[]{"stopPlay: removePreView: ", Boolean.valueOf(removePreView), " ,mPlayer = ", this.player});
        AppRuntimeEnv.get().setIsPlayInHome(false);
        if (this.player != null) {
            this.player.stopPlay(removePreView);
            if (removePreView) {
                this.screenMode = OprLiveScreenMode.WINDOWED;
            }
            ExtendDataBus.getInstance().postValue(new ValueHolder(775, null));
            this.player = null;
            NChannelItem nChannelItem = (NChannelItem) getParent().getItem(0);
            nChannelItem.stopPlay();
        } else if (removePreView) {
            if (this.playViewParent != null) {
                this.playViewParent.removeAllViews();
            }
            this.screenMode = OprLiveScreenMode.WINDOWED;
        }
        if (this.context instanceof Activity) {
            ((Activity) this.context).getWindow().clearFlags(128);
        }
    }

    /**
     * Uses the card model's name and falls back to its title when the name is null or empty.
     */
    private String getChannelName() {
        String channelName = getParent().getModel().getName();
        if (TextUtils.isEmpty(channelName)) {
            channelName = getParent().getModel().getTitle();
        }
        return channelName;
    }

    /**
     * Only a first item of type NChannelItem is updated; any other type is logged with a printed
     * stack trace, and nothing is thrown.
     */
    private void showPlayingStatus(LiveChannelModel channelModel) {
        if (getParent().getItem(0) instanceof NChannelItem) {
            ((NChannelItem) getParent().getItem(0)).applyPlayItemStatus(channelModel);
        } else {
            LogUtils.e(this.logTag, new Object[]{"showPlayingStatus ", getParent().getItem(0).getClass().getName()});
            new Exception("java.lang.ClassCastException(showPlayingStatus)").printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.d(this.logTag, "onActivityDestroy...");
        if (this.playHandler.hasMessages(PlayHandler.MSG_HANDLE_STOP)) {
            LogUtils.d(this.logTag, "onActivityDestroy..., post msg");
            this.playHandler.post(new Runnable() {
                @Override
                public void run() {
                    NLiveItem.this.playHandler.removeCallbacksAndMessages(null);
                }
            });
            return;
        }
        LogUtils.d(this.logTag, "onActivityDestroy..., clear all msg");
        this.playHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityPause() {
        LogUtils.d(this.logTag, "onActivityPause...");
        this.isPaused = true;
        if (isViewBound() && isPlayItemVisible()) {
            this.playHandler.removeCallbacksAndMessages(null);
            if (this.player != null) {
                this.player.notifyActivityPause();
            }
            this.playHandler.sendEmptyMessage(103);
            if (this.stopToSmallWindow) {
                Message stopMessage = Message.obtain(this.playHandler, PlayHandler.MSG_HANDLE_STOP);
                stopMessage.arg1 = 1;
                this.playHandler.sendMessage(stopMessage);
            } else {
                this.playHandler.sendEmptyMessage(PlayHandler.MSG_HANDLE_STOP);
            }
        }
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setScrolling(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(this.logTag, "onActivityResult()");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(this.logTag, "onNewIntent()");
        // Flag 1 records the new intent, so the next resume can check it together with flag 2.
        this.itemFlag.addFlags(1);
    }

    @Override
    public void onActivityResume() {
        LogUtils.d(this.logTag, new Object[]{"onActivityResume...  mIsStopped = ", Boolean.valueOf(this.isStopped), " ,mItemFlag = ", this.itemFlag});
        this.isPaused = false;
        if ((!this.itemFlag.hasFlags(1) || !this.itemFlag.hasFlags(2)) && !this.isStopped && isViewBound() && isPlayItemVisible()) {
            onPlayItemVisible();
        }
        this.isStopped = false;
        this.itemFlag.reset();
    }

    @Override
    public void onActivityStart() {
        LogUtils.d(this.logTag, "onActivityStart...");
    }

    @Override
    public void onActivityStop() {
        LogUtils.d(this.logTag, "onActivityStop...");
        // Read and cleared by the next onActivityResume, which then skips the restart.
        this.isStopped = true;
    }

    @Override
    public void onStop() {
        LogUtils.d(this.logTag, "onStop()");
    }

    @Override
    public void onStart() {
        LogUtils.d(this.logTag, "onStart()");
    }

    /**
     * Detaches this item from the start-play manager so no later callback reaches it.
     */
    @Override
    public void onDestroy() {
        LogUtils.d(this.logTag, "onDestroy()");
        if (this.startPlayManager != null) {
            this.startPlayManager.setPlayCallback(null);
        }
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    /**
     * Asks the player to refresh and does nothing without one.
     */
    public void showAllChannels() {
        if (this.player == null) {
            Log.i(this.logTag, "showAllChannels: mPlayer is null ");
        } else {
            this.player.refreshPlayer();
        }
    }

    /**
     * A screensaver start stops playback; its end asks for a start without a model.
     */
    private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener() {
        @Override
        public void onStart() {
            LogUtils.d(NLiveItem.this.logTag, "mScreenSaverStatusListener>onStart()>sendStopMsg");
            NLiveItem.this.sendStopMsg();
        }

        @Override
        public void onStop() {
            LogUtils.d(NLiveItem.this.logTag, "mScreenSaverStatusListener>onStop()>sendStartMsg");
            NLiveItem.this.sendStartMsgNoModel();
        }
    };

    /**
     * Static, so cover choice needs no instance.
     */
    public static int getDefaultCoverImage() {
        return R.drawable.share_live_cover_default_image;
    }

    /**
     * The drawable depends on whether the account manager reports a logged-in user.
     */
    public static int getLoginCoverImage() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? R.drawable.opr_live_buy_vip_window : R.drawable.opr_live_login_window;
    }

    /**
     * Only new states 1 or 2 are looked at; a real change with no screensaver in windowed mode
     * asks for a start.
     */
    private final INetWorkManager.OnNetStateChangedListener netStateListener = new INetWorkManager.OnNetStateChangedListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            if (newState == 1 || newState == 2) {
                LogUtils.d(NLiveItem.this.logTag, new Object[]{"onNetworkState- change -state", Integer.valueOf(oldState), " >>> newState ", Integer.valueOf(newState)});
                if (oldState != newState && !ScreenSaverCreator.getIScreenSaver().isShowScreenSaver() && NLiveItem.this.screenMode == OprLiveScreenMode.WINDOWED) {
                    NLiveItem.this.sendStartMsgNoModel();
                }
            }
        }
    };
    // 接口回调：监听用户是否登录
    private LoginCallbackRecorder.LoginCallbackRecorderListener loginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
        // Login is handed to the handler so handleLogin runs on the UI thread after the steps
        // already queued.
        @Override
        public void onLogin(String userId) {
            NLiveItem.this.playHandler.sendEmptyMessage(PlayHandler.MSG_HANDLE_LOGIN);
        }

        @Override
        public void onLogout(String userId) {
            LogUtils.d(NLiveItem.this.logTag, "onLogout()");
        }
    };

    /**
     * Entering the mode stops playback and leaving it asks for a start; the two calls are in the
     * same pairing as the screensaver listener.
     */
    private ChildModeNotifier.ChildModeListener pickModeListener = new ChildModeNotifier.ChildModeListener() {
        @Override
        public void onForeground() {
            LogUtils.d(NLiveItem.this.logTag, "mPickModeStatusListener>onStart()>sendStopMsg");
            NLiveItem.this.sendStopMsg();
        }

        @Override
        public void onBackground() {
            LogUtils.d(NLiveItem.this.logTag, "mPickModeStatusListener>onStop()>sendStartMsg");
            NLiveItem.this.sendStartMsgNoModel();
        }
    };

    /**
     * Runs every queued playback step on the main looper; codes 100 to 109 map one to one onto the
     * item methods, and unknown codes are ignored.
     */
    private class PlayHandler extends MonitorHandler {
        static final int MSG_PREPARE_WINDOW_PLAY = 100;
        static final int MSG_START_PLAY = 101;
        static final int MSG_HANDLE_STOP = 102;
        static final int MSG_PAUSE_PLAY = 103;
        static final int MSG_SWITCH_WINDOW = 104;
        static final int MSG_START_PLAY_CHANNEL = 105;
        static final int MSG_RESET_DEFAULT_COVER = 106;
        static final int MSG_PREPARE_FULLSCREEN_PLAY = 107;
        static final int MSG_OPEN_RIGHTS_PAGE = 108;
        static final int MSG_HANDLE_LOGIN = 109;

        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean stopPreview = true;
            LogUtils.d(NLiveItem.this.logTag, new Object[]{"on receive message  = ", Integer.valueOf(msg.what)});
            switch (msg.what) {
                case 100:
                    NLiveItem.this.prepareWindowPlay(msg.obj);
                    return;
                case 101:
                    NLiveItem.this.startPlay();
                    return;
                // arg1 1 asks to remove the preview. When the home-key flag is set it is cleared
                // and the preview is removed anyway: e.g. flag set with arg1 0 still calls
                // stopPlay(true), flag clear with arg1 0 calls stopPlay(false).
                case 102:
                    boolean flag = msg.arg1 == 1;
                    if (NLiveItem.this.stopToSmallWindow) {
                        NLiveItem.this.stopToSmallWindow = false;
                    } else {
                        stopPreview = flag;
                    }
                    NLiveItem.this.stopPlay(stopPreview);
                    return;
                case 103:
                    NLiveItem.this.pausePlay();
                    return;
                case 104:
                    NLiveItem.this.switchWindowMode(msg.arg1);
                    return;
                case 105:
                    NLiveItem.this.startPlayChannel();
                    return;
                case 106:
                    NLiveItem.this.showDefaultCover();
                    return;
                case MSG_PREPARE_FULLSCREEN_PLAY:
                    NLiveItem.this.prepareFullScreenPlay();
                    return;
                case MSG_OPEN_RIGHTS_PAGE:
                    // Opens the rights page for the current task's channel, or with a null model
                    // when there is no task.
                    OprEpgUtils.openChannelWebPage(NLiveItem.this.context, 100007, NLiveItem.this.livePlayTask == null ? null : NLiveItem.this.livePlayTask.getChannelModel());
                    return;
                case MSG_HANDLE_LOGIN:
                    NLiveItem.this.handleLogin();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Sticky observer on the home_press key, called on the posting thread; it only sets the flag,
     * which the next stop and resetScreenMode read and clear.
     */
    @SubscribeOnType(threadMode = com.norlelor.video.lib.framework.core.bus.ThreadMode.POSTING, sticky = true)
    private class HomeKeyObserver implements IDataBus.Observer<String> {
        private HomeKeyObserver() {
        }

        @Override
        public void update(String data) {
            LogUtils.d(NLiveItem.this.logTag, "update()");
            NLiveItem.this.stopToSmallWindow = true;
        }
    }
}

/*
 * Turns item, page, tab, activity, screen-saver and EventBus signals into background-play start
 * and stop requests. BgPlayEvents arriving through update() are routed by type to handlers, and
 * each handler ends in notifyStartPlay or stopPlayInHome. Those two set the app-wide play-in-home
 * flag and send PLAY_ACTION_DO_START or PLAY_ACTION_DO_STOP through the EventPublisher given by
 * setPlayController. The item-bind event stores the item and view in a PlayStateHolder and
 * subscribes this object to the lifecycle, EventBus, screen-saver and child-mode sources, and the
 * unbind event undoes that. No request leaves until setPlayController has supplied a publisher.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.content.Intent;
import android.view.View;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.childmode.ChildModeNotifier;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventObserver;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BgPlayEventHandler implements IScreenSaverStatusDispatcher.IStatusListener, IExtendedActivityLifeCycle,
        ChildModeNotifier.ChildModeListener, BgPlayEventObserver {
    private String TAG = "BgPlayEventHandler";

    /**
     * Publisher that start and stop requests are sent through. It stays null until
     * setPlayController, and while it is null every request is dropped.
     */
    private EventPublisher playController;
    /**
     * Holds the bound item and view plus the play-enable and should-stop checks. The one instance
     * lives as long as the handler and is reset on every bind and unbind.
     */
    private final PlayStateHolder playState;

    public BgPlayEventHandler() {

        TAG = LogRecordUtils.buildLogTag(this, TAG);

        playState = new PlayStateHolder();

        LogUtils.d(TAG, "create BgPlayEventHandler");
    }

    /**
     * Called from onItemViewBind. Only the EventBus registration is guarded by isRegistered,
     * because EventBus rejects registering the same subscriber twice. Because the subscription is
     * sticky, registering also delivers an already-posted sticky EmptyPlaceholder to
     * previewCompleted at once.
     */
    private void registerObservers() {
        LogUtils.d(TAG, "addObserver");

        ActivityLifeCycleDispatcher.get().register(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ScreenSaverCreator.getIScreenSaver().registerStatusListener(this);
        ChildModeNotifier.getInstance().addListener(this);
    }

    /**
     * The delay travels on the event, and DO_STOP is listed in its exclusiveTypes, mirrored by
     * buildStopEvent listing DO_START.
     */
    private BgPlayEvent buildStartEvent(int delay) {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.PLAY_ACTION_DO_START);
        event.exclusiveTypes.add(BgPlayEventType.PLAY_ACTION_DO_STOP);
        event.delayMs = delay;
        return event;
    }

    private BgPlayEvent buildStopEvent() {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.PLAY_ACTION_DO_STOP);
        event.exclusiveTypes.add(BgPlayEventType.PLAY_ACTION_DO_START);
        return event;
    }

    private void onSwitchTabStartPlay() {
        // A tab switch passes 1000 as delayMs, unlike the zero-delay requests sent through
        // notifyStopPlay.
        notifyStartPlay(1000);
    }

    private void onSwitchTabStopPlay() {
        stopPlayInHome();
    }

    /**
     * Mirror of registerObservers, called from onItemViewUnBind; the isRegistered check keeps an
     * unbind without a prior bind from failing in EventBus.
     */
    private void unregisterObservers() {
        LogUtils.d(TAG, "removeObserver");

        ActivityLifeCycleDispatcher.get().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ScreenSaverCreator.getIScreenSaver().unregisterStatusListener(this);
        ChildModeNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onForeground() {
        LogUtils.d(TAG, "IPickModeStatusListener-->onShow()");
        // Coming to the foreground sends a stop, while onBackground below requests play again.
        stopPlayInHome();
    }

    @Override
    public void onBackground() {
        LogUtils.d(TAG, "IPickModeStatusListener-->onHide()");
        notifyStopPlay();
    }

    /**
     * True only when the holder reports play enabled. notifyStartPlay and onPageScrollStart both
     * gate on it.
     */
    public boolean isPlayAvailable() {
        return playState != null && playState.isPlayEnable();
    }

    /**
     * Sends a start request with zero delay through notifyStartPlay. Screen-saver stop, item show,
     * scroll stop, resume, background and preview completion all take this path.
     */
    public void notifyStopPlay() {
        notifyStartPlay(0);
    }

    @Override
    public List<BgPlayEventType> getInterestingType() {
        List<BgPlayEventType> list = new ArrayList<>();
        list.add(BgPlayEventType.SWITCH_TAB_ON_START_PLAY);
        list.add(BgPlayEventType.SWITCH_TAB_ON_STOP_PLAY);
        list.add(BgPlayEventType.PAGE_ON_SCROLL_START);
        list.add(BgPlayEventType.PAGE_ON_SCROLL_STOP);

        list.add(BgPlayEventType.ITEM_VIEW_ON_BIND);
        list.add(BgPlayEventType.ITEM_VIEW_ON_UNBIND);
        list.add(BgPlayEventType.ITEM_VIEW_ON_SHOW);
        list.add(BgPlayEventType.ITEM_VIEW_ON_HIDE);

        return list;
    }

    /**
     * Needs both a play-enabled state and a publisher, and otherwise only logs. The global
     * play-in-home flag is set before the event is sent.
     */
    public void notifyStartPlay(int delayMs) {
        if (isPlayAvailable() && playController != null) {
            AppRuntimeEnv.get().setIsPlayInHome(true);
            BgPlayEvent event = buildStartEvent(delayMs);
            playController.sendEvent(event);
        } else {
            LogUtils.e(TAG, "notifyStartPlay: do nothing");
        }
    }

    /**
     * Unlike the start path, this does not check isPlayAvailable, so a stop goes out whenever a
     * publisher exists. The flag is cleared first.
     */
    public void stopPlayInHome() {
        if (playController != null) {
            AppRuntimeEnv.get().setIsPlayInHome(false);
            BgPlayEvent event = buildStopEvent();
            playController.sendEvent(event);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Payloads that are not BgPlayEvents are ignored.
        if (!(data instanceof BgPlayEvent)) {
            return;
        }

        BgPlayEvent event = (BgPlayEvent) data;
        switch (event.eventType) {
            case ITEM_VIEW_ON_BIND:
                onItemViewBind(event);
                break;

            case ITEM_VIEW_ON_UNBIND:
                onItemViewUnBind();
                break;

            case ITEM_VIEW_ON_SHOW:
                onItemViewShow();
                break;

            case ITEM_VIEW_ON_HIDE:
                onItemViewHide();
                break;

            case PAGE_ON_SCROLL_START:
                onPageScrollStart();
                break;

            case PAGE_ON_SCROLL_STOP:
                onPageScrollStop();
                break;

            case SWITCH_TAB_ON_START_PLAY:
                onSwitchTabStartPlay();
                break;
            case SWITCH_TAB_ON_STOP_PLAY:
                onSwitchTabStopPlay();
                break;

            default:
                break;
        }
    }

    /**
     * Each bind refreshes the holder with the new item and view, clears its state, then subscribes
     * both the holder and this handler.
     */
    public void onItemViewBind(BgPlayEvent event) {
        LogUtils.d(TAG, "onItemViewBind");
        // event data key 8 holds the item, key 9 its view
        Item item = (Item) event.getData(8);
        View view = (View) event.getData(9);
        playState.setItem(item);
        playState.setView(view);

        playState.reset();
        playState.registerObserver();

        registerObservers();
    }

    public void onItemViewHide() {
        LogUtils.d(TAG, "onItemViewHide");

        stopPlayInHome();
    }

    public void onItemViewShow() {
        LogUtils.d(TAG, "onItemViewShow");

        notifyStopPlay();
    }

    public void onItemViewUnBind() {
        LogUtils.d(TAG, "onItemViewUnBind");

        // Reset and unsubscribing run before shouldStopPlay, so the check sees the holder's state
        // after the reset.
        playState.reset();
        unregisterObservers();

        playState.unregisterObserver();

        if (playState.shouldStopPlay()) {
            stopPlayInHome();
        } else {
            LogUtils.d(TAG, "onViewUnBind： do nothing");
        }
    }

    public void onPageScrollStart() {
        LogUtils.d(TAG, "onPageScrollStart");
        // Stops on scroll start only while play is enabled. onPageScrollStop requests play again
        // without that check at this level.
        if (isPlayAvailable()) {
            //页面滑动时，停止播放
            stopPlayInHome();
        } else {
            LogUtils.d(TAG, "onScrollStart： do nothing");
        }
    }

    public void onPageScrollStop() {
        LogUtils.d(TAG, "onPageScrollStop");
        notifyStopPlay();
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.d(TAG, "onActivityDestroy");
        stopPlayInHome();
    }

    @Override
    public void onActivityPause() {
        LogUtils.d(TAG, "onActivityPause");
        // A pause stops play only when the holder says so; otherwise play is left running.
        if (playState.shouldStopPlay()) {
            stopPlayInHome();
        } else {
            LogUtils.d(TAG, "onActivityPause: do nothing");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult");
    }

    @Override
    public void onActivityResume() {
        LogUtils.d(TAG, "onActivityResume");

        // The timestamp is taken before the start request, so the resume event carries the moment
        // of resume rather than the time after sending.
        long now = BgPlayEvent.getCurrentTime();
        notifyStopPlay();

        if (playController != null) {
            BgPlayEvent event = BgPlayEventFactory.createActivityResumeEvent(now);
            playController.sendEvent(event);
        }
    }

    @Override
    public void onActivityStart() {
        LogUtils.d(TAG, "onActivityStart");
    }

    @Override
    public void onActivityStop() {
        LogUtils.d(TAG, "onActivityStop");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent()");
    }


    @Override
    public void onStart() {
        LogUtils.d(TAG, "IScreenSaverStatusDispatcher-->onStart()");
        // The screen saver starting stops play, and onStop below requests it again.
        stopPlayInHome();
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG, "IScreenSaverStatusDispatcher-->onStop()");
        notifyStopPlay();
    }

    /**
     * Runs on the main thread. Because it is sticky, it also fires on registration when an
     * EmptyPlaceholder was posted sticky earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void previewCompleted(EmptyPlaceholder placeholder) {
        LogUtils.i(TAG, "previewCompleted");
        // A static field, so the flag is seen through the class by every PlayStateHolder.
        PlayStateHolder.previewCompleted = true;
        notifyStopPlay();
    }

    public void setPlayController(EventPublisher controller) {
        playController = controller;
    }
}

/*
 * Runs the on-screen overlay for a paster ad during playback. Player callbacks feed it: onAdInfo
 * with code 100 sets adItem and shows the view, and onAdEnd or trunk event 9 clear it. A
 * main-looper handler drives a countdown: message 98 refreshes the remaining time and reschedules
 * itself, and message 99 delivers live-jump timing fetched by FetchLivePollTask. Event lists go
 * out through adEventListener, and key presses and dispatched event codes come back in to enter
 * detail, skip or jump to a live program. adItem, eventsSent, lowTimeCount and jumpLiveItem are
 * shared by the callbacks and the handler, so adItem must be set before any tick or dispatch acts.
 */
package com.norlelor.video.player.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.OnInteractBlockInfoListener;
import com.norlelor.sdk.player.interact.OnInteractBlockShowListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.ads.interact.InteractBlockManager;
import com.norlelor.video.player.feature.interact.view.InteractViewListener;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.player.BaseMediaPlayer;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.PlayerEventListener;
import com.norlelor.video.player.ui.ad.AdController;
import com.norlelor.video.player.utils.AdToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves both as the ad presenter and as the interact view's listener; the constructor registers
 * this instance with the view so interact callbacks come back here.
 */
public class PasterAdPresenter implements AdPresenterBase, InteractViewListener {
    /**
     * Pauses playback when onAdStatus fires and resumes it when onAdEventWithData fires,
     * requesting matching event lists each time. It reads adItem directly, so it relies on
     * onAdInfo having set an item first.
     */
    PlayerEventListener clickThroughListener = new PlayerEventListener() {
        @Override
        public void onAdStatus(int id, int total, String text) {
            LogUtils.d(PasterAdPresenter.this.logTag,
                    "onClickThroughAdShow(" + id + "," + total + "," + text + ")");
            // cla stays empty unless deliver type is 10 or 11; then it holds a JSON object with a
            // tvId key, for example {"tvId":<qipuId>}, sent as the last pingback argument.
            String cla = "";
            if (adItem.getAdDeliverType() == 10 || adItem.getAdDeliverType() == 11) {
                JSONObject jsonObject = new JSONObject();
                // JSONObject.put declares a checked JSONException; on failure cla keeps its empty
                // value and the pingback is still sent.
                try {
                    jsonObject.put("tvId", adItem.getQipuId());
                    cla = jsonObject.toString();
                } catch (Exception e) {
                    LogUtils.d(logTag, "onClickThroughAdShow e = " + e.toString());
                }
            }
            AdManager.getInstance().sendAdPingback(100, total, text, 3, cla);
            player.pause();
            player.notifyAdInfo2(500, null);
            // 3305 is requested only for click-through types 1, 2 and 16, and 3304 is always
            // appended after it; a type 6 item yields just [3304].
            List<Integer> events = new ArrayList<>();
            if (adItem.getClickThroughType() == 1 ||
                    adItem.getClickThroughType() == 2 ||
                    adItem.getClickThroughType() == 16) {
                events.add(3305);
            }
            events.add(3304);
            startRequestEvent2(events);
        }

        @Override
        public void onAdEvent(int id, int total, String text) {
            player.notifyAdInfo2(502, text);
        }

        @Override
        public void onAdEventWithData(int id, int info, String extra, Bundle bundle) {
            LogUtils.d(PasterAdPresenter.this.logTag,
                    "onClickThroughAdHide(" + id + "," + info + "," + extra + ")");
            // The 501 notice goes out before the purchase check, so it is sent even when playback
            // stays paused.
            player.notifyAdInfo2(501, bundle);
            if (bundle != null) {
                LogUtils.d(PasterAdPresenter.this.logTag, "onAdInfo, bundle=" + bundle);
                // A bundle whose action is "purchase" returns here, leaving the player paused and
                // requesting no events.
                if ("purchase".equals(bundle.getString("action"))) {
                    LogUtils.d(PasterAdPresenter.this.logTag,
                            "onClickThroughAdHide(), purchase success!");
                    return;
                }
            }
            // After restarting playback, the event list depends on enableSkip2 at this moment:
            // [3301, 3303] plus 3306 for type 10 or special delivery when skipping is allowed,
            // otherwise [3301] alone. 3301 is added here without consulting enableEnterDetail2.
            player.start();
            if (PasterAdPresenter.this.enableSkip2()) {
                List<Integer> eventsDispatch = new ArrayList<>();
                eventsDispatch.add(3301);
                eventsDispatch.add(3303);
                if (adItem.getType() == 10 || PasterAdPresenter.this.isSpecialDeliver()) {
                    eventsDispatch.add(3306);
                }
                startRequestEvent2(eventsDispatch);
            } else {
                List<Integer> eventsDispatch = new ArrayList<>();
                eventsDispatch.add(3301);
                startRequestEvent2(eventsDispatch);
            }
        }

        @Override
        public void onAdTip(String info) {
            LogUtils.d(PasterAdPresenter.this.logTag, "onAdDynamicTipShow");
            player.notifyAdInfo2(1901, info);
        }
    };
    /**
     * The hex hash code separates log lines of different presenter instances.
     */
    private final String logTag = "Player/ads/PasterAdPresenter@" + Integer
            .toHexString(hashCode());
    private final AdConfigSource adConfigSource;
    /**
     * Counts consecutive countdown ticks whose sub-second remainder is under 200 ms; any larger
     * remainder resets it to 0.
     */
    private int lowTimeCount = 0;
    private IAdController.AdEventListener adEventListener;
    private AdItem adItem;
    private PasterAdView adView;
    /**
     * Keeps refreshCountDown from requesting the skip events more than once per item; onAdInfo
     * resets it when a new item starts.
     */
    private boolean eventsSent = false;
    private BaseMediaPlayer player;
    /**
     * Handles message 98, the countdown tick, and message 99, live-jump info, on the main looper.
     */
    private PresenterHandler handler;
    private InteractBlockManager interactBlockManager;
    /**
     * Set only by handler message 99 when it matches the current item's live program id;
     * dispatchAdEvent reads it for click-through type 16.
     */
    private AdItem.AdJumpLiveItem jumpLiveItem;

    /**
     * The handler is bound to the main looper, so messages posted from any thread are handled on
     * the main thread. The interact listeners are registered once here for the presenter's
     * lifetime.
     */
    PasterAdPresenter(PasterAdView adView, BaseMediaPlayer mediaPlayer, Context context,
            AdConfigSource adConfigSource) {
        this.adView = adView;
        player = mediaPlayer;
        handler = new PresenterHandler(Looper.getMainLooper());
        interactBlockManager = new InteractBlockManager(context, mediaPlayer);
        this.adConfigSource = adConfigSource;
        interactBlockManager.addBlockShowListener(new OnInteractBlockShowListener() {
            @Override
            public void onInteractBlockShow(String blockId) {
                // Block-show notices that arrive while no ad is playing are ignored.
                boolean adPlaying = player.isAdPlaying();
                LogUtils.i(PasterAdPresenter.this.logTag,
                        "onInteractBlockShow,adPlaying:" + adPlaying);
                if (adPlaying) {
                    adView.showInteractAdView(0);
                }
            }
        });
        interactBlockManager.addBlockInfoListener(new OnInteractBlockInfoListener() {
            @Override
            public void onInteractBlockInfoReady(InteractBlockInfo interactBlockInfo) {
                // Block info is applied to the view and its description reported only while an ad
                // is playing; otherwise it is dropped.
                if (player.isAdPlaying()) {
                    LogUtils.i(PasterAdPresenter.this.logTag,
                            "onInteractBlockInfoReady,adPlaying:");
                    adView.setInteractData(interactBlockInfo);
                    AdToastHelper.getInstance().report(interactBlockInfo.getDes());
                }
            }
        });
        adView.setInteractViewListener(this);
    }

    /**
     * Type 2 with deliver type 4; like type 10, it forces skipping on in build type 1 and adds
     * event 3306.
     */
    private boolean isSpecialDeliver() {
        return this.adItem.getType() == 2 && this.adItem.getAdDeliverType() == 4;
    }

    /**
     * Runs only from handler message 98, which checks that adItem is non-null. It reads the
     * countdown in milliseconds (0 when there is no player), updates the view, requests skip
     * events once, and posts the next tick.
     */
    private void refreshCountDown() {
        int adCountDown =
                this.player != null ? this.player.getAdCountDownTime() : 0;
        this.adView.refreshTime(this.adItem.getType(), adCountDown);
        // If skipping is not yet allowed, eventsSent stays false and each later tick checks again,
        // so the events go out on the first tick at which skipping opens.
        if (!this.eventsSent && enableSkip2()) {
            // With enter-detail allowed the list is [3303, 3301], otherwise [3303]; both gain 3306
            // for type 10 or special delivery.
            if (enableEnterDetail2()) {
                List<Integer> eventsDispatch = new ArrayList<>();
                eventsDispatch.add(3303);
                eventsDispatch.add(3301);
                if (adItem.getType() == 10 || isSpecialDeliver()) {
                    eventsDispatch.add(3306);
                }
                startRequestEvent2(eventsDispatch);
            } else {
                List<Integer> eventsDispatch = new ArrayList<>();
                eventsDispatch.add(3303);
                if (adItem.getType() == 10 || isSpecialDeliver()) {
                    eventsDispatch.add(3306);
                }
                startRequestEvent2(eventsDispatch);
            }
            this.eventsSent = true;
        }
        // Removing pending 98 messages first keeps at most one countdown tick queued.
        this.handler.removeMessages(98);
        // Tick at the next whole second of the countdown; after repeated tiny remainders wait an extra second
        int delay = adCountDown % 1000;
        // Example: a countdown of 5600 gives delay 600 and resets the count. A countdown of 0
        // gives delay 0 on every tick, so the first two ticks fire at once and the third waits
        // 1000 ms.
        if (delay < 200) {
            this.lowTimeCount++;
            if (this.lowTimeCount > 2) {
                delay += 1000;
            }
        } else {
            this.lowTimeCount = 0;
        }
        Message msg = this.handler.obtainMessage();
        msg.what = 98;
        this.handler.sendMessageDelayed(msg, (long) delay);
        LogUtils.d(this.logTag,
                "handleMessage adCountDown=" + adCountDown + ", delay=" + delay);
    }

    /**
     * A null poll result is ignored. Otherwise message 99 carries the live id with its start and
     * end times: it is posted immediately if the live has started, or delayed by the gap, so a
     * start 10000 ms past server time posts after 10000 ms.
     */
    private void requestJumpLiveInfo(final String liveProgramQipuId) {
        LogUtils.d(this.logTag, "requestJumpLiveInfo liveQipuId=", liveProgramQipuId);
        new FetchLivePollTask(liveProgramQipuId, new ValueCallback<LivePollingInfo>() {
            @Override
            public void accept(LivePollingInfo o) {
                if (o != null) {
                    LogUtils.d(PasterAdPresenter.this.logTag, "requestJumpLiveInfo accept " + o);
                    // Server time from the SDK is compared against the poll's start time, not the
                    // device clock.
                    long currentTime = UniPlayerSdk.getInstance().getServerTimeMillis();
                    LogUtils.d(PasterAdPresenter.this.logTag,
                            "requestJumpLiveInfo current time=", Long.valueOf(currentTime));
                    AdItem.AdJumpLiveItem jumpInfo = new AdItem.AdJumpLiveItem();
                    jumpInfo.setLiveQipuId(liveProgramQipuId);
                    jumpInfo.setStartTime(o.getStartTime());
                    jumpInfo.setEndTime(o.getEndTime());
                    Message msg = Message.obtain();
                    msg.what = 99;
                    msg.obj = jumpInfo;
                    if (currentTime < o.getStartTime()) {
                        LogUtils.d(PasterAdPresenter.this.logTag,
                                "requestJumpLiveInfo live not started");
                        handler.sendMessageDelayed(msg, o.getStartTime() - currentTime);
                        return;
                    }
                    LogUtils.d(PasterAdPresenter.this.logTag,
                            "requestJumpLiveInfo live has started");
                    handler.sendMessage(msg);
                }
            }
        }).startRequest();
    }

    /**
     * The 5-second toast appears only for type 10 items with deliver type 13.
     */
    private void maybeShow5sToast() {
        if (this.adItem.getType() == 10 && this.adItem.getAdDeliverType() == 13) {
            this.adView.show5sToast(this.adItem);
        }
    }

    /**
     * credits is 0 for event 3303 and 1 for event 3306. With build type 0, type 10 or
     * special-delivery items keep the view shown and skip updateVideoSize; every other case hides
     * the view and updates the video size first. playAd runs in both cases.
     */
    private void skipAd2(int credits) {
        if (enableSkip2()) {
            LogUtils.d(this.logTag, "skipAd(),mAdItem=" + this.adItem);
            boolean keepShown = false;
            if (Build.getBuildType() == 0) {
                if (this.adItem.getType() == 10 || isSpecialDeliver()) {
                    keepShown = true;
                }
            }
            if (!keepShown) {
                doHide2();
                this.player.updateVideoSize(this.adItem.getType(), this.adItem.getId(),
                        credits);
            }
            AdController.getInstance().playAd(this.adItem, credits);
        }
    }

    /**
     * Called when the view is first shown and on event 3304; the tick it posts runs
     * refreshCountDown, which then keeps rescheduling itself.
     */
    private void startAdCountDown2() {
        LogUtils.d(this.logTag, "startAdCountDown()");
        // Clear any pending countdown tick, keeping a queued live-jump hint, then post an immediate
        // tick so the countdown restarts from the current time.
        Message msg = this.handler.obtainMessage();
        msg.what = 98;
        this.handler.removeMessages(98);
        this.handler.sendMessage(msg);
    }

    /**
     * When no listener has been set, the event list is dropped after logging.
     */
    private void startRequestEvent2(List<Integer> events) {
        LogUtils.d(this.logTag, "startRequestEvent(" + events + ")");
        if (this.adEventListener != null) {
            this.adEventListener.onAdEvent(events);
        }
    }

    /**
     * Passing null removes every message, including a queued message 99, so a pending live-jump
     * hint is cancelled too.
     */
    private void stopAdCountDown2() {
        LogUtils.d(this.logTag, "stopAdCountDown()");
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * View.isShown is true only when the view and all its ancestors are visible, so hide runs only
     * if the overlay is currently on screen.
     */
    private void doHide2() {
        LogUtils.d(this.logTag,
                "doHide() visible=" + Integer.toString(this.adView.getVisibility()));
        if (this.adView.isShown()) {
            this.adView.hide();
        }
    }

    /**
     * If the view is already shown, neither show nor a countdown restart happens.
     */
    private void doShow2() {
        LogUtils.d(this.logTag,
                "doShow() visible=" + Integer.toString(this.adView.getVisibility()));
        if (!this.adView.isShown()) {
            this.adView.show(this.adItem);
            startAdCountDown2();
        }
    }

    /**
     * Returns false with no item. Otherwise it is true only for click-through types 1, 2, 6 or 16
     * with a non-empty click-through URL and no QR requirement; for example, type 16 with an empty
     * URL gives false.
     */
    private boolean enableEnterDetail2() {
        boolean canEnter = true;
        if (this.adItem == null) {
            return false;
        }
        LogUtils.d(this.logTag, this.adItem.toString());
        if (!(adItem.getClickThroughType() == 1 || this.adItem.getClickThroughType() == 6 ||
                this.adItem.getClickThroughType() == 2 ||
                this.adItem.getClickThroughType() == 16) ||
                StringUtils.isEmpty(this.adItem.getClickThroughUrl()) ||
                this.adItem.isNeedQR()) {
            canEnter = false;
        }
        LogUtils.d(this.logTag, "enableEnterDetail(" + canEnter + ")");
        return canEnter;
    }

    /**
     * Needs both player and adItem. In build type 1, deliver type 2 is skippable when
     * countdown/1000 + 1 is at most duration minus skippableTime/1000. Example: duration 30 and
     * skippableTime 5000 give 25; a countdown of 24500 gives 25, so it can skip, and 25000 gives
     * 26, so it cannot. Type 10 and special delivery always allow skipping. Other build types
     * defer to the view.
     */
    private boolean enableSkip2() {
        boolean canSkip = false;
        int adCountDown = this.player.getAdCountDownTime();
        if (Build.getBuildType() == 1) {
            if (this.adItem.getAdDeliverType() == 2 && adCountDown >= 0 &&
                    ((adCountDown / 1000) + 1) <=
                            this.adItem.getDuration() - (this.adItem.getSkippableTime() / 1000)) {
                canSkip = true;
            }
            LogUtils.d(this.logTag, this.adItem.toString());
            if (isSpecialDeliver()) {
                canSkip = true;
            }
            if (adItem.getType() == 10) {
                canSkip = true;
            }
        } else {
            canSkip = this.adView.isEnableSkip();
        }
        LogUtils.d(this.logTag, "enableSkip(" + canSkip + ")");
        return canSkip;
    }

    @Override
    public void setAdEventListener(IAdController.AdEventListener listener) {
        this.adEventListener = listener;
    }

    /**
     * Exposes the listener field so the caller can register it with the player.
     */
    public PlayerEventListener getClickThroughListener() {
        return this.clickThroughListener;
    }

    @Override
    public List<Integer> getClickThroughAdType() {
        return null;
    }

    @Override
    public List<Integer> getShownAdType() {
        return null;
    }

    @Override
    public View getAdView() {
        return this.adView;
    }

    @Override
    public void switchScreen(boolean isFull, float playRatio) {
        this.adView.switchScreen(isFull, playRatio);
    }

    @Override
    public void requestNamingAd(int linkType, INamingAdDataProvider provider) {
    }

    @Override
    public boolean handleTrunkAdEvent(int type, Object o) {
        switch (type) {
            case 9:
                doHide2();
                this.adItem = null;
                return true;
            case 8:
                if (this.adView == null) {
                    return false;
                }
                this.adView.startPurchasePage();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events reach the view; other actions return false without being passed
        // on.
        return event.getAction() == KeyEvent.ACTION_DOWN && this.adView.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchAdEvent(int eventType) {
        LogUtils.d(this.logTag, "dispatchAdEvent(" + eventType + ")");
        if (this.adItem == null) {
            return false;
        }
        switch (eventType) {
            case 3301:
                LogUtils.d(this.logTag, "dispatchAdEvent AD_EVENT_ENTER adItem=" + adItem);
                LogUtils.d(this.logTag, "dispatchAdEvent AD_EVENT_ENTER jumpLive=" + jumpLiveItem);
                // For types other than 16, entering stops all handler messages and jumps to the
                // front ad if enter-detail is allowed; otherwise it falls through to false.
                if (this.adItem.getClickThroughType() != 16) {
                    if (enableEnterDetail2()) {
                        stopAdCountDown2();
                        this.adView.jumpFrontAd();
                        return true;
                    }
                    break;
                }
                // Type 16 acts only when jump info exists for the same live program id as the
                // current item; otherwise nothing happens.
                if (this.jumpLiveItem != null && TextUtils
                        .equals(this.adItem.getLiveProgramQipuId(), this.jumpLiveItem.getLiveQipuId
                                ())) {
                    long currentTime = UniPlayerSdk.getInstance().getServerTimeMillis();
                    LogUtils.d(this.logTag,
                            "dispatchAdEvent AD_EVENT_ENTER jumpLive currentTime=" + currentTime);
                    // Example: end time 1000 and now 2000 with a URL jump to the front ad; the
                    // same times with an empty URL send notice 504; an end time still ahead sends
                    // a pingback and notice 503 carrying the jump item.
                    if (this.jumpLiveItem.getEndTime() <= currentTime &&
                            !TextUtils.isEmpty(this.adItem.getClickThroughUrl())) {
                        stopAdCountDown2();
                        this.adView.jumpFrontAd();
                        break;
                    } else if (this.jumpLiveItem.getEndTime() > currentTime) {
                        AdManager.getInstance().sendAdPingback(100, this.adItem.getId(), null, 3);
                        this.player.notifyAdInfo2(503, this.jumpLiveItem);
                        break;
                    } else {
                        this.player.notifyAdInfo2(504, this.jumpLiveItem);
                        break;
                    }
                }
                break;
            case 3303:
                // 3303 and 3306 differ only in the credits value, 0 or 1, passed to skipAd2.
                if (enableSkip2()) {
                    skipAd2(0);
                }
                break;
            case 3306:
                if (enableSkip2()) {
                    skipAd2(1);
                }
                break;
            case 3304:
                // 3304 restarts the countdown and hides the jump ad, consuming the event.
                if (enableEnterDetail2()) {
                    startAdCountDown2();
                    this.adView.hideJumpAd();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onInteractHidden() {
        LogUtils.d(this.logTag, "onInteractViewHide()");
        List<Integer> eventsDispatch = new ArrayList<>();
        if (enableEnterDetail2()) {
            eventsDispatch.add(3301);
        } else {
            eventsDispatch.add(3300);
        }
        startRequestEvent2(eventsDispatch);
        this.adView.onInteractViewHide();
        PlayerViewController.getInstance().hideView(26);
    }

    @Override
    public void onInteractDismissed() {
    }

    @Override
    public void onInteractShown() {
    }

    @Override
    public void onButtonSelected(
            InteractBlockInfo interactBlockInfo, InteractButtonInfo interactButtonInfo,
            boolean isAutoClick) {
        LogUtils.d(this.logTag, "onInteractBtnClick isAutoClick ", Boolean.valueOf(isAutoClick),
                " maditem = ", this.adItem);
        this.interactBlockManager.switchInteractButton(interactButtonInfo, isAutoClick);
        String clabel = "btn_" + interactButtonInfo.getText();
        String ctype = isAutoClick ? "2" : "1";
        AdController.getInstance().showQrAd(this.adItem, "adhdchoice", clabel, ctype);
        if (!isAutoClick) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tvId", adItem.getQipuId());
                jsonObject.put("cla", "inter_button");
                AdManager.getInstance().sendAdPingback(100, this.adItem.getId(), "", 3,
                        jsonObject.toString());
            } catch (Exception e) {
                LogUtils.d(this.logTag, "onInteractBtnClick exceptiong ", e);
            }
        }
    }

    @Override
    public void onBlockChanged(InteractBlockInfo interactBlockInfo) {
        LogUtils.d(this.logTag, "onInteractViewShow()");
        AdManager.getInstance().sendAdPingback(this.adItem.getType(), this.adItem.getId(), "", 13);
        AdController.getInstance().showPauseAd(this.adItem);
        List<Integer> eventsDispatch = new ArrayList<>();
        if (enableEnterDetail2()) {
            eventsDispatch.add(3305);
        } else {
            eventsDispatch.add(3305);
        }
        startRequestEvent2(eventsDispatch);
        this.adView.onInteractViewShow();
        PlayerViewController.getInstance().showViewByKey(26);
    }

    @Override
    public String getAdInfo(IMediaPlayer player, int what, Object vv) {
        return null;
    }

    @Override
    public void onStarted(IMediaPlayer mediaPlayer, IMedia iMedia, boolean isPreview) {
        stopAdCountDown2();
        this.adView.hide();
    }

    @Override
    public void onPreparing(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onAdStarted(IMediaPlayer mediaPlayer, IMedia iMedia, int position,
                             boolean userInitiative) {
    }

    @Override
    public void onStopping(IMediaPlayer mediaPlayer, IMedia iMedia) {
        this.adView.hide();
        stopAdCountDown2();
        this.adView.onAdEnd();
    }

    @Override
    public void onStopped(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, IMedia iMedia, ISdkError iSdkError) {
        this.adView.onAdEnd();
        return false;
    }

    @Override
    public void onPaused(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onAdPaused(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onAdResumed(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onSleeped(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onWakeuped(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onCompleted(IMediaPlayer mediaPlayer, IMedia iMedia) {
        this.adView.onAdEnd();
    }

    @Override
    public void onAdInfo(IMediaPlayer player, int what, Object o) {
        AdItem item;
        switch (what) {
            case 100:
                item = (AdItem) o;
                if (item != null && (item.getType() == 1 || item.getType() == 2 ||
                        item.getType() == 10)) {
                    LogUtils.d(this.logTag, "onAdInfo(what=" + what + ", extra=" + o + ")");
                    this.eventsSent = false;
                    this.adItem = item;
                    this.adView.init();
                    doShow2();
                    maybeShow5sToast();
                    // 3301 goes out at once only when enter-detail is allowed; skip events wait
                    // for refreshCountDown.
                    if (enableEnterDetail2()) {
                        List<Integer> eventsDispatch = new ArrayList<>();
                        eventsDispatch.add(3301);
                        startRequestEvent2(eventsDispatch);
                    }
                    AdController.getInstance().onAdStarted(this.adItem);
                    String url = item.getUrl();
                    AdManager.getInstance()
                            .sendAdPingback(item.getType(), item.getId(), url, 7);
                    AdToastHelper.getInstance().clear();
                    if (item.getClickThroughType() == 16 && this.adConfigSource != null &&
                            this.adConfigSource.isEnableShowJumpHint() &&
                            !TextUtils.isEmpty(item.getLiveProgramQipuId())) {
                        requestJumpLiveInfo(item.getLiveProgramQipuId());
                        return;
                    }
                    return;
                }
                return;
            // Requests 3300 and hides the view but keeps adItem.
            case 200:
                LogUtils.d(this.logTag, "onAdInfo(what=" + what + ", extra=" + o + ")");
                List<Integer> eventsDispatch = new ArrayList<>();
                eventsDispatch.add(3300);
                startRequestEvent2(eventsDispatch);
                doHide2();
                return;
            case 300:
            // Codes 300 and 900 only hide the view; the item and countdown remain.
            case 900:
                LogUtils.d(this.logTag, "onAdInfo(what=" + what + ", extra=" + o + ")");
                doHide2();
                return;
            case 301:
                LogUtils.d(this.logTag, "onAdInfo(what=" + what + ", extra=" + o + ")");
                // The middle-ad toast is shown only for build type 1.
                if (Build.getBuildType() == 1) {
                    this.adView.showMiddleAdToast();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onAdEnd(IMediaPlayer mediaPlayer, IMedia iMedia, int i) {
        stopAdCountDown2();
        this.adView.hide();
        List<Integer> eventsDispatch = new ArrayList<>();
        eventsDispatch.add(3300);
        startRequestEvent2(eventsDispatch);
        if (!(this.adItem == null || this.adItem.getClickThroughType() != 16)) {
            this.handler.removeMessages(99);
        }
        this.adItem = null;
        this.adView.onAdEnd();
    }

    @Override
    public void release() {
        LogUtils.d(this.logTag, "release()");
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * An inner class, so it reads and changes the presenter's fields directly on the main thread.
     */
    private class PresenterHandler extends Handler {
        public PresenterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(PasterAdPresenter.this.logTag,
                    "handleMessage(" + msg + ", " + msg.what + ")");
            switch (msg.what) {
                case 98:
                    // With no item the chain of ticks ends, because refreshCountDown is what posts
                    // the next one.
                    if (PasterAdPresenter.this.adItem == null) {
                        return;
                    }
                    PasterAdPresenter.this.refreshCountDown();
                    return;
                case 99:
                    LogUtils.d(PasterAdPresenter.this.logTag, "MSG_AD_JUMP_TO_LIVE mAdItem=",
                            PasterAdPresenter.this.adItem + ", jumpInfo=", msg.obj);
                    AdItem.AdJumpLiveItem jumpItem = (AdItem.AdJumpLiveItem) msg.obj;
                    // Results arriving after the item changed are dropped: the current item must
                    // still be type 16 with the same live program id. A match stores the info,
                    // shows the right-click hint and requests 3301.
                    if (PasterAdPresenter.this.adItem != null && jumpItem != null &&
                            PasterAdPresenter.this.adItem.getClickThroughType() == 16 &&
                            TextUtils.equals(PasterAdPresenter.this.adItem.getLiveProgramQipuId(),
                                    jumpItem.getLiveQipuId())) {
                        PasterAdPresenter.this.jumpLiveItem = jumpItem;
                        PasterAdPresenter.this.adView.showRightClickHint();
                        List<Integer> eventsDispatch = new ArrayList<>();
                        eventsDispatch.add(3301);
                        PasterAdPresenter.this.startRequestEvent2(eventsDispatch);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}

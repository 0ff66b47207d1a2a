/*
 * Turns player lifecycle events, delivered through the Observer callback, into timing and
 * analytics pingbacks for live, time-shift, playback and AI-news play. update dispatches each
 * PlayEvent type. Event 1 caches the content type and reports the player mode. Timings then run
 * from prepare start to prepared to play start, and each step consumes the timestamp the previous
 * one set. Play start arms a watch-time chain on a main-looper handler that reports at 15 s, at 60
 * s and then every 120 s. Buffering freezes the pending stage with its remaining delay, buffering
 * end re-arms it, and pause, stop or load timeout cancels the chain.
 */
package com.norlelor.video.app.opr.live.player;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.live.pingback.BufferingTimePingback;
import com.norlelor.video.app.opr.live.pingback.CreatePlayerPingback;
import com.norlelor.video.app.opr.live.pingback.InitPlayerPingback;
import com.norlelor.video.app.opr.live.pingback.LivePerformancePingback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.pingback.PlayMessagePingback;
import com.norlelor.video.app.opr.live.pingback.PlayStageTimePingBack;
import com.norlelor.video.app.opr.live.pingback.StartPlayPingBack;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayPBParams;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Must be registered with the Observable that emits PlayEvent, and release should be called when
 * done so queued watch-time messages stop.
 */
public class LivePlayPingbackPresenter implements Observer {
    private static final int DELAY_TIME_15S = 15000;
    private static final int DELAY_TIME_1MIN = 60000;
    private static final int DELAY_TIME_2MIN = 120000;
    /**
     * These are the message ids of the first (15 s) and second (60 s) watch-time stages; the
     * repeating 120 s stage uses the literal 3.
     */
    private static final int MESSAGE_TYPE_ERROR = 1;
    private static final int MESSAGE_TYPE_WARN = 2;
    private static final String TAG = "Live/LivePlayPingbackPresenter";
    /**
     * Supplies channel, content type and retry data; every getter below tolerates a null provider
     * and falls back to a default.
     */
    private ChannelPlayInfo dataProvider;
    private PingbackHandler handler;
    /**
     * Uptime when the current watch-time stage was armed or last fired; 0 means no stage is
     * running, which makes onPause and onBufferingStart skip timer work.
     */
    private long lastPingTime;
    /**
     * Set by event 1 and consumed by onPrepared; -1 or 0 means no prepare is being timed.
     */
    private long prepareStartTime;
    /**
     * Set by onPrepared, consumed by onPlayStart, then reset to -1.
     */
    private long preparedTime;
    /**
     * Start of the current uninterrupted play segment; 0 while buffering or paused.
     */
    private long startPlayTime;
    /**
     * 0 when not buffering.
     */
    private long bufferingStartTime;
    /**
     * Stage message id and its remaining delay in ms, saved while buffering.
     */
    private Pair<Integer, Long> pendingBufferPing;
    /**
     * Accumulated in milliseconds by onBufferingStart and onPause.
     */
    private long totalPlayTime = 0;
    /**
     * Tags buffering durations as seek or default; events 11 and 12 set and clear it.
     */
    private boolean isSeeking = false;
    /**
     * Cached by reportPlayerMode on event 1; onPlayStart reads only this copy.
     */
    private OprPlayContentType contentType;

    public LivePlayPingbackPresenter(@NonNull ChannelPlayInfo channelPlayInfo) {
        dataProvider = channelPlayInfo;
        // The handler holds the presenter weakly, so queued delayed messages do not keep it alive.
        handler = new PingbackHandler(this);
    }

    private void markPrepareStart() {
        prepareStartTime = SystemClock.elapsedRealtime();
    }

    private void onPrepared() {
        LogUtils.d(TAG, "onPrepared");
        long prepareCostTime;
        // A second event 2 without a new event 1 sees -1 here, so one prepare never yields two
        // init pingbacks.
        if (prepareStartTime > 0){
            prepareCostTime = SystemClock.elapsedRealtime() - prepareStartTime;
        } else {
            LogUtils.e(TAG, "onPrepared: startPrepareTime =", prepareStartTime);
            prepareCostTime = 0;
        }
        prepareStartTime = -1;
        
        if (prepareCostTime> 0){
            InitPlayerPingback pingback = new InitPlayerPingback();
            pingback.setTimeCost(prepareCostTime);
            pingback.setRetryFlag(isTriedAgain());
            pingback.send();
        } else {
            LogUtils.e(TAG, "onPrepared: spendTime=", prepareCostTime);
        }
        // Starting point for the prepared-to-start interval measured in onPlayStart.
        preparedTime = SystemClock.elapsedRealtime();
    }

    private void onPlayStart() {
        LogUtils.d(TAG, "onStart");
        // Set before the content type check, so play-time accounting starts even when the method
        // returns early without pingbacks or timers.
        startPlayTime = SystemClock.elapsedRealtime();
        StringBuilder adPingBackRPageBuilder = new StringBuilder();
        long pbVid = 0L;
        // contentType is only filled by event 1; when it is null, preparedTime is not reset and no
        // watch-time chain starts.
        if (contentType == null){
            return;
        }
        switch (contentType){
            case LIVE:
                // pbVid is the provider's start time; it is sent as a string only when positive,
                // otherwise as an empty string.
                pbVid = getPbVid();
                adPingBackRPageBuilder.append("tvliveplayer");
                break;
            case TIME_SHIFT:
                pbVid = getPbVid();
                adPingBackRPageBuilder.append("tvshiftplayer");
                break;
            case PLAYBACK:
                pbVid = getPbVid();
                adPingBackRPageBuilder.append("tvplaybackplayer");
                break;
            case LIVE_AI_NEWS:
                pbVid = getPbVid();
                adPingBackRPageBuilder.append("tvAILivePlayer");
                break;
            default:
                LogUtils.e(TAG, "error content type: contentType, ", contentType);
                break;
        }

        long prepareCostTime;
        // Example: prepared at 10 000 ms uptime and started at 10 400 ms gives spendTime 400.
        if ( preparedTime > 0){
            prepareCostTime = SystemClock.elapsedRealtime() - preparedTime;
        } else {
            LogUtils.e(TAG, "onStartPlay: preparedTime =", preparedTime);
            prepareCostTime = 0;
        }
        preparedTime = -1;

        final long spendTime = prepareCostTime;
        final String playerType = adPingBackRPageBuilder.toString();
        final long pbVidValue = pbVid;

        // Both pingbacks and the timer chain need a measured interval and one of the four known
        // content types; the default branch leaves the builder empty.
        if (spendTime > 0 && adPingBackRPageBuilder.length() > 0) {
            // Read here, outside the Runnable, so the retry flag reflects the state at play start.
            final boolean triedAgain = isTriedAgain();
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    LivePingback.sendLiveStartAd(playerType, pbVidValue > 0 ? String.valueOf(pbVidValue) : "");
                    LivePingback.sendLiveEndAd(playerType, pbVidValue > 0 ? String.valueOf(pbVidValue) : "");

                    StartPlayPingBack startPingBack = new StartPlayPingBack();
                    startPingBack.setDuration(spendTime);
                    startPingBack.setRetryed(triedAgain);
                    startPingBack.setVideoDuration(pbVidValue);
                    startPingBack.send();
                }
            });
            // Arms the first watch-time stage and records when it was armed, so onBufferingStart
            // can compute what is left of the 15 s.
            handler.sendEmptyMessageDelayed(MESSAGE_TYPE_ERROR, DELAY_TIME_15S);
            markPingTime();
        } else {
            LogUtils.e(TAG, "onStart: spendTime=", spendTime, ", adPingBackRPageBuilder="
                    , adPingBackRPageBuilder.toString());
        }

    }

    private void onLoadTimeOut(){
        LiveLog.infoLog(TAG, "onLoadTimeOut");
        // Reports the buffering time so far only if buffering is in progress, then ends that
        // interval and stops the watch-time chain; startPlayTime is left unchanged.
        if (bufferingStartTime > 0){
            BufferingTimePingback.send(SystemClock.elapsedRealtime() - bufferingStartTime,
                    isSeeking ? "seek" : "default");
        }
        bufferingStartTime = 0;
        cancelTimers();
    }
    private void startSeeking() {
        isSeeking = true;
    }

    private void stopSeeking(){
        isSeeking = false;
    }

    /**
     * Folds the play segment into totalPlayTime and freezes the pending watch timer. The timer
     * message is removed from the handler and its remaining delay is saved.
     */
    private void onBufferingStart() {
        if (startPlayTime > 0){
            totalPlayTime += SystemClock.elapsedRealtime() - startPlayTime;
        }
        startPlayTime = 0;
        bufferingStartTime = SystemClock.elapsedRealtime();

        // Timer work only applies while a stage is armed; a second 701 without a 702 finds
        // lastPingTime 0 and only restarts bufferingStartTime.
        if (lastPingTime > 0){
            long sendPlayTimePBDelayTime = 0;
            int msgType = 0;
            if (handler.hasMessages(MESSAGE_TYPE_ERROR)){
                msgType = MESSAGE_TYPE_ERROR;
                // Example: stage 1 armed at 0 ms and buffering at 10 000 ms gives 15 000 - 10 000
                // = 5 000 ms left, so the pair (1, 5 000) is saved.
                sendPlayTimePBDelayTime = DELAY_TIME_15S - (SystemClock.elapsedRealtime() - lastPingTime);
            } else if (handler.hasMessages(MESSAGE_TYPE_WARN)){
                msgType = MESSAGE_TYPE_WARN;
                sendPlayTimePBDelayTime = DELAY_TIME_1MIN - (SystemClock.elapsedRealtime() - lastPingTime);
            } else if (handler.hasMessages(3)){
                msgType = 3;
                sendPlayTimePBDelayTime = DELAY_TIME_2MIN - (SystemClock.elapsedRealtime() - lastPingTime);
            }

            // If the remainder is zero or less, the message stays queued and fires during
            // buffering, and nothing is saved.
            if (msgType > 0 && sendPlayTimePBDelayTime > 0){
                handler.removeMessages(msgType);
                pendingBufferPing = new Pair<>(msgType, sendPlayTimePBDelayTime);
            }

            // Cleared so that onPause during buffering reports no watch time.
            lastPingTime = 0;
        }

        LiveLog.infoLog(TAG, "onBufferingStart: playTotalTime=", totalPlayTime / 1000, " s");
    }

    private void onBufferingEnd() {
        // Only acts after a matching buffering start; once onLoadTimeOut has reset
        // bufferingStartTime, a 702 leaves startPlayTime at 0.
        if (bufferingStartTime > 0){
            // Opens a new play segment for totalPlayTime.
            startPlayTime = SystemClock.elapsedRealtime();
            BufferingTimePingback.send(SystemClock.elapsedRealtime() - bufferingStartTime,
                    isSeeking ? "seek" : "default");
            bufferingStartTime = 0;

            if (pendingBufferPing != null){
                // Re-arms with the saved remainder. The stage queued at buffering start was
                // removed, so only this message fires.
                handler.sendEmptyMessageDelayed(pendingBufferPing.first, pendingBufferPing.second);
                // The ping time becomes now, so a later buffering start measures the remainder
                // from this re-arm moment.
                markPingTime();
                LiveLog.infoLog(TAG, "onBufferingEnd: send msg: msgType=", pendingBufferPing.first,
                        ", sendPlayTimePBDelayTime=", pendingBufferPing.second);
                pendingBufferPing = null;
            }
            LogUtils.i(TAG, "onBufferingEnd: startPlayTime=", startPlayTime
                    , ", bufferingStartTime=", bufferingStartTime);
        }
    }

    private void onPause() {
        // While buffering or already paused, startPlayTime is 0, so nothing is added or reported.
        if (startPlayTime > 0) {
            // Adds the current segment in milliseconds.
            totalPlayTime += SystemClock.elapsedRealtime() - startPlayTime;
            if (lastPingTime > 0) {
                // Whole seconds since the last stage fired or was armed; for example 47 500 ms
                // gives 47. The fixed stage reports cover the time before that.
                int interval = (int) ((SystemClock.elapsedRealtime() - lastPingTime) / 1000);
                reportWatchTime(interval);
            }

        }
        startPlayTime = 0;
        // Stops the chain; the next event 3 arms it again from stage 1.
        cancelTimers();
    }

    /**
     * Sends the seconds value as a string from a Runnable passed to JM.postAsync.
     */
    private void reportWatchTime(final int interval){
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LivePingback.sendLivePlayTime(String.valueOf(interval));
            }
        });
    }

    private void onCooperPlayerError(Object payload) {
        // Non-string payloads are dropped without a pingback.
        if (payload instanceof String){
            String m3u8 = (String) payload;
            LogUtils.i(TAG, "onCooperPlayerError: send ping back, message=", m3u8);
            LivePingback.sendM3u8Pingback(m3u8, "onError");
        }
    }

    private void onCooperPlayerWarn(Object payload) {
        if (payload instanceof String){
            String m3u8 = (String) payload;
            LogUtils.i(TAG, "onCooperPlayerWarn: send ping back, message=", m3u8);
            LivePingback.sendM3u8Pingback(m3u8, "onWarn");
        }
    }

    /**
     * Only 3, 701 and 702 are acted on; 701 and 702 pair up as buffering start and end.
     */
    private void onInfo(int arg1) {
        switch (arg1){
            case 3 :
                reportFirstFrame();
                break;
            case 701 :
                onBufferingStart();
                break;
            case 702 :
                onBufferingEnd();
                break;
            default:
                break;
        }
    }

    private void reportMessage(String messageType) {
        PlayMessagePingback.send(messageType);
    }

    /**
     * Shared by pause, stop (event 7) and load timeout. Clearing lastPingTime and the pending pair
     * also makes later buffering events skip timer work until the next play start.
     */
    private void cancelTimers() {
        handler.removeMessages(MESSAGE_TYPE_ERROR);
        handler.removeMessages(MESSAGE_TYPE_WARN);
        handler.removeMessages(3);
        lastPingTime = 0;
        pendingBufferPing = null;
    }

    private void updatePingbackParams(Object payload) {
        // A null payload clears all three params to empty strings; any other non-OprPlayPBParams
        // type leaves the previous values in place.
        if (payload == null){
            LivePingback.setArea("");
            LivePingback.setBucketName("");
            LivePingback.setEventId("");
        } else if (payload instanceof  OprPlayPBParams){
            OprPlayPBParams params = (OprPlayPBParams)payload;
            LivePingback.setArea(params.area);
            LivePingback.setBucketName(params.bucketName);
            LivePingback.setEventId(params.eventId);
        } else {
            LogUtils.e(TAG, "update ping back params  failed");
        }
    }

    private void markPingTime() {
        lastPingTime = SystemClock.elapsedRealtime();
    }

    private void onCooperPlayerMessage(Object payload) {
        if (payload instanceof String){
            String message = (String) payload;
            reportMessage(message);
        }
    }

    private void reportPlayerMode(Object payload){
        String mode = "";
        // The only assignment of the cached contentType; onPlayStart depends on this running first
        // via event 1.
        contentType = getContentType();
        if (contentType == null){
            return;
        }
        switch (contentType){
            case LIVE:
                mode = "tvlive";
                break;
            case TIME_SHIFT:
                mode = "tvshift";
                break;
            case PLAYBACK:
                mode = "tvplayback";
                break;
            case LIVE_AI_NEWS:
                mode = "tvAILive";
                break;
            default:
                break;
        }
        // A null or unmapped content type returns before any pingback is built.
        if (TextUtils.isEmpty(mode)){
            LogUtils.e(TAG, "playMode is empty");
            return;
        }

        CreatePlayerPingback createPlayerPingback = new CreatePlayerPingback();
        createPlayerPingback.refreshEventId();
        // refreshContinueId runs when vvFrom differs from "continue", because isContinuePlay
        // returns the negation.
        if (isContinuePlay()){
            createPlayerPingback.refreshContinueId();
        }
        createPlayerPingback.setC2Value(getChannelId());    // 频道ID
        createPlayerPingback.setChannelName(getChannelName());  // 频道名称
        createPlayerPingback.setNewsType(getAiNewsType());
        createPlayerPingback.setPlayMode(mode);    //  模式
        createPlayerPingback.setWindowFlag(isWindowScreenMode());   // 当前播放模式（全屏或小屏)
        // The map must hold a String under player and Boolean values under isFreeChannel and
        // isMulticast; a missing boolean key fails with a NullPointerException on unboxing.
        if (payload instanceof HashMap) {
            HashMap<String, Object> playerInfo = (HashMap<String, Object>) payload;
            createPlayerPingback.setPlayer(getPlayerName(playerInfo));    // 播放器类型
            createPlayerPingback.setMulticast(isMulticast(playerInfo));
            createPlayerPingback.setFreeChannel(isFreeChannel(playerInfo));    // 是否免费频道
        } else {
            // Without player info the pingback carries empty or false defaults.
            createPlayerPingback.setPlayer("");    // 播放器类型
            createPlayerPingback.setMulticast(false);
            createPlayerPingback.setFreeChannel(false);    // 是否免费频道
        }
        createPlayerPingback.send();
    }


    private void reportFirstFrame() {
            // Reads the content type from the provider, not the cached field; a null type also
            // passes this check and sends the stage pingback.
            if (getContentType() != OprPlayContentType.LIVE_AI_NEWS){
                PlayStageTimePingBack pingBack = new PlayStageTimePingBack();
                pingBack.send();
            }
        // live, playback or Time shift content type need send play stage
    }

    /**
     * Returns the provider's isTrial flag, or false when there is no provider.
     */
    private boolean isTriedAgain() {
        boolean isRetryPlay = false;
        if (dataProvider != null) {
            isRetryPlay = dataProvider.isTrial();
        } else {
            LogUtils.e(TAG, "isTriedAgain: dataProvider is null,return false");
        }
        return isRetryPlay;
    }

    private OprPlayContentType getContentType() {
        OprPlayContentType contentType = null;
        if (dataProvider != null) {
            contentType = dataProvider.getContentType();
        } else {
            LogUtils.e(TAG, "getContentType: dataProvider is null, return null");
        }
        return contentType;
    }

    /**
     * Uses the provider's start time as the vid value, or 0 without a provider.
     */
    private long getPbVid(){
        long pbVid = 0L;
        if (dataProvider != null) {
            pbVid = dataProvider.getStartTime();
        } else {
            LogUtils.e(TAG, "getPbVidTd: dataProvider is null, return 0");
        }
        return pbVid;
    }

    private String getChannelId() {
        String channelId = "";
        if (dataProvider != null) {
            channelId = dataProvider.getChannelId();
        } else {
            LogUtils.e(TAG, "getChannelId: dataProvider is null");
        }
        return channelId;
    }

    private String getChannelName() {
        String channelName = "";
        if (dataProvider != null) {
            channelName = dataProvider.getChannelName();
        } else {
            LogUtils.e(TAG, "getChannelName: dataProvider is null");
        }
        return channelName;
    }

    /**
     * Reports the provider's video id as the news type.
     */
    private String getAiNewsType() {
        String aiNewsType = "";
        if (dataProvider != null) {
            aiNewsType = dataProvider.getVideoId();
        } else {
            LogUtils.e(TAG, "getAiNewsType: dataProvider is null");
        }
        return aiNewsType;
    }

    /**
     * True when vvFrom is anything other than "continue", including null.
     */
    private boolean isContinuePlay(){
        String vvFrom = LivePingback.getVvFrom();
        return !TextUtils.equals("continue", vvFrom);
    }

    private boolean isWindowScreenMode(){
        // Defaults to window mode when there is no provider.
        boolean isWindowMode = true;
        if (dataProvider != null) {
            isWindowMode = dataProvider.isWindowMode();
        } else {
            LogUtils.e(TAG, "isWindowScreenMode: dataProvider is null, return true");
        }
        return isWindowMode;
    }

    private String getPlayerName(HashMap<String, Object> playerInfo){
        return (String) playerInfo.get("player");
    }

    private boolean isFreeChannel(HashMap<String, Object> playerInfo){
        return (boolean) playerInfo.get("isFreeChannel");
    }

    private boolean isMulticast(HashMap<String, Object> playerInfo){
        return (boolean) playerInfo.get("isMulticast");
    }

    /**
     * Drops every queued watch-time message; it does not detach the presenter from the Observable.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof PlayEvent){
            PlayEvent event = (PlayEvent) arg;
            switch(event.type){
                case 1 :
                    // The mode is reported before prepare timing starts, and this call caches
                    // contentType for event 3.
                    reportPlayerMode(event.payload);
                    markPrepareStart();
                    break;
                case 2 :
                    onPrepared();
                    break;
                case 3 :
                    onPlayStart();
                    // Called even when onPlayStart returns early.
                    LivePerformancePingback.onPlaySuccess();
                    break;
                case 6 :
                    onPause();
                    break;
                case 7 :
                    // Unlike event 6, this stops the chain without adding play time or reporting a
                    // final interval.
                    cancelTimers();
                    break;
                case 9 :
                    onInfo(event.arg1);
                    break;
                case 11 :
                    startSeeking();
                    break;
                case 12 :
                    stopSeeking();
                    break;
                case 50 :
                    onCooperPlayerWarn(event.payload);
                    break;
                case 51 :
                    onCooperPlayerError(event.payload);
                    break;
                case 100 :
                    LivePerformancePingback.onAddressBreak();
                    break;
                case 101 :
                    reportMessage("4");
                    break;
                case 102 :
                    onLoadTimeOut();
                    break;
                case 103 :
                    updatePingbackParams(event.payload);
                    break;
                case 104 :
                    onCooperPlayerMessage(event.payload);
                    break;
                case 108 :
                    LivePerformancePingback.onAddressStart();
                    break;
                case 109 :
                    LivePerformancePingback.onAddressSuccess();
                    break;
                case 110 :
                    LivePerformancePingback.onPlayBreak();
                    break;
            }
        }
    }

    // Reports play time after 15 s, then after 1 min, then every 2 min.
    private static class PingbackHandler extends MonitorHandler {
        private final WeakReference<LivePlayPingbackPresenter> presenterRef;

        public PingbackHandler(LivePlayPingbackPresenter presenter) {
            // Bound to the main looper, so stage messages are handled on the main thread.
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // The presenter may already be collected, in which case queued messages do nothing.
            if (presenterRef.get() == null) {
                return;
            }
            LivePlayPingbackPresenter presenter = presenterRef.get();
            switch (msg.what) {
                case MESSAGE_TYPE_ERROR:
                    // Each stage reports its fixed length in seconds, arms the next stage and
                    // records the ping time; stage 3 re-arms itself and reports 120 each time.
                    presenter.reportWatchTime(15);
                    sendEmptyMessageDelayed(MESSAGE_TYPE_WARN, DELAY_TIME_1MIN);
                    presenter.markPingTime();
                    break;
                case MESSAGE_TYPE_WARN:
                    presenter.reportWatchTime(60);
                    sendEmptyMessageDelayed(3, DELAY_TIME_2MIN);
                    presenter.markPingTime();
                    break;
                case 3:
                    presenter.reportWatchTime(DELAY_TIME_2MIN / 1000);
                    sendEmptyMessageDelayed(3, DELAY_TIME_2MIN);
                    presenter.markPingTime();
                    break;
            }
            
        }
    }


}

/*
 * Turns each LivePlayer.PlayerListener callback into a PlayEvent with a fixed type code and pushes
 * it to every registered Observer. Observable delivers on the thread that made the callback, so
 * observers run before the callback returns. The codes used here are 1 video info, 2 prepared, 3
 * start, 4 pause, 5 resume, 6 loading change, 7 seek complete, 8 error, 9 info, 10 progress, 11
 * retry, 12 buffering, 50 message, 51 URL change and 110 completion. publishType and publish send
 * any other code.
 */
package com.norlelor.video.app.opr.events;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.LiveTimeManager;
import com.norlelor.video.app.opr.live.player.controller.address.PlayPolicy;
import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.Observable;

public class PlayEventPublisher extends Observable implements LivePlayer.PlayerListener {
    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onRetry() {
        LogUtils.d("PlayEventPublisher", "onSeekStart");
        // LiveTimeManager is marked before observers are notified, so the mark comes before any
        // observer work for this event.
        LiveTimeManager.markSeek();
        // Every notify follows setChanged because Observable.notifyObservers does nothing while
        // the changed flag is clear, and it clears the flag after notifying.
        setChanged();
        notifyObservers(new PlayEvent(11));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onError(int what, int extra, String errorMsg) {
        LogUtils.d("PlayEventPublisher", "onError");
        // Observers receive the error as a fastjson object with error_code, error_msg and
        // error_extra keys, with the codes boxed as Integer.
        JSONObject errorJson = new JSONObject();
        errorJson.put("error_code", Integer.valueOf(what));
        errorJson.put("error_msg", errorMsg);
        errorJson.put("error_extra", Integer.valueOf(extra));
        setChanged();
        notifyObservers(new PlayEvent(8, errorJson));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onInfo(int what, int extra) {
        LogUtils.d("PlayEventPublisher", "onInfo: what=", Integer.valueOf(what), ", extra=", Integer.valueOf(extra));
        setChanged();
        // what goes in arg1 and extra in arg2; the payload stays null.
        notifyObservers(new PlayEvent(9, what, extra));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onStart() {
        LogUtils.d("PlayEventPublisher", "onStart");
        setChanged();
        notifyObservers(new PlayEvent(3));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onPause() {
        LogUtils.d("PlayEventPublisher", "onPause");
        setChanged();
        notifyObservers(new PlayEvent(4));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onResume() {
        LogUtils.d("PlayEventPublisher", "onResume");
        setChanged();
        notifyObservers(new PlayEvent(5));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onCompletion() {
        LogUtils.d("PlayEventPublisher", "onPlayBreak");
        setChanged();
        notifyObservers(new PlayEvent(110));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onLoadingChanged(boolean isLoading) {
        LogUtils.d("PlayEventPublisher", "onStop");
        setChanged();
        // The loading flag travels boxed in the payload, not in arg1. AbsPlayRecorder treats type
        // 6 as a save request whatever the flag is.
        notifyObservers(new PlayEvent(6, Boolean.valueOf(isLoading)));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onProgress(int progress) {
        setChanged();
        notifyObservers(new PlayEvent(10, progress));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onSeekComplete() {
        LogUtils.d("PlayEventPublisher", "onCompletion");
        setChanged();
        // Type 7 also makes AbsPlayRecorder save its record.
        notifyObservers(new PlayEvent(7));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onBuffering() {
        LogUtils.d("PlayEventPublisher", "onSeekComplete");
        // Seek time is logged through LiveTimeManager before the buffering event goes out.
        LiveTimeManager.logSeekTime();
        setChanged();
        notifyObservers(new PlayEvent(12));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onMessage(String msg) {
        LogUtils.d("PlayEventPublisher", "onCooperPlayerWarn");
        setChanged();
        notifyObservers(new PlayEvent(50, msg));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onUrlChanged(String url) {
        LogUtils.d("PlayEventPublisher", "onCooperPlayerError");
        setChanged();
        notifyObservers(new PlayEvent(51, url));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onPrepared(int videoWidth, int videoHeight) {
        LogUtils.d("PlayEventPublisher", "onPrepared: videoWidth =", Integer.valueOf(videoWidth), ", videoHeight=", Integer.valueOf(videoHeight));
        setChanged();
        // Width goes in arg1 and height in arg2.
        notifyObservers(new PlayEvent(2, videoWidth, videoHeight));
    }

    @Override // com.norlelor.video.app.opr.live.player.LivePlayer.PlayerListener
    public void onVideoInfo(String playerPingBackType, PlayPolicy playPolicy) {
        // Both flags are read from playPolicy, so a null policy fails here before anything is
        // published.
        boolean isMulticast = playPolicy.isMulticast();
        boolean isFreeChannel = playPolicy.isFreeChannel();
        LogUtils.d("PlayEventPublisher", "onPlayerCreated: playerPingBackType=", playerPingBackType, ", isMulticast=", Boolean.valueOf(isMulticast), ", isFreeChannel=", Boolean.valueOf(isFreeChannel));
        // The map ends up with three entries, player, isMulticast and isFreeChannel; the
        // constructor argument is only an initial capacity.
        HashMap hashMap = new HashMap(2);
        hashMap.put("player", playerPingBackType);
        hashMap.put("isMulticast", Boolean.valueOf(isMulticast));
        hashMap.put("isFreeChannel", Boolean.valueOf(isFreeChannel));
        setChanged();
        notifyObservers(new PlayEvent(1, hashMap));
    }

    /**
     * Sends an event with only a type code, both args 0 and no payload.
     */
    public void publishType(int i) {
        setChanged();
        notifyObservers(new PlayEvent(i));
    }

    public void publish(PlayEvent playEvent) {
        setChanged();
        notifyObservers(playEvent);
    }
}

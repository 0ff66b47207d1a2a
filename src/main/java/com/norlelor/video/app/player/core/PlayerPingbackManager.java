/*
 * Implements IPingbackManager by handing every call to the PingbackSender given at construction,
 * adding only logging. The delegate is never null-checked, so a null sender fails with
 * NullPointerException on the first call. Construction also registers a Hideable listener with the
 * UserRightChangedMonitor singleton; its hide() is empty. For mergeBIRecomParamsExt1, setTVs2 and
 * restoreOriginalBIRecomParamsExt1, test builds log at info level with the caller's stack trace,
 * while other builds log at debug level without one.
 */
package com.norlelor.video.app.player.core;

import android.support.annotation.NonNull;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.common.Hideable;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.UserRightChangedMonitor;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IPingbackManager;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

import java.util.List;
import java.util.Map;

public class PlayerPingbackManager implements IPingbackManager {
    /**
     * When the monitor invokes hide(), nothing happens, because its body is empty.
     */
    private Hideable playerListener = new Hideable() {
        @Override
        public void hide() {
        }
    };
    private PingbackSender pingbackDelegate;

    public PlayerPingbackManager(PingbackSender delegate) {
        this.pingbackDelegate = delegate;
        // Registration happens per construction, so each instance adds its own listener to the
        // shared monitor.
        UserRightChangedMonitor.getInstance().addListener(this.playerListener);
    }

    @Override
    public String getPlayerEventId() {
        return this.pingbackDelegate.getPlayerEventId();
    }

    @Override
    public void notifyAIWatchProgramChange(OnAIProgramChangeListener.Type type) {
        this.pingbackDelegate.notifyAIWatchProgramChange(type);
    }

    @Override
    public void sendPlayerPageShowPingback() {
        this.pingbackDelegate.sendPlayerPageShowPingback();
    }

    @Override
    public void sendPlayerPageStayPingback() {
        this.pingbackDelegate.sendPlayerPageStayPingback();
    }

    @Override
    public String getCommonPlayParams(String keyValue) {
        return this.pingbackDelegate.getCommonPlayParams(keyValue);
    }

    @Override
    public void setPlayerRequiredParams(@NonNull String key, String value) {
        // The key and value are both logged before forwarding, so every required-param change
        // shows up in debug logs.
        LogUtils.d("PlayerPingbackManager", "setPlayerRequiredParams key = ", key, " ,value = ", value);
        this.pingbackDelegate.setPlayerRequiredParams(key, value);
    }

    @Override
    public void setSwitchVideoReason(String switchVideoReason) {
        this.pingbackDelegate.setSwitchVideoReason(switchVideoReason);
    }

    @Override
    public void sendVideoStreamInfo(List<ILevelBitStream> levelBitStreamList) {
        this.pingbackDelegate.sendVideoStreamInfo(levelBitStreamList);
    }

    @Override
    public void mergeBIRecomParamsExt1(@NonNull String json) {
        // A new Throwable's filled-in stack trace records the call path at this point, so
        // test-build logs show who changed the recommendation params.
        if (Project.getInstance().getBuild().isApkTest()) {
            LogUtils.i("PlayerPingbackManager", "mergeBIRecomParamsExt1 json = ", json, new Throwable().fillInStackTrace());
        } else {
            LogUtils.d("PlayerPingbackManager", "mergeBIRecomParamsExt1 json = ", json);
        }
        this.pingbackDelegate.mergeBIRecomParamsExt1(json);
    }

    @Override
    public void setTVs2(@NonNull String tvs2) {
        // Same test-build tracing as mergeBIRecomParamsExt1, here for the tvs2 value.
        if (Project.getInstance().getBuild().isApkTest()) {
            LogUtils.i("PlayerPingbackManager", "setTVs2 tvs2 = ", tvs2, new Throwable().fillInStackTrace());
        } else {
            LogUtils.d("PlayerPingbackManager", "setTVs2 tvs2 = ", tvs2);
        }
        this.pingbackDelegate.setTVs2(tvs2);
    }

    @Override
    public void setNextVVForceAutoPlayNext() {
        LogUtils.d("PlayerPingbackManager", "setNextVVForceAutoPlayNext= ");
        this.pingbackDelegate.setNextVVForceAutoPlayNext();
    }

    @Override
    public void appendBIExt1PingbckList(Map<String, String> infoList) {
        // The map is logged and forwarded; this append call and setBIExt1PingbckList below differ
        // only in which sender method they reach.
        LogUtils.d("PlayerPingbackManager", "appendBIExt1PingbckList= ", infoList);
        this.pingbackDelegate.appendBIExt1PingbckList(infoList);
    }

    @Override
    public void setBIExt1PingbckList(Map<String, String> infoList) {
        LogUtils.d("PlayerPingbackManager", "setBIExt1PingbckList= ", infoList);
        this.pingbackDelegate.setBIExt1PingbckList(infoList);
    }

    @Override
    public void restoreOriginalBIRecomParamsExt1() {
        // Logged with a stack trace in test builds, like the other recommendation-param changes,
        // before the sender restores its stored params.
        if (Project.getInstance().getBuild().isApkTest()) {
            LogUtils.i("PlayerPingbackManager", "restoreOriginalBIRecomParamsExt1", new Throwable().fillInStackTrace());
        } else {
            LogUtils.d("PlayerPingbackManager", "restoreOriginalBIRecomParamsExt1");
        }
        this.pingbackDelegate.restoreOriginalBIRecomParamsExt1();
    }

    @Override
    public void fixStartupVideoPingbackParams(IVideo video) {
        this.pingbackDelegate.fixStartupVideoPingbackParams(video);
    }
}

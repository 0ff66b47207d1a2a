/*
 * Exposes the player as an IPlayerManager by forwarding nearly every call to a PlayerService, and
 * screen-mode calls to a WindowScreenManager. Both references are held only until release(), which
 * drops them. Every method checks its target for null first, so after release, actions do nothing
 * and getters return fixed fallbacks: -1 for positions and duration, 100 for rate, RELEASE status,
 * UNKNOWN screen mode, and null, 0, false or an empty value elsewhere. A few calls are renamed on
 * the way through, for example replay() goes to replayWithHistory.
 */
package com.norlelor.video.app.player.core;

import android.support.annotation.NonNull;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.video.app.player.common.WindowScreenManager;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OnPlayCompletedCallback;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager implements IPlayerManager {
    /**
     * The identity hash in the tag lets log lines from separate instances be told apart.
     */
    private final String logTag = ("PlayerManager@" + Integer.toHexString(hashCode()));
    private PlayerService playerService;
    private WindowScreenManager screenController;

    /**
     * Package-private, so instances are built only from this package; service and controller are
     * shared by reference with whoever created them.
     */
    PlayerManager(PlayerService service, WindowScreenManager screenController) {
        this.playerService = service;
        this.screenController = screenController;
    }

    /**
     * Release is one-way, since only the constructor and this method assign the fields, so the
     * manager stays inert afterwards. Both fields are cleared only while a service is still held;
     * a second call just logs.
     */
    public void release() {
        LogUtils.d(this.logTag, "release, mPlayerService=", this.playerService);
        if (this.playerService != null) {
            this.playerService = null;
            this.screenController = null;
        }
    }

    @Override
    public void changeScreenMode(ScreenMode mode) {
        if (this.screenController != null) {
            this.screenController.innerChangeScreenMode(mode);
        }
    }

    @Override
    public void getActiveStoryLine(DataConsumer<List<StoryLineNode>> callback) {
        if (this.playerService != null) {
            this.playerService.getActiveStoryLine(callback);
        }
    }

    @Override
    public int getCachePercent() {
        return this.playerService != null ? this.playerService.getCachePercent() : 0;
    }

    @Override
    public int getCurrentAdType() {
        if (this.playerService != null) {
            return this.playerService.getAdType();
        }
        return 0;
    }

    @Override
    public ILanguage getCurrentLanguage() {
        if (this.playerService != null) {
            return this.playerService.getLanguage();
        }
        return null;
    }

    @Override
    public ILevelBitStream getCurrentLevelBitStream() {
        if (this.playerService != null) {
            return this.playerService.getLevelBitStream();
        }
        return null;
    }

    /**
     * Unlike most fallbacks here, a missing service makes the -1 position also log a warning.
     */
    @Override
    public int getCurrentPosition() {
        if (this.playerService != null) {
            return this.playerService.getCurrentPosition();
        }
        LogUtils.w(this.logTag, "getCurrentPosition return -1");
        return -1;
    }

    @Override
    public int getDuration() {
        if (this.playerService != null) {
            return this.playerService.getDuration();
        }
        return -1;
    }

    /**
     * The fallback is a fresh empty list, so callers can iterate it directly, whereas
     * getLanguageList and getLevelBitStreamList return null once released.
     */
    @Override
    public List<IStarValuePoint> getJustCareStarList() {
        LogUtils.d(this.logTag, "getJustCareStarList, mPlayerService=", this.playerService);
        if (this.playerService != null) {
            return this.playerService.getJustCareStarList();
        }
        return new ArrayList<>();
    }

    @Override
    public List<ILanguage> getLanguageList() {
        if (this.playerService != null) {
            return this.playerService.getLanguageList();
        }
        return null;
    }

    @Override
    public List<ILevelBitStream> getLevelBitStreamList() {
        if (this.playerService != null) {
            return this.playerService.getLevelBitStreamList();
        }
        return null;
    }

    @Override
    public IVideo getNextVideo() {
        if (this.playerService != null) {
            return this.playerService.getNextVideo();
        }
        return null;
    }

    @Override
    public String getPlayerMode() {
        if (this.playerService != null) {
            return this.playerService.getPlayerMode();
        }
        return "";
    }

    @Override
    public int getPlayerType() {
        if (this.playerService != null) {
            return this.playerService.getPlayerType();
        }
        return 0;
    }

    @Override
    public PreviewInfo getPreviewInfo() {
        if (this.playerService != null) {
            return this.playerService.getPreviewInfo();
        }
        return null;
    }

    @Override
    public int getRate() {
        if (this.playerService != null) {
            return this.playerService.getRate();
        }
        return 100;
    }

    /**
     * Like changeScreenMode, this reads the controller, so it can still answer if only the service
     * were missing.
     */
    @Override
    public ScreenMode getScreenMode() {
        if (this.screenController != null) {
            return this.screenController.getScreenMode();
        }
        return ScreenMode.UNKNOWN;
    }

    @Override
    public PlayerStatus getStatus() {
        if (this.playerService != null) {
            return this.playerService.getPlayerStatus();
        }
        return PlayerStatus.RELEASE;
    }

    /**
     * Same -1 fallback as getCurrentPosition, but without the warning log.
     */
    @Override
    public int getStoppedPosition() {
        return this.playerService != null ? this.playerService.getStoppedPosition() : -1;
    }

    @Override
    public IVideo getVideo() {
        if (this.playerService != null) {
            return this.playerService.getCurrentVideo();
        }
        LogUtils.i(this.logTag, "get video player service is null");
        return null;
    }

    @Override
    public int getVideoStopMode() {
        if (this.playerService != null) {
            return this.playerService.getVideoStopMode();
        }
        return 0;
    }

    @Override
    public void invokeOperation(int operation, Parameter params) {
        if (this.playerService != null) {
            this.playerService.invokeOperation(operation, params);
        }
    }

    @Override
    public boolean isAdPlayingOrPausing() {
        LogUtils.d(this.logTag, "isAdPlayingOrPausing, mPlayerService=", this.playerService);
        if (this.playerService == null) {
            return false;
        }
        LogUtils.d(this.logTag, "isAdPlayingOrPausing, getStatus=", this.playerService.getPlayerStatus());
        return PlayerUtils2.isAdPlaying(this.playerService.getPlayerStatus());
    }

    @Override
    public boolean isAutoPlayNext() {
        return this.playerService != null && this.playerService.hasNextForAutoPlay();
    }

    @Override
    public boolean isPaused() {
        if (this.playerService != null) {
            return this.playerService.isPaused();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (this.playerService != null) {
            return this.playerService.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isSingleMovieLoop() {
        return this.playerService != null && this.playerService.isSingleMovieLoop();
    }

    @Override
    public boolean isSleeping() {
        if (this.playerService != null) {
            return this.playerService.isSleeping();
        }
        return false;
    }

    @Override
    public boolean isSupportRate() {
        if (this.playerService != null) {
            return this.playerService.isPlayRateSupported();
        }
        return false;
    }

    @Override
    public boolean isSupportWindowScreen() {
        return this.screenController != null && this.screenController.isSupportWindowMode();
    }

    @Override
    public void pause() {
        if (this.playerService != null) {
            this.playerService.pause();
        }
    }

    @Override
    public void playNext() {
        if (this.playerService != null) {
            this.playerService.playNext();
        }
    }

    @Override
    public void playPrevious() {
        if (this.playerService != null) {
            this.playerService.playPrevious();
        }
    }

    @Override
    public void replay() {
        if (this.playerService != null) {
            this.playerService.replayWithHistory();
        }
    }

    @Override
    public void replayWithoutHistory() {
        if (this.playerService != null) {
            this.playerService.replay();
        }
    }

    @Override
    public void seekTo(long position) {
        if (this.playerService != null) {
            this.playerService.seekTo(position);
        }
    }

    @Override
    public boolean setAutoPlayNext(boolean autoPlayNext) {
        if (this.playerService != null) {
            return this.playerService.setAutoPlayNext(autoPlayNext);
        }
        return false;
    }

    @Override
    public void setDelayStartRendering(boolean ignoreShowRender) {
        if (this.playerService != null) {
            this.playerService.setDelayNotifyStartRendering(ignoreShowRender);
        }
    }

    @Override
    public void setEnableAdaptiveBitStream(boolean enable) {
        if (this.playerService != null) {
            this.playerService.setEnableAdaptiveBitStream(enable);
        }
    }

    @Override
    public void setInteractButtonSelected(InteractButtonInfo buttonInfo) {
        if (this.playerService != null) {
            this.playerService.setInteractButtonSelected(buttonInfo);
        }
    }

    @Override
    public void setJustCareStarId(String starId) {
        if (this.playerService != null) {
            this.playerService.setJustCareStarId(starId, true);
        }
    }

    @Override
    public void setPlayCompletedCallback(OnPlayCompletedCallback callback) {
        if (this.playerService != null) {
            this.playerService.setPlayCompletedCallback(callback);
        }
    }

    @Override
    public IPlayRateInfo setRate(int rate) {
        if (this.playerService != null) {
            return this.playerService.setRate(rate);
        }
        return null;
    }

    @Override
    public void setSingleMovieLoop(boolean loop) {
        if (this.playerService != null) {
            this.playerService.setSingleMovieLoop(loop);
        }
    }

    @Override
    public void setSkipHeadAndTail(boolean isSkip) {
        if (this.playerService != null) {
            this.playerService.setSkipHeadAndTail(isSkip);
        }
    }

    @Override
    public void setStoryLineNodeSelected(StoryLineNode node) {
        if (this.playerService != null) {
            this.playerService.setStoryLineNodeSelected(node);
        }
    }

    @Override
    public void setVideoRatio(int ratioValue) {
        if (this.playerService != null) {
            this.playerService.setVideoRatio(ratioValue);
        }
    }

    @Override
    public void setVideoStopMode(int stopMode) {
        if (this.playerService != null) {
            this.playerService.setVideoStopMode(stopMode);
        }
    }

    @Override
    public void skipInsertMedia() {
        if (this.playerService != null) {
            this.playerService.skipInsertMedia();
        }
    }

    @Override
    public void sleep() {
        if (this.playerService != null) {
            this.playerService.sleep();
        }
    }

    @Override
    public void start() {
        if (this.playerService != null) {
            this.playerService.start();
        }
    }

    @Override
    public void stop(@NonNull String reason) {
        if (Project.getInstance().getBuild().isApkTest() && StringUtils.isEmpty(reason)) {
            throw new Error("invoke player#Stop() must have a reason");
        } else if (this.playerService != null) {
            this.playerService.stop(reason);
        }
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(BitStream bitStream) {
        if (this.playerService != null) {
            return this.playerService.switchBitStream(bitStream);
        }
        return null;
    }

    @Override
    public void switchInsert(IVideo insert) {
        if (this.playerService != null) {
            this.playerService.switchInsertVideo(insert);
        }
    }

    @Override
    public ISwitchBitStreamInfo switchLanguage(String language) {
        if (this.playerService != null) {
            return this.playerService.switchLanguage(language);
        }
        return null;
    }

    @Override
    public void switchPlayList(PlayParams param) {
        if (this.playerService != null && param != null) {
            this.playerService.switchPlayList(param);
        }
    }

    @Override
    public void switchVideo(IVideo video) {
        if (this.playerService != null) {
            this.playerService.changeVideo(video, false);
        }
    }

    @Override
    public ISwitchBitStreamInfo switchViewScene(int viewPoint) {
        if (this.playerService != null) {
            return this.playerService.switchViewScene(viewPoint);
        }
        return null;
    }

    @Override
    public ISwitchBitStreamInfo switchViewSceneMix(boolean isMix) {
        if (this.playerService != null) {
            return this.playerService.switchViewSceneMix(isMix);
        }
        return null;
    }

    @Override
    public void wakeup() {
        if (this.playerService != null) {
            this.playerService.wakeup();
        }
    }

    @Override
    public void setJustCareStarId(String starId, boolean visible) {
        if (this.playerService != null) {
            this.playerService.setJustCareStarId(starId, visible);
        }
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(int bitStream) {
        if (this.playerService != null) {
            return this.playerService.switchLevelBitStream(bitStream);
        }
        return null;
    }
}

/*
 * Keeps one focus-card video queued in the player SDK's preloader and replaces it when the focused
 * item changes. startLoad filters the EPG item on the caller's thread, then hands it to a
 * background job. There, doLoad, synchronized on the singleton, builds a FocusVideoInfo from the
 * item and watch history, skips it if it matches the current entry, deletes the old entry and
 * pushes the new one to the front of the queue. Three config values are read lazily from the SDK
 * config provider and cached: the enable flag, the user-action pingback flag and the preload
 * delay. Once the enable flag is read, the instance registers for whitelist updates, and onUpdated
 * overwrites all three.
 */
package com.norlelor.video.app.player.hotVideo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.PreloadVideoInfo;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackCt;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackItem;

final class FocusCardPreload implements PlayerSdk.OnWhiteListListener {
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static FocusCardPreload instance = new FocusCardPreload();
    /**
     * Tri-state cache: -1 means not yet read, 0 disabled, 1 enabled. It stays -1 while the config
     * provider is null, so the next call tries again.
     */
    private int focusLoadEnabled = -1;
    private IVideoPreloader preloader;
    /**
     * Entry currently in the preloader, or null. It is only ever assigned a FocusVideoInfo, which
     * the cast in isEqual relies on.
     */
    private PreloadVideoInfo preloadInfo;
    /**
     * Stays -1 until a positive configured delay has been read; values of zero or less are never
     * cached.
     */
    private int preloadDelay = -1;
    /**
     * Same tri-state scheme as focusLoadEnabled, for the user-action pingback flag.
     */
    private int useActPingbackEnabled = -1;

    private static class FocusVideoInfo extends PreloadVideoInfo {
        private String albumName;

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getAlbumName() {
            return this.albumName;
        }

        /**
         * Two entries count as the same preload when tvId, VIP flag, bitstream level and start
         * time all match. albumName is ignored, so a name change alone does not trigger a reload.
         */
        boolean isEqual(@NonNull Object other) {
            FocusVideoInfo info = (FocusVideoInfo) other;
            return TextUtils.equals(getTvId(), info.getTvId()) && isVip() == info.isVip() && getBitStreamLevel() == info.getBitStreamLevel() && getStartTime() == info.getStartTime();
        }

        public String toString() {
            return "FocusVideoInfo{tvId=" + getTvId() + ", name=" + this.albumName + ", isVip=" + isVip() + ", startTime=" + getStartTime() + ", bitStreamLevel=" + getBitStreamLevel() + "}";
        }
    }

    private FocusCardPreload() {
    }

    static FocusCardPreload getInstance() {
        return instance;
    }

    int getPreloadDelay() {
        // Returns 200 without caching when the provider is missing or the configured value is zero
        // or negative, so later calls query the config again until a positive value appears.
        if (this.preloadDelay <= 0) {
            IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
            if (configProvider == null) {
                LogUtils.d("FocusCardPreload", "getFocusPreloadDelay return default delay");
                return 200;
            }
            int delay = configProvider.getInt("focus_preload_delay");
            if (delay <= 0) {
                LogUtils.d("FocusCardPreload", "getFocusPreloadDelay return default delay");
                return 200;
            }
            this.preloadDelay = delay;
        }
        LogUtils.d("FocusCardPreload", "getFocusPreloadDelay return delay = ", Integer.valueOf(this.preloadDelay));
        return this.preloadDelay;
    }

    boolean isFocusLoadEnabled() {
        // The capability check comes first and is not cached. When it fails, the config is not
        // read and no whitelist listener is registered.
        if (!FunctionModeTool.get().isSupportCacheHotMovie()) {
            return false;
        }
        if (this.focusLoadEnabled < 0) {
            IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
            if (configProvider != null) {
                // Reached only while the flag is still -1, so registration happens on the first
                // successful read and not again.
                PlayerSdkManager.getInstance().setWhiteListListener(this);
                if (configProvider.getBoolean("enable_focus_preload")) {
                    this.focusLoadEnabled = 1;
                    LogUtils.d("FocusCardPreload", "focus load is enable");
                } else {
                    this.focusLoadEnabled = 0;
                    LogUtils.d("FocusCardPreload", "focus load is disable");
                }
            } else {
                LogUtils.d("FocusCardPreload", "focus load is disable config is null");
            }
        }
        boolean enabled = this.focusLoadEnabled == 1;
        return enabled;
    }

    boolean isUseActPingbackEnabled() {
        // Unlike isFocusLoadEnabled, this does not register the whitelist listener, so onUpdated
        // refreshes this flag only after isFocusLoadEnabled has registered it.
        if (!FunctionModeTool.get().isSupportCacheHotMovie()) {
            return false;
        }
        if (this.useActPingbackEnabled < 0) {
            IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
            if (configProvider != null) {
                if (configProvider.getBoolean("enable_focus_preload_useract_pb")) {
                    this.useActPingbackEnabled = 1;
                    LogUtils.d("FocusCardPreload", "focus load useract pingback is enable");
                } else {
                    this.useActPingbackEnabled = 0;
                    LogUtils.d("FocusCardPreload", "focus load useract pingback is disable");
                }
            } else {
                LogUtils.d("FocusCardPreload", "focus load useract pingback is disable config is null");
            }
        }
        boolean enabled = this.useActPingbackEnabled == 1;
        return enabled;
    }

    /**
     * Every check runs on the caller's thread, and only the preload itself is posted to a
     * background job. Example: a feature film with tvQid 12300, on a four-core device with the
     * player ready, is posted; the same item on a two-core device is dropped.
     */
    void startLoad(final EPGData data) {
        if (isFocusLoadEnabled()) {
            LogUtils.d("FocusCardPreload", "startLoad focus=", HotVideoUtils.describeEpgData(data));
            if (data == null) {
                LogUtils.i("FocusCardPreload", "startLoad focus=null");
                return;
            } else if (data.getTvQid() <= 0 || data.getContentType() != ContentType.FEATURE_FILM.getValue()) {
                LogUtils.d("FocusCardPreload", "startLoad contentType ", Integer.valueOf(data.getContentType()));
                return;
            } else if (DeviceUtils.getCpuCoreNums() <= 2) {
                LogUtils.i("FocusCardPreload", "startLoad cpu core ", Integer.valueOf(DeviceUtils.getCpuCoreNums()));
                return;
            } else if (GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
                JM.postAsync(new Runnable() {
                    public void run() {
                        FocusCardPreload.this.doLoad(data);
                    }
                });
                return;
            } else {
                LogUtils.d("FocusCardPreload", "startLoad player is not ready");
                return;
            }
        }
        LogUtils.d("FocusCardPreload", "startLoad focus load is disable");
    }

    /**
     * Synchronized because startLoad can post several jobs that run concurrently, and each one
     * reads and replaces preloader and preloadInfo.
     */
    private synchronized void doLoad(EPGData focus) {
        // Fetched lazily, and retried on each call for as long as the SDK returns null.
        if (this.preloader == null) {
            this.preloader = PlayerSdk.getInstance().getVideoPreloader();
            if (this.preloader == null) {
                LogUtils.i("FocusCardPreload", "doLoadWork loader is null");
                return;
            }
        }
        FocusVideoInfo info = buildVideoInfo(focus);
        if (info == null) {
            return;
        }
        if (this.preloadInfo != null && info.isEqual(this.preloadInfo)) {
            LogUtils.d("FocusCardPreload", "doLoadWork same video");
            return;
        }
        // The old entry is deleted before the push, so if the push fails the old entry is still
        // gone and preloadInfo is set to null below.
        if (this.preloadInfo != null) {
            this.preloader.deletePreloadVideo(this.preloadInfo);
        }
        LogUtils.d("FocusCardPreload", "focusVideoCard preload ", info);
        if (this.preloader.pushPreloadVideoFront(info)) {
            this.preloadInfo = info;
            // A pingback is sent only after a successful push, carrying the tvId, video type,
            // start time and preload mode.
            PingbackBuilder pingback = PingbackFactory.instance().createPingback(172);
            pingback.addItem(PingbackCt.of("focusPreload"));
            pingback.addItem(BlockParam.of(info.getTvId()));
            pingback.addItem(new PingbackItem("videoType", String.valueOf(info.getVideoType())));
            pingback.addItem(new PingbackItem("startTime", String.valueOf(info.getStartTime())));
            pingback.addItem(new PingbackItem("mode", String.valueOf(info.getPreloadMode())));
            pingback.post();
            LogUtils.d("FocusCardPreload", "focusVideoCard preload success");
        } else {
            this.preloadInfo = null;
            LogUtils.d("FocusCardPreload", "focusVideoCard preload failed");
        }
    }

    /**
     * Precondition: focus is non-null, which startLoad checks. Returns null, so nothing is
     * preloaded, unless the decimal tvQid ends in "00" or "07"; for example, 12300 passes and
     * 12345 does not.
     */
    private FocusVideoInfo buildVideoInfo(EPGData focus) {
        String tvQid = String.valueOf(focus.getTvQid());
        if (!tvQid.endsWith("00") && !tvQid.endsWith("07")) {
            return null;
        }
        FocusVideoInfo info = new FocusVideoInfo();
        info.setPreloadMode(1);
        info.setVideoType(3);
        info.setTvId(tvQid);
        info.setVip(focus.toAlbum().isVipVideo());
        info.setAlbumName(focus.name);
        // Album-type items look up history by album id, all others by tvId. A hit replaces the
        // tvId and VIP flag with those of the video recorded in history.
        HistoryInfo targetHistory = focus.getType() == EPGData.ResourceType.ALBUM ? GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(String.valueOf(focus.getAlbumId())) : GetInterfaceTools.getIHistoryCacheManager().getTvHistory(info.getTvId());
        if (targetHistory != null) {
            info.setTvId(targetHistory.getTvId());
            info.setVip(targetHistory.getAlbum().isVipVideo());
        }
        info.setStartTime(HotVideoUtils.getStartTime(targetHistory));
        info.setBitStreamLevel(PlayerSettingConfig.getBitStreamLevel());
        // A level of zero or less falls back to the stream-type definition setting.
        if (info.getBitStreamLevel() <= 0) {
            info.setDefinition(PlayerSettingConfig.getStreamType());
        }
        return info;
    }

    /**
     * Rereads all three settings, overwriting the cached values, but a non-positive delay keeps
     * the previous one. The argument is only logged.
     */
    public void onUpdated(int i) {
        LogUtils.d("FocusCardPreload", "OnWhiteListListener.onUpdated i=", Integer.valueOf(i));
        IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
        if (configProvider != null) {
            this.focusLoadEnabled = configProvider.getBoolean("enable_focus_preload") ? 1 : 0;
            this.useActPingbackEnabled = configProvider.getBoolean("enable_focus_preload_useract_pb") ? 1 : 0;
            int delay = configProvider.getInt("focus_preload_delay");
            if (delay > 0) {
                this.preloadDelay = delay;
            }
        }
    }
}

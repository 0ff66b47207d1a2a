/*
 * Process-wide access point for recognition settings and persisted counters. A lazily created
 * singleton keeps only a weak reference to the AIRecognizeController2 config that a controller
 * registers. Most query methods delegate to one of that config's flags or values, falling back to
 * false, an empty string, 0, -1, null or an empty list when no config was set or it has been
 * collected. Counter and string methods go straight to a RecognizePersistStore owned by the
 * singleton and work without any config. Some methods synchronize on the instance and others do
 * not.
 */
package com.norlelor.video.player.airecognize;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.config.CampaignConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.RecognizeDynamicConfig;
import com.norlelor.video.player.feature.airecognize.data.RecognizePersistStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频识别管理器<br/>
 */
public class AIRecognizeManager {

    private static AIRecognizeManager instance;
    /**
     * A weak reference, so the manager never extends the config's lifetime; it stays null until
     * the first setConfig call.
     */
    private WeakReference<AIRecognizeController2> configRef = null;
    private final RecognizePersistStore dataStore = new RecognizePersistStore();

    private AIRecognizeManager() {

    }

    /**
     * Stored under a fixed key and read back by getLotteryDraw, which defaults to an empty string.
     */
    public synchronized void saveLotteryDraw(String lotteryDraw) {
        dataStore.saveString("airecognize_lottery_draw", lotteryDraw);
    }

    /**
     * 检查视频识别功能是否已经打开<br/>
     * @return 如果已经是开启状态，返回true, 否者false<br/>
     */
    public boolean isOpen() {
        // Returns the config's isGuideDisabledByConfig value, or false when no live config is
        // registered.
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isGuideDisabledByConfig();
        }
        return false;
    }

    public synchronized boolean isCountEnabled() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isPersonEnabled();
        }
        return false;
    }

    /**
     * Whether the star card collection (lottery draw) is on: the app's H5 card collect setting.
     */
    public synchronized boolean isLotteryDrawEnabled() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isH5Enabled();
        }
        return false;
    }

    public synchronized boolean isFixedGuideAllowed() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isFixVcGuideAllowed();
        }
        return false;
    }

    /**
     * 获取视频识别管理器实例<br/>
     * @return 同步调用返回唯一的视频识别管理器实例<br/>
     */
    public synchronized static AIRecognizeManager getInstance() {
        // Created on first call under the class lock, so concurrent first callers still share one
        // instance.
        if (instance == null) {
            instance = new AIRecognizeManager();
        }
        return instance;
    }

    public boolean isTrialEnabled() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isForceHidden();
        }
        return false;
    }

    public boolean isStreamReady() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isAIRecognizeAllowed2();
        }
        return false;
    }

    private AIRecognizeController2 getConfig() {
        // The field is copied once, so a concurrent setConfig cannot swap it between the null
        // check and get(); null comes back both when nothing was set and when the config was
        // collected.
        WeakReference<AIRecognizeController2> configRef = this.configRef;
        if (configRef == null) {
            return null;
        }
        return configRef.get();
    }

    public boolean isOnlineMode() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isFixPersonGuideAllowed();
        }
        return false;
    }

    public boolean isVipUser() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isGuideSuppressed();
        }
        return false;
    }

    public boolean isSupportedDevice() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isFixH5GuideAllowed();
        }
        return false;
    }

    public boolean isAuthorized() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isGuideEnabled();
        }
        return false;
    }

    public String getVideoKey() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.getCacheSign();
        }
        return "";
    }

    public synchronized void recordRecognizeCount() {
        LogUtils.i("AIRecognizeController_AIRecogConfig", "already recognize counts");
        // Increments the persisted counter that getRecognizeCount reads; both are synchronized on
        // the instance.
        dataStore.increaseRecognizeCounts();
    }

    public String getRecognizeSource() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.getGuideText();
        }
        return "";
    }

    public void setRecognizeKey(String key) {
        // The key only increments a persisted show count in the store; no config is involved.
        dataStore.increaseShowCount(key);
    }

    public boolean isGuideSkippable() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isGuideSkippable();
        }
        return false;
    }

    public boolean isOverlayEnabled() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isVcEnabled();
        }
        return false;
    }

    public boolean isGuideEnabled() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.isGuideBlocked();
        }
        return false;
    }

    public synchronized List<CampaignConfig> getRecognizeResults() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.getMatchedBeans();
        }
        // A new empty list is returned on each call without a config, so a caller's changes affect
        // no one else.
        return new ArrayList<>();
    }

    public synchronized RecognizeDynamicConfig getRecognizeConfig() {
        // The config reference is ignored here; the shared dynamic config singleton is returned
        // whether or not a config is registered.
        return RecognizeDynamicConfig.getInstance();
    }

    public int getGuideDuration() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.getDynamicQHideTime();
        }
        return 0;
    }

    public int[] getGuideTimePoints() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.getGuideStartTimes();
        }
        // Null rather than an empty array when no config exists, so callers must check for null.
        return null;
    }

    public int[] getRecognizeTimePoints() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.getGuideEndTimes();
        }
        return null;
    }

    public synchronized int getRecognizeCount() {
        return dataStore.getRecognizeCounts();
    }

    public synchronized String getLotteryDraw() {
        return dataStore.getPersistString("airecognize_lottery_draw", "");
    }

    public int getGuideState() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            // -1 marks a missing config, distinct from any value the config returns.
            return config.getQHideTime();
        }
        return -1;
    }

    public String getSessionId() {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            return config.getCacheKey();
        }
        return "";
    }

    public int getRecognizeLimit() {
        return dataStore.getTodayGuideShowCount();
    }

    public int getIntValue(String businessType, boolean isTodayCount) {
        return dataStore.getTodayShowCount(businessType, isTodayCount);
    }
    public int putStringValue(String businessType, String content) {
        // Null or empty content returns 0 without touching the store.
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        return dataStore.getBusinessCount(businessType, content);
    }

    public int getRecognizeTotal() {
        return dataStore.getGuideShowCount();
    }

    public int getIntFlag(String businessType, boolean isTotal) {
        return dataStore.getShowCount(businessType, isTotal);
    }

    public void setRecognizeCount(int version) {
    // The argument is passed to the store as its base day.
    dataStore.setBaseDay(version);
    }

    public void setEnabledFlag(boolean mIsEnabledFlag) {
        AIRecognizeController2 config = getConfig();
        if (config != null) {
            // Silently ignored when no live config is registered.
            config.setManualFlag(mIsEnabledFlag);
        }
    }

    public synchronized void setConfig(AIRecognizeController2 config) {
        // Replaces any earlier registration; the previous config is no longer reachable through
        // the manager, even if it is still alive.
        configRef = new WeakReference<>(config);
    }

    public void setKeyValue(String businessType, String businessValue) {
        // Records a guide show for the given business type and value in the persistent store.
        dataStore.recordGuideShow(businessType, businessValue);
    }

}

/*
 * Decides whether AI recognition and its person, H5 and VC guides may run for the current player.
 * It combines two weakly held sources with a cloud RecognizeDynamicConfig set through
 * setDynamicConfig: a PlayerInfo adapter, which supplies album, TV and program ids plus a guide
 * switch, and an AIRecognizeProvider, whose filter config overrides the cloud rules whenever it is
 * present. The three fix-guide checks share one cascade: provider filter, then the adapter switch,
 * then default-allow when there is no cloud config, then the label switch, the per-label id
 * constraint and a per-guide group constraint. The remaining getters relay provider or adapter
 * values and fall back to empty strings, null, false or zero once a reference is gone.
 */
package com.norlelor.video.player.airecognize;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.config.CampaignConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.ConstraintConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.RecognizeDynamicConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AIRecognizeController2 {
    /**
     * Appending hashCode() lets log lines from separate controller instances be told apart.
     */
    public final String logTag = "AIRecognizeControllerParam@" + hashCode();

    /**
     * Only isGuideSuppressed reads this flag, and a true value makes that method return true.
     */
    private AtomicBoolean forceShow = new AtomicBoolean(false);
    private RecognizeDynamicConfig dynamicConfig;
    /**
     * Holds whatever setQHideTime passed, with no range check. The atomic wrapper makes a value
     * written on one thread visible to readers on another.
     */
    private AtomicInteger qHideTime = new AtomicInteger();
    /**
     * A plain, unsynchronized boolean. It feeds isGuideSuppressed and is the fallback result of
     * isGuideBlocked.
     */
    private boolean manualFlag = false;

    /**
     * Both collaborators are held weakly, so this controller does not keep them alive. Every
     * reader must handle get() returning null, both before setAdapter or setProvider is called and
     * after collection.
     */
    private WeakReference<PlayerInfo> adapterRef = new WeakReference(null);
    private WeakReference<AIRecognizeProvider> providerRef = new WeakReference(null);

    public void setQHideTime(int minute) {
        qHideTime.set(minute);
    }

    /**
     * Returns the provider's getRegDataCache value as the cache key, or an empty string once the
     * provider is gone.
     */
    public String getCacheKey() {
        final AIRecognizeProvider provider = providerRef.get();
        return provider != null ? provider.getRegDataCache() : "";
    }

    /**
     * Returns the provider's getAuthCookie value, or an empty string when no provider is
     * reachable.
     */
    public String getCacheSign() {
        final AIRecognizeProvider provider = providerRef.get();
        return provider != null ? provider.getAuthCookie() : "";
    }

    /**
     * Returns null rather than an empty list when the adapter or the cloud config is missing.
     * Otherwise it returns a new list of the campaigns whose isEnabled passes for the adapter's
     * ids, in source order; for example, three campaigns of which only the second matches give a
     * one-element list. The lock stops setDynamicConfig from swapping the config mid-loop.
     */
    public synchronized List<CampaignConfig> getMatchedBeans() {
        PlayerInfo adapter = adapterRef.get();
        if (adapter == null || dynamicConfig == null) {
            return null;
        }
        List<CampaignConfig> list = new ArrayList<>();
        List<CampaignConfig> source = dynamicConfig.getCampaigns();
        for (CampaignConfig config : source) {
            if (config.isEnabled(adapter.getAlbumId(),
                    adapter.getTvId(),
                    adapter.getProgramType())) {
                list.add(config);
            }
        }
        return list;
    }

    /**
     * Returns the provider's getSourceType value, or 0 with a debug log when the provider has been
     * collected or was never set.
     */
    public int getDynamicQHideTime() {
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            return provider.getSourceType();
        }
        LogUtils.d(logTag, "getDynamicQHideTime provider  = NULL");
        return 0;
    }

    /**
     * Passes the adapter's view-location array through unchanged. It is null without an adapter,
     * so callers must null-check.
     */
    public int[] getGuideStartTimes() {
        PlayerInfo adapter = adapterRef.get();
        return adapter != null ? adapter.getViewLocation() : null;
    }

    /**
     * Passes the adapter's view-size array through unchanged, or null when the adapter is gone.
     */
    public int[] getGuideEndTimes() {
        PlayerInfo adapter = adapterRef.get();
        return adapter != null ? adapter.getViewSize() : null;
    }

    /**
     * Returns 0 until setQHideTime has been called.
     */
    public int getQHideTime() {
        return qHideTime.get();
    }

    public String getGuideText() {
        AIRecognizeProvider provider = providerRef.get();
        // Returns the provider's getUid value as the guide text, or an empty string.
        return provider != null ? provider.getUid() : "";
    }

    /**
     * 是否开启了识别
     */
    public boolean isAIRecognizeAllowed2() {
        // Each gate returns false on failure: an adapter with its guide switch on, then a cloud
        // config with recognition enabled, then the global constraint matched against album, TV id
        // and program type. Unlike the fix-guide checks, a missing cloud config means disallowed
        // here, and the provider filter is never consulted.
        PlayerInfo adapter = adapterRef.get();
        if (adapter == null || !adapter.isGuideEnabled()) {
            return false;
        }
        LogUtils.i(logTag, "isAIRecognizeAllowed() dynamicConfig:", dynamicConfig);
        if (dynamicConfig != null && dynamicConfig.isRecognizeEnabled()) {
            ConstraintConfig gConfig = dynamicConfig.getRecognizeGlobalConfig();
            // 全局cid限制
            boolean result = gConfig.isEnabled(adapter.getAlbumId(), adapter.getTvId(), adapter.getProgramType());
            LogUtils.i(logTag, "isAIRecognizeAllowed() result:", result);
            return result;
        }
        return false;
    }

    /**
     * 人物引导是否允许，优先使用provider配置，其次使用云端配置
     */
    public synchronized boolean isFixPersonGuideAllowed() {
        // When the provider has a filter config, that filter alone decides the result, and every
        // adapter and cloud rule below is skipped.
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            AIRecognizeConfig config = provider.getFilter();
            if (config != null) {
                return config.isRecognizeEnabled();
            }
        }
        PlayerInfo adapter = adapterRef.get();
        if (adapter == null || !adapter.isGuideEnabled()) {
            LogUtils.w(logTag, "fix person guide disable adapter=", adapter);
            return false;
        }
        if (dynamicConfig == null) {
            LogUtils.d(logTag, "fix person guide allowed");
            // 无云端配置，默认开启
            return true;
        }
        // One label, from getBackwardPerson, serves both as the on/off switch key and as the
        // lookup key for the per-label id constraint.
        String guideLabel = dynamicConfig.getBackwardPerson();
        boolean isEnabled = dynamicConfig.isRecognizeEnabledFor(guideLabel);
        if (!isEnabled) {
            LogUtils.i(logTag, "fix person guide disabled ", guideLabel);
            return false;
        }
        // cid 限制
        ConstraintConfig gConfig = dynamicConfig.getRecognizeConfig(guideLabel);
        // A missing per-label constraint means no restriction. Only a present constraint that
        // rejects the current ids blocks the guide.
        if (gConfig != null && !gConfig.isEnabled(adapter.getAlbumId(), adapter.getTvId(), adapter.getProgramType())) {
            LogUtils.d(logTag, "fix person guide wb disabled");
            return false;
        }
        // cid 组限制
        ConstraintConfig config = dynamicConfig.getFixPersonConfig();
        LogUtils.d(logTag, "fix person guide wbList=", config);
        // The group constraint has the last word when present; when absent, the guide is allowed.
        // Example: label enabled, no label constraint and a group constraint that rejects the
        // album gives false.
        if (config != null) {
            if (config.isEnabled(adapter.getAlbumId(), adapter.getTvId(), adapter.getProgramType())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * h5引导是否允许，优先使用provider配置，其次使用云端配置
     */
    public synchronized boolean isFixH5GuideAllowed() {
        // Follows the same cascade as isFixPersonGuideAllowed, including the getBackwardPerson
        // label. Only the final group constraint differs: it comes from getFixFromH5Config.
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            AIRecognizeConfig config = provider.getFilter();
            if (config != null) {
                return config.isRecognizeEnabled();
            }
        }
        PlayerInfo adapter = adapterRef.get();
        if (adapter == null || !adapter.isGuideEnabled()) {
            LogUtils.w(logTag, "fix h5 guide disable adapter=", adapter);
            return false;
        }
        if (dynamicConfig == null) {
            LogUtils.d(logTag, "fix h5 guide allowed");
            // 无云端配置，默认开启
            return true;
        }
        String guideLabel = dynamicConfig.getBackwardPerson();
        boolean isEnabled = dynamicConfig.isRecognizeEnabledFor(guideLabel);
        if (!isEnabled) {
            LogUtils.d(logTag, "fix h5 guide disabled ", guideLabel);
            return false;
        }
        // cid 限制
        ConstraintConfig gConfig = dynamicConfig.getRecognizeConfig(guideLabel);
        if (gConfig != null && !gConfig.isEnabled(adapter.getAlbumId(), adapter.getTvId(), adapter.getProgramType())) {
            LogUtils.d(logTag, "fix h5 guide wb disable");
            return false;
        }
        // cid 组限制
        ConstraintConfig config = dynamicConfig.getFixFromH5Config();
        LogUtils.d(logTag, "fix vc guide wbList=", config);
        if (config != null) {
            if (config.isEnabled(adapter.getAlbumId(), adapter.getTvId(), adapter.getProgramType())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * vc引导是否允许，优先使用provider配置，其次使用云端配置
     */
    public synchronized boolean isFixVcGuideAllowed() {
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            AIRecognizeConfig config = provider.getFilter();
            if (config != null) {
                return config.isRecognizeEnabled();
            }
        }
        PlayerInfo adapter = adapterRef.get();
        if (adapter == null ||
                !adapter.isGuideEnabled()) {
            LogUtils.w(logTag, "fix vc guide disable adapter=", adapter);
            return false;
        }
        if (dynamicConfig == null) {
            LogUtils.d(logTag, "fix vc guide allowed");
            // 无云端配置，默认开启
            return true;
        }
        // The VC check keys the switch and the per-label constraint on the getBackwardVc label,
        // and takes its group constraint from getFixVcConfig.
        String guideLabel = dynamicConfig.getBackwardVc();
        boolean isEnabled = dynamicConfig.isRecognizeEnabledFor(guideLabel);
        if (!isEnabled) {
            LogUtils.d(logTag, "fix vc guide disabled ", guideLabel);
            return false;
        }
        // cid 限制
        ConstraintConfig gConfig = dynamicConfig.getRecognizeConfig(guideLabel);
        if (gConfig != null && !gConfig.isEnabled(adapter.getAlbumId(), adapter.getTvId(), adapter.getProgramType())) {
            LogUtils.d(logTag, "fix vc guide wb disable");
            return false;
        }
        // cid 组限制
        ConstraintConfig config = dynamicConfig.getFixVcConfig();
        LogUtils.d(logTag, "fix vc guide wbList=", config);
        if (config != null) {
            if (config.isEnabled(adapter.getAlbumId(), adapter.getTvId(), adapter.getProgramType())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 是否禁止引导
     */
    public boolean isGuideSuppressed() {
        // Returns true if any one source asks for suppression: the manual flag, forceShow, or the
        // provider's isTinyAnimSupported reported through isForceHidden.
        return manualFlag || forceShow.get() || isForceHidden();

    }

    /**
     * 从provider配置中获取引导是否开启，无配置时默认开启
     */
    public boolean isGuideEnabled() {
        // Only the provider filter is consulted here; the adapter and cloud config play no part.
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            AIRecognizeConfig config = provider.getFilter();
            if (config != null) {
                return config.isGuideEnabled();
            }
        }
        return true;
    }

    /**
     * Falls back to true when no provider or filter is reachable.
     */
    public boolean isGuideSkippable() {
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            AIRecognizeConfig config = provider.getFilter();
            if (config != null) {
                return config.isGuideSkippable();
            }
        }
        return true;
    }

    public boolean isGuideBlocked() {
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            AIRecognizeConfig config = provider.getFilter();
            if (config != null) {
                // Reports the inverse of the filter's isGuideAllowed. Without a filter it falls
                // back to manualFlag, so setManualFlag affects both this method and
                // isGuideSuppressed.
                return !config.isGuideAllowed();
            }
        }
        return manualFlag;
    }

    /**
     * 整体识别状态，不针对具体识别
     */
    public boolean isGuideDisabledByConfig() {
        AIRecognizeProvider provider = providerRef.get();
        if (provider != null) {
            AIRecognizeConfig config = provider.getFilter();
            if (config != null) {
                // A true result comes from the filter's isRecognizeEnabled, or else from the
                // adapter's isRecognizeEnabled. Without either source the result is false.
                return config.isRecognizeEnabled();
            }
        }
        PlayerInfo adapter = adapterRef.get();
        return adapter != null && adapter.isRecognizeEnabled();
    }

    /**
     * 未登陆状态禁止人物识别
     */
    public boolean isPersonEnabled() {
        AIRecognizeProvider provider = providerRef.get();
        // Returns false when no provider is reachable, so the person guide stays off until a
        // provider reports a login.
        return provider != null ? provider.isLogin() : false;
    }

    public boolean isH5Enabled() {
        AIRecognizeProvider provider = providerRef.get();
        // Returns false without a provider, otherwise the provider's isH5CardCollectSupported
        // value.
        return provider != null ? provider.isH5CardCollectSupported() : false;
    }

    public boolean isVcEnabled() {
        AIRecognizeProvider provider = providerRef.get();
        // Returns false without a provider, otherwise the provider's isVipLogoSupported value.
        return provider != null ? provider.isVipLogoSupported() : false;
    }

    public boolean isForceHidden() {
        AIRecognizeProvider provider = providerRef.get();
        // Relays the provider's isTinyAnimSupported value, false without a provider.
        // isGuideSuppressed reads this result.
        return provider != null ? provider.isTinyAnimSupported() : false;
    }

    public void setAdapter(PlayerInfo adapter) {
        // Replaces the whole reference without locking; passing null clears the adapter.
        adapterRef = new WeakReference<>(adapter);
    }

    public void setProvider(AIRecognizeProvider provider) {
        providerRef = new WeakReference<>(provider);
    }

    public void setForceShow(boolean enable) {
        forceShow.set(enable);
    }

    public synchronized void setDynamicConfig(RecognizeDynamicConfig config) {
        LogUtils.i(logTag, "setDynamicConfig ", config);
        // config must be non-null and must have a guide global config, since both are
        // dereferenced. The per-play guide count is pushed to the AIRecognizeManager singleton on
        // every update.
        dynamicConfig = config;
        AIRecognizeManager.getInstance().setRecognizeCount(config.getGuideGlobalConfig().getGuideCountsPlayOnce());
    }

    public void setManualFlag(boolean manualFlag) {
        // A plain write with no lock, read by isGuideSuppressed and isGuideBlocked.
        this.manualFlag = manualFlag;
    }

}

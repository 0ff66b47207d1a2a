package com.norlelor.video.app.player.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaAccountManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.UserBitStreamSettings;

/**
 * The player's profile of the signed-in user, the device and the build that the player reads
 * for each playback (PlayerCallback). User fields come from the account manager, device fields
 * from DeviceUtils, build fields from the project's build settings; the bitstream setting is
 * kept by the UserBitStreamSettings handed in (the stored player settings by default). The
 * per-playback values (album, extra info, flags) are kept as they are set.
 */
public class BasePlayerProfile implements PlayerCallback {
    private static final String TAG = "BasePlayerProfile";
    private final UserBitStreamSettings bitStreamSettings;
    private final Map<String, String> extraParams = new HashMap<>();
    private String albumId;
    private String extraInfo;
    private String userVipInfoJson;
    private String uid;
    private boolean vipFlag;
    private boolean freeAd;
    private boolean skipAd;
    private boolean skipHeadAndTail = true;
    private boolean lowMemory;
    private int levelId;
    private String loginInfo;
    private boolean loggedIn;

    public BasePlayerProfile() {
        this(new PlayerSettingsAdapter());
    }

    public BasePlayerProfile(UserBitStreamSettings bitStreamSettings) {
        this.bitStreamSettings = bitStreamSettings != null ? bitStreamSettings : new PlayerSettingsAdapter();
    }

    private static IGalaAccountManager account() {
        return GetInterfaceTools.getIGalaAccountManager();
    }

    protected Locale getLocale() {
        return Locale.getDefault();
    }

    public boolean isSupported() {
        return true;
    }

    @Override
    public void setBitrate(int bitrate) {
        bitStreamSettings.setBitrate(bitrate);
    }

    @Override
    public int getBitrate() {
        return bitStreamSettings.getBitrate();
    }

    @Override
    public int getDuration() {
        return bitStreamSettings.getDuration();
    }

    @Override
    public void setBitStreamLevel(int level) {
        bitStreamSettings.setBitStreamLevel(level);
    }

    @Override
    public int getBitStreamLevel() {
        return bitStreamSettings.getBitStreamLevel();
    }

    @Override
    public int getStreamType() {
        return bitStreamSettings.getStreamType();
    }

    @Override
    public boolean isVip() {
        IGalaAccountManager account = account();
        return account != null && account.isVip();
    }

    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public String getChannelId() {
        return Project.getInstance().getBuild().getCustomerName();
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public void sendEvent(int id, Object data) {
        LogUtils.d(TAG, "sendEvent id=", id, " data=", data);
    }

    @Override
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public String getPlatformCode() {
        return Project.getInstance().getBuild().getPlatformCode();
    }

    @Override
    public String getTvId() {
        return extraParams.get("tvId");
    }

    @Override
    public boolean isH265Supported() {
        return AppClientUtils.isSupportH265();
    }

    @Override
    public boolean isDrmProtected() {
        return false;
    }

    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public String getUuid() {
        return Project.getInstance().getBuild().getVrsUUID();
    }

    @Override
    public String getUid() {
        if (uid != null) {
            return uid;
        }
        IGalaAccountManager account = account();
        return account != null ? account.getUID() : "";
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUserVipInfoJson() {
        if (userVipInfoJson != null) {
            return userVipInfoJson;
        }
        IGalaAccountManager account = account();
        return account != null ? account.getVipUserJson() : "";
    }

    public void setUserVipInfoJson(String userVipInfoJson) {
        this.userVipInfoJson = userVipInfoJson;
    }

    @Override
    public int getAuthLevel() {
        return isVip() ? 1 : 0;
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public String getEpisodeId() {
        return extraParams.get("episodeId");
    }

    @Override
    public String getCatalogId() {
        return extraParams.get("catalogId");
    }

    @Override
    public boolean isLogin() {
        IGalaAccountManager account = account();
        return loggedIn || (account != null && account.isLogin(AppRuntimeEnv.get().getApplicationContext()));
    }

    @Override
    public String getVersionCode() {
        return Project.getInstance().getBuild().getVersionString();
    }

    @Override
    public boolean isSupportDolby() {
        return Project.getInstance().getBuild().isSupportDolbyVersionHDR();
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public String getSourceId() {
        return extraParams.get("sourceId");
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public boolean isMember() {
        return isVip();
    }

    @Override
    public String getDefaultBitStream() {
        return String.valueOf(getBitStreamLevel());
    }

    @Override
    public boolean isFreeAd() {
        return freeAd;
    }

    @Override
    public void setFreeAd(boolean freeAd) {
        this.freeAd = freeAd;
    }

    @Override
    public boolean isSupportAIRecommend() {
        return true;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    /** Not a feed of short videos: no profile of the tree plays one. */
    @Override
    public boolean isFeedPlayer() {
        return false;
    }

    @Override
    public String getAgentType() {
        return Project.getInstance().getBuild().getAgentType();
    }

    @Override
    public boolean isDebugMode() {
        return Project.getInstance().getBuild().isPingbackDebug();
    }

    @Override
    public String getCookie() {
        IGalaAccountManager account = account();
        return account != null ? account.getAuthCookie() : "";
    }

    @Override
    public void setLoginInfo(boolean loggedIn, String info) {
        this.loggedIn = loggedIn;
        this.loginInfo = info;
    }

    @Override
    public String getPlayerTipCollections() {
        return "";
    }

    @Override
    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    @Override
    public String getNetConfig() {
        return PlayerDynamicConfig.getNetConfig();
    }

    @Override
    public String getH265Date() {
        return PlayerDynamicConfig.getH265Date();
    }

    @Override
    public boolean isVt() {
        return false;
    }

    @Override
    public String getDfp() {
        return TVApiConfig.get().getFingerPrintString();
    }

    @Override
    public String getKSrc() {
        return "";
    }

    @Override
    public String getVtProt() {
        return "";
    }

    public String getPushVtProt() {
        return getVtProt();
    }

    public String getPushPlatform() {
        return "";
    }

    @Override
    public String getDefaultUserId() {
        return AppRuntimeEnv.get().getDefaultUserId();
    }

    @Override
    public boolean getConfig() {
        return true;
    }

    @Override
    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }

    @Override
    public void setPushUserId(String uid) {
        setUid(uid);
    }

    @Override
    public void setVipUserInfo(String vipInfoJson) {
        setUserVipInfoJson(vipInfoJson);
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    @Override
    public boolean isSkipVideoHeaderAndTail() {
        return skipHeadAndTail;
    }

    @Override
    public void setSkipHeadAndTail(boolean skip) {
        this.skipHeadAndTail = skip;
    }

    @Override
    public boolean isAbsEnabled() {
        return false;
    }

    @Override
    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    @Override
    public int getDefaultBitStreamLevel() {
        return levelId > 0 ? levelId : getBitStreamLevel();
    }

    @Override
    public int getCustomerBitstreamDefinition() {
        return getStreamType();
    }

    @Override
    public boolean isNeedCheckUserInfo() {
        return false;
    }

    @Override
    public String getHaConfigJson() {
        return PlayerDynamicConfig.getHaConfig();
    }

    @Override
    public String getHttpsSwitchJson() {
        return PlayerDynamicConfig.getHttpsSwitchConfig();
    }

    @Override
    public Map<String, String> getEscapedParams() {
        return new HashMap<>(extraParams);
    }

    @Override
    public String getMacAddress() {
        return DeviceUtils.getMacAddr();
    }

    @Override
    public String getIpAddress() {
        return DeviceUtils.getIpAddress();
    }

    @Override
    public boolean isNetDiagnoseSupported() {
        return true;
    }

    @Override
    public boolean isSyncLoadRequired() {
        return false;
    }

    @Override
    public boolean isAiWatchEnabled() {
        return true;
    }

    @Override
    public boolean isCreateOnMainThread() {
        return true;
    }

    @Override
    public void setScreenSaverEnabled(boolean enabled, String from) {
        LogUtils.d(TAG, "setScreenSaverEnabled ", enabled, " from ", from);
    }
}

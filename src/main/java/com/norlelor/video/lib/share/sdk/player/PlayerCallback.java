/*
 * Gathers in one interface the values an implementer exposes about the user (VIP, member, login,
 * uid, cookie), the content (album, episode, tv, channel, catalog and source ids) and the device
 * and network. It also exposes codec and feature switches and ad and skip flags, with setters for
 * the few values that can be written back. Because it extends UserBitStreamSettings, an
 * implementer must also supply the bitrate, level, duration and stream-type accessors. sendEvent
 * pushes an int id with untyped data back out.
 */
package com.norlelor.video.lib.share.sdk.player;

import java.util.Map;

public interface PlayerCallback extends UserBitStreamSettings {
    boolean isVip();

    String getSessionId();

    String getChannelId();

    boolean isPreview();

    void sendEvent(int id, Object data);

    void setAlbumId(String albumId);

    String getPlatformCode();

    String getTvId();

    boolean isH265Supported();

    boolean isDrmProtected();

    boolean isTrial();

    String getUuid();

    String getUid();

    String getUserVipInfoJson();

    int getAuthLevel();

    String getAlbumId();

    String getEpisodeId();

    String getCatalogId();

    boolean isLogin();

    String getVersionCode();

    boolean isSupportDolby();

    boolean isEncrypted();

    String getSourceId();

    void setExtraInfo(String extraInfo);

    Map<String, String> getExtraParams();

    boolean isMember();

    String getDefaultBitStream();

    boolean isFreeAd();

    /**
     * Writes the flag that isFreeAd reads.
     */
    void setFreeAd(boolean freeAd);

    boolean isSupportAIRecommend();

    boolean isOffline();
    /** True for a player of a feed of short videos (its play actions are recorded); no profile says so yet. */
    boolean isFeedPlayer();

    String getAgentType();

    boolean isDebugMode();

    String getCookie();

    void setLoginInfo(boolean loggedIn, String info);

    String getPlayerTipCollections();

    void setLowMemory(boolean lowMemory);

    String getNetConfig();

    String getH265Date();

    /** Push (phone-to-TV) playback: the vt fields of the player query are sent. */
    boolean isVt();

    String getDfp();

    String getKSrc();

    String getVtProt();

    String getDefaultUserId();

    /** Whether the AI-watch detail fetch asks for the full episode list. */
    boolean getConfig();

    void setSkipAd(boolean skipAd);

    void setPushUserId(String uid);

    void setVipUserInfo(String vipInfoJson);

    boolean isSkipVideoHeaderAndTail();

    /**
     * Writes the flag read by isSkipVideoHeaderAndTail; the two names differ, so search for both
     * when renaming.
     */
    void setSkipHeadAndTail(boolean skip);

    boolean isAbsEnabled();

    /**
     * This is separate from setBitStreamLevel inherited from UserBitStreamSettings, and both must
     * be implemented.
     */
    void setLevelId(int levelId);

    /**
     * Sits beside the inherited getBitStreamLevel; the two are distinct methods in this contract.
     */
    int getDefaultBitStreamLevel();

    int getCustomerBitstreamDefinition();

    boolean isNeedCheckUserInfo();

    String getHaConfigJson();

    String getHttpsSwitchJson();

    Map<String, String> getEscapedParams();

    String getMacAddress();

    String getIpAddress();

    boolean isNetDiagnoseSupported();

    boolean isSyncLoadRequired();

    boolean isAiWatchEnabled();

    boolean isCreateOnMainThread();

    void setScreenSaverEnabled(boolean enabled, String from);
}

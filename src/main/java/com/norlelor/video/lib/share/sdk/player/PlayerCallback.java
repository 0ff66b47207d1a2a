package com.norlelor.video.lib.share.sdk.player;

import java.util.Map;

/**
 * Playback context consumed by the player; it also carries the bitrate and duration methods of
 * UserBitStreamSettings.
 */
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

    /**
     * Extra key/value parameters passed alongside the fixed getters above.
     */
    Map<String, String> getExtraParams();

    boolean isMember();

    String getDefaultBitStream();

    boolean isFreeAd();

    void setFreeAd(boolean freeAd);

    boolean isSupportAIRecommend();

    boolean isOffline();

    String getAgentType();

    boolean isDebugMode();

    String getCookie();

    /**
     * Login state and its info string are set together in one call.
     */
    void setLoginInfo(boolean loggedIn, String info);

    String getPlayerTipCollections();

    void setLowMemory(boolean lowMemory);

    String getNetConfig();

    String getH265Date();
}

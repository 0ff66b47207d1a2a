/*
 * Pushes account, network, bitstream, language, ad and multi-view settings into the media player
 * and the player SDK each time a video's history is ready. afterHistoryReady drives the sequence:
 * it syncs the login, runs the one-time initializeParams on the first call, then sends per-video
 * bitstream, language, ad-skip, new-user guide, settings and play-check values. Each setting is a
 * fresh Parameter sent either through mediaPlayer.invokeOperation or PlayerSdkManager.invokeParams
 * with a numeric operation code. As the player's play-next and preview-info listener, it also
 * refreshes the new-user ad-skip flag for each next media and toggles the common interaction ad
 * for preview info.
 */
package com.norlelor.video.app.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.Account;
import com.norlelor.sdk.player.AccountManager;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.app.player.vision.VisionUtils;
import com.norlelor.video.app.player.utils.PlayerLabCache;
import com.norlelor.video.app.player.utils.PlayerSettingsHelper;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.utils.cache.PumaPlayerCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.newusergift.NewUserGiftPreference;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.sccngitv.rzd.R;

public class PlayerParamsInitializer extends PlayerHooks implements IMediaPlayer.OnPlayNextListener, IMediaPlayer.OnPreviewInfoListener, ScreenLayoutController {
    /**
     * Starts as the provider's first bitstream level and is cleared to 0 after its first use, so
     * later videos fall back to the profile default.
     */
    private int bitStreamLevel;
    private final IConfigProvider configProvider;
    private final Context context;
    /**
     * Guards initializeParams so that its global SDK parameters are sent only once per instance.
     */
    private boolean initialized;
    private final IMediaPlayer mediaPlayer;
    private final PlayerCallback playerProfile;
    /**
     * Read in procMultiSceneStartupViewScene for the multi-view keys.
     */
    private Bundle startupBundle;

    /**
     * Registers itself as play-next and preview-info listener on the given player, so those
     * callbacks start as soon as the player fires them.
     */
    public PlayerParamsInitializer(IMediaPlayer iMediaPlayer, IConfigProvider iConfigProvider, Bundle bundle) {
        this.mediaPlayer = iMediaPlayer;
        this.configProvider = iConfigProvider;
        this.playerProfile = iConfigProvider.getPlayerProfile();
        this.context = PlayerSdkManager.getInstance().getContext();
        iConfigProvider.getInitScreenMode();
        this.bitStreamLevel = iConfigProvider.getFirstBitStreamLevel();
        this.startupBundle = bundle;
        iMediaPlayer.setOnPlayNextListener(this);
        iMediaPlayer.setOnPreviewInfoListener(this);
    }

    /**
     * Runs on every history, so the SDK account always matches the profile's current login. A
     * logged-in profile replaces the account with a shared account built from cookie, uid and VIP
     * JSON; otherwise the SDK is logged out.
     */
    private void syncUserInfo() {
        AccountManager accountManager = PlayerSdk.getInstance().getAccountManager();
        if (accountManager == null) {
            return;
        }
        if (this.playerProfile.isLogin()) {
            String uid = this.playerProfile.getUid();
            String cookie = this.playerProfile.getCookie();
            // The cookie is logged only as a mask, or as null when absent.
            LogUtils.d("PlayerParamUtils", "checkAndUpdateUserInfoForPlayer current: uid=", uid + ",cookie=", cookie == null ? null : "***");
            Account createSharedAccount = Account.createSharedAccount(cookie, uid, this.playerProfile.getUserVipInfoJson());
            accountManager.login(createSharedAccount);
            return;
        }
        LogUtils.d("PlayerParamUtils", "checkAndUpdateUserInfoForPlayer logout");
        accountManager.logout();
    }

    /**
     * Each section is added only when its source string is non-empty. For example, with only a
     * cert path set the result is {"SSLCertFilePath":path}. If any JSON section fails to parse,
     * the whole result becomes an empty string rather than a partial object.
     */
    private String buildUniapiConfigJson() {
        String configJson;
        try {
            JSONObject json = new JSONObject();
            String haConfig = this.playerProfile.getHaConfigJson();
            String httpsSwitch = this.playerProfile.getHttpsSwitchJson();
            String certFilePath = ITVApiDataProvider.getInstance().getCertFilePath();
            String netConfig = this.playerProfile.getNetConfig();
            if (!StringUtils2.isEmpty(haConfig)) {
                json.put("ha", JSON.parseObject(haConfig));
            }
            if (!StringUtils2.isEmpty(certFilePath)) {
                json.put("SSLCertFilePath", certFilePath);
            }
            if (!StringUtils2.isEmpty(httpsSwitch)) {
                json.put("https_switch", JSON.parseObject(httpsSwitch));
            }
            if (!StringUtils2.isEmpty(netConfig)) {
                json.put("net_config", JSON.parseObject(netConfig));
            }
            configJson = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            configJson = "";
        }
        LogUtils.d("PlayerParamUtils", "setUniapiConfig, uniapiConfigJson=" + configJson);
        return configJson;
    }

    /**
     * The first call to the media player is made with the account, platform and query parameters.
     * The remaining values go to the SDK manager, one Parameter per operation code. The multi-view
     * startup scene is handled last.
     */
    private void initializeParams() {
        LogUtils.d("PlayerParamUtils", "initializeParams");
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_need_check_userInfo", this.playerProfile.isNeedCheckUserInfo());
        parameter.setString("s_platform_code", this.playerProfile.getPlatformCode());
        parameter.setString("s_vrs_param_dash", DataUtils.buildPlayerQuery(this.playerProfile));
        parameter.setString("s_vrs_param_live", DataUtils.buildPlayerQueryLite(this.playerProfile));
        this.mediaPlayer.invokeOperation(5, parameter);
        invokeLabParams();
        Parameter overseaParam = Parameter.createInstance();
        boolean overseaFlag = TVApiBase.getOverseaFlag();
        LogUtils.d("PlayerParamUtils", "overseaFlag=", Boolean.valueOf(overseaFlag));
        // The limit is the inverse of the oversea flag, so an oversea build sends false.
        overseaParam.setBoolean("b_oversea_limit", !overseaFlag);
        this.mediaPlayer.invokeOperation(3, overseaParam);
        String uniapiConfigJson = buildUniapiConfigJson();
        Parameter uniapiParam = Parameter.createInstance();
        uniapiParam.setString("s_uniapi_configjson", uniapiConfigJson);
        PlayerSdkManager.getInstance().invokeParams(20, uniapiParam);
        Parameter escapedParam = Parameter.createInstance();
        escapedParam.setGroupParams("m_escaped_params", this.playerProfile.getEscapedParams());
        PlayerSdkManager.getInstance().invokeParams(30, escapedParam);
        Parameter debugParam = Parameter.createInstance();
        debugParam.setInt64("l_escaped_puma_debug_settings", PumaPlayerCache.getInstance().getDebugFlags());
        PlayerSdkManager.getInstance().invokeParams(46, debugParam);
        Parameter h265Param = Parameter.createInstance();
        h265Param.setString("s_h265_date", this.playerProfile.getH265Date());
        PlayerSdkManager.getInstance().invokeParams(49, h265Param);
        Parameter pauseEggParam = Parameter.createInstance();
        pauseEggParam.setBoolean("b_enable_pause_egg", PerformanceUtils2.isHighPerformance());
        PlayerSdkManager.getInstance().invokeParams(75, pauseEggParam);
        // Needs startupBundle to be non-null, since the startup bundle is read directly.
        procMultiSceneStartupViewScene();
    }

    private void invokeCachedLanguage() {
        Parameter parameter = Parameter.createInstance();
        // A missing or non-positive id leaves the Parameter empty, but the operation is still
        // sent.
        int languageId = StringUtils2.parseInt(this.configProvider.getLanguageId());
        LogUtils.d("PlayerParamUtils", "invokeCachedLanguageBitstreamParams: usedLanguageId=" + languageId);
        if (languageId > 0) {
            parameter.setString("s_language_id", String.valueOf(languageId));
        }
        this.mediaPlayer.invokeOperation(1023, parameter);
    }

    /**
     * A positive level is sent as a level id; 0 or less sends the profile's customer definition
     * instead. afterHistoryReady passes the profile default when no level was set.
     */
    private void invokeBitstreamParams(int level) {
        Parameter parameter = Parameter.createInstance();
        if (level > 0) {
            parameter.setInt32("i_level_id", level);
        } else {
            parameter.setInt32("i_customer_bitstream_definition", this.playerProfile.getCustomerBitstreamDefinition());
        }
        this.mediaPlayer.invokeOperation(1024, parameter);
    }

    private void invokeMultiSceneParams(boolean viewSceneMix, int viewSceneId) {
        LogUtils.d("PlayerParamUtils", "invokeMultiSceneParams: viewSceneMix=", Boolean.valueOf(viewSceneMix), ",viewSceneId=", Integer.valueOf(viewSceneId));
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_is_mix_view_scene", viewSceneMix);
        parameter.setInt32("i_view_scene_id", viewSceneId);
        this.mediaPlayer.invokeOperation(1022, parameter);
    }

    private void invokePlayCheckParams(boolean skip) {
        LogUtils.d("PlayerParamUtils", "invokePlayCheckParams: skip=", Boolean.valueOf(skip));
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_skip_playcheck", skip);
        this.mediaPlayer.invokeOperation(33, parameter);
    }

    /**
     * Preview content turns the common interaction ad off, and any other content turns it on. With
     * no player, nothing is sent.
     */
    private void invokePreviewInfo(boolean isPreview) {
        LogUtils.d("PlayerParamUtils", "invokePreviewInfo isPreview=", Boolean.valueOf(isPreview));
        if (isPreview) {
            if (this.mediaPlayer != null) {
                Parameter parameter = Parameter.createInstance();
                parameter.setBoolean("ad_b_show_interaction_common", false);
                this.mediaPlayer.invokeOperation(1003, parameter);
                return;
            }
            return;
        }
        if (this.mediaPlayer != null) {
            Parameter parameter = Parameter.createInstance();
            parameter.setBoolean("ad_b_show_interaction_common", true);
            this.mediaPlayer.invokeOperation(1003, parameter);
        }
    }

    /**
     * Nothing is sent when getBindWeChat() returns 1, or when the new-user day count is anything
     * other than 1 or 2. Day 1 shows the free-ad tip and day 2 the VIP tip, both with the same
     * guide type, icon and background.
     */
    private void invokeNewUserGuide() {
        if (NewUserGiftPreference.getBindWeChat() == 1) {
            return;
        }
        int daysBeNewUser = GetInterfaceTools.getFreeAdManager().daysBeNewUser();
        LogUtils.d("PlayerParamUtils", "daysBeNewUser=" + daysBeNewUser);
        if (daysBeNewUser == 1) {
            Parameter parameter = Parameter.createInstance();
            parameter.setInt32("i_ad_dynamic_guide_type", 1004);
            parameter.setString("s_ad_dynamic_guide_tip_text", this.context.getString(R.string.purchase_guide_tips_present_freead));
            parameter.setInt32("i_ad_dynamic_guide_icon_resid", R.drawable.purchase_icon_present);
            parameter.setInt32("i_ad_dynamic_guide_bg_resid", R.drawable.player_vipguide_bg);
            this.mediaPlayer.invokeOperation(1016, parameter);
            return;
        }
        if (daysBeNewUser == 2) {
            Parameter parameter = Parameter.createInstance();
            parameter.setInt32("i_ad_dynamic_guide_type", 1004);
            parameter.setString("s_ad_dynamic_guide_tip_text", this.context.getString(R.string.purchase_guide_tips_present_vip));
            parameter.setInt32("i_ad_dynamic_guide_icon_resid", R.drawable.purchase_icon_present);
            parameter.setInt32("i_ad_dynamic_guide_bg_resid", R.drawable.player_vipguide_bg);
            this.mediaPlayer.invokeOperation(1016, parameter);
        }
    }

    /**
     * Sent only when an SDK config provider exists, its show_player_lab_item flag is false and the
     * lab cache exists; every lab key is then set to -1.
     */
    private void invokeLabParams() {
        com.norlelor.sdk.player.IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
        if (configProvider == null || configProvider.getBoolean("show_player_lab_item") || PlayerLabCache.getInstance() == null) {
            return;
        }
        Parameter parameter = Parameter.createInstance();
        parameter.setInt32("i_lab_player_type", -1);
        parameter.setInt32("i_lab_playback_speed", -1);
        parameter.setInt32("i_lab_h265", -1);
        parameter.setInt32("i_lab_4k", -1);
        parameter.setInt32("i_lab_dolby", -1);
        parameter.setInt32("i_lab_hdr10", -1);
        parameter.setInt32("i_lab_dolby_vision", -1);
        PlayerSdkManager.getInstance().invokeParams(48, parameter);
    }

    /**
     * The new-user skip flag is always re-sent right after the front-ad skip flag.
     */
    private void setSkipAd(boolean skip) {
        LogUtils.d("PlayerParamUtils", "setSkipAd: " + skip);
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_skip_front_ad", skip);
        this.mediaPlayer.invokeOperation(15, parameter);
        updateSkipAdSetting();
    }

    private void applyPlayerSettings() {
        PlayerSettingsHelper.apply(this.playerProfile);
    }

    /**
     * Also called from onPlayNext, so each following media gets the profile's current free-ad
     * state.
     */
    private void updateSkipAdSetting() {
        boolean isFreeAd = this.playerProfile.isFreeAd();
        LogUtils.d("PlayerParamUtils", "updateSkipAdSetting() isSkipAd():" + isFreeAd);
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_skip_front_ad_for_new_user", isFreeAd);
        this.mediaPlayer.invokeOperation(24, parameter);
    }

    @Override // com.norlelor.video.app.player.dispatch.ScreenLayoutController
    public void applyScreenLayout(ScreenMode screenMode, ViewGroup.LayoutParams layoutParams, float screenRatio) {
    }

    @Override // com.norlelor.video.share.player.framework.PlayerHooks
    public void afterHistoryReady(IVideo iVideo) {
        LogUtils.d("PlayerParamUtils", "onHistoryReady");
        syncUserInfo();
        if (!this.initialized) {
            initializeParams();
            this.initialized = true;
        }
        // For example, on the first video with a provider level of 3, level 3 is sent; on later
        // videos bitStreamLevel is 0, so the profile default is sent.
        int level = this.bitStreamLevel;
        if (level <= 0) {
            level = this.playerProfile.getDefaultBitStreamLevel();
        }
        invokeBitstreamParams(level);
        invokeCachedLanguage();
        this.bitStreamLevel = 0;
        // The provider's skip-front-ad request is used once and then reset, so it affects only
        // this video.
        setSkipAd(this.configProvider.isSkipFrontAd());
        this.configProvider.setSkipFrontAd(false);
        invokeNewUserGuide();
        applyPlayerSettings();
        invokePlayCheckParams(this.configProvider.getPlayerFeature().getBoolean("disable_tv_play_check"));
    }

    /**
     * Only acts when VisionUtils.isMulVis returns 1 for the view id. For example, mv_is_mix "1"
     * with such an id sends mix true and the id parsed as an int; any other mix value sends false.
     */
    void procMultiSceneStartupViewScene() {
        String isMix = this.startupBundle.getString("mv_is_mix");
        String multiViewId = this.startupBundle.getString("mv_vision_id");
        LogUtils.d("PlayerParamUtils", "procMultiSceneStartupViewScene,isMix=", isMix, ",multiViewId=", multiViewId);
        if (VisionUtils.isMulVis(multiViewId) == 1) {
            invokeMultiSceneParams(StringUtils2.equals(isMix, "1"), StringUtils2.parseInt(multiViewId));
        }
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnPlayNextListener
    public void onPlayNext(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        updateSkipAdSetting();
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnPreviewInfoListener
    public void onPreviewInfoReady(IMediaPlayer iMediaPlayer, IMedia iMedia, int i, int i2, int i3) {
        // Only the first int from the callback decides whether the media counts as a preview.
        invokePreviewInfo(DataUtils.isChannelTypeTwoOrThree(i));
    }
}

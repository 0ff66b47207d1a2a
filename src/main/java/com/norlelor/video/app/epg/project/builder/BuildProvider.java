package com.norlelor.video.app.epg.project.builder;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.builder.IBuildInterface;

/**
 * The build settings handed out through Project.getInstance().getBuild(): each value is the one set
 * under its key in CacheProvider (param debug), else the default in {@link BuildConstance}; the
 * package and versions come from the installed package. reset() drops what was read, so the next
 * read takes the current values.
 */
public class BuildProvider implements IBuildInterface, IInterfaceWrapper {
    private static final String TAG = "BuildProvider";
    private PackageInfo packageInfo;

    @Override
    public Object getInterface() {
        return this;
    }

    private static String str(String key, String def) {
        return CacheProvider.getInstance().getValue(key, def);
    }

    private static boolean flag(String key, String def) {
        return "true".equalsIgnoreCase(str(key, def));
    }

    private synchronized PackageInfo packageInfo() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        if (packageInfo == null && context != null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                LogUtils.e(TAG, "package info not found: ", e);
            }
        }
        return packageInfo;
    }

    @Override
    public synchronized void reset() {
        packageInfo = null;
    }

    @Override
    public String getPackageName() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        return context != null ? context.getPackageName() : "";
    }

    @Override
    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @Override
    public String getVersionString() {
        return getVersionName();
    }

    @Override
    public String getShowVersion() {
        return getVersionName();
    }

    @Override
    public String getUIVersionName() {
        return getVersionName();
    }

    /** The third part of the version name (11.0.621.0 gives 621). */
    @Override
    public String getApkThirdVersionCode() {
        String[] parts = getVersionName().split("\\.");
        return parts.length > 2 ? parts[2] : "";
    }

    @Override
    public String getDomainName() {
        return str("APK_DOMAIN_NAME", BuildConstance.APK_DOMAIN_NAME);
    }

    @Override
    public String getDomainPrefix() {
        return str("APK_DOMAIN_PREFIX", BuildConstance.APK_DOMAIN_PREFIX);
    }

    @Override
    public boolean needDomainPrefix() {
        return getDomainPrefix().length() > 0;
    }

    @Override
    public String getCustomerName() {
        return str("APK_CUSTOMER_NAME", BuildConstance.APK_CUSTOMER_NAME);
    }

    @Override
    public String getVrsUUID() {
        return str("APK_VRS_UUID", BuildConstance.APK_VRS_UUID);
    }

    @Override
    public String getAgentType() {
        return str("APK_AGENT_TYPE", BuildConstance.APK_AGENT_TYPE);
    }

    @Override
    public String getDefaultAgentType() {
        return BuildConstance.APK_AGENT_TYPE;
    }

    @Override
    public String getPlatformCode() {
        return str("APK_PLATFORM_CODE", BuildConstance.APK_PLATFORM_CODE);
    }

    @Override
    public String getDefaultPlatformCode() {
        return BuildConstance.APK_PLATFORM_CODE;
    }

    @Override
    public String getBOSSPlayformCode() {
        return str("APK_BOSS_PLATFORM_CODE", BuildConstance.APK_BOSS_PLATFORM_CODE);
    }

    @Override
    public String getPingbackP2() {
        return str("APK_PINGBACK_P2", BuildConstance.APK_PINGBACK_P2);
    }

    @Override
    public String getAdPlayerId() {
        return str("APK_AD_PLAYER_ID", BuildConstance.APK_AD_PLAYER_ID);
    }

    @Override
    public String getBroadcastActions() {
        return str("APK_BROADCAST_ACTIONS", BuildConstance.APK_BROADCAST_ACTIONS);
    }

    @Override
    public String getOpenapiFeatureList() {
        return str("APK_OPENAPI_FEATURE_LIST", BuildConstance.APK_OPENAPI_FEATURE_LIST);
    }

    @Override
    public String getMediaPlayerTypeConfig() {
        return str("APK_MEDIAPLAYER_TYPE", BuildConstance.APK_MEDIAPLAYER_TYPE);
    }

    @Override
    public String getOpenPageBackStrategyDefault() {
        return str("APK_OPEN_PAGE_BACK_STRATEGY", BuildConstance.APK_OPEN_PAGE_BACK_STRATEGY);
    }

    @Override
    public String getOpenApkMixDefaultMode() {
        return str("APK_OPENAPK_MIX_DEFAULT_MODE", BuildConstance.APK_OPENAPK_MIX_DEFAULT_MODE);
    }

    @Override
    public String getForceOpen4kFlag() {
        return str("APK_FORCEOPEN_4K", BuildConstance.APK_FORCEOPEN_4K);
    }

    @Override
    public String getApkLowPerformanceOptimLevel() {
        return str("APK_LOW_PERFORMANCE_OPTIM_LEVEL", BuildConstance.APK_LOW_PERFORMANCE_OPTIM_LEVEL);
    }

    @Override
    public String getDefaultNetAddr() {
        return str("APK_DEFAULT_NET_ADDR", BuildConstance.APK_DEFAULT_NET_ADDR);
    }

    @Override
    public String getOprDvbType() {
        return str("APK_OPR_DVB_TYPE", BuildConstance.APK_OPR_DVB_TYPE);
    }

    @Override
    public String getOprSubDvbType() {
        return str("APK_OPR_SUB_DVB_TYPE", BuildConstance.APK_OPR_SUB_DVB_TYPE);
    }

    @Override
    public String getOprSecretKey() {
        return str("APK_OPR_SECRET_KEY", BuildConstance.APK_OPR_SECRET_KEY);
    }

    @Override
    public String getOprPartnerCode() {
        return str("APK_OPR_PARTNER_CODE", BuildConstance.APK_OPR_PARTNER_CODE);
    }

    @Override
    public String getOprPingbackHost() {
        return str("APK_OPR_PINGBACK_HOST", BuildConstance.APK_OPR_PINGBACK_HOST);
    }

    @Override
    public String getOprServerDomain() {
        return str("APK_OPR_SERVER_DOMAIN", BuildConstance.APK_OPR_SERVER_DOMAIN);
    }

    @Override
    public boolean isApkTest() {
        return AppRuntimeEnv.get().isApkTest() || flag("APK_TEST", BuildConstance.APK_TEST);
    }

    @Override
    public boolean isPingbackDebug() {
        return flag("APK_PINGBACK_DEBUG", BuildConstance.APK_PINGBACK_DEBUG);
    }

    @Override
    public boolean isOprProject() {
        return flag("APK_IS_OPR", BuildConstance.APK_IS_OPR);
    }

    @Override
    public boolean isOperatorVersion() {
        return flag("APK_IS_OPERATOR", BuildConstance.APK_IS_OPERATOR);
    }

    @Override
    public boolean isOttToBVersion() {
        return flag("APK_IS_TOB", BuildConstance.APK_IS_TOB);
    }

    @Override
    public boolean enableHotStart() {
        return flag("ENABLE_HOT_START", BuildConstance.ENABLE_HOT_START);
    }

    @Override
    public boolean isEnabledVipAnimation() {
        return flag("APK_ENABLE_VIP_ANIMATION", BuildConstance.APK_ENABLE_VIP_ANIMATION);
    }

    @Override
    public boolean isSupportVoice() {
        return flag("APK_SUPPORT_VOICE", BuildConstance.APK_SUPPORT_VOICE);
    }

    @Override
    public boolean isApkForceLowPerformance() {
        return flag("APK_FORCE_LOW_PERFORMANCE", BuildConstance.APK_FORCE_LOW_PERFORMANCE);
    }

    @Override
    public boolean isApkReduceMode() {
        return flag("APK_REDUCED_MODE", BuildConstance.APK_REDUCED_MODE);
    }

    @Override
    public boolean isSupportThirdAuth() {
        return flag("APK_SUPPORT_THIRD_AUTH", BuildConstance.APK_SUPPORT_THIRD_AUTH);
    }

    @Override
    public boolean shouldAuthMac() {
        return flag("APK_SHOULD_AUTH_MAC", BuildConstance.APK_SHOULD_AUTH_MAC);
    }

    // Switches the build does not turn on: each can be set under its key through param debug.
    @Override public boolean enableGiantAd() { return flag("APK_ENABLE_GIANT_AD", "false"); }
    @Override public boolean isBackKillProcess() { return flag("APK_BACK_KILL_PROCESS", "false"); }
    @Override public boolean isCloseSportsVipDisplay() { return flag("APK_CLOSE_SPORTS_VIP_DISPLAY", "false"); }
    @Override public boolean isFilterUikitCardVipInfoCard() { return flag("APK_FILTER_UIKIT_CARD_VIP_INFO", "false"); }
    @Override public boolean isFilterUikitItemAccountManageSetting() { return flag("APK_FILTER_UIKIT_ITEM_ACCOUNT_MANAGE", "false"); }
    @Override public boolean isFilterUikitItemCommonSetting() { return flag("APK_FILTER_UIKIT_ITEM_COMMON_SETTING", "false"); }
    @Override public boolean isFilterUikitItemDeviceInfoSetting() { return flag("APK_FILTER_UIKIT_ITEM_DEVICE_INFO", "false"); }
    @Override public boolean isFilterUikitItemExitLoginSetting() { return flag("APK_FILTER_UIKIT_ITEM_EXIT_LOGIN", "false"); }
    @Override public boolean isFilterUikitItemHelpCenterSetting() { return flag("APK_FILTER_UIKIT_ITEM_HELP_CENTER", "false"); }
    @Override public boolean isFilterUikitItemNetSetting() { return flag("APK_FILTER_UIKIT_ITEM_NET_SETTING", "false"); }
    @Override public boolean isGitvUI() { return flag("APK_GITV_UI", "false"); }
    @Override public boolean isGoSystemSetting() { return flag("APK_GO_SYSTEM_SETTING", "false"); }
    @Override public boolean isHomeMenuKeyEnabled() { return flag("APK_HOME_MENU_KEY_ENABLED", BuildConstance.APK_HOME_MENU_KEY_ENABLED); }
    @Override public boolean isHomeVersion() { return flag("APK_IS_HOME_VERSION", "false"); }
    @Override public boolean isIntoBackgroundKillProcess() { return flag("APK_INTO_BACKGROUND_KILL_PROCESS", "false"); }
    @Override public boolean isIsSupportScreenSaver() { return flag("APK_SUPPORT_SCREEN_SAVER", "false"); }
    @Override public boolean isNoLogoUI() { return flag("APK_NO_LOGO_UI", "false"); }
    @Override public boolean isOpenApkMixMode() { return flag("APK_OPENAPK_MIX_MODE", "false"); }
    @Override public boolean isOpenApkMixShieldVipBuy() { return flag("APK_OPENAPK_MIX_SHIELD_VIP_BUY", "false"); }
    @Override public boolean isOpenMessageCenter() { return flag("APK_OPEN_MESSAGE_CENTER", BuildConstance.APK_OPEN_MESSAGE_CENTER); }
    @Override public boolean isOperatorIPTV() { return flag("APK_OPERATOR_IPTV", "false"); }
    @Override public boolean isOprDvbLive() { return flag("APK_OPR_DVB_LIVE", "false"); }
    @Override public boolean isOprFocus() { return flag("APK_OPR_FOCUS", "false"); }
    @Override public boolean isOprFusion() { return flag("APK_OPR_FUSION", "false"); }
    @Override public boolean isOprHomeFusion() { return flag("APK_OPR_HOME_FUSION", "false"); }
    @Override public boolean isOprIntranetCheck() { return flag("APK_OPR_INTRANET_CHECK", "false"); }
    @Override public boolean isShowLive() { return flag("APK_SHOW_LIVE", "false"); }
    @Override public boolean isShowNewUserGift() { return flag("APK_SHOW_NEW_USER_GIFT", "false"); }
    @Override public boolean isSupport3PartyCont() { return flag("APK_SUPPORT_3PARTY_CONT", "false"); }
    @Override public boolean isSupportAndroidTV() { return flag("APK_SUPPORT_ANDROID_TV", "false"); }
    @Override public boolean isSupportChildPlugin() { return flag("APK_SUPPORT_CHILD_PLUGIN", "false"); }
    @Override public boolean isSupportCustomer() { return flag("APK_SUPPORT_CUSTOMER", "false"); }
    @Override public boolean isSupportDolbyVersionHDR() { return flag("APK_DOLBY_MODE", "false"); }
    @Override public boolean isSupportHomeai() { return flag("APK_SUPPORT_HOMEAI", "false"); }
    @Override public boolean isSupportHttps() { return flag("APK_SUPPORT_HTTPS", "false"); }
    @Override public boolean isSupportLiveCard() { return flag("APK_SUPPORT_LIVE_CARD", "false"); }
    @Override public boolean isSupportMonkeyTest() { return flag("APK_SUPPORT_MONKEY_TEST", "false"); }
    @Override public boolean isSupportOprNewPurchase() { return flag("APK_SUPPORT_OPR_NEW_PURCHASE", "false"); }
    @Override public boolean isSupportRecommendApp() { return flag("APK_SUPPORT_RECOMMEND_APP", "false"); }
    @Override public boolean isSupportRenew() { return flag("APK_SUPPORT_RENEW", "false"); }
    @Override public boolean isSupportSmallWindowPlay() { return flag("APK_SUPPORT_ALBUM_DETAIL_WINDOW_PLAY", "false"); }
    @Override public boolean isSupportSubscribe() { return flag("APK_SUPPORT_SUBSCRIBE", "false"); }
    @Override public boolean isSupportTabManager() { return flag("APK_SUPPORT_TAB_MANAGER", BuildConstance.APK_SUPPORT_TAB_MANAGER); }
    @Override public boolean isSupportTennisVip() { return flag("APK_SUPPORT_TENNIS_VIP", "false"); }
    @Override public boolean isTestErrorCodeAndUpgrade() { return flag("APK_TEST_ERROR_CODE_AND_UPGRADE", "false"); }
    @Override public boolean isVisiableHistoryAll() { return flag("APK_VISIBLE_HISTORY_ALL", "true"); }
    @Override public boolean isVisiableHistoryFavourite() { return flag("APK_VISIBLE_HISTORY_FAVOURITE", "true"); }
    @Override public boolean shouldCacheDeviceCheck() { return flag("APK_CACHE_DEVICE_CHECK", "false"); }
    @Override public boolean supportPlayerMultiProcess() { return flag("APK_PLAYER_MULTI_PROCESS", "false"); }
}

/*
 * Pairs a numeric id with a string name for each module. The names are the keys that
 * ModuleApiProvider and LiveModuleAccessor pass to ModuleManager.getModule to find a module's API,
 * so a lookup matches only when the string here equals the name the module is registered under. An
 * id and a name of one module share a constant suffix, but nothing in the interface links them, so
 * both must be kept in step when a module is added or renamed.
 */
package com.norlelor.video.lib.share.modulemanager;

import android.support.annotation.Keep;

/**
 * Module ids and module names used to register and look up modules.
 */
@Keep
public interface IModuleConstants {
    /**
     * All 48 ids are distinct, and they are not declared in numeric order, so a new id must be
     * checked against every value, not just its neighbours. Sorted, the values rise in equal steps
     * of 4194304 from 843055104 (SETTING) to 1048576000 (TOBLAUNCHER), with two steps unused.
     */
    public static final int MODULE_ID_SCCN_PLUGIN = 868220928;
    public static final int MODULE_ID_AI_RECOGNITION = 872415232;
    public static final int MODULE_ID_SETTING = 843055104;
    public static final int MODULE_ID_GALA_PROVIDER = 864026624;
    public static final int MODULE_ID_TABSETTING = 847249408;
    public static final int MODULE_ID_MULTISCREEN = 859832320;
    public static final int MODULE_ID_FEEDBACK = 851443712;
    public static final int MODULE_ID_HOME_UPGRADE = 876609536;
    public static final int MODULE_ID_SCREEN_SAVE = 880803840;
    public static final int MODULE_ID_AI_WATCH = 889192448;
    public static final int MODULE_ID_HOME_PINGBACK = 884998144;
    public static final int MODULE_ID_LAZYINIT = 952107008;
    public static final int MODULE_ID_TOB = 893386752;
    public static final int MODULE_ID_PROMOTION_MANAGER = 897581056;
    public static final int MODULE_ID_POINT_SYSTEM = 905969664;
    public static final int MODULE_ID_ANDROID_TV = 910163968;
    public static final int MODULE_ID_HOME_UIKIT_ENGINE = 901775360;
    public static final int MODULE_ID_TAB_MODEL = 918552576;
    public static final int MODULE_ID_CHANNEL_PROVIDER = 914358272;
    public static final int MODULE_ID_ALBUM_LIST = 922746880;
    public static final int MODULE_ID_MSG = 926941184;
    public static final int MODULE_ID_APPLIST = 989855744;
    public static final int MODULE_ID_AL_DIFF = 985661440;
    public static final int MODULE_ID_AL_LANDEREL = 1031798784;
    public static final int MODULE_ID_ACCOUNT = 1040187392;
    public static final int MODULE_ID_DANMAKU = 1002438656;
    public static final int MODULE_ID_TOBVOICE = 998244352;
    public static final int MODULE_ID_WATCHTRACK = 994050048;
    public static final int MODULE_ID_VOICE_EXTEND = 931135488;
    public static final int MODULE_ID_OPR_COMMON_PROVIDER = 935329792;
    public static final int MODULE_ID_OPR_CUSTOM_PROVIDER = 939524096;
    public static final int MODULE_ID_OPR_LIVE_COMMON_PROVIDER = 943718400;
    public static final int MODULE_ID_OPR_LIVE_CUSTOM_PROVIDER = 947912704;
    public static final int MODULE_ID_OPR_PLUGIN = 960495616;
    public static final int MODULE_ID_PHONE_ACTION = 968884224;
    public static final int MODULE_ID_PUSH_START = 964689920;
    public static final int MODULE_ID_MULTISCREEN_START_MAINPROCESS = 1015021568;
    public static final int MODULE_ID_HOME_PAGE_REFRESHER = 1006632960;
    public static final int MODULE_ID_IM_PUSH = 977272832;
    public static final int MODULE_ID_GLOBAL_AI_RECOGNITION   = 1010827264;
    public static final int MODULE_ID_PUGC   = 981467136;
    public static final int MODULE_ID_OPERATOR_FEATURE = 956301312;

    /**
     * This group takes values from among those above, not after them; for example, TV_CALLBACK at
     * 973078528 falls between PHONE_ACTION (968884224) and IM_PUSH (977272832).
     */
    public static final int MODULE_ID_ALBUM_DETAIL = 1019215872;
    public static final int MODULE_ID_LIBHYPERPLAYER = 1023410176;
    public static final int MODULE_ID_APPCARD = 1035993088;
    public static final int MODULE_ID_TOBLAUNCHER = 1048576000;
    public static final int MODULE_ID_TV_CALLBACK = 973078528;
    public static final int MODULE_ID_STARTUP_BITMAP = 1027604480;

    /**
     * Several values differ from their constant's suffix: LAZYINIT is "LazyInitHelper",
     * VOICE_EXTEND is "Voice", PUSH_START is "PushStartApi" and PUGC is "PUGCManager". Search by
     * the string value, not the constant name, when tracing where a module is registered.
     */
    public static final String MODULE_NAME_SCCN_PLUGIN = "SccnPlugin";
    public static final String MODULE_NAME_AI_RECOGNITION = "AIRecognition";
    public static final String MODULE_NAME_SETTING = "Setting";
    public static final String MODULE_NAME_GALA_PROVIDER = "GalaProvider";
    public static final String MODULE_NAME_TABSETTING = "TabSetting";
    public static final String MODULE_NAME_MULTISCREEN = "MultiScreen";
    public static final String MODULE_NAME_FEEDBACK = "FeedBack";
    public static final String MODULE_NAME_HOME_UPGRADE = "HomeUpgrade";
    public static final String MODULE_NAME_SCREEN_SAVE = "ScreenSave";
    public static final String MODULE_NAME_AI_WATCH = "AIWatch";
    /**
     * These two names have no MODULE_ID_ counterpart, unlike every other name here, and they are
     * keys separate from MODULE_NAME_AI_WATCH.
     */
    public static final String MODULE_NAME_PLAYER_AI_WATCH = "PlayerAIWatch";
    public static final String MODULE_NAME_PLAYER_AI_WATCH_CONTROLLER = "PlayerAIWatchController";
    public static final String MODULE_NAME_HOME_PINGBACK = "HomePingback";
    public static final String MODULE_NAME_LAZYINIT = "LazyInitHelper";
    public static final String MODULE_NAME_TOB = "ToB";
    public static final String MODULE_NAME_PROMOTION_MANAGER = "PromotionManager";
    public static final String MODULE_NAME_POINT_SYSTEM = "PointSystem";
    public static final String MODULE_NAME_ANDROID_TV = "AndroidTV";
    public static final String MODULE_NAME_HOME_UIKIT_ENGINE = "HomeUiKitEngine";
    public static final String MODULE_NAME_TAB_MODEL = "TabModel";
    /**
     * The key is exactly "ChanneleProvider", and the registering side must use the same string for
     * a lookup by this constant to match.
     */
    public static final String MODULE_NAME_CHANNEL_PROVIDER = "ChanneleProvider";
    public static final String MODULE_NAME_ALBUM_LIST = "AlbumList";
    public static final String MODULE_NAME_MSG = "Msg";
    public static final String MODULE_NAME_APPLIST = "Applist";
    public static final String MODULE_NAME_AL_DIFF = "AlDiff";
    public static final String MODULE_NAME_AL_LANDEREL = "AlLandeRel";
    public static final String MODULE_NAME_ACCOUNT = "Account";
    public static final String MODULE_NAME_DANMAKU = "Danmaku";
    /**
     * This is the key that ModuleApiProvider.getToBVoiceApi looks up.
     */
    public static final String MODULE_NAME_TOBVOICE = "ToBVoice";
    public static final String MODULE_NAME_WATCHTRACK = "WatchTrack";
    public static final String MODULE_NAME_VOICE_EXTEND = "Voice";
    /**
     * This key is used by ModuleApiProvider.getOprCommonProviderApi and, through it, by
     * getOprCommonApi.
     */
    public static final String MODULE_NAME_OPR_COMMON_PROVIDER = "OprCommonProvider";
    public static final String MODULE_NAME_OPR_CUSTOM_PROVIDER = "OprCustomProvider";
    public static final String MODULE_NAME_OPR_LIVE_COMMON_PROVIDER = "OprLiveCommonProvider";
    /**
     * This key is behind LiveModuleAccessor.getLiveCustomProviderApi, from which all three live
     * providers are fetched.
     */
    public static final String MODULE_NAME_OPR_LIVE_CUSTOM_PROVIDER = "OprLiveCustomProvider";
    public static final String MODULE_NAME_OPR_PLUGIN  = "OprPlugin";
    public static final String MODULE_NAME_PHONE_ACTION  = "PhoneAction";
    public static final String MODULE_NAME_PUSH_START  = "PushStartApi";
    public static final String MODULE_NAME_MULTISCREEN_START_MAINPROCESS = "MultiscreenStartApiMainProcess";
    public static final String MODULE_NAME_HOME_PAGE_REFRESHER = "HomePageRefresher";
    public static final String MODULE_NAME_IM_PUSH = "ImPush";
    public static final String MODULE_NAME_GLOBAL_AI_RECOGNITION = "GlobalAIRecognition";
    public static final String MODULE_NAME_PUGC   = "PUGCManager";
    public static final String MODULE_NAME_OPERATOR_FEATURE = "OperatorFeature";

    /**
     * These are the names for the second id group, in the same order as their ids.
     */
    public static final String MODULE_NAME_ALBUM_DETAIL = "AlbumDetail";
    public static final String MODULE_NAME_LIBHYPERPLAYER = "LibHyperPlayer";
    public static final String MODULE_NAME_APPCARD = "AppCard";
    public static final String MODULE_NAME_TOBLAUNCHER = "ToBLauncher";
    public static final String MODULE_NAME_TV_CALLBACK = "TvCallback";
    public static final String MODULE_NAME_STARTUP_BITMAP = "StartupBitmap";
}

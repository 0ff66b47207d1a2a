/*
 * Gives typed access to module APIs by name. Each getter pairs a MODULE_NAME_ key from
 * IModuleConstants with an API interface and asks ModuleManager.getModule for the instance, either
 * directly or through the generic getModule at the end. Several getters are aliases that only
 * forward to another getter, so both names return what ModuleManager gives for the same key and
 * type. No state is kept here, and every call goes to ModuleManager again.
 */
package com.norlelor.video.lib.share.modulemanager;

import static com.norlelor.video.lib.share.modulemanager.IModuleConstants.*;

import com.norlelor.video.lib.share.modulemanager.api.IAccountApi;
import com.norlelor.video.lib.share.modulemanager.api.IAlDiffApi;
import com.norlelor.video.lib.share.modulemanager.api.IAlLandeRelApi;
import com.norlelor.video.lib.share.modulemanager.api.IAlbumDetailApi;
import com.norlelor.video.lib.share.modulemanager.api.IAndroidTVApi;
import com.norlelor.video.lib.share.modulemanager.api.IGlobalAIRecognizeApi;
import com.norlelor.video.lib.share.modulemanager.api.IHomePingbackApi;
import com.norlelor.video.lib.share.modulemanager.api.IOprCommonProviderApi;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCommonProviderApi;
import com.norlelor.video.lib.share.modulemanager.api.IPUGCManager;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.modulemanager.api.IToBApi;
import com.norlelor.video.lib.share.modulemanager.api.IToBVoiceApi;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.modulemanager.api.IWatchTrackApi;
import com.norlelor.video.module.v2.ModuleManager;

public class ModuleApiProvider {
    /**
     * This calls ModuleManager.getModule directly. Since getModule below only forwards to it, the
     * result is the same as going through getModule.
     */
    public static IOprLiveCommonProviderApi getOprLiveCommonProviderApi(){
        return ModuleManager.getModule(MODULE_NAME_OPR_LIVE_COMMON_PROVIDER,
                IOprLiveCommonProviderApi.class);
    }

    public static IOprCommonProviderApi getOprCommonProviderApi(){
        return getModule(MODULE_NAME_OPR_COMMON_PROVIDER,
                IOprCommonProviderApi.class);
    }

    /**
     * This also bypasses getModule. getUserInfoSyncApi forwards here, so both look up the key
     * "Voice" as IVoiceExtendApi.
     */
    public static IVoiceExtendApi getVoiceExtendApi(){
        return ModuleManager.getModule(MODULE_NAME_VOICE_EXTEND, IVoiceExtendApi.class);
    }


    /**
     * getPartnerApi forwards here, so a change to this lookup changes both methods.
     */
    public static IAccountApi getAccountApi(){
        return getModule(MODULE_NAME_ACCOUNT, IAccountApi.class);
    }

    public static IPointSystemApi getPointSystemApi(){
        return getModule(MODULE_NAME_POINT_SYSTEM,
                IPointSystemApi.class);
    }

    /**
     * getApi forwards here, so despite its generic name it returns the IPromotionManagerApi found
     * under "PromotionManager".
     */
    public static IPromotionManagerApi getPromotionManagerApi(){
        return getModule(MODULE_NAME_PROMOTION_MANAGER,
                IPromotionManagerApi.class);
    }

    public static IWatchTrackApi getWatchTrackApi(){
        return getModule(MODULE_NAME_WATCHTRACK,
                IWatchTrackApi.class);
    }

    public static IAndroidTVApi getAndroidTVApi(){
        return getModule(MODULE_NAME_ANDROID_TV, IAndroidTVApi.class);
    }

    public static IHomePingbackApi getHomePingbackApi(){
        return getModule(MODULE_NAME_HOME_PINGBACK,IHomePingbackApi.class);
    }

    public static IAlbumDetailApi getAlbumDetailApi() {
        return getModule(MODULE_NAME_ALBUM_DETAIL, IAlbumDetailApi.class);
    }

    public static IToBVoiceApi getToBVoiceApi() {
        return getModule(MODULE_NAME_TOBVOICE, IToBVoiceApi.class);
    }

    public static IAlLandeRelApi getAlLandeRelApi() {
        return getModule(MODULE_NAME_AL_LANDEREL, IAlLandeRelApi.class);
    }

    /**
     * This is looked up under "AlDiff", and getThirdAppJumpApi forwards here.
     */
    public static IAlDiffApi getAlDiffApi() {
        return getModule(MODULE_NAME_AL_DIFF, IAlDiffApi.class);
    }

    public static IGlobalAIRecognizeApi getGlobalAIRecognizeApi() {
        return getModule(MODULE_NAME_GLOBAL_AI_RECOGNITION, IGlobalAIRecognizeApi.class);
    }

    public static IToBApi getToBApi() {
        return getModule(MODULE_NAME_TOB, IToBApi.class);
    }

    public static IPUGCManager getPUGCManager() {
        return getModule(MODULE_NAME_PUGC, IPUGCManager.class);
    }

    /**
     * The account module under the name the partner-user callers use.
     */
    public static IAccountApi getPartnerApi() {
        return getAccountApi();
    }

    /**
     * The opr common provider under its short name.
     */
    public static IOprCommonProviderApi getOprCommonApi() {
        return getOprCommonProviderApi();
    }

    /**
     * The voice extend module, which syncs the user info to the voice service.
     */
    public static IVoiceExtendApi getUserInfoSyncApi() {
        return getVoiceExtendApi();
    }

    /**
     * The diff module, which jumps to third-party apps.
     */
    public static IAlDiffApi getThirdAppJumpApi() {
        return getAlDiffApi();
    }

    /**
     * The promotion manager, which holds the exit dialog data.
     */
    public static IPromotionManagerApi getApi() {
        return getPromotionManagerApi();
    }

    /**
     * Most getters reach ModuleManager through this single point. clazz fixes the type T of the
     * result, and whatever ModuleManager returns for the name and class is passed back as is, so
     * callers get T without a cast.
     */
    public static <T> T getModule(String moduleName, Class<T> clazz) {
        return ModuleManager.getModule(moduleName, clazz);
    }
}

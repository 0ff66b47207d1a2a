package com.norlelor.video.lib.share.ifmanager;

import com.norlelor.video.lib.share.ifmanager.account.IAccountManager;
import com.norlelor.video.lib.share.ifmanager.autostart.IAutoStartService;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.actionbar.ActionBarEvents;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ad.IAdApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.IAdProcessingUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord.ILogRecordProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.actionbar.IActionBarVipTipPingback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.ActiveStatePolicy;
import com.norlelor.video.lib.share.ifmanager.business.interaction.IActionManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.background.IBackgroundManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.ILoginCustomer;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicQDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.EpgLoader;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.ICarouselHistoryCacheManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackKeyProcess;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectViewFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.IWebEntry;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.errorcode.ErrorCodeManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.WebViewDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.solotab.TabEnterProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.HomeModeTab;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenApiCommandHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenapiReporterManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.img.ILogoImageDownloadHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg.IMsgCenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerSdkProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.IInit;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.ToBFeatureCenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaAccountManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaVipManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IHistoryCacheManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.ISubscribeProvider;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfigDataProvider;
import com.norlelor.video.lib.share.ifmanager.features.pingback.PingBackService;
import com.norlelor.video.lib.share.ifmanager.features.pokemon.PokemonCacheManager;
import com.norlelor.video.lib.share.ifmanager.fingerprint.IFingerPrintService;
import com.norlelor.video.lib.share.ifmanager.freead.IFreeAdService;
import com.norlelor.video.lib.share.ifmanager.openplay.IActionService;
import com.norlelor.video.lib.share.ifmanager.request.IRequestService;
import com.norlelor.video.lib.share.pingback2.PingbackSender;
import com.norlelor.video.lib.share.pingback2.PingbackService;
import com.norlelor.video.lib.share.uikit2.action.IActionRouter;

/**
 * The one place the modules get each other's services from: each getter names the class (or
 * creator) that serves it, and {@link InterfaceFetcher} finds it in the registry, in the module
 * factory registered for it, or by creating it.
 */
public class GetInterfaceTools {
    private static final String EPG = "com.norlelor.video.app.epg.";
    private static final String IFIMPL = "com.norlelor.video.lib.share.ifimpl.";

    private static Object get(String key) {
        return InterfaceFetcher.fetchAndRegisterInterface(key);
    }

    /**
     * A customer account manager, when one is registered, comes first; else the share one.
     */
    public static IGalaAccountManager getIGalaAccountManager() {
        IGalaAccountManager customer = IGalaAccountManager.Stub.asInterface(get("customerAccountManager"));
        if (customer != null) {
            return customer;
        }
        return IGalaAccountManager.Stub.asInterface(get(IFIMPL + "ucenter.account.impl.GalaAccountCreator"));
    }

    public static IFeedbackKeyProcess getIFeedbackKeyProcess() {
        return IFeedbackKeyProcess.Stub.asInterface(get(EPG + "feedback.FeedbackKeyProcessor"));
    }

    public static IMultiSubjectViewFactory getMultiSubjectViewFactory() {
        return IMultiSubjectViewFactory.Wrapper.asInterface(get(EPG + "ui.multisubject.util.MultiSubjectViewFactory"));
    }

    public static IGalaVipManager getIGalaVipManager() {
        return IGalaVipManager.Wrapper.asInterface(get(IFIMPL + "ucenter.account.vipRight.GalaVipCreator"));
    }

    /** The customer's login ("customerEpgLogin", served by the customer factory, e.g. EpgLoginCustomer). */
    public static ILoginCustomer getCustomerLoginProvider() {
        return ILoginCustomer.Wrapper.asInterface(get("customerEpgLogin"));
    }

    public static IDynamicQDataProvider getIDynamicQDataProvider() {
        return IDynamicQDataProvider.Wrapper.asInterface(get(IFIMPL + "dynamic.DynamicQDataProviderCreator"));
    }

    public static boolean isPlayerLoaded() {
        return InterfaceWrapperRegistry.getInstance().getWrapper("playerInterfaceFactory") != null;
    }

    public static IPlayerProvider getPlayerProvider() {
        return InterfaceFetcher.getPlayerInterfaceFactory().getPlayerProvider();
    }

    public static IPlayerSdkProvider getPlayerSdkProvider() {
        return InterfaceFetcher.getPlayerInterfaceFactory().getSdkProvider();
    }

    public static PingbackService getIClickPingbackUtils2() {
        return PingbackService.PingbackServiceStub.asInterface(get(EPG + "home.pingback2.ClickPingbackUtils2"));
    }

    public static PingbackSender getIHScrollViewPingBackUtils() {
        return PingbackSender.PingbackSenderStub.asInterface(get(EPG + "home.pingback2.HScrollViewPingBackUtils"));
    }

    public static HomeModeTab getHomePingbackSender() {
        return HomeModeTab.HomeModeTabStub.asInterface(get(EPG + "home.data.pingback.HomePingbackSenderProxy"));
    }

    public static IHomeModeHelper getHomeModeHelper() {
        return IHomeModeHelper.Wrapper.asInterface(get(EPG + "home.HomeModeHelper"));
    }

    public static TabEnterProvider getISoloTabEnterProvider() {
        return TabEnterProvider.TabEnterProviderBase.asInterface(get(EPG + "ui.solotab.SoloTabEnterProvider"));
    }

    public static IAccountManager getLoginProvider() {
        return IAccountManager.Stub.asInterface(get(EPG + "ui.ucenter.LoginProviderCreater"));
    }

    public static EpgLoader getStartupDataLoader() {
        return EpgLoader.Stub.asInterface(get(EPG + "startup.StartupDataLoader"));
    }

    public static IHistoryCacheManager getIHistoryCacheManager() {
        return IHistoryCacheManager.Wrapper.asInterface(get(IFIMPL + "ucenter.history.impl.HistoryCacheCreator"));
    }

    public static ICarouselHistoryCacheManager getICarouselHistoryCacheManager() {
        Object o = get(EPG + "carousel.CarouselHistoryCacheManagerCreater");
        return o instanceof ICarouselHistoryCacheManager ? (ICarouselHistoryCacheManager) o : null;
    }

    public static ISubscribeProvider getISubscribeProvider() {
        Object o = get(IFIMPL + "ucenter.subscribe.SubscribeProviderCreator");
        return o instanceof ISubscribeProvider ? (ISubscribeProvider) o : null;
    }

    public static ErrorCodeManager getErrorCodeProvider() {
        return ErrorCodeManager.Stub.asInterface(get(IFIMPL + "errorcode.ErrorCodeProviderCreater"));
    }

    public static IMsgCenter getMsgCenter() {
        return IMsgCenter.Stub.asInterface(get(IFIMPL + "imsg.MsgCenterCreator"));
    }

    public static IAdApi getIAdApi() {
        return IAdApi.Stub.asInterface(get(IFIMPL + "ads.AdApiCreator"));
    }

    public static IAdProcessingUtils getIAdProcessingUtils() {
        return IAdProcessingUtils.Stub.asInterface(get(IFIMPL + "ads.AdProcessingUtilsCreator"));
    }

    public static ILogRecordProvider getILogRecordProvider() {
        return ILogRecordProvider.Stub.asInterface(get(IFIMPL + "logrecord.LogRecordProviderCreator"));
    }

    public static IOpenapiReporterManager getOpenapiReporterManager() {
        return IOpenapiReporterManager.Stub.asInterface(get("com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.OpenapiReporterManagerCreator"));
    }

    /** The epg's open-API commands (served by the epg factory). */
    public static IOpenApiCommandHolder getEpgOpenApiCommandHolder() {
        return (IOpenApiCommandHolder) InterfaceFetcher.fetchInterface(EPG + "SOpenApiEpgCommandHolder");
    }

    /** The epg's open broadcast actions (served by the epg factory). */
    public static IActionService getEpgBroadcastActionHolder() {
        return IActionService.Stub.asInterface(InterfaceFetcher.fetchInterface(EPG + "openBroadcast.OpenBroadcastEpgActionHolder"));
    }

    public static IBackgroundManager getIBackgroundManager() {
        return IBackgroundManager.Stub.asInterface(get(IFIMPL + "background.BackgroundManagerCreator"));
    }

    public static IActionRouter getIActionRouter() {
        return IActionRouter.Stub.asInterface(get(EPG + "action.ActionRouter"));
    }

    public static IWebEntry getWebEntry() {
        return IWebEntry.WebEntryStub.asInterface(get(EPG + "web.WebEntry"));
    }

    public static WebViewDataProvider getWebJsonParmsProvider() {
        return WebViewDataProvider.Stub.asInterface(get(IFIMPL + "web.provider.WebJsonParmsProviderCreator"));
    }

    public static JSConfigDataProvider getIJSConfigDataProvider() {
        return JSConfigDataProvider.Stub.asInterface(get(IFIMPL + "web.config.JsonConfigDataProviderCreator"));
    }

    public static ILogoImageDownloadHelper getLogoImageDownloadHelper() {
        return ILogoImageDownloadHelper.LogoImageDownloadHelperStub.asInterface(get(IFIMPL + "img.LogoImageDownloadCreator"));
    }

    public static IFingerPrintService getFingerPrintHelper() {
        return IFingerPrintService.Stub.asInterface(get(IFIMPL + "fingerprint.FingerPrintCreator"));
    }

    public static IFreeAdService getFreeAdManager() {
        return IFreeAdService.Stub.asInterface(get(EPG + "home.gift.freead.FreeAdManager"));
    }

    public static IAutoStartService getAutoStartManager() {
        return IAutoStartService.Stub.asInterface(get(EPG + "autostart.AutoStartManagerForH5"));
    }

    public static ActionBarEvents getActionBarVipTipManager() {
        return ActionBarEvents.Stub.asInterface(get(EPG + "home.widget.actionbar.ActionBarVipTipManager"));
    }

    public static IActionBarVipTipPingback getActionBarVipTipPingback() {
        return IActionBarVipTipPingback.Stub.asInterface(get(EPG + "home.widget.actionbar.pingback.ActionBarVipTipPingbackUtils"));
    }

    public static ToBFeatureCenter getToBFeatureCenter() {
        Object o = get("ToBResourceHelper");
        return o instanceof ToBFeatureCenter ? (ToBFeatureCenter) o : null;
    }

    public static ActiveStatePolicy getActiveStateDispatcher() {
        return ActiveStatePolicy.Stub.asInterface(get(IFIMPL + "activestatepolicy.ActiveStateCreator"));
    }

    public static IActionManager getIActionManager() {
        return IActionManager.Wrapper.asInterface(get(IFIMPL + "interaction.ActionManagerCreator"));
    }

    public static IInit getIInit() {
        return IInit.Stub.asInterface(get(IFIMPL + "startup.InitCreator"));
    }

    public static PingBackService getChildShareDataHelper() {
        return PingBackService.Stub.asInterface(get(IFIMPL + "share.ChildrenShareDataCreator"));
    }

    public static PokemonCacheManager getIPokemonCacheManager() {
        return PokemonCacheManager.Stub.asInterface(get(IFIMPL + "pokemon.PokemonCacheCreator"));
    }

    public static IRequestService getTVApiProvider() {
        return IRequestService.Stub.asInterface(InterfaceFetcher.fetchInterface(IFIMPL + "api.TVApiProviderCreator"));
    }
}

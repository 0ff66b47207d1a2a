/*
 * Resolves an interface name to its implementation object, first from the shared
 * InterfaceWrapperRegistry and, on a miss, from the source that serves that name: the registered
 * epg factory, reflective creation of a share creator class, the opr or ToB locators, or the
 * customer providers. fetchInterface returns the result without storing it, while
 * fetchAndRegisterInterface saves each newly found wrapper in the registry. The factories must
 * already be registered under fixed keys. A missing epg or player factory, or an unrecognised
 * name, goes through InterfaceFetchErrors, which notifies the registry and throws, whereas the
 * opr, ToB and customer paths return null.
 */
package com.norlelor.video.lib.share.ifmanager;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.CustomerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.ICustomerInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.e.EpgRemote;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.provider.PlayerProviders;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.IToBServiceLocator;
import com.norlelor.video.lib.share.ifmanager.groupaccount.IGroupAccountService;

/**
 * 通过某些工程中提供的工厂类来获取真正的接口类
 * Fetch the interface class via the interface factory that exist in runtime
 */
class InterfaceFetcher {
    /**
     * Returns the object held by the wrapper for interfaceName, or null when the opr or customer
     * route finds nothing. A wrapper found on a miss is not put into the registry, so each later
     * call for an unregistered name repeats the factory lookup or reflective creation.
     */
    static Object fetchInterface(String interfaceName) {
        // A wrapper already registered under this exact name wins over every route below,
        // including names that also appear in the lists.
        IInterfaceWrapper interfaceWrapper = InterfaceWrapperRegistry.getInstance().getWrapper(interfaceName);
        if (null == interfaceWrapper) {
            // Names in this list are served by the epg factory; a listed name that the factory
            // does not know is a hard error rather than a null result.
            if ("com.norlelor.video.lib.share.network.netdiagnose.GetAlbum".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.DeviceCheckProxy".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.feedback.FeedbackCreater".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.network.NetworkProvider".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.EpgEntry".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.component.item.corner.LiveCornerFactory".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.feedback.FeedbackResultListener".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.web.WebRoleEntry".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.feedback.FeedBackFactory".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.provider.ChannelProviderProxy".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.ModelHelper".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.provider.BannerAdProvider".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.SOpenApiEpgCommandHolder".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.openBroadcast.OpenBroadcastEpgActionHolder".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.project.builder.BuildProvider".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.project.config.ConfigCreator".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.project.control.ControlProvider".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.apkupgrade.UpdateManager".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.appdownload.AppDownloadManager".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.web.WebBridgeProvider".equals(interfaceName) ||
                    "appStoreManager".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.ucenter.LogoutProvider".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.childmode.ChildPatchDownloadUIManager".equals(interfaceName)) {
                // getEpgInterfaceFactory throws before returning if the factory itself is not
                // registered or cannot be converted, so queryWrapper is called on a non-null
                // factory here.
                interfaceWrapper = getEpgInterfaceFactory().queryWrapper(interfaceName);
                if (interfaceWrapper == null) {
                    // throwFetchError always throws, so a null wrapper from this branch never
                    // reaches the getInterface call below.
                    InterfaceFetchErrors.throwFetchError("epg interface factory not match the interface. key=" + interfaceName);
                }
            } else if ("com.norlelor.video.lib.share.ifimpl.voice.VoiceCommonCreater".equals(interfaceName)
                    || "com.norlelor.video.lib.share.plugincentor.SmallHelperCreator".equals(interfaceName)
                    || "com.norlelor.video.lib.share.ifimpl.api.TVApiProviderCreator".equals(interfaceName)) {
                // As in the epg branch, a null result is reported as a fetch error.
                interfaceWrapper = InterfaceWrapperCreator.createByMethod(interfaceName, "create");
                // createByMethod yields null both when building the class or calling its create
                // method fails with a ReflectException and when create itself returns null.
                if (interfaceWrapper == null) {
                    InterfaceFetchErrors.throwFetchError("share interface factory not match the interface. key=" + interfaceName);
                }
            } else if (isOprKey(interfaceName)) {
                // Unlike the epg and share routes, a miss here is only logged and null is returned
                // to the caller.
                interfaceWrapper = getOprInterfaceFactory().getServiceByName(interfaceName);
                if (null == interfaceWrapper) {
                    LogUtils.e("opr interface factory not match the interface. key=", interfaceName);
                    return null;
                }
            } else if (isCustomerKey(interfaceName)) {
                // fetchCustomerInterface may return the default provider's wrapper when the
                // overriding provider has none; null from both ends the fetch with a null result
                // and no error.
                interfaceWrapper = fetchCustomerInterface(interfaceName);
                if (null == interfaceWrapper) {
                    return null;
                }
            } else {
                // Any name not matched above and not already registered is treated as a setup
                // error: the registry is notified and an AndroidRuntimeException is thrown.
                InterfaceFetchErrors.throwFetchError("fetcher must be initialized interfaceWrapper before getting!");
            }
        }

        // Reached only with a non-null wrapper, since every null case above either returned or
        // threw.
        return interfaceWrapper.getInterface();
    }

    /**
     * Looks the name up in two providers, the default one registered as
     * "customerInterfaceFactoryDefault" and the overriding one under "customerInterfaceFactory";
     * the override wins, and the default serves as fallback or as the override's delegate. For
     * example, if only the default provider knows "customerEpgLogin", its wrapper is returned; if
     * both know it and the override implements ICustomerInterface, the override is returned with
     * the default's wrapper set as its delegate.
     */
    private static IInterfaceWrapper fetchCustomerInterface(String interfaceName) {
        IInterfaceWrapper defaultInterfaceWrapper = null, interfaceWrapper = null;
        // Each provider is optional: an unregistered key or a null Stub conversion just leaves
        // that provider's result null.
        IInterfaceWrapper defaultWrapper = InterfaceWrapperRegistry.getInstance().getWrapper("customerInterfaceFactoryDefault");
        if (defaultWrapper != null) {
            CustomerProvider customerProvider = CustomerProvider.Stub.asInterface(defaultWrapper.getInterface());
            if (customerProvider != null) {
                defaultInterfaceWrapper = customerProvider.getService(interfaceName);
            }
        }
        IInterfaceWrapper wrapper = InterfaceWrapperRegistry.getInstance().getWrapper("customerInterfaceFactory");
        if (wrapper != null) {
            CustomerProvider customerProvider = CustomerProvider.Stub.asInterface(wrapper.getInterface());
            if (customerProvider != null) {
                interfaceWrapper = customerProvider.getService(interfaceName);
            }
        }
        // With no override, the default result is returned as it is, which may itself be null.
        if (interfaceWrapper == null) {
            return defaultInterfaceWrapper;
        }
        // 如果只有存在相应接口，并且支持链式调用，需要进行下一层的查找
        if (interfaceWrapper instanceof ICustomerInterface) {
            ICustomerInterface iCustomerInterface = (ICustomerInterface) (interfaceWrapper);
            // The delegate may be null when the default provider is absent or has no such service;
            // the override is still returned.
            iCustomerInterface.setDelegate(defaultInterfaceWrapper);
        }
        return interfaceWrapper;
    }

    /**
     * Converts the registered epg factory object through EpgRemote.Stub.asInterface; a missing
     * registration and a null conversion both throw, so callers use the result without a null
     * check.
     */
    private static EpgRemote getEpgInterfaceFactory() {
        IInterfaceWrapper wrapper = InterfaceWrapperRegistry.getInstance().getWrapper("epgInterfaceFactory");
        if (null == wrapper) {
            InterfaceFetchErrors.throwFetchError("fetcher must be initialized epgInterfaceFactory before getting!");
        }

        EpgRemote result = EpgRemote.Stub.asInterface(wrapper.getInterface());
        if (null == result) {
            InterfaceFetchErrors.throwFetchError("IEpgInterfaceFactory is null!");
        }
        return result;
    }

    /**
     * Same lookup as fetchInterface, but with different epg and share name lists plus a ToB route,
     * and every wrapper found on a miss is saved in the registry, so from the second call on the
     * name resolves at the first registry check. Routes that return null save nothing, so those
     * names are looked up again on each call.
     */
    static Object fetchAndRegisterInterface(String interfaceName) {
        IInterfaceWrapper interfaceWrapper = InterfaceWrapperRegistry.getInstance().getWrapper(interfaceName);
        if (null == interfaceWrapper) {
            // Only ModelHelper, SOpenApiEpgCommandHolder and ChildPatchDownloadUIManager are in
            // both this list and the epg list of fetchInterface. For a name that is only in this
            // list, fetchInterface throws unless a call here has already registered it, so the
            // call order matters.
            if ("com.norlelor.video.app.epg.feedback.FeedbackKeyProcessor".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.carousel.CarouselHistoryCacheManagerCreater".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.startup.StartupDataLoader".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.web.provider.WebJsonParmsProviderCreator".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.ui.multisubject.util.MultiSubjectViewFactory".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.web.WebEntry".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.SOpenApiEpgCommandHolder".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.ModelHelper".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.action.ActionRouter".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.pingback2.ClickPingbackUtils2".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.pingback2.HScrollViewPingBackUtils".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.constants.HomeConstants".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.gift.freead.FreeAdManager".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.autostart.AutoStartManagerForH5".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.childmode.ChildPatchDownloadUIManager".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.lazyplugin.biz.BizPluginInitHelper".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.provider.DailyNewsProvider".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.HomeModeHelper".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.ui.solotab.SoloTabEnterProvider".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.ui.ucenter.LoginProviderCreater".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.widget.actionbar.ActionBarVipTipManager".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.widget.actionbar.pingback.ActionBarVipTipPingbackUtils".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.openapk.OpenApkModeManager".equals(interfaceName) ||
                    "com.norlelor.video.app.epg.home.data.pingback.HomePingbackSenderProxy".equals(interfaceName)) {
                interfaceWrapper = getEpgInterfaceFactory().queryWrapper(interfaceName);
                if (interfaceWrapper == null) {
                    InterfaceFetchErrors.throwFetchError("epg interface factory not match the interface. key=" + interfaceName);
                }
            } else if (isOprKey(interfaceName)) {
                interfaceWrapper = getOprInterfaceFactory().getServiceByName(interfaceName);
                if (null == interfaceWrapper) {
                    LogUtils.e("InterfaceFactory", "opr interface factory not match the interface. key=", interfaceName);
                    return null;
                }
            } else if (isTobKey(interfaceName)) {
                // getTobInterfaceFactory may return null, in which case null is returned here.
                IToBServiceLocator tobFactory = getTobInterfaceFactory();
                if (null == tobFactory) {
                    return null;
                }
                // A registered locator that has no service for the name is logged and also yields
                // null, with nothing cached.
                interfaceWrapper = tobFactory.getService(interfaceName);
                if (null == interfaceWrapper) {
                    LogUtils.e("InterfaceFactory", "tob interface factory not match the interface. key=" + interfaceName);
                    return null;
                }
            } else if ("com.norlelor.video.lib.share.ifimpl.web.config.JsonConfigDataProviderCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.logrecord.LogRecordProviderCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.imsg.MsgCenterCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.dynamic.DynamicQDataProviderCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.background.BackgroundManagerCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.ads.AdApiCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.ads.AdProcessingUtilsCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.GalaAccountCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight.GalaVipCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.ucenter.history.impl.HistoryCacheCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.pokemon.PokemonCacheCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.ucenter.recommendRecord.RecommendRecordCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.SubscribeProviderCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.interaction.ActionManagerCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeProviderCreater".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.startup.InitCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.activestatepolicy.ActiveStateCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.OpenapiReporterManagerCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.fingerprint.FingerPrintCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.confs.ConfsCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.share.ShareDataCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.share.ChildrenShareDataCreator".equals(interfaceName) ||
                    "com.norlelor.video.lib.share.ifimpl.img.LogoImageDownloadCreator".equals(interfaceName)) {
                // Each listed class is instantiated reflectively and its create method, called
                // with no arguments, supplies the wrapper; a null result is a fetch error and is
                // never cached.
                interfaceWrapper = InterfaceWrapperCreator.createByMethod(interfaceName, "create");
                if (interfaceWrapper == null) {
                    InterfaceFetchErrors.throwFetchError("share interface factory not match the interface. key=" + interfaceName);
                }
            } else if (isCustomerKey(interfaceName)) {
                // A customer wrapper found here is cached like the others, including an override
                // whose delegate was just set, so the default/override pairing is fixed at the
                // first fetch.
                interfaceWrapper = fetchCustomerInterface(interfaceName);
                if (null == interfaceWrapper) {
                    return null;
                }
            } else {
                // Unknown names throw here, so the putWrapper below only ever stores a non-null
                // wrapper.
                InterfaceFetchErrors.throwFetchError("fetcher must be initialized interfaceWrapper before getting!");
            }
            InterfaceWrapperRegistry.getInstance().putWrapper(interfaceName, interfaceWrapper);
        }

        return interfaceWrapper.getInterface();
    }

    /**
     * Returns the locator behind "oprInterfaceFactory" or null, logging rather than throwing when
     * it is unregistered or when IGroupAccountService.Stub.asInterface gives null.
     */
    private static IGroupAccountService getOprInterfaceFactory() {
        IInterfaceWrapper wrapper = InterfaceWrapperRegistry.getInstance().getWrapper("oprInterfaceFactory");
        if (null == wrapper) {
            LogUtils.e("InterfaceFactory", "oprInterfaceFactory is not registed");
            return null;
        }

        IGroupAccountService result = IGroupAccountService.Stub.asInterface(wrapper.getInterface());

        if (null == result) {
            LogUtils.e("InterfaceFactory", "oprInterfaceFactory did wrong translate");
        }
        return result;
    }


    /**
     * Public accessor for the player factory. It follows the same throw-on-missing rules as
     * getEpgInterfaceFactory but converts with PlayerProvidersAdapter.from instead of a Stub.
     */
    public static PlayerProviders getPlayerInterfaceFactory() {
        IInterfaceWrapper wrapper = InterfaceWrapperRegistry.getInstance()
                .getWrapper("playerInterfaceFactory");
        if (null == wrapper) {
            InterfaceFetchErrors.throwFetchError(
                    "fetcher must be initialized playerInterfaceFactory before getting!");
        }

        PlayerProviders result = PlayerProviders.PlayerProvidersAdapter.from(wrapper.getInterface());
        if (null == result) {
            InterfaceFetchErrors.throwFetchError("IPlayerInterfaceFactory is null!");
        }
        return result;
    }

    /**
     * Mirrors getOprInterfaceFactory for the "ToBInterfaceFactory" key. A missing registration
     * returns null, and a failed conversion is logged while its null result is still returned; the
     * ToB branch checks for that null.
     */
    private static IToBServiceLocator getTobInterfaceFactory() {
        IInterfaceWrapper wrapper = InterfaceWrapperRegistry.getInstance().getWrapper("ToBInterfaceFactory");
        if (null == wrapper) {
            LogUtils.e("InterfaceFactory", "ToBInterfaceFactory is not registed");
            return null;
        }

        IToBServiceLocator result = IToBServiceLocator.Stub.asInterface(wrapper.getInterface());

        if (null == result) {
            LogUtils.e("InterfaceFactory", "ToBInterfaceFactory did wrong translate");
        }
        return result;
    }

    /**
     * Only "customerEpgLogin" and "customerAccountManager" take the customer route; matching is
     * exact and case-sensitive, and a null key gives false.
     */
    private static boolean isCustomerKey(String key) {
        if ("customerEpgLogin".equals(key)) {
            return true;
        }
        if ("customerAccountManager".equals(key)) {
            return true;
        }
        return false;
    }

    /**
     * Exactly one name, "ToBResourceHelper", is routed to the ToB locator, and only
     * fetchAndRegisterInterface checks it.
     */
    private static boolean isTobKey(String key) {
        return "ToBResourceHelper".equals(key);
    }

    private static boolean isOprKey(String key) {
        return false;
    }
}

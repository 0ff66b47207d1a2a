/*
 * Turns a fully qualified class name into an interface wrapper by matching it against four fixed
 * name groups, each tied to one InterfaceWrapperCreator route: plain create, or createByMethod
 * with the method name getInstance, config or create. Names are tested with exact string
 * comparison, so a class renamed or moved without updating its literal here no longer matches and
 * the caller receives null. queryWrapper is the only method and overrides the one from
 * EpgRemote.Stub.
 */
package com.norlelor.video.app.epg.bootstrap;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperCreator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.e.EpgRemote;

/**
 * Maps EPG class names to interface wrappers, created either directly or
 * through a named static method of the class.
 */
public class EpgInterfaceProvider extends EpgRemote.Stub {

    /**
     * Nothing is cached, so every call runs the comparisons again and calls the creator again.
     */
    @Override
    public IInterfaceWrapper queryWrapper(String clazz) {
        // Stays null when the name is in no group, and that null is what queryWrapper returns for
        // unknown classes.
        IInterfaceWrapper result = null;

        // equals is invoked on the literals, so a null clazz matches nothing and reaches the null
        // return instead of throwing. Each name appears in exactly one group, so the branch order
        // does not change the outcome.
        if ("com.norlelor.video.app.epg.feedback.FeedbackKeyProcessor".equals(clazz) ||
                "com.norlelor.video.app.epg.home.data.DeviceCheckProxy".equals(clazz) ||
                "com.norlelor.video.app.epg.network.NetworkProvider".equals(clazz) ||
                "com.norlelor.video.lib.share.network.netdiagnose.GetAlbum".equals(clazz) ||
                "com.norlelor.video.app.epg.EpgEntry".equals(clazz) ||
                "com.norlelor.video.app.epg.web.WebEntry".equals(clazz) ||
                "com.norlelor.video.app.epg.home.component.item.corner.LiveCornerFactory".equals(clazz) ||
                "com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel".equals(clazz) ||
                "com.norlelor.video.app.epg.feedback.FeedbackResultListener".equals(clazz) ||
                "com.norlelor.video.app.epg.ui.multisubject.util.MultiSubjectViewFactory".equals(clazz) ||
                "com.norlelor.video.app.epg.feedback.FeedBackFactory".equals(clazz) ||
                "com.norlelor.video.app.epg.web.WebBridgeProvider".equals(clazz) ||
                "com.norlelor.video.app.epg.web.WebRoleEntry".equals(clazz) ||
                "com.norlelor.video.app.epg.home.data.ModelHelper".equals(clazz) ||
                "com.norlelor.video.app.epg.home.data.provider.ChannelProviderProxy".equals(clazz) ||
                "com.norlelor.video.app.epg.SOpenApiEpgCommandHolder".equals(clazz) ||
                "com.norlelor.video.app.epg.openBroadcast.OpenBroadcastEpgActionHolder".equals(clazz) ||
                "com.norlelor.video.app.epg.project.builder.BuildProvider".equals(clazz) ||
                "com.norlelor.video.app.epg.project.control.ControlProvider".equals(clazz) ||
                "com.norlelor.video.app.epg.action.ActionRouter".equals(clazz) ||
                "com.norlelor.video.app.epg.home.pingback2.ClickPingbackUtils2".equals(clazz) ||
                "com.norlelor.video.app.epg.home.pingback2.HScrollViewPingBackUtils".equals(clazz) ||
                "com.norlelor.video.app.epg.home.ucenter.LogoutProvider".equals(clazz) ||
                "com.norlelor.video.app.epg.home.HomeModeHelper".equals(clazz) ||
                "com.norlelor.video.app.epg.ui.solotab.SoloTabEnterProvider".equals(clazz) ||
                "com.norlelor.video.app.epg.home.data.pingback.HomePingbackSenderProxy".equals(clazz)) {
            // Classes in this first group are passed by name alone, with no method name to invoke.
            result = InterfaceWrapperCreator.create(clazz);

        } else if ("com.norlelor.video.app.epg.home.data.constants.HomeConstants".equals(clazz) ||
                "com.norlelor.video.app.epg.home.gift.freead.FreeAdManager".equals(clazz) ||
                "com.norlelor.video.app.epg.autostart.AutoStartManagerForH5".equals(clazz) ||
                "com.norlelor.video.app.epg.home.childmode.ChildPatchDownloadUIManager".equals(clazz) ||
                "com.norlelor.video.app.epg.lazyplugin.biz.BizPluginInitHelper".equals(clazz) ||
                "com.norlelor.video.app.epg.home.data.provider.BannerAdProvider".equals(clazz) ||
                "com.norlelor.video.app.epg.apkupgrade.UpdateManager".equals(clazz) ||
                "com.norlelor.video.app.epg.home.data.provider.DailyNewsProvider".equals(clazz) ||
                "com.norlelor.video.lib.share.appdownload.AppDownloadManager".equals(clazz) ||
                "com.norlelor.video.app.epg.home.widget.actionbar.ActionBarVipTipManager".equals(clazz) ||
                "com.norlelor.video.app.epg.home.widget.actionbar.pingback.ActionBarVipTipPingbackUtils".equals(clazz) ||
                "com.norlelor.video.app.epg.openapk.OpenApkModeManager".equals(clazz) ||
                "com.norlelor.video.app.epg.startup.StartupDataLoader".equals(clazz)) {
            // These entries are built by telling the creator to go through a method named
            // getInstance on the class.
            result = InterfaceWrapperCreator.createByMethod(clazz, "getInstance");

        } else if ("com.norlelor.video.app.epg.project.config.ConfigCreator".equals(clazz)) {
            // ConfigCreator is the only class resolved through a method named config.
            result = InterfaceWrapperCreator.createByMethod(clazz, "config");

        } else if ("com.norlelor.video.app.epg.carousel.CarouselHistoryCacheManagerCreater".equals(clazz) ||
                "com.norlelor.video.lib.share.ifimpl.web.provider.WebJsonParmsProviderCreator".equals(clazz) ||
                "com.norlelor.video.app.epg.feedback.FeedbackCreater".equals(clazz) ||
                "com.norlelor.video.app.epg.ui.ucenter.LoginProviderCreater".equals(clazz)) {
            // The four creator classes are resolved through a method named create.
            result = InterfaceWrapperCreator.createByMethod(clazz, "create");

        }

        // Callers must handle null, because the else-if chain has no fallback branch.
        return result;
    }

}

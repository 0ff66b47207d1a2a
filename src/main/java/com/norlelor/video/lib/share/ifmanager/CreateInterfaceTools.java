package com.norlelor.video.lib.share.ifmanager;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.IEpgEntry;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.IAppDownloadManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.provider.BaseDetailJobWithId;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.IModelHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedbackDialogController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.builder.IBuildInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.config.IConfigInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.control.IControlInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.ucenter.ILogoutProvider;
import com.norlelor.video.lib.share.ifmanager.features.voice.VoiceCommandService;

/**
 * Like {@link GetInterfaceTools}, but each call builds a fresh instance: nothing is kept in the
 * registry (InterfaceFetcher.fetchInterface).
 */
public class CreateInterfaceTools {
    private static final String EPG = "com.norlelor.video.app.epg.";

    private static Object create(String key) {
        return InterfaceFetcher.fetchInterface(key);
    }

    public static IEpgEntry createEpgEntry() {
        return IEpgEntry.Stub.asInterface(create(EPG + "EpgEntry"));
    }

    public static IModelHelper createModelHelper() {
        return IModelHelper.Stub.asInterface(create(EPG + "home.data.ModelHelper"));
    }

    public static ILogoutProvider createLogOutProvider() {
        return ILogoutProvider.LogoutProviderStub.asInterface(create(EPG + "home.ucenter.LogoutProvider"));
    }

    public static BaseDetailJobWithId createChannelProviderProxy() {
        Object o = create(EPG + "home.data.provider.ChannelProviderProxy");
        return o instanceof BaseDetailJobWithId ? (BaseDetailJobWithId) o : null;
    }

    public static IMultiSubjectInfoModel createMultiSubjectInfoModel() {
        Object o = create("com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel");
        return o instanceof IMultiSubjectInfoModel ? (IMultiSubjectInfoModel) o : null;
    }

    public static VoiceCommandService createVoiceCommon() {
        return VoiceCommandService.Stub.asInterface(create("com.norlelor.video.lib.share.ifimpl.voice.VoiceCommonCreater"));
    }

    public static IAppDownloadManager createAppDownloadManager() {
        return IAppDownloadManager.Wrapper.asInterface(create("com.norlelor.video.lib.share.appdownload.AppDownloadManager"));
    }

    public static IBuildInterface createBuildInterface() {
        Object o = create(EPG + "project.builder.BuildProvider");
        return o instanceof IBuildInterface ? (IBuildInterface) o : null;
    }

    public static IControlInterface createControlInterface() {
        Object o = create(EPG + "project.control.ControlProvider");
        return o instanceof IControlInterface ? (IControlInterface) o : null;
    }

    public static FeedbackDialogController createFeedbackDialogController() {
        return new FeedbackDialogController();
    }

    public static IConfigInterface createConfigInterface() {
        Object o = create(EPG + "project.config.ConfigCreator");
        return o instanceof IConfigInterface ? (IConfigInterface) o : null;
    }
}

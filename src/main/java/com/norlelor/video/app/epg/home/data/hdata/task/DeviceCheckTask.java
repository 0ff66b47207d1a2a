package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.RegisterResult;
import com.norlelor.tvapi.tv3.result.TV40DeviceCheckResult;
import com.norlelor.video.app.epg.home.data.request.ApiExceptionUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.AppVersion;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ApiExceptionModel;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ErrorEvent;
import com.norlelor.video.lib.share.utils.ExitUtil;

/**
 * The device check: the device registers with the TV API server first (ITVApi.registerApi, whose authorization the
 * client keeps and sends with the data server's requests), then the tv40 check: its authorisation, or the error of a
 * failed check, goes to DeviceCheckManager, and its upgrade offer (none when the check failed) to the home upgrade
 * module; the finished check posts the sticky "device_check_event_finished".
 */
public class DeviceCheckTask extends BaseTask {
    private static final String TAG = "DeviceCheckTask";
    private final int id;
    /** The last check's upgrade offer (null: none, or the check failed). */
    private static AppVersion upgradeOffer;

    public DeviceCheckTask(int id) {
        this.id = id;
    }

    @Override
    public void doWork() {
        ITVApi.registerApi().callSync(new IApiCallback<RegisterResult>() {
            @Override
            public void onSuccess(RegisterResult result) {
                LogUtils.i(TAG, "device registered, job ", id);
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.w(TAG, "device register failed, job ", id, ": ", e);
            }
        });
        ITVApi.tv40deviceCheck().callSync(new IApiCallback<TV40DeviceCheckResult>() {
            @Override
            public void onSuccess(TV40DeviceCheckResult result) {
                LogUtils.i(TAG, "device check ok, job ", id);
                DeviceCheckManager manager = DeviceCheckManager.getInstance();
                manager.setApiException(null);
                manager.setAuthorization(result.data.authId);
                manager.setErrorEvent(ErrorEvent.C_SUCCESS);
                // the answer's upgrade offer (RegisterApi empties it for the running version)
                AppVersion version = new AppVersion();
                version.setVersion(result.data.version);
                version.setUrl(result.data.url);
                version.setMd5(result.data.md5);
                upgradeOffer = version;
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.w(TAG, "device check failed, job ", id, ": ", e);
                ApiExceptionModel model = ApiExceptionUtils.fromApiException(e);
                DeviceCheckManager.getInstance().setApiException(model);
                DeviceCheckManager.getInstance().setErrorEvent(ApiExceptionUtils.toErrorEvent(model));
                upgradeOffer = null;
            }
        });
        // the check has finished, passed or not: the elder home and the tab-mode request wait for it (sticky); the
        // home's hot exit needs it done (ExitUtil)
        ExitUtil.markDeviceCheck();
        notifyUpgradeOffer();
        ExtendDataBus.getInstance().postStickyName("device_check_event_finished");
    }

    /**
     * Hands the last check's upgrade offer to the home upgrade module, which settles the home's upgrade pop-ups: at
     * the check's end, and again for a home that registered its pop-ups after it (HomeDataJobs.notifyDeviceCheckFinished).
     */
    public static void notifyUpgradeOffer() {
        HomeUpgradeModuleUtil.setAppVersion(upgradeOffer);
    }
}

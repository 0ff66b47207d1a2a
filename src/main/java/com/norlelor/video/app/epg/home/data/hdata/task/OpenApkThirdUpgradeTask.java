/*
 * Asks the operator feature module to check for a third-party upgrade and logs what its callback
 * reports; unlike the auth tasks, it resets no finished flag first.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.module.v2.ModuleManager;

public class OpenApkThirdUpgradeTask extends BaseTask {
    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.d("OpenApkThirdUpgradeTask", "doAfterJob: ");
    }

    @Override
    public void doWork() {
        LogUtils.i("OpenApkThirdUpgradeTask", "invoke: ");
        // Reuses AuthCheckCallback, whose four onTriple values are named here as success,
        // real-upgrade flag, error code and message, and only logged.
        ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkThirdUpgrade(new IOperatorFeature.AuthCheckCallback() {
            @Override
            public void onTriple(boolean isSuccess, boolean isRealUpgrade, int errorCode, String errorMsg) {
                LogUtils.d("OpenApkThirdUpgradeTask", "onTriple: isSuccess=", Boolean.valueOf(isSuccess), ", isRealUpgrade=", Boolean.valueOf(isRealUpgrade), ", errorCode=", Integer.valueOf(errorCode), ", errorMsg=", errorMsg);
            }
        });
    }
}

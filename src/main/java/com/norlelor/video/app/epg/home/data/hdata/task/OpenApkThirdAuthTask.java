/*
 * Starts the operator feature module's third-party authorization and logs the result its callback
 * reports; the task does not block on that callback, and its completion reaches HdataManager
 * through BaseTask.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.module.v2.ModuleManager;

public class OpenApkThirdAuthTask extends BaseTask {
    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.d("OpenApkThirdAuthTask", "OpenApkDebug onOneTaskFinished:");
    }

    @Override
    public void doWork() {
        LogUtils.d("OpenApkThirdAuthTask", "invoke: ");
        IOperatorFeature operatorFeature = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class);
        // Resets the third-auth-finished flag before starting, like the login flag reset in
        // OpenApkRequestTask.
        operatorFeature.setThirdAuthFinish(false);
        operatorFeature.startThirdAuth(new IOperatorFeature.ForceAuthCallback() {
            @Override
            public void onForceAuth(boolean isReal, boolean isTest, int errorCode, String errorMsg) {
                LogUtils.d("OpenApkThirdAuthTask", "onForceAuth: isReal=", Boolean.valueOf(isReal), " isTest=", Boolean.valueOf(isTest), ", errorCode=", Integer.valueOf(errorCode), ", errorMsg=", errorMsg);
            }
        });
    }
}

/*
 * Starts the operator feature module's auth check, which reports back through onTriple; this task
 * only logs that report, and its completion reaches HdataManager through BaseTask.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.module.v2.ModuleManager;

public class OpenApkRequestTask extends BaseTask {
    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.d("OpenApkRequestTask", "OpenApkDebug onOneTaskFinished:");
    }

    @Override
    public void doWork() {
        LogUtils.d("OpenApkRequestTask", "invoke: ");
        IOperatorFeature operatorFeature = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class);
        // Clears the module's login-finished flag first, so the check starts from a not-finished
        // state.
        operatorFeature.setLoginFinish(false);
        operatorFeature.startCheck(new IOperatorFeature.AuthCheckCallback() {
            @Override
            public void onTriple(boolean isReal, boolean isTest, int errorCode, String errorMsg) {
                // LogUtils.d takes the message in pieces here, with the primitive values boxed to
                // objects.
                LogUtils.d("OpenApkRequestTask", "onTriple: isReal=", Boolean.valueOf(isReal), " isTest=", Boolean.valueOf(isTest), ", errorCode=", Integer.valueOf(errorCode), ", errorMsg=", errorMsg);
            }
        });
    }
}

/*
 * Starts the operator feature module's forced authorization and logs the outcome. doWork looks the
 * module up by name and passes a fresh callback, which only writes the reported result to the log,
 * so the completion signalled via BaseTask.doAfterJob does not depend on that result.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.concurrent.locks.ReentrantLock;

public class OpenApkForceAuthTask extends BaseTask {
    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.d("OpenApkForceAuthTask", "doAfterJob: ");
    }

    @Override
    public void doWork() {
        LogUtils.i("OpenApkForceAuthTask", "invoke: ");
        ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).startForceAuth(new ForceAuthCallback());
    }

    private static class ForceAuthCallback implements IOperatorFeature.ForceAuthCallback {
        /**
         * True when the iptvAuthTest log tag is enabled at level 3, which is Log.DEBUG; read once
         * when the callback is built.
         */
        private final boolean mIsTest;
        private final ReentrantLock mReentrantLock;

        ForceAuthCallback() {
            new Handler(Looper.getMainLooper());
            this.mReentrantLock = new ReentrantLock();
            this.mReentrantLock.newCondition();
            this.mIsTest = Log.isLoggable("iptvAuthTest", 3);
            LogUtils.i("OpenApkForceAuthTask", "ForceAuthCallback: mIsTest=" + this.mIsTest);
        }

        @Override
        public void onForceAuth(boolean isReal, boolean isTest, int errorCode, String errorMsg) {
            LogUtils.i("OpenApkForceAuthTask", "onForceAuth: isReal=" + isReal + " isTest=" + isTest + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
        }
    }
}

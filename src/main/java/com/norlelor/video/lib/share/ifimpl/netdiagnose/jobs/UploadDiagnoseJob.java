package com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs;

import android.content.Context;

import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDFileType;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDPlayerStep;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobContext;
import com.norlelor.video.lib.framework.job.JobListener;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.INDUploadCallback;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.cdndiagnose.INDPlayerDiagnose;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.cdndiagnose.INDPlayerDiagnoseCallback;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The CDN play check of the diagnosis' video in the given stream type; its result goes to the
 * info and, when uploading is on, the diagnosis is uploaded after it and the upload callback hears
 * how that went. The job completes when the check (or the upload) is over.
 */
public class UploadDiagnoseJob extends BaseDiagnoseJob {
    private final INDPlayerDiagnose mPlayerDiagnose;
    private final INDUploadCallback mUploadCallback;
    private final JNDFileType mType;
    private volatile boolean mUploadEnabled;

    public UploadDiagnoseJob(NetDiagnoseInfo info, JobListener<BaseDetailJobWithId<NetDiagnoseInfo>> listener,
                             INDPlayerDiagnose playerDiagnose, INDUploadCallback uploadCallback, JNDFileType type) {
        super(info, listener);
        this.mPlayerDiagnose = playerDiagnose;
        this.mUploadCallback = uploadCallback;
        this.mType = type;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.mUploadEnabled = uploadEnabled;
    }

    @Override
    public void runDnsJob(final JobContext context) {
        super.runDnsJob(context);
        mPlayerDiagnose.setSpeedListener(new INDPlayerDiagnoseCallback() {
            @Override
            public void onDownloadProcess(int percent, int costTime) {
            }

            @Override
            public void onFailed(JNDPlayerStep step, String text) {
                onChecked(context, text);
            }

            @Override
            public void onSendLogResult(String text, boolean result) {
                if (mUploadCallback != null) {
                    mUploadCallback.onUploadResult(text, result);
                }
                complete(context);
            }

            @Override
            public void onStep(JNDPlayerStep step, String text) {
            }

            @Override
            public void onSuccess(JNDPlayerStep step, int percent, String text) {
                onChecked(context, text);
            }
        });
        mPlayerDiagnose.checkPlay(context != null ? context.getContext() : null, getInfo().getAlbum(), mType, getInfo().getDrmType());
    }

    private void onChecked(JobContext context, String text) {
        getInfo().setCdnResult(text);
        String logPath = mUploadEnabled && context != null ? writeLog(context.getContext()) : null;
        if (logPath != null) {
            mPlayerDiagnose.sendLogInfo(logPath);
        } else {
            complete(context);
        }
    }

    /** The diagnosis as the log file the upload sends; null when it can't be written. */
    private String writeLog(Context context) {
        File file = new File(context.getCacheDir(), "netdiagnose.log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(getInfo().toString().getBytes("UTF-8"));
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.w("NetDiagnoseJob", "log not written: ", e);
            return null;
        }
    }

    @Override
    protected void complete(JobContext context) {
        if (!finished) {
            finished = true;
            super.complete(context);
        }
    }
}

package com.norlelor.video.app.epg.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.report.sdk.config.Constants;
import com.norlelor.report.sdk.core.upload.UploadResult;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackForm;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackResultCallback;
import com.sccngitv.rzd.R;

/**
 * Sends a user's feedback: the report SDK's feedback form (entry and problem type, the account's
 * cookie) goes to the feedback server off the main thread; with showResult the answer is shown in
 * the QR feedback dialog (the feedback's short code, or that it failed).
 */
public class FeedbackSender {
    private static final String TAG = "EPG/FeedbackSender";

    public static void sendFeedback(Context context, NewFeedbackEntry entry, NewFeedbackType type, Boolean showResult,
                                    IFeedbackResultCallback.SourceType sourceType) {
        send(context, entry, type, showResult != null && showResult, sourceType);
    }

    public static void send(final Context context, NewFeedbackEntry entry, NewFeedbackType type, final boolean showResult,
                            IFeedbackResultCallback.SourceType sourceType) {
        final FeedbackForm form = new FeedbackForm(type, entry, GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        LogUtils.i(TAG, "send, entry=", entry, ", type=", type, ", source=", sourceType);
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                final UploadResult result = com.norlelor.report.sdk.core.upload.feedback.FeedbackSender.reportFeedback(form);
                LogUtils.i(TAG, "send, result code=", result.failCode, ", id=", result.data);
                if (showResult) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            boolean ok = Constants.NEW_FEEDBACK_RESPONSE_SUCCESS_CODE.equals(result.failCode);
                            GlobalQRFeedBackDialog dialog = new GlobalQRFeedBackDialog(context);
                            dialog.setParams(ok ? context.getString(R.string.epg_feedback_sent, result.detail)
                                    : context.getString(R.string.epg_feedback_failed));
                            dialog.show();
                        }
                    });
                }
            }
        });
    }
}

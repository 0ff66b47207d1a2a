/*
 * Supplies the feedback module's single instance and implements sendFeedback by passing its
 * arguments unchanged to FeedbackSender.
 */
package com.norlelor.video.app.epg.feedback.external;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.video.app.epg.feedback.FeedbackSender;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackResultCallback;
import com.norlelor.video.lib.share.modulemanager.api.IFeedBackApi;

@Module(api = IFeedBackApi.class, v2 = true, value = "FeedBack")
@Keep
public class FeedBackApiImpl extends BaseFeedBackModule {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FeedBackApiImpl sInstance;

    @SingletonMethod(false)
    public static FeedBackApiImpl getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (FeedBackApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new FeedBackApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void sendFeedback(Context context, NewFeedbackEntry initEntry, NewFeedbackType type, Boolean jumpFlag, IFeedbackResultCallback.SourceType constFeedbackSourceType) {
        FeedbackSender.sendFeedback(context, initEntry, type, jumpFlag, constFeedbackSourceType);
    }
}

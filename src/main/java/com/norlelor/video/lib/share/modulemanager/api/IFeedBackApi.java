/*
 * Declares the FeedBack module with one SEND method that takes a Context, a feedback entry and
 * type, a customer-issue flag and a source type.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackResultCallback;

@Keep
@ModuleApi(id = 0x32C00000, name = "FeedBack")
public interface IFeedBackApi extends IMMApi {

    /**
     * isCustomerIssue is a boxed Boolean and may be null. Id 100 is the only id declared, and the
     * method returns void, so any result must reach the caller by other means.
     */
    @Method(id = 100, type = MethodType.SEND)
    void sendFeedback(final Context context, final NewFeedbackEntry newFeedbackEntry, final NewFeedbackType type, final Boolean isCustomerIssue, final IFeedbackResultCallback.SourceType sourceType);
}

/*
 * Error model for live RxJava streams that adds a LiveErrorCode.ErrorType to the code and message
 * held by RxJavaErrorModel.
 */
package com.norlelor.video.app.opr.live.rxjava;

import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

public class LiveRxJavaErrorModel extends RxJavaErrorModel {
    private LiveErrorCode.ErrorType errorType = LiveErrorCode.ErrorType.COMMON;

    public LiveRxJavaErrorModel(String errorCode, LiveErrorCode.ErrorType errorType, String errorMsg) {
        super(errorCode, errorMsg);
        // A null type keeps the COMMON default, so getErrorType never returns null.
        if (errorType != null) {
            this.errorType = errorType;
        }
    }

    public LiveErrorCode.ErrorType getErrorType() {
        return this.errorType;
    }
}

package com.norlelor.video.app.opr.live.rxjava;

import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

public class LiveRxJavaErrorModel extends RxJavaErrorModel {
    private LiveErrorCode.ErrorType errorType = LiveErrorCode.ErrorType.COMMON;

    public LiveRxJavaErrorModel(String str, LiveErrorCode.ErrorType errorType, String str2) {
        super(str, str2);
        // A null error type keeps the COMMON default, so getErrorType never returns null.
        if (errorType != null) {
            this.errorType = errorType;
        }
    }

    public LiveErrorCode.ErrorType getErrorType() {
        return this.errorType;
    }
}

/*
 * Looks up ErrorCodeModel entries by error code, optionally with an extra string, and accepts a
 * callback for reporting results. Stub returns itself from getInterface, and asInterface casts any
 * object to ErrorCodeManager or yields null when it is not one.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.errorcode;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.player.errorcode.ErrorCodeModel;

public interface ErrorCodeManager extends IInterfaceWrapper {

    public static abstract class Stub implements ErrorCodeManager {
        public static ErrorCodeManager asInterface(Object obj) {
            return ((obj == null || !(obj instanceof ErrorCodeManager)) ? null : (ErrorCodeManager) obj);
        }

        public Object getInterface() {
            return this;
        }
    }

    public interface ErrorCodeCallback {
        /**
         * onError carries the exception together with a code and a message, while onSuccess
         * carries a single result string.
         */
        void onError(Exception exception, String errorCode, String message);

        void onSuccess(String result);
    }

    ErrorCodeModel getErrorModel(String errorCode, String extra);

    ErrorCodeModel getErrorModelByCode(String errorCode);

    void registerCallback(ErrorCodeCallback errorCodeCallback);
}

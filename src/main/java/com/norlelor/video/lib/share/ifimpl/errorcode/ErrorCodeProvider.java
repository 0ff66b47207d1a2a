package com.norlelor.video.lib.share.ifimpl.errorcode;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.errorcode.ErrorCodeManager;
import com.norlelor.video.player.errorcode.DownloadCallback;
import com.norlelor.video.player.errorcode.ErrorCodeModel;
import com.norlelor.video.player.errorcode.ErrorCodeWrapper;

/**
 * The error messages by code, from the player's error table (ErrorCodeWrapper: the bundled table,
 * updated from the server). A registered callback hears how the next table update ends.
 */
public class ErrorCodeProvider extends ErrorCodeManager.Stub {
    @Override
    public ErrorCodeModel getErrorModel(String errorCode, String type) {
        return ErrorCodeWrapper.getInstance().getErrorCodeModelByType(errorCode, type);
    }

    @Override
    public ErrorCodeModel getErrorModelByCode(String errorCode) {
        return ErrorCodeWrapper.getInstance().getErrorCodeModel(errorCode);
    }

    @Override
    public void registerCallback(final ErrorCodeCallback callback) {
        ErrorCodeWrapper.getInstance().sendDownloadMessage(new DownloadCallback() {
            @Override
            public void onException(Exception e, String input, String defType) {
                callback.onError(e, input, defType);
            }

            @Override
            public void onSuccess(String json) {
                callback.onSuccess(json);
            }
        });
    }
}

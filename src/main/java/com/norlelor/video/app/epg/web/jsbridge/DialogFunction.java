/*
 * Forwards dialog and exit state strings to the DialogStateCallback given at construction and logs
 * each call; with a null callback, each call is only logged.
 */
package com.norlelor.video.app.epg.web.jsbridge;

import com.norlelor.video.app.epg.web.h.DialogStateCallback;
import com.norlelor.video.app.epg.web.h.ExitStateCallback;
import com.norlelor.video.widget.util.LogUtils;

public class DialogFunction extends BaseJsBridge2 implements ExitStateCallback {
    private DialogStateCallback dialogCallback;

    public DialogFunction(DialogStateCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void setDialogState(String s) {
        LogUtils.i("FunctionDialog", "setDialogState state: " + s);
        // The constructor does not reject null, so each forward checks the callback first.
        if (dialogCallback != null) {
            dialogCallback.setDialogState(s);
        }
    }

    @Override
    public void setOnExitState(String s) {
        LogUtils.i("FunctionDialog", "setOnExitState state: " + s);
        if (dialogCallback != null) {
            dialogCallback.setOnExitState(s);
        }
    }
}

package com.norlelor.video.app.player.error;

import com.norlelor.video.app.player.controller.error.ErrorMessageUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * Which player errors have their own entry in the error-code table (by code, under the module's
 * kind): ErrorHelper shows those in their "handled" form, with the table's text.
 */
public class BaseDetailJobWithId {
    private static final BaseDetailJobWithId INSTANCE = new BaseDetailJobWithId();

    public static BaseDetailJobWithId getInstance() {
        return INSTANCE;
    }

    public boolean canHandle(int module, int code) {
        String kind = ErrorMessageUtils.getModuleKind(module);
        return kind != null
                && GetInterfaceTools.getErrorCodeProvider().getErrorModel(String.valueOf(code), kind) != null;
    }
}

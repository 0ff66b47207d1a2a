/*
 * Open-API task that empties the history cache through the shared interface tools and answers with
 * a result bundle built from code 0. The shown subclasses reuse onProcess unchanged and differ
 * only in the codes passed to the base constructor and in isLogin.
 */
package com.norlelor.video.app.epg.openapi.feature.history;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class ClearHistoryCommand extends BaseTask<Void> {
    /**
     * Lets subclasses register with their own codes while keeping this class's processing.
     */
    protected ClearHistoryCommand(Context context, int moduleId, int actionId, int expireTime) {
        super(context, moduleId, actionId, expireTime);
        setNeedNetwork(true);
    }

    public ClearHistoryCommand(Context context) {
        super(context, 10001, 20205, 30000);
        setNeedNetwork(true);
    }

    /**
     * Asks the account manager about the task's context; the anonymous subclasses override this to
     * return false whatever the account state.
     */
    protected boolean isLogin() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(getContext());
    }

    @Override
    protected Bundle onProcess(Bundle arg) {
        GetInterfaceTools.getIHistoryCacheManager().clear();
        return OpenApiResultCreator.createBundle(0);
    }

    private static final String TAG = "ClearHistoryCommand";
}

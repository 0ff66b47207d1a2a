/*
 * Open-API task that routes to the common web page with a fixed page type and returns a code-0
 * result. It reads nothing from the request bundle, so every call opens the same page.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;

public class OpenBuyVipPageCommand extends BaseTask<Intent> {

    public OpenBuyVipPageCommand(Context context) {
        super(context, 10019, 20001, 30000);
    }

    @Override
    public Bundle onProcess(Bundle arg) {
        // Navigation uses the task's context; the page type is fixed at 1 and the operator-version
        // check flag at false, unlike the web-page command, which derives its page type from a
        // URL.
        ARouter.getInstance().build("/web/common")
                .withInt("currentPageType", 1)
                .withBoolean("purchaseCheckOperatorVersion", false)
                .navigation(getContext());

        increaseAccessCount();

        Bundle result = OpenApiResultCreator.createBundle(0);
        MediaBundleHelper.setResultCallback(result, false);
        return result;
    }
}

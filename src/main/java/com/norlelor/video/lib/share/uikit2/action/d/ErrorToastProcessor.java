/*
 * Handles the error-toast event route. It shows the route URI's msg query parameter as a toast
 * with duration 2000, then marks the postcard type unknown so no page is started.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.norlelor.video.core.uicomponent.toast.IQToast;

public class ErrorToastProcessor implements JumpProcessor {

    @Override
    public void process(Context context, Postcard postcard, Object source, boolean intent) {
        IQToast.showText(postcard.getUri().getQueryParameter("msg"), 2000);
        postcard.setType(RouteType.UNKNOWN); // stops the route: ARouter starts nothing for an unknown type
    }

    @Override
    public String getRoutePath() {
        return "/ukEvent/errorToast";
    }
}

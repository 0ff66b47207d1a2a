/*
 * Checks login before a route jump. When the dispatcher flag is false and the account manager
 * reports no login, it opens the login activity and sets the postcard's route type to UNKNOWN. It
 * never runs the network check or tab-source tagging from BaseActionProcessor. getRoutePath names
 * the route it handles.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class DefaultActionProcessor implements JumpProcessor {
    @Override
    public void process(Context context, Postcard postcard, Object object, boolean dispatcher) {
        // A true dispatcher flag skips the login check and leaves the postcard untouched.
        if (dispatcher) {
            return;
        }
        // Not logged in: open the login page instead and stop the route
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            // This flag is read from the dynamic data model and passed straight to
            // startLoginActivity.
            boolean loginShowQRCodeFirst = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLoginGiftTop();
            GetInterfaceTools.getLoginProvider().startLoginActivity(context, "hometop", "", "", "",
                    10, loginShowQRCodeFirst, "2", 1);
            postcard.setType(RouteType.UNKNOWN); // stops the route: ARouter starts nothing for an unknown type
        }
    }

    @Override
    public String getRoutePath() {
        return "/xassports/userInfo";
    }
}

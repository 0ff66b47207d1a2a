/*
 * Gives the live check code a login test against the account manager. It also opens a live
 * channel's web page, sending logged-out users to the login screen instead.
 */
package com.norlelor.video.app.opr.live.check;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class LiveCheckUtils {

    public static boolean isLoggedIn() {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        LogUtils.i("LiveCheckUtils", "isLogin=", isLogin);
        return isLogin;
    }

    /**
     * Open selected live channel
     * @param context
     * @param enterType jump source type
     * @param channel 选中的直播频道
     */

    public static void openLiveChannel(Context context, int enterType, LiveChannelModel channel) {
        // Login state is queried again, and logged, on each call.
        if (isLoggedIn()) {
            openWebChannel(context, enterType, channel);
        } else {
            startLogin(context);
        }
    }

    private static void startLogin(Context context) {
        // No credentials are filled in; the empty strings and the final 2 go to the login provider
        // unchanged.
        GetInterfaceTools.getLoginProvider().startLoginActivity(context, "", "", "", "", 2);
    }

    private static void openWebChannel(Context context, int enterType, LiveChannelModel channelModel) {
        // A null channel opens the page with an empty name and id rather than failing.
        String channelName = channelModel != null ? channelModel.getName() : "";
        String channelId = channelModel != null ? channelModel.getId() : "";
        // Navigates through ARouter to the common web route, passing page type, entry and enter
        // type, plus the channel name and id under the dvbChn keys.
        ARouter.getInstance()
                .build("/web/common")
                .withInt("currentPageType", 1)
                .withInt("entry", 5)
                .withInt("enterType", enterType)
                .withString("dvbChnName", channelName)
                .withString("dvbChnId", channelId)
                .navigation(context);
    }
}

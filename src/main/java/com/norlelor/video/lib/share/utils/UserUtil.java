/*
 * Resolves the current user's id and cookie from the account manager when logged in, and from the
 * runtime's default user id when not. It also picks the top bar VIP label text, and a version
 * string that depends on whether the build supports tennis VIP.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarVIPItem;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

public class UserUtil {

    /**
     * shared preference file names
     */
    public static final String SHARED_PREF_FINGERSP = "fingersp";
    public static final String SHARED_PREF_FINGERSP_INFO = "fingerspinfo";

    public static boolean isLogin() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext());
    }

    public static boolean isOTTVip() {
        return GetInterfaceTools.getIGalaAccountManager().isVip();
    }

    public static String getLoginUserId() {
        return GetInterfaceTools.getIGalaAccountManager().getUID();
    }

    public static String getLogoutUserId() {
        return AppRuntimeEnv.get().getDefaultUserId();
    }

    /**
     * Login state is checked on each call, so the result follows logins and logouts without
     * caching.
     */
    public static String getUserId() {
        if (isLogin()) {
            return getLoginUserId();
        } else {
            return getLogoutUserId();
        }
    }

    public static String getCookie() {
        if (isLogin()) {
            return getLoginCookie();
        } else {
            return getLogoutCookie();
        }
    }

    public static String getLoginCookie() {
        return GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
    }

    /**
     * A logged-out user has no auth cookie, so the default user id is returned in its place.
     */
    public static String getLogoutCookie() {
        return getLogoutUserId();
    }

    /**
     * Builds without tennis VIP support always get "5.0" whatever version is passed in; other
     * builds get the argument back unchanged.
     */
    public static String getTenniesVersion(String version) {
        if (!Project.getInstance().getBuild().isSupportTennisVip()) {
            return "5.0";
        }
        return version;
    }

    public static String getUserTypeText() {
        // Login here is judged by a non-empty auth cookie rather than by isLogin.
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        LogUtils.d("EPG/album4/UserUtil", new Object[]{"updateVipViewText() --- cookie = ", authCookie});
        if (!StringUtils.isEmpty(authCookie)) {
            LogUtils.d("EPG/album4/UserUtil", "updateVipViewText() --- 账号已经登录");

            // A logged-in VIP gets the renew label, and a logged-in non-VIP gets the open label.
            if (isOTTVip()) {
                return TopBarVIPItem.TOP_BAR_TIME_NAME_RENEW_VIP;
            } else {
                return TopBarVIPItem.TOP_BAR_TIME_NAME_OPEN_VIP;
            }
        }

        // Without an auth cookie the open label is returned, and the VIP state is not checked.
        return TopBarVIPItem.TOP_BAR_TIME_NAME_OPEN_VIP;
    }
}

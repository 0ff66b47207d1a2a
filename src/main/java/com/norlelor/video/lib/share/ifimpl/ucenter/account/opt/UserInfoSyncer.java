/*
 * Publishes the current login state. When the SD card is mounted, it writes a JSON UserInfo with
 * login flag, VIP flag and auth cookie (or "logout") to gala/user/user.info on external storage
 * through Utils.saveData. In both branches it passes the same cookie or "logout" to the child
 * share data helper. The method is synchronized on the class, so concurrent syncs do not
 * interleave file writes.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.opt;

import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.data.UserInfo;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.storage.SdCardChecker;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.seccenter.Utils;

import java.io.File;
import java.io.IOException;

public class UserInfoSyncer {

    private static String getUserInfoFilePath() {
        return Environment.getExternalStorageDirectory() + "/gala/user/user.info";
    }

    /**
     * Creates missing parent directories and an empty file before Utils.saveData writes to the
     * path; a creation failure is only printed and the write is still attempted.
     */
    private static void ensureFileExists(String path) {
        File dataFile = new File(path);
        if (!dataFile.getParentFile().exists()) {
            dataFile.getParentFile().mkdirs();
        }

        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void syncUserInfo() {
        boolean isSDCardMounted = SdCardChecker.isSdCardMounted();
        if (isSDCardMounted) {
            boolean isLoginB = GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext());
            boolean isVipB = GetInterfaceTools.getIGalaAccountManager().isVip();

            // Flags are stored as 1 or 0; for example, a logged-in, non-VIP user becomes
            // UserInfo(1, 0).
            int isLogin = isLoginB ? 1 : 0;
            int isVip = isVipB ? 1 : 0;

            String relateCookie;
            UserInfo userInfo = new UserInfo(isLogin, isVip);
            if (isLoginB) {
                relateCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
                userInfo.setCookie(GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
            } else {
                // When logged out, the string "logout" takes the cookie's place both in the file
                // and in the helper source.
                userInfo.setCookie("logout");
                relateCookie = "logout";
            }
            String jsonStr = JSON.toJSONString(userInfo);

            Log.e("AccountSyncOuter", "syncUserInfo path :" + getUserInfoFilePath());
            Log.e("AccountSyncOuter", "syncUserInfo isLoginB :" + isLoginB + " ,isVipB :" + isVipB);
            Log.e("AccountSyncOuter", "syncUserInfo  getFilePath() :" + getUserInfoFilePath());
            ensureFileExists(getUserInfoFilePath());
            Log.e("AccountSyncOuter", "syncUserInfo  after makeFile ");

            Utils.saveData(ResourceUtil.getContext(),  getUserInfoFilePath(), jsonStr);
            GetInterfaceTools.getChildShareDataHelper().setSource(relateCookie);
        } else {
            // Without a mounted card no file is written, but the helper source still follows the
            // login state: the cookie when logged in, otherwise "logout".
            String relateCookie = "logout";
            boolean isLoginB = GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext());
            if (isLoginB) {
                relateCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            }

            GetInterfaceTools.getChildShareDataHelper().setSource(relateCookie);
        }
    }
}

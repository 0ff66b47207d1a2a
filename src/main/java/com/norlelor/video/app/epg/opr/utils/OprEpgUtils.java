/*
 * Static helpers with no shared state. They shorten text with an ellipsis and turn a timestamp
 * into an age label measured against server time. They also open a channel web page or the login
 * screen, depending on sign-in state, and bring another app's running task to the front.
 */
package com.norlelor.video.app.epg.opr.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import java.util.List;

public class OprEpgUtils
{
    /**
     * Keeps the first maxLength characters and appends three dots, so the result can be up to
     * maxLength + 3 long; for example, "abcdef" with 4 gives "abcd...". Null, empty or short
     * enough text is returned unchanged.
     */
    public static String truncateText(String text, int maxLength) {
        if (!TextUtils.isEmpty(text) && text.length() > maxLength) {
            return text.substring(0, maxLength) + "...";
        }
        return text;
    }

    /**
     * Picks the largest unit that fits the difference from server time and truncates it, so
     * 90,000,000 ms gives 1 day and 7,200,000 ms gives 2 hours. Five days or more always yields
     * the fixed five-day label. Anything under a minute, including a future timestamp with a
     * negative difference, yields the one-minute label.
     */
    public static String formatTimeAgo(long timestamp) {
        long timeDiff = DeviceUtils.getServerTimeMillis() - timestamp;
        if (timeDiff >= 432000000L) {
            return "5\u5929\u524d";
        }
        if (timeDiff >= 86400000L) {
            return timeDiff / 86400000L + "\u5929\u524d";
        }
        if (timeDiff >= 3600000L) {
            return timeDiff / 3600000L + "\u5c0f\u65f6\u524d";
        }
        if (timeDiff >= 60000L) {
            return timeDiff / 60000L + "\u5206\u949f\u524d";
        }
        return "1\u5206\u949f\u524d";
    }

    /**
     * Only a signed-in user reaches the web page; anyone else gets the login activity and the
     * channel is not used. A null channel sends an empty name and id.
     */
    public static void openChannelWebPage(Context context, int enterType, final LiveChannelModel channel) {
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            final String chnName = (channel != null) ? channel.getName() : "";
            final String chnId = (channel != null) ? channel.getId() : "";
            ARouter.getInstance().build("/web/common")
                    .withInt("currentPageType", 1)
                    .withInt("entry", 5)
                    .withInt("enterType", enterType)
                    .withString("dvbChnName", chnName)
                    .withString("dvbChnId", chnId)
                    .navigation(context);
        }
        else {
            GetInterfaceTools.getLoginProvider().startLoginActivity(context, "", "", "", "", 2);
        }
    }

    /**
     * Asks for at most 100 running tasks and walks them in the order the system returns them. Only
     * the first task whose top activity belongs to packageName is moved to the front, and if none
     * matches nothing happens.
     */
    public static void bringPackageToFront(final String packageName) {
        final ActivityManager manager = (ActivityManager)AppRuntimeEnv.get().getApplicationContext().getSystemService("activity");
        final List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(100);
        for (final ActivityManager.RunningTaskInfo info : runningTaskInfoList) {
            LogUtils.d("OprEpgUtils", new Object[] { info.topActivity.toShortString(), "   ID: ", info.id });
            if (info.topActivity.getPackageName().equals(packageName)) {
                manager.moveTaskToFront(info.id, 0);
                break;
            }
        }
    }
}

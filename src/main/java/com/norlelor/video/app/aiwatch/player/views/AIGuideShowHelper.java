/*
 * Static helpers that read and write the AI-watch guide state kept by the player config provider
 * reached through GetInterfaceTools: a count of guide showings and two first-time flags. The
 * Context parameters are not used by any of these bodies.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public final class AIGuideShowHelper {
    public static int getShowGuideTimes(Context context) {
        return GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().getShowGuideTimes();
    }

    /**
     * Adds one to the stored count, stopping at 5. For example, 3 is stored as 4, while 5 or more
     * returns without writing anything. A negative count is reset to 1.
     */
    public static void increaseShowGuideTimes(Context context) {
        int showTimes = 1;
        try {
            int times = getShowGuideTimes(context);
            if (times >= 0 && times < 5) {
                showTimes = times + 1;
            } else if (times >= 0) {
                LogUtils.d("Player/AIGuideShowHelper", "<< increaseShowGuideTimes return " + times);
                return;
            }
        } catch (NumberFormatException e) {
        }
        // Reached with showTimes still 1 when the count was negative or reading it threw
        // NumberFormatException, so the stored count restarts at 1.
        GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().setShowGuideTimes(showTimes);
        LogUtils.d("Player/AIGuideShowHelper", "<< increaseShowGuideTimes return " + showTimes);
    }

    public static boolean isFirstShowAIWatchGuide(Context context) {
        boolean isFirstShow = GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().isFirstShowGuide();
        LogUtils.d("Player/AIGuideShowHelper", "<< isFirstShowAIWatchGuide return " + isFirstShow);
        return isFirstShow;
    }

    public static void setFirstShowAIWatchGuide(Context context, boolean isFirst) {
        LogUtils.d("Player/AIGuideShowHelper", ">> setFirstShowAIWatchGuide(" + isFirst + ")");
        GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().setFirstShowGuide(isFirst);
    }

    public static void setFirstAIWatchVideo(Context context, boolean isFirst) {
        LogUtils.d("Player/AIGuideShowHelper", ">> setFirstAIWatchVideo(" + isFirst + ")");
        GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().setFirstAiWatchVideo(isFirst);
    }
}

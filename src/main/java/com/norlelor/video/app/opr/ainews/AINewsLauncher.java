/*
 * Opens the AI news screen through ARouter's "/opr/live/ai_news" route in one of two ways.
 * launchAINews opens it directly with a category and a program id. launchAINewsIfPlaying is the
 * voice entry and opens it only when AiNewsDataProvider already holds news. Both attach a
 * LiveNavigationCallback that keeps its arrival log and then records an S2 source in LivePingback:
 * "AILive" for the direct path, "voice_AILive" for the other.
 */
package com.norlelor.video.app.opr.ainews;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.ainews.callback.LiveNavigationCallback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.log.ainews.AiNewsDataProvider;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

public class AINewsLauncher {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the route start from a non-Activity context; channelId travels
     * as the "categoryId" extra and contentId as "programId".
     */
    public static void launchAINews(Context context, String channelId, int contentId){
        ARouter.getInstance().build("/opr/live/ai_news")
                .withString("categoryId", channelId)
                .withInt("programId", contentId)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(context, new LiveNavigationCallback("LiveAINewsActivity"){
                    @Override
                    public void onArrival(Postcard postcard) {
                        super.onArrival(postcard);
                        LivePingback.setS2Source("AILive");
                    }
                });
    }


    /**
     * Returns true as soon as navigation is requested for a non-empty news list, whatever the
     * callback later reports; an empty list returns false without navigating. The caller supplies
     * the intent flags.
     */
    public static boolean launchAINewsIfPlaying(Context context, int flag) {
        if (!ListUtils.isEmpty(AiNewsDataProvider.getInstance().getNewsList())) {
            ARouter.getInstance().build("/opr/live/ai_news")
                    .withFlags(flag)
                    .navigation(context, new LiveNavigationCallback("LiveAINewsActivity"){
                        @Override
                        public void onArrival(Postcard postcard) {
                            super.onArrival(postcard);
                            LivePingback.setS2Source("voice_AILive");
                        }
                    });
            return true;
        }
        return false;
    }

}

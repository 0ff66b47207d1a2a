/*
 * Turns a pushed video into a player launch based on its session prefix. A "dlna" session starts
 * the DLNA push player with a direct URL. A "gala" session builds MultiScreenParams and opens the
 * push player page. Nothing is started when the app context is missing, the session is empty or it
 * has neither prefix. Any exception is logged and the push is dropped.
 */
package com.norlelor.video.app.epg.multiscreen;

import android.util.Log;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.multiscreen.MultiScreenParams;
import com.norlelor.video.lib.share.common.model.player.DlnaPushParamBuilder;
import com.norlelor.video.lib.share.common.model.player.PushPlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;

public class PushPlayDispatcher {

    public static void dispatch(BasePushVideo mBaseVideo) {
        try {
            if (AppRuntimeEnv.get().getApplicationContext() == null) {
                return;
            }

            if (StringUtils.isEmpty(mBaseVideo.session)) {
                return;
            }

            if (mBaseVideo.session.startsWith("dlna")) {
                int dlnaHistory;
                try {
                    // A non-numeric or null history becomes -1; for example, "120" gives 120 and
                    // "abc" gives -1.
                    dlnaHistory = Integer.parseInt(mBaseVideo.history);
                } catch (Exception e) {
                    dlnaHistory = -1;
                }

                DlnaPushParamBuilder builder = new DlnaPushParamBuilder();
                builder.setHistory(dlnaHistory);
                builder.setPlatform(mBaseVideo.platform);
                builder.setDirectUrl(mBaseVideo.uri);
                builder.setPushTitle(mBaseVideo.title);
                builder.setVideoSource(mBaseVideo.videoSource);
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider()
                        .startDlnaPushPlayer(AppRuntimeEnv.get().getApplicationContext(), builder);
                // Returning here keeps a DLNA push from also reaching the "gala" branch.
                return;
            }


            // Sessions that start with neither "dlna" nor "gala" fall through, and no player is
            // started.
            if (mBaseVideo.session.startsWith("gala")) {
                MultiScreenParams mMultiScreenParams = new MultiScreenParams();
                // An empty history becomes "-1". A null history throws on equals, which the outer
                // catch logs, and no player is started.
                mMultiScreenParams.history = mBaseVideo.history.equals("") ? "-1" : mBaseVideo.history;
                mMultiScreenParams.tvid = mBaseVideo.tvid;
                mMultiScreenParams.aid = mBaseVideo.aid;
                mMultiScreenParams.streamType = mBaseVideo.res;
                mMultiScreenParams.auth = mBaseVideo.auth;
                mMultiScreenParams.from = "";
                mMultiScreenParams.platform = mBaseVideo.platform;
                // Only the exact string "1" enables overseas playback; a null field throws and
                // ends the dispatch through the outer catch.
                mMultiScreenParams.openForOversea = mBaseVideo.open_for_oversea.equals("1") ? true : false;
                String ctype = mBaseVideo.ctype;
                if ("3".equals(ctype)){
                    ctype = "3";
                }
                mMultiScreenParams.ctype = ctype;
                mMultiScreenParams.title = mBaseVideo.title; // phone push video title.
                mMultiScreenParams.v = mBaseVideo.v;
                // The constant comes first in equals, so a null boss value simply means not VIP.
                mMultiScreenParams.mIsVip = "1".equals(mBaseVideo.boss);
                mMultiScreenParams.vt_prot = "qimo";
                mMultiScreenParams.mbVersion = mBaseVideo.mbversion;
                mMultiScreenParams.mv_vision_id = mBaseVideo.mv_vision_id;
                mMultiScreenParams.mv_is_mix = mBaseVideo.mv_is_mix;
                PushPlayParamBuilder builder = new PushPlayParamBuilder();
                // The buy source, from and tab source are fixed for every phone push, whatever the
                // video.
                builder.setMultiScreenParams(mMultiScreenParams).setBuySource("phone").setFrom("phone").setTabSource("其他");
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider()
                        .startPushPlayerPage(AppRuntimeEnv.get().getApplicationContext(), builder);
            }
        } catch (Exception e){
            Log.e("PushPlayDispatcher", "dispatch push video error", e);
        }
    }
}

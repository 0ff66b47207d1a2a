/*
 * Only the shared gate and pingback in BaseInterceptor act on the playback EPG route; intercept
 * hands the postcard back untouched, so the route continues.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/opr/live/Playback_EPG", group = "unitInterceptor")
public class PlaybackEpgInterceptor extends BaseInterceptor {

    @Override
    String getLogTag() {
        return "Live/PlaybackEpgInterceptor";
    }

    @Override
    Postcard intercept(Context context, Postcard postcard) {
        return postcard;
    }
}

/*
 * Redirects the playback route to the live playback screen by producing a PlaybackTask from the
 * route extras. A ready-made task is forwarded as is. Otherwise PlaybackData is taken from the
 * extras or built by PlaybackBundles, its channel is checked and resolved, and a new task wraps
 * it. Any failure leaves an error message that leads to one toast and one error log, and the
 * original route is stopped in every case.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.playback.util.PlaybackBundles;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.log.live.provider.LiveDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.sccngitv.rzd.R;

@Route(path = "/opr/playback/player", group = "unitInterceptor")
public class PlaybackInterceptor extends BaseInterceptor {

    @Override
    String getLogTag() {
        return "Live/PlaybackInterceptor";
    }

    /**
     * Both success paths end here, so the task and the caller's intent flags are the only things
     * carried to the playback screen.
     */
    private void startPlaybackActivity(Context context, PlaybackTask playbackTask, int flags) {
        ARouter.getInstance().build("/opr/live_playback/player")
                .withParcelable("intent_playback_task", playbackTask)
                .withFlags(flags)
                .navigation(context);
    }

    @Override
    public Postcard intercept(Context context, Postcard postcard) {
        LogUtils.d(logTag, "onIntercept: postcard:", postcard.getExtras());

        // A task passed in directly skips the channel availability check; only the data path below
        // validates the channel.
        PlaybackTask playbackTask = postcard.getExtras().getParcelable("intent_playback_task");

        // An empty string means success. Each failure branch sets its own message, which is only
        // logged; the user sees the same program_invalid toast for all of them.
        String errorTips = "";

        if (playbackTask == null) {
            PlaybackData playbackData = postcard.getExtras().getParcelable("intent_playback_data");
            if (playbackData == null) {
                playbackData = PlaybackBundles.toPlaybackData(postcard.getExtras());
            }
            if (playbackData != null) {
                LiveChannelModel liveChannelModel = playbackData.getLiveChannelModel();

                if (liveChannelModel != null) {
                    if (LiveDataProvider.getInstance().isAvailableChannel2(liveChannelModel)) {
                        // The resolved channel replaces the original inside playbackData before it
                        // is wrapped, so the new task carries the resolved model.
                        playbackData.setLiveChannelModel(LiveDataProvider.getInstance().resolveChannel(playbackData.getLiveChannelModel()));
                        startPlaybackActivity(context, new PlaybackTask(playbackData), postcard.getFlags());
                    } else {
                        errorTips = "startPlayback: Channel not available, stop play";
                    }
                } else {
                    errorTips = "startPlayback: channelModel is null";
                }
            } else {
                errorTips = "startPlayback: playbackData is null";
            }
        } else {
            startPlaybackActivity(context, playbackTask, postcard.getFlags());
        }

        if (!TextUtils.isEmpty(errorTips)) {
            LiveToastManager.getInstance().showToast(R.string.a_oprlive_program_invalid, Toast.LENGTH_SHORT);
            LiveLog.errorLog(logTag, errorTips);
        }

        postcard.setType(RouteType.UNKNOWN); // stops the route

        return postcard;
    }

}

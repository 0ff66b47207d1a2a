/*
 * Turns a request for the live player route into navigation to the live playback screen. It takes
 * the channel model from the route extras, checks that it is available, resolves it through
 * LiveDataProvider and opens "/opr/live_playback/player" with the same intent flags. Whether or
 * not it navigates, the original route is stopped; an unavailable channel only gets a toast and an
 * error log.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.playback.util.PlaybackBundles;
import com.norlelor.video.app.opr.log.live.provider.LiveDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.sccngitv.rzd.R;

@Route(path = "/opr/live/player", group = "unitInterceptor")
public class LiveInterceptor extends BaseInterceptor {

    @Override
    String getLogTag() {
        return "Live/LiveInterceptor";
    }

    @Override
    public Postcard intercept(Context context, Postcard postcard) {
        LogUtils.d(logTag, "onIntercept: postcard:", postcard.getExtras());

        // A parcelled model takes priority, and PlaybackBundles builds one from the plain extras
        // only when none was passed.
        LiveChannelModel model = postcard.getExtras().getParcelable("intent_livechannel_model");
        if (model == null) {
            model = PlaybackBundles.toChannelModel(postcard.getExtras());
        }

        if (LiveDataProvider.getInstance().isAvailableChannel2(model)) {
            // isShowAllChannels defaults to false when absent and is carried over unchanged to the
            // playback screen.
            boolean showAllChannels = postcard.getExtras().getBoolean("isShowAllChannels", false);
            model = LiveDataProvider.getInstance().resolveChannel(model);
            ARouter.getInstance().build("/opr/live_playback/player")
                    .withBoolean("isShowAllChannels", showAllChannels)
                    .withParcelable("intent_livechannel_model", model)
                    .withFlags(postcard.getFlags())
                    .navigation(context);
        } else {
            LogUtils.e(logTag, "startLiveActivity: Channel not available, stop play");
            LiveToastManager.getInstance().showToast(R.string.a_oprlive_channel_invalid, Toast.LENGTH_SHORT);
        }

        // Set even after a successful navigation, so the caller's route is replaced by the one
        // opened above rather than followed as well.
        postcard.setType(RouteType.UNKNOWN); // stops the route

        return postcard;
    }
}

/*
 * Video presenter built around a player passed in from outside. On show it resumes playback, mutes
 * when voice is off and always sends the interface-cost pingback; attaching a host hands that host
 * the same player.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.content.Context;

import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;

public class NewGiantPlayerAdPresenter extends BaseNewGiantAdVideoPresenter {

    @Override
    public void onShow() {
        super.onShow();
        requestResume();
        player.setMute(!isVoiceOn());

        NewGiantPingback.sendInterfaceCostPingback(getBlock(), adData != null ? adData.interfaceCostTime : 0, getPingbackCtp());
    }

    @Override
    public void attachHost(NewGiantAdView host) {
        super.attachHost(host);
        host.attachPlayer(player);
    }

    public NewGiantPlayerAdPresenter(Context context, SdkVideoPlayer player) {
        super(context);
        updatePlayer(player);
    }
}

package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

/**
 * Creates the ad players, as the player provider hands it out.
 */
public interface IAdPlayerGenerator {
    IAdPlayerGenerator setContext(Context context);
    IAdPlayerGenerator setViewGroup(ViewGroup viewGroup);
    IAdPlayerGenerator setPlayerWindowParams(PlayerWindowParams params);
    IAdPlayerGenerator setWindowZoomRatio(WindowZoomRatio ratio);
    IAdPlayerGenerator setOnSpecialEventListener(SpecialEventSender listener);
    IAdPlayerGenerator setOnPlayerPreparedListener(OnPlayerPreparedListener listener);
    IAdPlayerGenerator setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener);
    IAdPlayerGenerator setBundle(Bundle data);
    SdkVideoPlayer create();
}

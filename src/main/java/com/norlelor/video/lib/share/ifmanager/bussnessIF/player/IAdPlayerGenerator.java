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
    IPlayerGenerator setContext(Context context);
    IPlayerGenerator setViewGroup(ViewGroup viewGroup);
    IPlayerGenerator setPlayerWindowParams(PlayerWindowParams params);
    IPlayerGenerator setWindowZoomRatio(WindowZoomRatio ratio);
    IPlayerGenerator setOnSpecialEventListener(SpecialEventSender listener);
    IPlayerGenerator setOnPlayerPreparedListener(OnPlayerPreparedListener listener);
    IPlayerGenerator setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener);
    IPlayerGenerator setBundle(Bundle data);
    SdkVideoPlayer create();
}

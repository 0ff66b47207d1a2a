/*
 * Builds an SdkVideoPlayer: each setter returns this same interface type so calls can be chained,
 * and create() yields the player. The setters carry the bundle, window parameters, parent view
 * group, zoom ratio, context and listeners that create() can draw on.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.sdk.event.OnVideoReadyListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

public interface BaseDetailJobWithId {
	
	SdkVideoPlayer create();

	BaseDetailJobWithId setBundle(Bundle bundle);

	BaseDetailJobWithId setPlayerWindowParams(PlayerWindowParams params);

	BaseDetailJobWithId setViewGroup(ViewGroup viewGroup);

	BaseDetailJobWithId setWindowZoomRatio(WindowZoomRatio ratio);

	BaseDetailJobWithId setContext(Context context);

	BaseDetailJobWithId setOnPlayerStateChangedListener(OnPlayerStateChangedListener callback);

	/**
	 * Marked deprecated, so the compiler warns each caller, yet it still returns the interface so
	 * the chain can continue.
	 */
	@Deprecated
	BaseDetailJobWithId setOnPlayerPreparedListener(OnVideoReadyListener callback);

	BaseDetailJobWithId setOnSpecialEventListener(SpecialEventSender sender);
}

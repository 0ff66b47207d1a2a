/*
 * Fluent builder that gathers an ad player's context, container view, window settings, listeners
 * and option bundle through chained setters, then turns them into an AdPlayer in create. create
 * first asks the shared ReleasablePlayerManager to release the old player. It then fills in
 * defaults (a pingback event id, a pingback-capable context, window params), packs every value
 * under a numeric key into VideoPlayerParams, and registers the new player with the manager.
 * create reads and writes the bundle, so setBundle must be given a non-null Bundle beforehand.
 */
package com.norlelor.video.app.player.generator;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norlelor.video.app.player.adplayer.AdPlayer;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAdPlayerGenerator;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.params.VideoPlayerParams;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PingbackContextWrapper;

public class AdPlayerGenerator implements IAdPlayerGenerator {
    /**
     * create may replace this with a PingbackContextWrapper, so after create it can hold the
     * wrapper rather than the context that was passed in.
     */
    protected Context context;
    private PlayerWindowParams windowParams;
    private WindowZoomRatio windowZoomRatio;
    private Bundle bundle;
    private ViewGroup viewGroup;
    private OnPlayerStateChangedListener playerStateListener;
    private OnPlayerPreparedListener preparedListener;
    private SpecialEventSender specialEventListener;

    @Override
    public IAdPlayerGenerator setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public IAdPlayerGenerator setViewGroup(ViewGroup viewGroup) {
        // Delegates to withViewGroup, which returns the concrete AdPlayerGenerator type for
        // callers that chain on it.
        return this.withViewGroup(viewGroup);
    }

    @Override
    public IAdPlayerGenerator setPlayerWindowParams(PlayerWindowParams params) {
        this.windowParams = params;
        return this;
    }

    @Override
    public IAdPlayerGenerator setWindowZoomRatio(WindowZoomRatio ratio) {
        this.windowZoomRatio = ratio;
        return this;
    }

    @Override
    public IAdPlayerGenerator setOnSpecialEventListener(SpecialEventSender listener) {
        this.specialEventListener = listener;
        return this;
    }

    @Override
    public IAdPlayerGenerator setOnPlayerPreparedListener(OnPlayerPreparedListener listener) {
        this.preparedListener = listener;
        return this;
    }

    @Override
    public IAdPlayerGenerator setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        this.playerStateListener = listener;
        return this;
    }

    @Override
    public IAdPlayerGenerator setBundle(Bundle data) {
        this.bundle = data;
        return this;
    }

    @Override
    public SdkVideoPlayer create() {
        // Done before anything else so the previous player is released before the new one is
        // built.
        ReleasablePlayerManager.getInstance().releaseOldPlayer();
        // Only missing or empty ids are generated; an id already in the caller's bundle is kept.
        // The caller's Bundle is changed in place.
        if(StringUtils.isEmpty(bundle.getString("eventId"))){
            String eventId = PingBackUtils.createEventId();
            bundle.putString("eventId", eventId);
        }
        // Wraps only when needed, so a second create on the same generator does not wrap an
        // existing wrapper again.
        if (!(context instanceof IPingbackContext)) {
            context = new PingbackContextWrapper(context);
        }
        // The default is stored in the field, so later create calls reuse the same instance.
        if (windowParams == null) {
            windowParams = new PlayerWindowParams();
        }
        // Copies the screen mode into the bundle so it travels with the other options.
        bundle.putSerializable("init_screenmode", windowParams.getScreenMode());
        // With no WindowZoomRatio set, the player gets 1.0. Otherwise the ratio comes from the
        // possibly wrapped context and the window's layout params.
        float ratio = (windowZoomRatio == null) ? 1.f : windowZoomRatio.getResultRatio(context, windowParams.getLayoutParams());
        // numeric keys identify each parameter for the player
        VideoPlayerParams.Builder builder = new VideoPlayerParams.Builder()
                .put(1000, context)
                .put(1011, bundle)
                .put(1025, viewGroup)
                .put(1012, playerStateListener)
                .put(1027, preparedListener)
                .put(1013, windowParams)
                .put(1014, ratio)
                .put(1016, specialEventListener);

        LogUtils.d("Player/AdPlayerGenerator", "createVideoPlayer(" + bundle + ")");
        VideoPlayerParams params = builder.build();
        // The player gets only the built params. Setters called after this point do not affect it.
        AdPlayer player = new AdPlayer(params);

        // Hands the new player to the manager, which releases the previous one at the start of the
        // next create.
        ReleasablePlayerManager.getInstance().setReleasablePlayer(player);

        return player;
    }

    /**
     * Same effect as setViewGroup, but typed as AdPlayerGenerator.
     */
    public AdPlayerGenerator withViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}

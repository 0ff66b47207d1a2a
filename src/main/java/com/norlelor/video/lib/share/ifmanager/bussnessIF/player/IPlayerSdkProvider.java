/*
 * Gives access to a player SDK: initialization, optionally with a listener that reports onSuccess
 * or onFailed, then factories for overlays, on-demand and live media and media players, plus
 * account and feedback managers, a global preloader, key-event dispatch and capability checks.
 * Media come from createVodMedia or createLiveMedia, and a player from createMediaPlayer with a
 * Parameter and SourceType.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.AccountManager;
import com.norlelor.sdk.player.FeedBackManager;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.lib.share.sdk.player.SourceType;

public interface IPlayerSdkProvider
{
    /**
     * Shared string keys; no method declared here takes them, so they are for callers and
     * implementations to agree on.
     */
    public static final String KEY_I_BITSTREAM_DEFINITION = "sdk_i_bitstream_definition";
    public static final String KEY_O_BITSTREAM = "sdk_o_bitstream";

    /**
     * The literal sets the int sign bit, so the value is negative; compare it only by equality.
     */
    public static final int INVOKE_TYPE_SET_START_DEFINITION = 0xFE000001;

    public static interface OnStateChangedListener
    {
	/**
	 * Player SDK initialize success.
	 */

	void onSuccess();

	/**
	 * Player SDK initialize failed
	 */

	void onFailed();
    }

    public void initialize(Context context);

    /**
     * Adds a listener whose onSuccess or onFailed reports how SDK initialization ended.
     */
    public void initialize(final Context context, IPlayerSdkProvider.OnStateChangedListener listener);

    public String getVersion();

    public AccountManager getAccountManager();

    public FeedBackManager getFeedBackManager();

    public IVideoOverlay createVideoOverlay(ViewGroup viewGroup);

    /**
     * Three createVodMedia overloads: by album and tv ids with or without a duration, or by url
     * with a local-source flag.
     */
    public IMedia createVodMedia(String albumId, String tvId, int duration, boolean isVipSource, int level);

    public IMedia createVodMedia(String albumId, String tvId, boolean isVip, int level);

    public IMedia createLiveMedia(String channelId, String lvbKey, int duration, boolean isVipSource);

    public IMedia createVodMedia(String url, boolean isLocalSource);

    /**
     * Create a MediaPlayer instance
     * 
     * @param param
     *            player parameter
     * @param sourceType
     *            video source type
     * 
     * @return A MediaPlayer instance
     */
    public IMediaPlayer createMediaPlayer(final Parameter param, final SourceType sourceType, Bundle initArgs);

    public void invokeParams(final int type, final Parameter params);

    public boolean dispatchKeyEvent(final KeyEvent event, IMediaPlayer player);

    /**
     * Get preloader instance for all media.
     * 
     * @return return a global preloader instance
     */
    public IVideoPreloader getVideoPreloader();
    
    public boolean isSupportTimeShift();
    
    public boolean isPlayerSdkAlready();
}

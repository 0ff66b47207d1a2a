package com.norvabex.player.mctoplayer;

import com.norvabex.player.mcto.MctoPlayerError;

/**
 * Callbacks the player raises for UI, ads, streams and errors.
 */
public interface IMctoPlayerHandler {
    
	/**
     * Render live stream information.
     * 
     * @param type
     * @param jsonStr
     */
	public void OnLiveStreamCallback(int type, String jsonStr);
	
    public void OnVideoSizeChanged(int surfaceType, int videoWith, int videoHeight, int videoSar);

    /**
     * Render subtitle.
     * 
     * @param text
     * @param currentSubtitleLanguageId
     */
    public void OnShowSubtitle(String text, int currentSubtitleLanguageId);
    
    /**
     * Change current subtitle language
     * 
     * @param id
     */
    public void OnSubtitleLanguageChanged(int id);

    /**
     * Player state changed
     * 
     * @param state
     */
    public void OnPlayerStateChanged(int state);
    
    /**
     * If player started playing video, this callback will be called.
     */
    public void OnStart();

    /**
     * If ad prepared, this callback will be called.
     */
    public void OnAdPrepared();

    /**
     * If player prepared media, this callback will be called.
     */
    public void OnPrepared();
    
    /**
     * Player waiting state changed.
     */
    public void OnWaiting(boolean isWaiting);	
    
    /**
     * On player error, this callback will be called.
     */
    public void OnError(MctoPlayerError error);
    
    /**
     * Ad callback.
     */
    public void OnAdCallback(int adId, String adInfo);

    /*
     * non UI callback
     */
    public void OnMctoPlayerCallback(int type, String jsonStr);

    /**
     * Notify stream state
     */
    public void OnNotifyStreamState(int bitstream, MctoPlayerMovieSetting playing_setting, MctoPlayerMovieSetting request_setting);
	
    public void OnSendPingback(int id, long currentPlayedTime);

	public void OnSeekSuccess(long seek_time);

	public void OnTrialWatching(int videoStatus, long waterMarkMs, long trailEndMs, String trialWatchingTip);
    
    /**
     * Only the first datalen bytes of data are meant to be read. width and height give the frame
     * size.
     */
    public void OnSnapShot(byte[] data, int datalen, int width, int height);
}

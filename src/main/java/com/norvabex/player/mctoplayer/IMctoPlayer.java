package com.norvabex.player.mctoplayer;

import com.norvabex.player.mcto.MctoPlayer;
import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.player.mcto.MctoPlayerInvalidException;
import com.norvabex.player.mcto.MctoPlayerMovieParams;
import com.norvabex.player.mcto.MctoPlayerUserInfo;
import com.norvabex.player.mcto.MctoPlayerVideoInfo;

import android.content.Context;

/**
 * MctoPlayer demuxer, audio / video decoder / renderer, quality management,
 * stream adapation/switching, ad playing and control etc. This interface
 * defines the methods for mctoplayer implement.
 *
 * <p> After creating a MctoPlayer object, call {@link #Initialize} to
 * initialize it.
 *
 */
public interface IMctoPlayer {

	/**
	 * To initialize a MctoPlayer instance.
	 *
	 * @param app_info Information about this app, such as app version,
	 *        unique id (puid) etc.
	 * @param app_context This param should be the context of your application.
	 * @return Indicate if the instance is initialized successfully.
	 */
	public boolean Initialize(MctoPlayerAppInfo app_info, Context app_context);

	/**
	 * To release native instance resource of MctoPlayer.
	 *
	 * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
	 */
	public void Release() throws MctoPlayerInvalidException;

	/**
     * To login member or VIP.
	 *
	 * @param user_info Represents all user related information.
	 * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
	public void Login(MctoPlayerUserInfo user_info) throws MctoPlayerInvalidException;

	/**
     * To logout member or VIP.
     * 	 
	 * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
	public void Logout() throws MctoPlayerInvalidException;
	
    /**
     * To prepare Mcto movie, include MPD, adslot and other settings.
     *
     * @param param Parameter of Mctomovie.
	 * @return Return movie duration (in milliseconds) while loading.
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public long PrepareMovie(MctoPlayerMovieParams param)
        throws MctoPlayerInvalidException;
    
    /**
     * To prepare Mcto next movie, only once, include MPD, adslot and other settings.
     *
     * @param param Parameter of Mctomovie.
	 * @return Return movie duration (in milliseconds) while loading.
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public long SetNextMovie(MctoPlayerMovieParams param)
        throws MctoPlayerInvalidException;
    
    /**
     * Start next movie immediatly, this API can only call after SetNextMovie invoked
     * and OnADPrepared callback has be called.
     * @return Whether the next movie is started successfully.
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public boolean StartNextMovie() throws MctoPlayerInvalidException;

    /** To start the media content. */
    public void Start() throws MctoPlayerInvalidException;
    
    /**
     * To adapt player video render size.
     */
    public void Zoom(int zoom)
        throws MctoPlayerInvalidException;
    
    /**
     * To stop the media content.
     */
    public void Stop() throws MctoPlayerInvalidException;

    /**
     * To seek the specific position of the media content.
     * 
     * @param msec Time in millisecond of the position for seeking.
	 * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public void SeekTo(long msec) throws MctoPlayerInvalidException;
    
    /**    	 
	 * To pause the media content, you may want to pause the player while the
	 * app running in background.
     * 
     */
    public void Pause() throws MctoPlayerInvalidException;

    /**    	 
	 * To resume the paused media content.
     */
    public void Resume() throws MctoPlayerInvalidException;

    /** To stop the media content loading, you may want to pause the player
     * while the app running in background, but the video still playing.
     **/
    public void PauseLoad() throws MctoPlayerInvalidException;

    /** To resume the media content loading while pause loading .*/
    public void ResumeLoad() throws MctoPlayerInvalidException;

    /**
	 * To get the video frame after video startup.
	 *
	 * @param path SnapShot picture save path.
     */
	public void SnapShot(String path) throws MctoPlayerInvalidException;

	/** 
     * To set video window.
	 *
	 * @param surface To set video window, it will be a android SurfaceView
     *	object indeed.    	 
     */
    public void SetWindow(Object surface, int surface_type) throws MctoPlayerInvalidException;
    
    /** 
	 * To set video/subtitle render area.
	 *
	 * @param left of display rect. 	 
	 * @param top of display rect.
	 * @param right of display rect.
     * @param bottom of display rect.
     */
    public void SetVideoRect(int left, int top, int right, int bottom) throws MctoPlayerInvalidException;
    
    /**
     * To set Video scale type.
     */
    public void SetVideoScale(int scale) throws MctoPlayerInvalidException;
    
    /**
     * To get Video scale type.
     */
    public int GetVideoScale() throws MctoPlayerInvalidException;
    
    /** return current MPD string info. **/
    public String GetMovieJSON() throws MctoPlayerInvalidException;
    
    /**
     * Get Current Player State
     * 
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public int GetState() throws MctoPlayerInvalidException;
    
    /**
     * Get buffer length
     * 
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public int GetBufferLength() throws MctoPlayerInvalidException;

    /**
     * Get the video information.
     *
     * @return The video information that player decoder.
	 */
    public MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException;

	/**
     * Get current player waiting state
     *
     * 
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public boolean GetWaiting() throws MctoPlayerInvalidException;
    
    /** 
     * Get video duration in millisecond.
     * 
     * @return Duration of the video, in millisecond
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public long GetDuration() throws MctoPlayerInvalidException;

    /** 
     * Get the player current playing position.
     * 
     * @return The current playing position in millisecond.
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public long GetTime() throws MctoPlayerInvalidException;

    /**
     * Get the error code of the player.
     * 
     * @return Error code of the player.
     */
    public MctoPlayerError GetErrorCode()
        throws MctoPlayerInvalidException;
    
    /**
     * @param bIsMute Player audio track mute operation.
     * 
     * @throws MctoPlayerInvalidException
     */
    public void SetMute(boolean bIsMute)
		throws MctoPlayerInvalidException;

    /**
     *
     * @param left volume of left channel,range is 0-100.
     *
     * @param right volume of right channel,range is 0-100.
     *
     * @throws MctoPlayerInvalidException
     */
	public void SetVolume(int left, int right)
		throws MctoPlayerInvalidException;

    /**
     * it's for ads
     *
     * @return How long can be skiped, in milliseconds.
     *
     * @throws MctoPlayerInvalidException
     */
    public int GetADCountDown() throws MctoPlayerInvalidException;

    /**
     * To Get player audio channels
     *
     * @throws MctoPlayerInvalidException
     */
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks()
        throws MctoPlayerInvalidException;


    /**
     * To set the enhance parameter.
     *
     * @throws MctoPlayerInvalidException
     */
	public void SetEnhanceParam(int param) throws MctoPlayerInvalidException;

    /**
     * To enable or disable enhanced processing.
     */
	public int SetEnhance(boolean isEnhancedProcessing,
			int enhanceType, int param) throws MctoPlayerInvalidException;
	
	/**
     * Get player current audio channel
     *
     * @throws MctoPlayerInvalidException
     */
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack()
        throws MctoPlayerInvalidException;
    
    /**
     *
     * @throws MctoPlayerInvalidException
     */
    public int GetCurrentBitStream()
    	throws MctoPlayerInvalidException;

    /**
     *
     * @throws MctoPlayerInvalidException
     */
    public MctoPlayerVideostream[] GetBitStreams(
    		MctoPlayerAudioTrackLanguage audio_track_lang)
        	throws MctoPlayerInvalidException;
    
    /**
     * Get current subtitle
     *
     * @throws MctoPlayerInvalidException
     */
    public int GetCurrentSubtitleLanguage()
        throws MctoPlayerInvalidException;
    
    /**
     * Get subtitle language list
     *
     * @throws MctoPlayerInvalidException
     */
    public int[] GetSubtitleLanguages() throws MctoPlayerInvalidException;

    
    /**
     * To switch play stream to the specified video stream and audio track.
     *
     * @param stream New video stream.
     * @param audio_track New audio track.
     * @throws MctoPlayerInvalidException
     */
    public void SwitchStream(MctoPlayerVideostream stream, MctoPlayerAudioTrackLanguage audio_track)
        throws MctoPlayerInvalidException;

    /**
     * To switch subtitle to the specified language.
     *
     * @param language New subtitle language.
     * @throws MctoPlayerInvalidException
     */
    public void SwitchSubtitle(int language)
        throws MctoPlayerInvalidException;

	/**
	 * InvokeMctoPlayerCommand
	 * 
	 *
	 * @param command_type
	 * @param command_param
	 * @return String InvokeMctoPlayerCommand result as json string
	 * @throws MctoPlayerInvalidException
	 */
	public String InvokeMctoPlayerCommand(int command_type, String command_param)
			throws MctoPlayerInvalidException;
	
	/**
	 * InvokeAdCommand
	 * 
	 *
	 * @param command_type
	 * @param command_param
	 * @return
	 * @throws MctoPlayerInvalidException
	 */
	public String InvokeAdCommand(int command_type, String command_param) throws MctoPlayerInvalidException;

	/**
	 * @return the Player handle
	 */
	public IMctoPlayerHandler GetPlayerHandler();

	/**
     * To retry to play current movie, for example: checkmpd failure, cdn url failure
     * 
     * @throws MctoPlayerInvalidException for MctoPlayer been invalid.
     */
    public void Retry() throws MctoPlayerInvalidException;

	/**
	 *
	 * return the warning info code
	 */
	public int GetEndStateReason() throws MctoPlayerInvalidException;

    /**
     *
     * return the mctosdk player id
     */
    public long GetNativePlayerID();

    public void Wakeup () throws MctoPlayerInvalidException;

    public void Sleep () throws MctoPlayerInvalidException;

    /**
     * The two flags are independent, so title and tail skipping can be set separately.
     */
    public void SkipTitleAndTail (boolean skipTitle, boolean skipTail) throws MctoPlayerInvalidException;

}

/*
 * Operations of a playback engine: it is set up with app info, prepares movies, controls playback,
 * and picks audio tracks, bit streams and subtitles for a view. Its events go to the
 * IMctoPlayerHandler that GetPlayerHandler returns, and the last error is read back as an
 * MctoPlayerError. GetNativePlayerID returns a long native id, the kind that
 * IMctoLiveController.RegisterPumaPlayer takes.
 */
package com.norvabex.player.mcto;

public interface IMctoPlayer {
	public boolean Initialize(MctoPlayerAppInfo info);

	public void Logout();

	public MctoPlayerError GetErrorCode();

	public long PrepareMovie(MctoPlayerMovieParams movie);

	public long GetDuration();

	public int GetBufferLength();

	public boolean GetWaiting();

	public void Start();

	public void StartNextMovie();

	public void Pause();

	public void Resume();

	public MctoPlayerVideoInfo GetVideoInfo();

	public int GetVideoScale();

	public void SetVideoScale(int type);

	public void Zoom(int zoomType);

	public int[] GetSubtitleLanguages();

	public void SwitchSubtitle(int language);

	public long GetTime();

	public void SeekTo(long timePoint);

	public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack();

	public MctoPlayerAudioTrackLanguage[] GetAudioTracks();

	/**
	 * Bit streams are listed per audio track. SwitchStream takes both a stream and a track, so a
	 * stream taken from this list is switched together with the track it was listed for.
	 */
	public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audioTrack);

	public int GetCurrentBitStream();

	public void SwitchStream(MctoPlayerVideostream bitStream, MctoPlayerAudioTrackLanguage audioTrack);

	public void SetVolume(int left, int right);

	public void SetMute(boolean mute);

	/**
	 * The view is typed as Object, so the interface does not restrict what kind of view is passed.
	 */
	public void SetWindow(Object view, int windowType);

	public String GetMovieJSON();

	public long GetNativePlayerID();

	public String InvokeAdCommand(int command, String commandInfo);

	public int GetADCountDown();

	public int GetCurrentSubtitleLanguage();

	public int GetState();

	public String InvokeMctoPlayerCommand(int cmd, String commandInfo);

	public void StartAdaptiveBitStream(int type, int level);

	public void Sleep();

	public void Wakeup();

	public void PauseLoad();

	public void ResumeLoad();

	public void Release();

	public void Retry();

	public int GetEndStateReason();

	public IMctoPlayerHandler GetPlayerHandler();

	public void SkipTitleAndTail(boolean skipTitle, boolean skipTail);

	public void SnapShot(String url);

	public int SetEnhance(boolean enable, int enhanceFlag, int level);

	public void SetEnhanceParam(int effectParam, int value, int extension);

	public long SetNextMovie(MctoPlayerMovieParams params);

	public void Stop();

	public void Login(MctoPlayerUserInfo info);
}

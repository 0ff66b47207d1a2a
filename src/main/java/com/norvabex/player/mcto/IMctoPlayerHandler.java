/*
 * Receives a player's event callbacks: lifecycle (prepared, start, release, state changes),
 * waiting and seek results, errors as MctoPlayerError, video size, subtitles, audio data,
 * snapshots, ads, live, P2P and trial-watch notices. Several callbacks carry an int code plus a
 * string payload, whose format this interface leaves to the sender.
 */
package com.norvabex.player.mcto;

public interface IMctoPlayerHandler {
	public void OnMctoPlayerCallback(int infoID, String infoString);
	public void OnPrepared();
	public void OnSendPingback(int key1, int key2);
	public void OnStart();
	public void OnRelease();
	public void OnWaiting(boolean waiting);
	public void OnSeekSuccess(long timeNs);
	public void OnError(MctoPlayerError error);
	public void OnLiveStreamCallback(int cbvalue, String extendInfo);
	public void OnVideoSizeChanged(int width, int height, int major, int minor);
	public void OnShowSubtitle(String subtitlePostion,int language, int type);
	public void OnAdCallback(int cmdId, String infoString);
	public void OnNotifyStreamState(int curLevel, MctoPlayerMovieSetting curMovieSetting,MctoPlayerMovieSetting streamMovieSetting);
	public void OnP2PCallback(int id, String data);
	public void OnGotAudioData(int channels, byte[] buffer, int length, double pts,
			double presentationTimeUs);
	public void OnSubtitleStateChange(String info,int language,boolean available, boolean enabled,boolean visible);
	public void OnSubtitleLanguageChanged(int language);
	public void OnSnapShot(byte[] buffer, int len, int width, int height);
	public void OnPlayerStateChanged(int state);
	public void OnAdPrepared();
	public void OnTrialWatching(int state, long start, long end, String info);
}

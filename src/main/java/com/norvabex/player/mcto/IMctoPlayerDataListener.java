/*
 * Receives decoded output: video pictures, audio format with its metadata, and typed user data
 * blobs.
 */
package com.norvabex.player.mcto;

public interface IMctoPlayerDataListener {

	public void OnGotVideoPicture(MctoPlayerVideoPicture videoInfo);

	public void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta metaData);

	public void OnGotCommonUserData(int type, byte[] extraInfo, int ms, String liveExtraInfo);

}

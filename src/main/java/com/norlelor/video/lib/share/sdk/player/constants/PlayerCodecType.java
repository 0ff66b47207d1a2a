/*
 * Five choices of player decoding path, including software and system player.
 */
package com.norlelor.video.lib.share.sdk.player.constants;

public enum PlayerCodecType {
	ACC_By_MediaCodec, ACC_By_SDK, ACC_By_StageFright, Software, SystemPlayer
}

/*
 * Adds only its own serialVersionUID to ChannelInfoModel, giving playback channel lists a distinct
 * type.
 */
package com.norlelor.video.lib.share.voice.data.model;

public class PlaybackChannelInfoModel extends ChannelInfoModel
{
  private static final long serialVersionUID = 3311383123325565658L;
}

/*
 * Converts a received MediaInfo.VideoInfo into the BasePushVideo that is passed to the
 * phone-action module. build reads none of this instance's own fields, so callers use a throwaway
 * instance, as in new PushVideo().build(...).
 */
package com.norlelor.video.app.multiscreen.model;

import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.landerel.gala.PsServiceManager;
import com.landerel.gala.media.MediaInfo;

public class PushVideo extends BasePushVideo
{
  private static final long serialVersionUID = 1L;

  /**
   * Returns a new plain BasePushVideo, not a PushVideo. The second argument becomes the session
   * field; the playback listener passes MediaInfo.id here.
   */
  public BasePushVideo build(MediaInfo.VideoInfo videoInfo, String sessionId)
  {
    BasePushVideo video = new BasePushVideo();
    video.aid = videoInfo.albumId;
    video.tvid = videoInfo.tvId;
    video.collection_id = videoInfo.collectionId;
    video.channel_id = videoInfo.cid;
    video.res = videoInfo.res;
    video.boss = videoInfo.boss;
    video.ctype = videoInfo.ctype;
    video.title = videoInfo.name;
    // history and timestamp are turned into strings with String.valueOf; for example, a history
    // value of 120 becomes "120".
    video.history = String.valueOf(videoInfo.history);
    video.open_for_oversea = videoInfo.openForOversea;
    video.platform = videoInfo.platform;
    video.auth = videoInfo.landerelAuth;
    video.timestamp = String.valueOf(videoInfo.timestamp);
    video.v = videoInfo.version;
    video.uri = videoInfo.uri;
    video.session = sessionId;
    // Depends on uri, so it must stay after the uri assignment.
    video.videoSource = PsServiceManager.getVideoSource(video.uri);
    video.mbversion = videoInfo.mbversion;
    video.mv_is_mix = videoInfo.mvIsMix;
    video.mv_vision_id = videoInfo.mvVisionId;

    return video;
  }
}

/*
 * Mutable holder that pairs a list of video streams with a list of audio streams. The lists are
 * stored as given, not copied, so later changes to them show through the getters.
 */
package com.norlelor.sdk.player;

import java.util.List;

public class AVListWrapper
{
  private List<AudioStream> audioStreamList;
  private List<VideoStream> videoStreamList;
  
  /**
   * The video list comes first here.
   */
  public AVListWrapper(List<VideoStream> videoStreamList, List<AudioStream> audioStreamList)
  {
    this.videoStreamList = videoStreamList;
    this.audioStreamList = audioStreamList;
  }
  
  public List<AudioStream> getmAudioStreamList()
  {
    return this.audioStreamList;
  }
  
  public List<VideoStream> getmVideoStreamList()
  {
    return this.videoStreamList;
  }
  
  public void setmAudioStreamList(List<AudioStream> audioStreamList)
  {
    this.audioStreamList = audioStreamList;
  }
  
  public void setmVideoStreamList(List<VideoStream> videoStreamList)
  {
    this.videoStreamList = videoStreamList;
  }
}

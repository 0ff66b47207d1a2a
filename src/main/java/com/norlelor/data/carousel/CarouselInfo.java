/*
 * Holds one carousel snapshot: the channel list, the tag list and an update time stored as a long.
 */
package com.norlelor.data.carousel;

import java.util.List;

public class CarouselInfo
{
  private List<CarouselChannel> channels;
  private List<CarouselTag> tags;
  private long updateTime;
  
  public List<CarouselChannel> getChannels()
  {
    return this.channels;
  }
  
  public List<CarouselTag> getTags()
  {
    return this.tags;
  }
  
  public long getUpdateTime()
  {
    return this.updateTime;
  }
  
  /**
   * The setters keep the given list reference and the getters hand that same reference back, so
   * callers share one list with this object.
   */
  public void setChannels(List<CarouselChannel> channels)
  {
    this.channels = channels;
  }
  
  public void setTags(List<CarouselTag> tags)
  {
    this.tags = tags;
  }
  
  public void setUpdateTime(long updateTime)
  {
    this.updateTime = updateTime;
  }
}

/*
 * Named tag holding a list of channel strings, with a toString that lists them.
 */
package com.norlelor.data.carousel;

import java.util.List;

public class CarouselTag
{
  private String name;
  private List<String> channels;
  
  public List<String> getChannels()
  {
    return this.channels;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setChannels(List<String> channels)
  {
    this.channels = channels;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("CarouselTag@");
    sb.append(Integer.toHexString(hashCode()));
    sb.append("{name=");
    sb.append(this.name);
    sb.append(",channels=[");
    // A null list prints as channels=[] just like an empty one, and every entry gets a trailing
    // comma, so a list of a and b prints as channels=[a,b,].
    if (this.channels != null) {
      for (String channel : this.channels)
      {
        sb.append(channel);
        sb.append(",");
      }
    }
    sb.append("]}");
    return sb.toString();
  }
}

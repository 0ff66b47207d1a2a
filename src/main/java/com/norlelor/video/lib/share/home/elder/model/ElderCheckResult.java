/*
 * Serializable result of an elder-user check: the isTheEldly flag, an Attributes block with string
 * ids, a title, a tag and a list of ranked RecElement entries, each wrapping an EPGData. The
 * nested classes are also Serializable.
 */
package com.norlelor.video.lib.share.home.elder.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.io.Serializable;
import java.util.List;

public class ElderCheckResult implements Serializable
{
  public Attributes attributes;
  public boolean isTheEldly;
  public List<RecElement> recElements;
  public String tag;
  public String title;
  
  @Override
  public String toString()
  {
    // recElements prints through List.toString, which calls each RecElement.toString, and prints
    // "null" when the list is absent.
    return "isTheEldly: " + this.isTheEldly + "; Attr: " + this.attributes + "; Title: " + this.title + "; Tag: " + this.tag + "; RecElements: " + this.recElements;
  }
  
  public static class Attributes
    implements Serializable
  {
    public String aid;
    public String area;
    public String bucket;
    public String eventId;
    
    @Override
    public String toString()
    {
      return "area: " + this.area + ", bucket:" + this.bucket + ", eventId:" + this.eventId + ", aid:" + this.aid;
    }
  }
  
  public static class RecElement
    implements Serializable
  {
    public EPGData epg;
    /**
     * Position of this entry within recElements.
     */
    public int rank;
    
    @Override
    public String toString()
    {
      return "rank: " + this.rank + ", epg:" + this.epg;
    }
  }
}

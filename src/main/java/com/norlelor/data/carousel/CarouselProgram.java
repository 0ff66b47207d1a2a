/*
 * Mutable record for one carousel program: identity and display fields, a begin and end time,
 * album membership fields and a set of vod fields. Each is exposed by a plain getter and setter
 * with no validation, and toString renders most of them for logging.
 */
package com.norlelor.data.carousel;

public class CarouselProgram
{
  private String id;
  private String name;
  /**
   * beginTime and endTime are stored exactly as given; nothing here checks that endTime follows
   * beginTime.
   */
  private long beginTime;
  private long endTime;
  private String icon;
  private String vodQid;
  /**
   * belongToAlbum is a separate flag, and albumId, albumName and orderInAlbum can be set whether
   * it is true or false, so readers must check the flag themselves.
   */
  private boolean belongToAlbum;
  private String albumId;
  private String albumName;
  /**
   * Unset int fields read as 0 and unset strings as null, so a zero vodContentType or orderInAlbum
   * cannot be told apart from a missing one by value alone.
   */
  private int vodContentType;
  private String vodSid;
  private String vodChannelId;
  private int orderInAlbum;
  
  public String getAlbumId()
  {
    return this.albumId;
  }
  
  public String getAlbumName()
  {
    return this.albumName;
  }
  
  public long getBeginTime()
  {
    return this.beginTime;
  }
  
  public long getEndTime()
  {
    return this.endTime;
  }
  
  public String getIcon()
  {
    return this.icon;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public int getOrderInAlbum()
  {
    return this.orderInAlbum;
  }
  
  public String getVodChannelId()
  {
    return this.vodChannelId;
  }
  
  public int getVodContentType()
  {
    return this.vodContentType;
  }
  
  public String getVodQid()
  {
    return this.vodQid;
  }
  
  public String getVodSid()
  {
    return this.vodSid;
  }
  
  /**
   * The is prefix follows the boolean getter naming convention, so bean tools see this property as
   * belongToAlbum.
   */
  public boolean isBelongToAlbum()
  {
    return this.belongToAlbum;
  }
  
  public void setAlbumId(String albumId)
  {
    this.albumId = albumId;
  }
  
  public void setAlbumName(String albumName)
  {
    this.albumName = albumName;
  }
  
  public void setBeginTime(long beginTime)
  {
    this.beginTime = beginTime;
  }
  
  public void setBelongToAlbum(boolean belongToAlbum)
  {
    this.belongToAlbum = belongToAlbum;
  }
  
  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }
  
  public void setIcon(String icon)
  {
    this.icon = icon;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setOrderInAlbum(int orderInAlbum)
  {
    this.orderInAlbum = orderInAlbum;
  }
  
  public void setVodChannelId(String vodChannelId)
  {
    this.vodChannelId = vodChannelId;
  }
  
  public void setVodContentType(int vodContentType)
  {
    this.vodContentType = vodContentType;
  }
  
  public void setVodQid(String vodQid)
  {
    this.vodQid = vodQid;
  }
  
  public void setVodSid(String vodSid)
  {
    this.vodSid = vodSid;
  }
  
  public String toString()
  {
    // Prints every field except icon, in declaration order after the class name and identity hash
    // in hex, for example
    // CarouselProgram@<hex>{id=...,name=...,beginTime=...,endTime=...,vodQid=...,...,orderInAlbum=...}.
    StringBuilder sb = new StringBuilder();
    sb.append("CarouselProgram@");
    sb.append(Integer.toHexString(hashCode()));
    sb.append("{id=");
    sb.append(this.id);
    sb.append(",name=");
    sb.append(this.name);
    sb.append(",beginTime=");
    sb.append(this.beginTime);
    sb.append(",endTime=");
    sb.append(this.endTime);
    sb.append(",vodQid=");
    sb.append(this.vodQid);
    sb.append(",belongToAlbum=");
    sb.append(this.belongToAlbum);
    sb.append(",albumId=");
    sb.append(this.albumId);
    sb.append(",albumName=");
    sb.append(this.albumName);
    sb.append(",vodContentType=");
    sb.append(this.vodContentType);
    sb.append(",vodSid=");
    sb.append(this.vodSid);
    sb.append(",vodChannelId=");
    sb.append(this.vodChannelId);
    sb.append(",orderInAlbum=");
    sb.append(this.orderInAlbum);
    sb.append("}");
    return sb.toString();
  }
}

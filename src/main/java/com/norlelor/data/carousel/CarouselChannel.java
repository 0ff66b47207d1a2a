/*
 * Mutable record for one carousel channel: four string fields and two int fields, each read and
 * written through a plain getter and setter with no checks, plus a toString for logging.
 */
package com.norlelor.data.carousel;

public class CarouselChannel
{
  private String id;
  private String name;
  private String sid;
  private String icon;
  /**
   * type and ps are ints, so an instance that was never given them reports 0, while the string
   * fields default to null.
   */
  private int type;
  private int ps;
  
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
  
  public int getPs()
  {
    return this.ps;
  }
  
  public String getSid()
  {
    return this.sid;
  }
  
  public int getType()
  {
    return this.type;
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
  
  public void setPs(int ps)
  {
    this.ps = ps;
  }
  
  public void setSid(String sid)
  {
    this.sid = sid;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public String toString()
  {
    // Output has the form CarouselChannel@<identity hash in
    // hex>{id=...,name=...,sid=...,icon=...,type=...,ps=...}, and a null string field prints as
    // the text null.
    StringBuilder sb = new StringBuilder();
    sb.append("CarouselChannel@");
    sb.append(Integer.toHexString(hashCode()));
    sb.append("{id=");
    sb.append(this.id);
    sb.append(",name=");
    sb.append(this.name);
    sb.append(",sid=");
    sb.append(this.sid);
    sb.append(",icon=");
    sb.append(this.icon);
    sb.append(",type=");
    sb.append(this.type);
    sb.append(",ps=");
    sb.append(this.ps);
    sb.append("}");
    return sb.toString();
  }
}

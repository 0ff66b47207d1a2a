/*
 * Plain holder for pingback values of a resource operation: an int enterType and three strings.
 * The strings start empty, so the getters return "" rather than null until they are set, and
 * enterType starts at 0.
 */
package com.norlelor.video.lib.share.home.data;

public class ResourceOperatePingbackModel
{
  private int enterType;
  private String incomesrc = "";
  private String s2 = "";
  private String s1 = "";
  
  public int getEnterType()
  {
    return this.enterType;
  }
  
  public String getIncomesrc()
  {
    return this.incomesrc;
  }
  
  public String getS1()
  {
    return this.s1;
  }
  
  public String getS2()
  {
    return this.s2;
  }
  
  public void setEnterType(int enterType)
  {
    this.enterType = enterType;
  }
  
  public void setIncomesrc(String incomesrc)
  {
    this.incomesrc = incomesrc;
  }
  
  public void setS1(String s1)
  {
    this.s1 = s1;
  }
  
  public void setS2(String s2)
  {
    this.s2 = s2;
  }
}

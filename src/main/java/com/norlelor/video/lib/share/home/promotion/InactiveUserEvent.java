/*
 * Event for an inactive user: a type, a code and an optional promotion PositionValues, built
 * through two static factories.
 */
package com.norlelor.video.lib.share.home.promotion;

public class InactiveUserEvent
{
  public String code;
  public TargetPromotionModel.PositionValues posValue;
  public String type;
  
  /**
   * Sets only the type to "none"; code and posValue stay null.
   */
  public static InactiveUserEvent ofNone()
  {
    InactiveUserEvent event = new InactiveUserEvent();
    event.type = "none";
    return event;
  }
  
  /**
   * Stores the three arguments as given, with no checks; nulls are kept.
   */
  public static InactiveUserEvent of(String type, TargetPromotionModel.PositionValues posValue, String code)
  {
    InactiveUserEvent event = new InactiveUserEvent();
    event.type = type;
    event.posValue = posValue;
    event.code = code;
    return event;
  }
  
  @Override
  public String toString()
  {
    return "code: " + this.code + " type: " + this.type + " posValue: " + this.posValue;
  }
}

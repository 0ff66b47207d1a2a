/*
 * Builds comma-separated lists of recognition and channel codes.
 */
package com.norlelor.video.lib.share.home.promotion;

public class RecogCodes
{
  /**
   * Computed once when the class loads: "airecog1,airecog2,airecog3,airecog4,airecog5".
   */
  public static final String AI_RECOG_CODES = buildRecogList();
  
  private static String buildRecogList()
  {
    StringBuilder builder = new StringBuilder();
    for (int i = 1; i <= 5; i++) {
      // A comma follows every entry except the fifth, so the list has no trailing comma.
      if (i == 5)
      {
        builder.append("airecog").append(i);
      }
      else
      {
        builder.append("airecog").append(i);
        builder.append(",");
      }
    }
    return builder.toString();
  }
  
  /**
   * Each call builds a new string: "001,003,004," followed by the five airecog codes.
   */
  public static String getChannelCodes()
  {
    String[] codes = new String[4];
    codes[0] = "001";
    codes[1] = "003";
    codes[2] = "004";
    codes[3] = AI_RECOG_CODES;
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < 4; i++) {
      if (i == 3)
      {
        builder.append(codes[i]);
      }
      else
      {
        builder.append(codes[i]);
        builder.append(",");
      }
    }
    return builder.toString();
  }
}

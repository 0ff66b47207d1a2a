/*
 * Error-reporting helpers: one renders an ISdkError's fields into a debug string, the other maps
 * an error to a fixed string key, "player_unknown" unless a specific combination matches.
 */
package com.norlelor.video.app.player.error;

import com.norlelor.sdk.player.ISdkError;

public class SdkErrorUtils
{
  public static String toDebugString(ISdkError error)
  {
    StringBuilder sb = new StringBuilder();
    // The error's own toString comes first, and a null error yields just "null" with no field
    // list.
    sb.append(error);
    if (error != null){
      sb.append("{mode=");
      sb.append(error.getModule());
      sb.append(", code=");
      sb.append(error.getCode());
      sb.append(", message=");
      sb.append(error.getMessage());
      sb.append(", httpcode=");
      sb.append(error.getHttpCode());
      sb.append(", httpmessage=");
      sb.append(error.getHttpMessage());
      sb.append(", servercode=");
      sb.append(error.getServerCode());
      sb.append(", servermessage=");
      sb.append(error.getServerMessage());
    }
    return sb.toString();
  }

  public static String getErrorKey(ISdkError error) {
    String key = "player_unknown";
    if(error == null) {
      return key;
    }
    // Module 201 matches on server code alone, while module 106 also needs code 3003; for example
    // module 106, code 3002, server code Q00304 stays "player_unknown".
    if(error.getModule() == 201 &&
        "Q00304".equals(error.getServerCode())) {
      key = "player_SDK_BOSS_Q00304";
    } else if(error.getModule() == 106 &&
        3003 == error.getCode() &&
        "Q00304".equals(error.getServerCode())){
      key = "player_SDK_PUMA_Q00304";
    }
    return key;
  }
}

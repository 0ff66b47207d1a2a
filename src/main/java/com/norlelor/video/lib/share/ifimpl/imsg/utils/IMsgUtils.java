/*
 * Static helpers for the message feature: a process-wide flag that gates dialog display, a mapping
 * from a power id to a short app id, null-tolerant reading of a message's extra data, and a
 * mapping from a numeric message type to a localized label.
 */
package com.norlelor.video.lib.share.ifimpl.imsg.utils;

import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class IMsgUtils {
   public static final String TAG = "iMsg/IMsgUtils";
   /**
    * Starts true, so dialogs are allowed until setEnableShowDialog(false) is called.
    */
   private static boolean enableDialog = true;
   public static short sAppId;

   public static boolean enableShowDialog() {
      return enableDialog;
   }

   /**
    * Also stores the result in sAppId; "3121" gives 1021, any unlisted id gives 1025, and a null
    * powerId throws NullPointerException.
    */
   public static short getAppId(String powerId) {
      if (powerId.equals("3123")) {
         sAppId = 1020;
      } else if (powerId.equals("3121")) {
         sAppId = 1021;
      } else {
         sAppId = 1025;
      }

      return sAppId;
   }

   public static String getExtraString(IMsgContent msgContent, String key) {
      Object value = msgContent.getExtraData(key);
      // A missing key yields an empty string rather than the text "null".
      return value != null ? String.valueOf(value) : "";
   }

   public static String getTypeName(int type) {
      // Types 3 and any unlisted value keep msg_label4.
      int id = R.string.msg_label4;
      switch (type) {
         case 0:
            id = R.string.msg_label1;
            break;
         case 1:
            id = R.string.msg_label2;
            break;
         case 2:
            id = R.string.msg_label3;
            break;
         case 3:
            // type 3 keeps the default label
            break;
         case 4:
            id = R.string.msg_label_notice;
            break;
         case 101:
            id = R.string.msg_label101;
            break;
         case 102:
            id = R.string.msg_label102;
            break;
         case 103:
            id = R.string.msg_label103;
      }

      // Turns the chosen resource id into its text through ResourceUtil.
      return ResourceUtil.getStr(id);
   }

   public static synchronized void setEnableShowDialog(boolean enableShowDialog) {
      enableDialog = enableShowDialog;
   }
}

/*
 * Input for JNDPlayerMgr.checkVodAut and checkVodAutAsync, which pass it to native code with the
 * manager handle.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDVodAutConfig extends JNDBaseConfig {
   public String strFileName;
   public String strRid;
   public String strPTime;
   public String strUserid;
   public String strToken;
   public String strUUid;
   public String strUrlPrefix;
   public String strAutFullUrl;
   /**
    * Package-private, unlike the other fields, and starts false.
    */
   boolean bVipRes = false;
}

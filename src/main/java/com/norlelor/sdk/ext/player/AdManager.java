/*
 * Process-wide singleton that forwards ad requests and ad pingback reports straight to native
 * methods and holds no state besides its lazily created instance. The shorter pingback overload
 * fills in an empty extra argument.
 */
package com.norlelor.sdk.ext.player;

public class AdManager
{
  private static AdManager sInstance;
  
  public static synchronized AdManager getInstance()
  {
    if (sInstance == null) {
      sInstance = new AdManager();
    }
    return sInstance;
  }
  
  private native void native_requestNamingAd(int adType);
  
  private native void native_sendAdPingback(int adId, int type, String data, int value, String extra);
  
  public void requestNamingAd(int adType)
  {
    native_requestNamingAd(adType);
  }
  
  public void sendAdPingback(int adId, int type, String data, int value)
  {
    native_sendAdPingback(adId, type, data, value, "");
  }
  
  public void sendAdPingback(int adId, int type, String data, int value, String extra)
  {
    native_sendAdPingback(adId, type, data, value, extra);
  }
}

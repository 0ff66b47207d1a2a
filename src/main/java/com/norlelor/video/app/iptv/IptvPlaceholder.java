/*
 * Offers a prepare call that does nothing and keeps no state.
 */
package com.norlelor.video.app.iptv;

public class IptvPlaceholder {
  public static void prepare() {
  }
}

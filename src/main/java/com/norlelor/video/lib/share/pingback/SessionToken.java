/*
 * Keeps one lazily created shared instance whose token is exposed through a getter.
 */
package com.norlelor.video.lib.share.pingback;

public class SessionToken {

  private static SessionToken instance;

  private String token;

  private SessionToken() {
  }

  /**
   * The instance is created on the first call and returned to every later caller.
   */
  public static SessionToken getInstance() {
    if (instance == null) {
      instance = new SessionToken();
    }
    return instance;
  }

  public String getToken() {
    return token;
  }
}

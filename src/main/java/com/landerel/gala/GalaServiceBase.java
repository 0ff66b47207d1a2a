/*
 * A default service module: never available, always enabled, and onInit ignores the controller and
 * configuration it receives.
 */
package com.landerel.gala;

import android.content.Context;

public class GalaServiceBase extends BaseModule {

  public boolean isAvailable(Context context) {
    return false;
  }

  public boolean isEnabled() {
    return true;
  }

  public void onInit(PlayerController playerController, ConfigInfo configInfo) {
  }
}

/*
 * Offers one static subscriber-registration entry point, kept by @Keep, whose body does nothing.
 */
package com.norlelor.video.module;

import android.content.Context;
import android.support.annotation.Keep;

@Keep()
public class GlobalSubscriberAutoRegister {
  public static void registerSubscribers(Context context, String processName) {
  }
}

/*
 * Gives callers the shared voice client by returning the singleton from
 * VoiceTransClientImpl.getInstance.
 */
package com.norlelor.video.lib.share.voice.aidl;

public class VoiceTransClientProvider
{
  public static synchronized VoiceTransClient getClient()
  {
    return VoiceTransClientImpl.getInstance();
  }
}

/*
 * Returns a BitStream for an int argument by passing it straight to a native method.
 */
package com.norlelor.sdk.player;

public class MediaProfile implements IMediaProfile
{
  @Override
  public BitStream getBitstream(int arg)
  {
    return nativeGetBitstream(arg);
  }

  private native BitStream nativeGetBitstream(int i);
}

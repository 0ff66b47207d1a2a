/*
 * An SdkError preset to module 10000 and code 1005 in its constructor.
 */
package com.norlelor.video.app.player.error;

import com.norlelor.sdk.player.SdkError;

public class LiveNoRightsError extends SdkError
{
  public LiveNoRightsError()
  {
    setModule(10000);
    setCode(1005);
  }
}

/*
 * An SdkError preset to module 10000 and code 1001 in its constructor.
 */
package com.norlelor.video.app.player.error;

import com.norlelor.sdk.player.SdkError;

public class LiveFinishedError extends SdkError
{
  public LiveFinishedError()
  {
    setModule(10000);
    setCode(1001);
  }
}

/*
 * An SdkError preset to module 10000 and code 1004 in its constructor.
 */
package com.norlelor.video.app.player.error;

import com.norlelor.sdk.player.SdkError;

public class LiveNotStartedError extends SdkError
{
  public LiveNotStartedError()
  {
    setModule(10000);
    setCode(1004);
  }
}

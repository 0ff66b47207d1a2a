/*
 * An ApiException subtype that passes message, url, flag and request content unchanged to the
 * parent constructor and adds no state of its own.
 */
package com.norlelor.video.app.player.error;

import com.norlelor.video.api.ApiException;

public class DebugApiException
  extends ApiException
{
  private static final long serialVersionUID = 1L;

  public DebugApiException(String message, String url, String flag, String reqContent)
  {
    super(message, url, flag,reqContent);
  }
}

/*
 * Callback for the device clearHistory request; buildUrlParameters returns the caller's argument
 * vector unchanged as the URL parameters.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class DeviceClearCallback extends JAPIItemCallback
{
  private DeviceHistoryApi owner;

  @Override
  public final Vector<String> buildUrlParameters(Vector<String> args)
  {
    return args;
  }
}

/*
 * Callback for the user deleteHistory request; buildUrlParameters returns the caller's argument
 * vector unchanged as the URL parameters.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class UserDeleteCallback extends JAPIItemCallback
{
  private UserHistoryApi owner;

  @Override
  public final Vector<String> buildUrlParameters(Vector<String> args)
  {
    return args;
  }
}

/*
 * Holds one mutable flag saying whether the network is usable; it starts true, and each change is
 * logged when debug logging is on.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m;

import com.norlelor.video.widget.util.LogUtils;

public class NetworkHolder
{
  private static final String TAG = "NetworkHolder";
  private boolean mNetworkValid = true;

  public boolean isNetworkValid()
  {
    return this.mNetworkValid;
  }

  public void setNetworkValid(boolean paramBoolean)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("NetworkHolder", "setNetworkValid(" + paramBoolean + ")");
    this.mNetworkValid = paramBoolean;
  }
}

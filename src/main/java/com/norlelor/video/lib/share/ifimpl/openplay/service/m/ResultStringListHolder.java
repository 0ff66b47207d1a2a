/*
 * Collects a result code and an ordered list of strings, then packs both into a Bundle through
 * BundleUtils when asked; it also inherits the network-valid flag from NetworkHolder.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m;

import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;

import java.util.ArrayList;

public class ResultStringListHolder extends NetworkHolder
{
  private static final String TAG = "ResultStringListHolder";
  /**
   * Stays 0 unless setCode is called before getResult.
   */
  private int mCode = 0;
  private ArrayList<String> mList = new ArrayList<>();

  public void add(String paramString)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("ResultStringListHolder", "add(" + paramString + ")");
    this.mList.add(paramString);
  }

  public Bundle getResult()
  {
    // Uses whatever code and strings have been set up to this call, so call it after the last add
    // and setCode.
    return BundleUtils.createStringListBundle(this.mCode, this.mList);
  }

  public void setCode(int paramInt)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("ResultStringListHolder", "setCode(" + paramInt + ")");
    this.mCode = paramInt;
  }

  @Override
  public String toString()
  {
    // Reports only the list size, not the strings themselves.
    return "ResultListHolder(code=" + this.mCode + ", size=" + this.mList.size() + ")";
  }
}

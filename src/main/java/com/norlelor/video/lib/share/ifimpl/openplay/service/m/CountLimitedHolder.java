/*
 * Abstract BaseTask subtype that passes its first three constructor ints to BaseTask and keeps the
 * fourth as a fixed maximum count, read through getMaxCount.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;

public abstract class CountLimitedHolder<T> extends BaseTask<T>
{
  private int mMaxCount;

  public CountLimitedHolder(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramContext, paramInt1, paramInt2, paramInt3);
    this.mMaxCount = paramInt4;
  }

  public int getMaxCount()
  {
    return this.mMaxCount;
  }
}

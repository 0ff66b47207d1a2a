/*
 * Singleton that forwards pingback cache updates to native methods, always running them on the
 * thread of the SDK's player looper. Each public method compares the calling thread's id with that
 * looper thread's id: on a match it calls native code at once, otherwise it posts the call to the
 * looper's handler and returns before the call runs.
 */
package com.norlelor.sdk.player;

import android.os.Handler;

public class PingbackCacheManagerImpl implements IPingbackCacheManager
{
  private Handler handler;
  private long threadId;

  public static PingbackCacheManagerImpl getInstance()
  {
    return InstanceHolder.instance;
  }

  private PingbackCacheManagerImpl()
  {
    this.handler = new Handler(UniPlayerSdk.getInstance().getPlayerSdkLooper());
    this.threadId = UniPlayerSdk.getInstance().getPlayerSdkLooper().getThread().getId();
  }

  @Override
  public void updatePBCacheDynamicSwitch(boolean isOpen) {
    if (Thread.currentThread().getId() != this.threadId) {
      final boolean enabled = isOpen;
      this.handler.post(new Runnable()
      {
        public void run()
        {
          PingbackCacheManagerImpl.this.native_updatePBCacheDynamicSwitch(enabled);
        }
      });
    } else {
      native_updatePBCacheDynamicSwitch(isOpen);
    }
  }

  @Override
  public void updatePBSpecialFieldInfo(Parameter parameter) {
    // A null parameter is dropped on every thread.
    if (parameter == null) {
      return;
    }
    if (Thread.currentThread().getId() != this.threadId) {
      // The posted task holds this same Parameter object, not a copy, so changes made to it before
      // the task runs reach native code.
      final Parameter parameter1 = parameter;
      this.handler.post(new Runnable()
      {
        public void run()
        {
          PingbackCacheManagerImpl.this.native_updatePBSpecialFieldInfo(parameter1);
        }
      });
    } else {
      native_updatePBSpecialFieldInfo(parameter);
    }
  }

  private native void native_updatePBCacheDynamicSwitch(boolean paramBoolean);

  private native void native_updatePBSpecialFieldInfo(Parameter paramParameter);

  private static class InstanceHolder
  {
    private static final PingbackCacheManagerImpl instance = new PingbackCacheManagerImpl();
  }
}

/*
 * Abstracts threading: one method reports whether the caller is on the main thread, the other
 * schedules a Runnable.
 */
package com.norlelor.video.lib.share.livedata.thread;

import android.support.annotation.NonNull;

public abstract class LiveDataExecutor {
  public abstract boolean isMainThread();
  public abstract void post(@NonNull Runnable runnable);
}

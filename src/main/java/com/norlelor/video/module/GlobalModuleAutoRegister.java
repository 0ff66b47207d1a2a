/*
 * Splits module registration across threads: registerModulesAsync gives three stub methods to
 * ThreadUtils worker threads, runs the fourth stub on the calling thread, then waits a bounded
 * time on a CountDownLatch sized to the worker count.
 */
package com.norlelor.video.module;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.video.module.utils.ThreadUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 注册模块，每个模块分成多个service注册，
 * 所有module异步注册多个service，加快module加载。
 */

@Keep()
public class GlobalModuleAutoRegister {
  public static void registerModules(Context context, String processName) {
  }

  private static void registerModulesStub0(final Context context, final String processName) {
  }

  private static void registerModulesStub1(final Context context, final String processName) {
  }

  private static void registerModulesStub2(final Context context, final String processName) {
  }

  private static void registerModulesStub3(final Context context, final String processName) {
  }

  public static void registerModulesAsync(final Context context, final String processName) {
    final int count = 3;
    final CountDownLatch registerModulesCountDownLatch = new CountDownLatch(count);
    for (int i = 0; i < count; i++) {
      final int num = i;
      // Worker index i runs stub i+1 (0 runs Stub1, 2 runs Stub3), which leaves Stub0 for the
      // caller; each thread name carries its index.
      ThreadUtils.execute(new Runnable(){
        @Override
        public void run() {
          try {
            switch (num) {
              case 0:
                registerModulesStub1(context, processName);
                break;
              case 1:
                registerModulesStub2(context, processName);
                break;
              case 2:
                registerModulesStub3(context, processName);
                break;
            }
          } finally {
            // Counting down in finally releases the latch even when a stub throws, so a failed
            // stub does not keep the caller waiting for the full timeout.
            registerModulesCountDownLatch.countDown();
          }
        }
      }, "mm-register-thread#" + i);
    }
    registerModulesStub0(context, processName);
    try {
      // The await result is not checked, so after 600 ms the method returns even if workers are
      // still running; an interrupt is only printed.
      registerModulesCountDownLatch.await(600, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}

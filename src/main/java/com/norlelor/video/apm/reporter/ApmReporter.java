/*
 * Sends a startup report, built from the stored context, on ReportExecutor. setContext must be
 * called before sendStartup, which otherwise logs a warning and sends nothing.
 */
package com.norlelor.video.apm.reporter;

import android.content.Context;

import com.norlelor.video.apm.util.ApmLogger;

public class ApmReporter {
  private static final String TAG = "Apm/ApmReporter";
  private static final ApmReporter INSTANCE = new ApmReporter();
  private Context context;

  private ApmReporter() {

  }

  public static ApmReporter getInstance() {
    return INSTANCE;
  }

  private void reportStartup() {
    // 收集启动信息并上报
    try {
      // The URL is built on the executor thread as well, so a failure in building it or in sending
      // is logged here and then dropped.
      ReportEncoder.sendStartupGet(ReportEncoder.buildQosUrl(context));
    } catch (Exception e) {
      ApmLogger.error(TAG, "reportStarpUp error", e);
    }
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void sendStartup() {
    if (null == context) {
      ApmLogger.warn(TAG, "sendStartup warn: mContext is null");
      return;
    }
    ReportExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        reportStartup();
      }
    });
  }
}

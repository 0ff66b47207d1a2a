/*
 * Works as a short-lived screen that completes a restart. On each resume it reads the restart
 * marker from the plugin_auto_restart_markable store. If the marker is 1, it writes 2, sends a
 * reboot pingback and kills its own process 1.5 s later. In every other case it just finishes.
 */
package com.norlelor.video.app.player.feature;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ProcessHelper;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;

public class KillSystemActivity
  extends QMultiScreenActivity
{
  /**
   * Set to this in onCreate and passed to exitApp from onResume.
   */
  private Context activityContext;
  
  private void exitApp(Context activity)
  {
    // PlayerUpgradeManager writes 1 into this same store and key before it opens the kill page; 0
    // is the default when nothing has been written.
    AppPreference preference = AppPreference.get(this, "plugin_auto_restart_markable");
    int state = preference.getInt("plugin_auto_restart_state", 0);
    LogUtils.d("KillSystemActivity", new Object[] { "onExitApp(), state = ", Integer.valueOf(state) });
    if (state == 1)
    {
      // Writing 2 before the kill marks the request as handled, so a later resume finds 2 and only
      // finishes. If the write fails, the activity finishes without killing.
      if (preference.saveSync("plugin_auto_restart_state", 2)) {
        postKill();
      } else {
        ((Activity)activity).finish();
      }
    }
    else {
      ((Activity)activity).finish();
    }
  }
  
  private void postKill()
  {
    Runnable killTask = new Runnable()
    {
      @Override
      public void run()
      {
        LogUtils.d("KillSystemActivity", "postKill(), kill start....");
        ProcessHelper.getInstance().killProcess(android.os.Process.myPid());
      }
    };
    sendRebootPingback();
    // The kill runs on the main looper 1500 ms after the pingback call returns.
    new Handler(getMainLooper()).postDelayed(killTask, 1500L);
  }
  
  private void sendRebootPingback()
  {
    LogUtils.d("KillSystemActivity", "sendRebootPingback");
    Map<String, String> context = new HashMap<>();
    context.put("t", "11");
    context.put("ct", "180420_autokill");
    Map<String, String> commonPingback = new PingBackParams().build();
    commonPingback.putAll(context);
    PingBack.getInstance().postPingBackToLongYuan(commonPingback);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // -2 is PixelFormat.TRANSPARENT and 128 is FLAG_KEEP_SCREEN_ON.
    getWindow().setFormat(-2);
    getWindow().addFlags(128);
    // The theme is set before super.onCreate so it is in place when the window is created.
    if (Project.getInstance().getBuild().isHomeVersion()) {
      setTheme(R.style.AppTheme);
    }
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.player_kill_system);
    
    this.activityContext = this;
  }
  
  @Override
  protected void onResume()
  {
    LogUtils.d("KillSystemActivity", "onResume");
    super.onResume();
    // The exit check runs on every resume, not just the first, so returning to this activity
    // repeats it.
    exitApp(this.activityContext);
  }
}

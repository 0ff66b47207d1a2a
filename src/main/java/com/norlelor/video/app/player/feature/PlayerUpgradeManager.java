/*
 * Runs a restart prompt for the player at most once a day. turnKillTaskOn registers this singleton
 * with the active-state dispatcher, and each turnToInActive callback checks the hour, the uptime
 * since the instance was created and the day a prompt was last shown. When all checks pass, a
 * dialog is shown on the main thread while a HandlerThread counts from 10 down once per second and
 * rewrites the dialog text. At 0, or when the user confirms, restartPlugin writes restart state 1
 * and asks the player page provider to open the kill-system page. The dialog, the counter and the
 * work handler are shared between the UI thread and the countdown thread. The host activity must
 * be set through checkUpgrade or setCurrentActivity, or turnToInActive returns early.
 */
package com.norlelor.video.app.player.feature;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveReason;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveStateListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerUpgradeManager;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlayerUpgradeManager
  implements IPlayerUpgradeManager, IActiveStateListener
{
  /**
   * Created lazily by getInstance; the time of its construction becomes startTime.
   */
  private static PlayerUpgradeManager instance;

  /**
   * Held weakly so the manager does not keep the host activity alive; get() returns null once the
   * activity is collected.
   */
  private WeakReference<Activity> currentActivity;
  
  /**
   * Built on the UI thread by showCountDownDialog and read by the countdown ticks and
   * restartPlugin. A new dialog is built only when none exists or the old one is not showing.
   */
  private GlobalDialog countDownDialog;
  
  /**
   * Taken when the singleton is constructed. turnToInActive subtracts it from elapsedRealtime to
   * get the run time, which includes deep sleep.
   */
  private long startTime = SystemClock.elapsedRealtime();
  
  /**
   * Seconds left in the countdown. It is reset to 10 by startCountDown, by the back key and when
   * the dialog text view is missing.
   */
  private int countDown;
  
  /**
   * Guards turnKillTaskOn so the listener is registered and the dispatcher started only once;
   * nothing shown here clears it.
   */
  private boolean killTaskOn;
  
  /**
   * Created on the first startCountDown and kept for the life of the singleton; message 1 is the
   * only message it is sent.
   */
  private CountDownHandler workHandler;
  
  /**
   * Moves dialog work from the countdown thread or any other thread onto the UI thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  /**
   * synchronized keeps two threads from creating separate instances, each with its own startTime.
   */
  public static synchronized PlayerUpgradeManager getInstance()
  {
    if (instance == null) {
      instance = new PlayerUpgradeManager();
    }
    return instance;
  }
  
  private void restartPlugin()
  {
    IConfigProvider cfgProvider = GetInterfaceTools.getPlayerProvider().getConfigProvider();
    // A config flag can veto the restart; in that case nothing is saved, dismissed or launched.
    if ((cfgProvider != null) && (cfgProvider.getBoolean("disable_killprocess_upgrade")))
    {
      LogUtils.d("Player/PPlayerUpgradeManager", "killProcess disableKillProcess");
      return;
    }
    LogUtils.d("Player/PPlayerUpgradeManager", "killProcess");
    AppPreference preference = AppPreference.get(this.currentActivity.get(), "plugin_auto_restart_markable");
    // State 1 is the value KillSystemActivity reads as a pending restart. The kill page is opened
    // only when this synchronous write reports success, but the dialog is dismissed either way.
    boolean isSaved = preference.saveSync("plugin_auto_restart_state", 1);
    this.countDownDialog.dismiss();
    if (isSaved)
    {
      GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startPlayerKillSystemPage(this.currentActivity.get());
    }
  }
  
  private void sendClickPingback(String rseat)
  {
    LogUtils.d("Player/PPlayerUpgradeManager", ">> sendClickPingback" + rseat);
    Map<String, String> context = new HashMap<>();
    context.put("t", "20");
    context.put("rpage", "update_dlg_plugin");
    context.put("block", "pluginplayer");
    context.put("rseat", rseat);
    Map<String, String> commonPingback = new PingBackParams().build();
    commonPingback.putAll(context);
    PingBack.getInstance().postPingBackToLongYuan(commonPingback);
  }
  
  /**
   * Sent only when the countdown reaches zero, not when the user confirms.
   */
  private void sendPluginRebootPingback(String pluginId)
  {
    LogUtils.d("Player/PPlayerUpgradeManager", ">> sendRebootPingback" + pluginId);
    Map<String, String> context = new HashMap<>();
    context.put("t", "11");
    context.put("ct", "171115_update");
    context.put("pluginid", pluginId);
    Map<String, String> commonPingback = new PingBackParams().build();
    commonPingback.putAll(context);
    PingBack.getInstance().postPingBackToLongYuan(commonPingback);
  }
  
  /**
   * Sent once for each dialog that is newly built and shown.
   */
  private void sendShowPingback()
  {
    LogUtils.d("Player/PPlayerUpgradeManager", ">> sendShowPingback");
    Map<String, String> context = new HashMap<>();
    context.put("t", "21");
    context.put("qtcurl", "update_dlg_plugin");
    context.put("block", "pluginplayer");
    Map<String, String> commonPingback = new PingBackParams().build();
    commonPingback.putAll(context);
    PingBack.getInstance().postPingBackToLongYuan(commonPingback);
  }
  
  private void showCountDownDialog()
  {
    LogUtils.d("Player/PPlayerUpgradeManager", ">> showCountDownDialog() context=" + this.currentActivity);
    IScreenSaverOperate iScreenSaver = ScreenSaverCreator.getIScreenSaver();
    if (iScreenSaver.isShowScreenSaver()) {
      iScreenSaver.hideScreenSaver();
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    // Field 5 is Calendar.DAY_OF_MONTH. Storing it marks today as prompted, and turnToInActive
    // compares against it to allow one prompt per day, even if the user then cancels.
    int curDay = calendar.get(5);
    new AppPreference(this.currentActivity.get(), "plugin_day").save("plugin_day_number", curDay);
    
    Runnable showDialogRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        // While a dialog is still showing, a repeated call leaves it in place instead of building
        // another.
        if ((PlayerUpgradeManager.this.countDownDialog == null) || (!PlayerUpgradeManager.this.countDownDialog.isShowing()))
        {
          PlayerUpgradeManager.this.countDownDialog = Project.getInstance().getControl().getGlobalDialog(PlayerUpgradeManager.this.currentActivity.get());
          // The first text shows 10; the countdown ticks then rewrite it through
          // getContentTextView.
          String info = ResourceUtil.getStr(R.string.player_plugin_count_down, Integer.valueOf(10));
          String okBtnStr = ResourceUtil.getStr(R.string.player_plugin_count_down_now);
          String cancelBtnStr = ResourceUtil.getStr(R.string.player_plugin_count_down_cacel);
          
          PlayerUpgradeManager.this.countDownDialog.setParams(info, okBtnStr, new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              LogUtils.d("Player/PPlayerUpgradeManager", ">> okclick");
              PlayerUpgradeManager.this.sendClickPingback("update");
              
              // Removes pending ticks before the restart starts.
              PlayerUpgradeManager.this.workHandler.removeMessages(1);
              PlayerUpgradeManager.this.restartPlugin();
            }
          }, cancelBtnStr, new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              LogUtils.d("Player/PPlayerUpgradeManager", ">> cancelclick");
              PlayerUpgradeManager.this.sendClickPingback("cancel");
              
              // Cancel only stops the ticks and closes the dialog; countDown keeps its value until
              // the next startCountDown resets it.
              PlayerUpgradeManager.this.workHandler.removeMessages(1);
              PlayerUpgradeManager.this.countDownDialog.dismiss();
            }
          });
          PlayerUpgradeManager.this.countDownDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
          {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
              if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
              {
                // The back key clears every pending message, closes the dialog and resets
                // countDown to 10. Returning true consumes the key, so the dialog's own back
                // handling does not run.
                PlayerUpgradeManager.this.workHandler.removeCallbacksAndMessages(null);
                PlayerUpgradeManager.this.countDownDialog.dismiss();
                PlayerUpgradeManager.this.sendClickPingback("back");
                PlayerUpgradeManager.this.countDown = 10;
                return true;
              }
              return false;
            }
          });
          PlayerUpgradeManager.this.countDownDialog.show();
          PlayerUpgradeManager.this.sendShowPingback();
        }
      }
    };
    // Dialog work must happen on the UI thread, so it runs inline there and is otherwise posted to
    // mainHandler.
    if (RunUtil.isUiThread()) {
      showDialogRunnable.run();
    } else {
      this.mainHandler.post(showDialogRunnable);
    }
  }
  
  /**
   * The first call starts a HandlerThread, and later calls reuse it.
   */
  private void startCountDown()
  {
    LogUtils.d("Player/PPlayerUpgradeManager", "startCountDown");
    this.countDown = 10;
    
    if (this.workHandler == null)
    {
      HandlerThread t = new HandlerThread("countdown-pplugin");
      t.setName("countdown-pplugin");
      t.start();
      this.workHandler = new CountDownHandler(t.getLooper());
    }
    // The first tick comes at once and shows 10, and each later tick comes 1000 ms after the
    // previous one. The eleventh tick shows 0 and restarts, about 10 s after the start.
    this.workHandler.sendEmptyMessage(1);
  }
  
  @Override
  public void turnKillTaskOn(String pluginId)
  {
    LogUtils.i("Player/PPlayerUpgradeManager", new Object[] { "turnKillTaskOn: plugin ID=", pluginId });
    if (!this.killTaskOn)
    {
      LogUtils.d("Player/PPlayerUpgradeManager", "turnKillTaskOn: task is ON");
      this.killTaskOn = true;
      // Registering makes the dispatcher deliver turnToInActive and turnToActive to this manager.
      GetInterfaceTools.getActiveStateDispatcher().registerListener(this);
      GetInterfaceTools.getActiveStateDispatcher().start();
    }
    else
    {
      LogUtils.d("Player/PPlayerUpgradeManager", "turnKillTaskOn: task is already running");
    }
  }
  
  /**
   * The home page hands its activity in here: it hosts the restart dialog. The player is built
   * into the app (one APK), so there is no downloaded player plugin to check; a plugin update
   * turns the kill task on through turnKillTaskOn.
   */
  @Override
  public void checkUpgrade(Activity activity)
  {
    LogUtils.d("Player/PPlayerUpgradeManager", "checkUpgrade" + activity);
    setCurrentActivity(activity);
  }

  @Override
  public void setCurrentActivity(Activity currentActivity)
  {
    LogUtils.d("Player/PPlayerUpgradeManager", "setCurrentActivity" + currentActivity);
    // Each call replaces the reference. A null activity is wrapped too, and turnToInActive then
    // returns early.
    this.currentActivity = new WeakReference<>(currentActivity);
  }
  
  @Override
  public void turnToInActive()
  {
    Activity activity = this.currentActivity != null ? this.currentActivity.get() : null;
    
    LogUtils.i("Player/PPlayerUpgradeManager", new Object[] { "turnToInActive: Activity=", activity });
    if (activity == null) {
      return;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    // Fields 11 and 5 are HOUR_OF_DAY and DAY_OF_MONTH.
    int curHour = calendar.get(11);
    int curDay = calendar.get(5);
    // -1 is the default when no prompt has been stored and matches no day of month, so the first
    // eligible callback passes the day check.
    int lastDay = new AppPreference(activity, "plugin_day").getInt("plugin_day_number", -1);
    long runDuration = SystemClock.elapsedRealtime() - this.startTime;
    
    LogUtils.d("Player/PPlayerUpgradeManager", new Object[] { "turnToInActive: hour=", Integer.valueOf(curHour), ", day=", Integer.valueOf(curDay), ", lastRebootDayOfMonth=", Integer.valueOf(lastDay), ", runDuration=", Long.valueOf(runDuration) });
    // Between 3 and 4 o'clock, after more than a day of running, at most once per day
    if ((3 <= curHour) && (curHour <= 4) && (activity != null) && (runDuration > 86400000L) && (lastDay != curDay))
    {
      // Example: at 03:30 on the 13th, with 25 h since startTime and a stored day of 12, every
      // check passes. At 05:00, after 23 h of running, or with 13 already stored, nothing happens.
      // Hours 3 and 4 both pass, so the window runs from 03:00 to 04:59.
      showCountDownDialog();
      startCountDown();
    }
  }
  
  @Override
  public void turnToActive(IActiveReason reason)
  {
    // Only logs; becoming active does not stop a running countdown.
    LogUtils.d("Player/PPlayerUpgradeManager", new Object[] { "turnToActive: reason=", reason });
  }
  
  /**
   * Runs on the countdown HandlerThread. It does no dialog work itself and only hands each tick to
   * the UI thread.
   */
  private class CountDownHandler
    extends Handler
  {
    public CountDownHandler(Looper looper)
    {
      super(looper);
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      LogUtils.d("Player/PPlayerUpgradeManager", new Object[] { "WorkHandler-handleMessage", Integer.valueOf(PlayerUpgradeManager.this.countDown), PlayerUpgradeManager.this.currentActivity });
      
      Runnable dialogRunnable = new Runnable()
      {
        @Override
        public void run()
        {
          String tipText = ResourceUtil.getStr(R.string.player_plugin_count_down, Integer.valueOf(PlayerUpgradeManager.this.countDown));
          // A null text view stops the countdown and resets countDown to 10.
          if (PlayerUpgradeManager.this.countDownDialog.getContentTextView() != null)
          {
            PlayerUpgradeManager.this.countDownDialog.getContentTextView().setText(tipText);
            // The zero check comes after the text is set, so the user sees 0 before the restart.
            if (PlayerUpgradeManager.this.countDown <= 0)
            {
              PlayerUpgradeManager.this.sendPluginRebootPingback("pluginplayer");
              PlayerUpgradeManager.this.restartPlugin();
            }
            else
            {
              // The next tick is scheduled before the decrement, and the decremented value is what
              // that tick shows.
              PlayerUpgradeManager.this.workHandler.sendEmptyMessageDelayed(1, 1000L);
              PlayerUpgradeManager.this.countDown--;
            }
          }
          else
          {
            PlayerUpgradeManager.this.countDown = 10;
            PlayerUpgradeManager.this.workHandler.removeCallbacksAndMessages(null);
          }
        }
      };
      if (RunUtil.isUiThread()) {
        dialogRunnable.run();
      } else {
        PlayerUpgradeManager.this.mainHandler.post(dialogRunnable);
      }
    }
  }
}

/*
 * Static helpers that drive television system functions: volume, mute, power off, wake up, reboot,
 * back-key exit and call settings. Every audio call goes through getStreamType, which re-reads a
 * system property each time. Volume changes must first pass isVolumeAvailable, which refreshes the
 * shared static maxVolume that adjustVolume and setVolume then clamp against. After a volume or
 * mute change, a JSON summary of the current volume and mute state is sent through the voice
 * transfer client.
 */
package com.norlelor.video.lib.share.voice.action;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.KeyEventUtils;
import com.norlelor.video.lib.share.utils.Reflect;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;

import java.lang.reflect.Method;

public class SystemFuncController
{
  /**
   * Holds the stream maximum from the most recent isVolumeAvailable call; it stays 0 until that
   * method has run once.
   */
  private static int maxVolume;

  public static void adjustVolume(int delta)
  {
    if (!isVolumeAvailable())
    {
      LogUtils.e("SystemFuncController", "not full volume conditon");
      return;
    }
    AudioManager audioManager = (AudioManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    // The delta is relative to the current stream volume, for example 10 + 3 = 13, which is kept
    // when the maximum is 15; 10 - 20 = -10 is clamped to 0 below.
    int volume = delta + audioManager.getStreamVolume(getStreamType());
    LogUtils.d("SystemFuncController", new Object[] { "setValue = ", Integer.valueOf(volume) });
    if (volume > maxVolume)
      volume = maxVolume;
    if (volume < 0)
      volume = 0;
    // When muted, the volume is set without showing UI and setMute(false) then unmutes and sends
    // its own mute-changed message, so this path sends two messages.
    if (isMuted())
    {
      audioManager.setStreamVolume(getStreamType(), volume, 0);
      setMute(false);
    }
    else
    {
      audioManager.setStreamVolume(getStreamType(), volume, AudioManager.FLAG_SHOW_UI);
    }
    sendVolumeChanged();
  }

  /**
   * Reads the live mute state and volume instead of the value just requested, and returns an empty
   * string if building the JSON throws.
   */
  private static String buildVolumeInfoJson()
  {
    boolean muted = isMuted();
    int volume = getVolume();
    try
    {
      JSONObject json = new JSONObject();
      json.put("volume", Integer.valueOf(volume));
      json.put("muted", Boolean.valueOf(muted));
      json.put("_target", "电视");
      LogUtils.d("SystemFuncController", new Object[] { "upload event:", json.toString() });
      return json.toString();
    }
    catch (JSONException e)
    {
    }
    return "";
  }

  public static void exitApp()
  {
    LogUtils.d("SystemFuncController", "exit");
    KeyEventUtils.simulateKeyEvent(new int[] { KeyEvent.KEYCODE_BACK }, 50L);
  }

  public static int getStreamType()
  {
    int streamType = SysPropUtils.getInt("persist.sys.stream.type", -1);
    LogUtils.i("SystemFuncController", new Object[] { "getPropertiesStreamType streamType:", Integer.valueOf(streamType) });
    // fall back to stream type 1 when the system property is not set
    if (streamType == -1)
      streamType = AudioManager.STREAM_SYSTEM;
    return streamType;
  }

  /**
   * Reads the maximum only for the log line; the result is the current level of the chosen stream.
   */
  public static int getVolume()
  {
    AudioManager audioManager = (AudioManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    int streamMaxVolume = audioManager.getStreamMaxVolume(getStreamType());
    int streamVolume = audioManager.getStreamVolume(getStreamType());
    LogUtils.d("SystemFuncController", new Object[] { "max : ", Integer.valueOf(streamMaxVolume), ", current : ", Integer.valueOf(streamVolume) });
    return streamVolume;
  }

  private static boolean isMuted()
  {
    AudioManager audioManager = (AudioManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    try
    {
      // API 23 and later query the chosen stream, while older releases reflectively read the
      // master mute instead. Any exception yields false.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      {
        return audioManager.isStreamMute(getStreamType());
      }
      return ((Boolean)Reflect.on(audioManager).call("isMasterMute").get()).booleanValue();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  private static boolean isVolumeAvailable()
  {
    AudioManager audioManager = (AudioManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    maxVolume = audioManager.getStreamMaxVolume(getStreamType());
    LogUtils.d("SystemFuncController", new Object[] { "mMaxVol = ", Integer.valueOf(maxVolume) });
    // A maximum of 0 or less makes adjustVolume and setVolume return early, without changing
    // volume or sending any message.
    if (maxVolume <= 0)
    {
      LogUtils.e("SystemFuncController", "the max volume is 0!");
      return false;
    }
    return true;
  }

  public static void openCallSettings(Context context)
  {
    // The feature flag chooses between notifying one module API with event 2 and initialising the
    // call settings helper of another.
    if (FeatureFlags.isFeatureTwo())
      ModuleApiProvider.getAlLandeRelApi().notifyEvent(context, 2);
    else
      ModuleApiProvider.getOprCommonProviderApi().getCallSettingHelper().init(context);
  }

  public static void powerOff()
  {
    LogUtils.d("SystemFuncController", "power off");
    // On DVB live accounts a power key press is simulated. Otherwise an intent for the configured
    // power-off service action is started as a service, and if that throws, the same intent is
    // broadcast instead.
    if (GroupAccountUtils.isDvbLive())
    {
      KeyEventUtils.simulateKeyEvent(KeyEvent.KEYCODE_POWER);
    }
    else
    {
      Intent intent = new Intent(Project.getInstance().getConfig().getPowerOffServiceAction());
      try
      {
        AppRuntimeEnv.get().getApplicationContext().startService(intent);
      }
      catch (Exception e)
      {
        LogUtils.e("SystemFuncController", "power off exception = ", e);
        AppRuntimeEnv.get().getApplicationContext().sendBroadcast(intent);
      }
    }
  }

  public static void restart()
  {
    LogUtils.d("SystemFuncController", "restart");
    ((PowerManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.POWER_SERVICE)).reboot(null);
  }

  private static void sendMuteChanged()
  {
    VoiceTransClientProvider.getClient().sendVoiceInfo("uploadMuteChanged", buildVolumeInfoJson(), "");
  }

  /**
   * On releases before API 23 the same mute key is sent whatever the argument, so the result
   * depends on the current state. In both cases a mute-changed message follows.
   */
  public static void setMute(boolean mute)
  {
    LogUtils.i("SystemFuncController", new Object[] { "set mute = ", Boolean.valueOf(mute) });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      // -100 mutes the stream, 100 unmutes it
      ((AudioManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(getStreamType(), mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
    else
      // older systems toggle mute through the mute key
      DeviceUtils.sendKeyCode(KeyEvent.KEYCODE_VOLUME_MUTE);
    sendMuteChanged();
  }

  /**
   * Takes an absolute level: with a maximum of 15, a request of 20 becomes 15 and -3 becomes 0.
   */
  public static void setVolume(int volume)
  {
    if (!isVolumeAvailable())
    {
      LogUtils.e("SystemFuncController", "not full volume conditon");
      return;
    }
    LogUtils.d("SystemFuncController", new Object[] { "set volume = ", Integer.valueOf(volume) });
    if (volume > maxVolume)
      volume = maxVolume;
    if (volume < 0)
      volume = 0;
    AudioManager audioManager = (AudioManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (isMuted())
    {
      audioManager.setStreamVolume(getStreamType(), volume, 0);
      setMute(false);
    }
    else
    {
      audioManager.setStreamVolume(getStreamType(), volume, AudioManager.FLAG_SHOW_UI);
    }
    sendVolumeChanged();
  }

  private static void sendVolumeChanged()
  {
    VoiceTransClientProvider.getClient().sendVoiceInfo("uploadVolumeChanged", buildVolumeInfoJson(), "");
  }

  public static void turnOn()
  {
    LogUtils.d("SystemFuncController", "turn on");
    PowerManager powerManager = (PowerManager)AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.POWER_SERVICE);
    try
    {
      // Looks up wakeUp(long) by reflection and calls it with the current uptime; any failure is
      // logged and the method returns normally.
      Method wakeUp = powerManager.getClass().getMethod("wakeUp", new Class[] { Long.TYPE });
      Object[] args = new Object[1];
      args[0] = Long.valueOf(SystemClock.uptimeMillis());
      wakeUp.invoke(powerManager, args);
      return;
    }
    catch (Exception e)
    {
      LogUtils.e("SystemFuncController", "turn on exception = ", e);
    }
  }
}

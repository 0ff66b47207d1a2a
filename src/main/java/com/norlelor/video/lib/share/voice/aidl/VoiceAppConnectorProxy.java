/*
 * Wraps a VoiceConnector and forwards the VoiceService calls to it, except setConnectionCallback,
 * whose callback is kept here. The proxy also acts as a connection listener. A disconnect of type
 * 3 schedules a ConnectionCallback.onConnected call ten seconds later on a private scheduler and
 * registers a broadcast receiver. A later onConnected removes that receiver again. While the
 * receiver is registered, a replaced voice package becomes a callback onConnected and a press-down
 * of key 142 becomes a callback onDisconnected.
 */
package com.norlelor.video.lib.share.voice.aidl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlelor.video.voice.ConnectionCallback;
import com.norlelor.video.voice.VoiceHandler;
import com.norlelor.video.voice.VoiceService;
import com.norlelor.video.voicebridge.client.log.VoiceLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Adapts a VoiceConnector to VoiceService and, while the voice service is disconnected with
 * reason 3, listens for voice-key and package broadcasts so the callback can trigger a reconnect.
 */
public class VoiceAppConnectorProxy implements VoiceService, ConnectionListener
{
  /**
   * Single thread, so delayed reconnect callbacks run one after another; each type-3 disconnect
   * queues another one, and onConnected cancels none of them.
   */
  private ScheduledExecutorService mScheduler;
  private VoiceConnector mConnector;
  /**
   * Null until setConnectionCallback is called; every use checks it for null at the moment of use,
   * so it may be set before or after a disconnect.
   */
  private ConnectionCallback mCallback;
  /**
   * Non-null once registerReceiver has built a receiver; both registerReceiver and
   * unregisterReceiver use it as their guard.
   */
  private VoiceAppConnectorProxy.VoiceKeyReceiver mReceiver;

  public VoiceAppConnectorProxy(VoiceConnector connector)
  {
    this.mConnector = connector;
    this.mConnector.unregisterListener(this);
    this.mScheduler = Executors.newSingleThreadScheduledExecutor();
  }

  private void reconnectXtvService()
  {
    VoiceLog.info("voice/VoiceAppConnectorProxy", "reconnectVoiceXtvService");
    // The callback is read when the task runs, ten seconds after the disconnect, so a callback set
    // in the meantime is still called; the task runs even if the connection returned first.
    this.mScheduler.schedule(new Runnable()
    {
      @Override
      public void run()
      {
        if (VoiceAppConnectorProxy.this.mCallback != null)
          VoiceAppConnectorProxy.this.mCallback.onConnected();
      }
    }
    , 10L, TimeUnit.SECONDS);
  }

  private void registerReceiver()
  {
    // Keeps a single registration, so repeated type-3 disconnects do not stack receivers.
    if (this.mReceiver != null)
      return;
    // Package actions need their own filter: a filter with a data scheme only matches intents
    // carrying data of that scheme, so voice-key intents without data would not match it.
    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
    packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
    packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    packageFilter.addDataScheme("package");
    IntentFilter voiceKeyFilter = new IntentFilter();
    voiceKeyFilter.addAction("net.sunniwell.action.VOICE_KEY_PRESS_DOWN");
    voiceKeyFilter.addAction("net.sunniwell.action.VOICE_KEY_PRESS_UP");
    voiceKeyFilter.addAction("net.sunniwell.action.VOICE_FUNCTION_CONTROL");
    voiceKeyFilter.addAction("com.norlelor.voice.action.VOICE_KEY_PRESS_DOWN");
    voiceKeyFilter.addAction("com.norlelor.voice.action.VOICE_KEY_PRESS_UP");
    this.mReceiver = new VoiceKeyReceiver();
    if ((this.mConnector == null) || (this.mConnector.getContext() == null))
    {
      VoiceLog.info("voice/VoiceAppConnectorProxy", "registerReceiver\uff0cmConnector is null or context is null");
      return;
    }
    // The same receiver is registered under both filters; one unregisterReceiver call on it later
    // removes both registrations.
    this.mConnector.getContext().registerReceiver(this.mReceiver, packageFilter);
    this.mConnector.getContext().registerReceiver(this.mReceiver, voiceKeyFilter);
    VoiceLog.info("voice/VoiceAppConnectorProxy", "registerReceiver ");
  }

  private void unregisterReceiver()
  {
    if (this.mReceiver == null)
      return;
    try
    {
      if ((this.mConnector != null) && (this.mConnector.getContext() != null))
        this.mConnector.getContext().unregisterReceiver(this.mReceiver);
      // If unregistering throws, this assignment is skipped and mReceiver stays set, so
      // registerReceiver returns early until a later unregister succeeds.
      this.mReceiver = null;
      VoiceLog.info("voice/VoiceAppConnectorProxy", "unRegisterReceiver");
      return;
    }
    catch (Exception localException)
    {
      VoiceLog.error("voice/VoiceAppConnectorProxy", "unRegisterReceiver", localException);
    }
  }

  @Override
  public void setConnectionCallback(ConnectionCallback callback)
  {
    this.mCallback = callback;
  }

  @Override
  public void registerListener(ConnectionListener listener)
  {
    this.mConnector.registerListener(listener);
  }

  @Override
  public boolean checkPermission(String callerPackage, String action, String pkgName)
  {
    return this.mConnector.checkPermission(callerPackage, action, pkgName);
  }

  @Override
  public final synchronized void sendCommand(String pkg, String content)
  {
    this.mConnector.sendCommand(pkg, content);
  }

  @Override
  public void registerHandler(VoiceHandler handler)
  {
    this.mConnector.registerHandler(handler);
  }

  @Override
  public void unregisterListener(ConnectionListener listener)
  {
    this.mConnector.unregisterListener(listener);
  }

  @Override
  public boolean isConnected()
  {
    return this.mConnector.isConnected();
  }

  @Override
  public String getVoiceInfo(String pkgName, String jsonStr, String views)
  {
    return this.mConnector.getVoiceInfo(pkgName, jsonStr, views);
  }

  @Override
  public void onConnected()
  {
    // The service is reachable again, so voice-key and package broadcasts no longer need watching.
    unregisterReceiver();
  }

  @Override
  public void onDisconnected(int disconnectType)
  {
    // Only type 3 starts the delayed reconnect and the receiver; every other type is ignored by
    // this proxy.
    if (disconnectType != 3)
      return;
    reconnectXtvService();
    registerReceiver();
  }

  private class VoiceKeyReceiver extends BroadcastReceiver
  {
    private VoiceKeyReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      // A null intent leaves the action empty and keyCode 0, which reach no callback below, only
      // the debug log.
      String packageName = "";
      String action;
      if (intent != null)
        action = intent.getAction();
      else
        action = "";
      int keyCode = 0;
      if (intent != null)
        keyCode = intent.getIntExtra("keyCode", 0);
      Object[] arrayOfObject = new Object[4];
      arrayOfObject[0] = "onReceive action = ";
      arrayOfObject[1] = action;
      arrayOfObject[2] = " , keyCode = ";
      arrayOfObject[3] = Integer.valueOf(keyCode);
      VoiceLog.debug("voice/VoiceAppConnectorProxy", arrayOfObject);
      if ("android.intent.action.PACKAGE_REPLACED".equals(action))
      {
        // Package broadcasts carry a URI such as package:com.example.app, whose scheme-specific
        // part is the bare name com.example.app compared below.
        if ((intent != null) && (intent.getData() != null))
          packageName = intent.getData().getSchemeSpecificPart();
        VoiceLog.debug("voice/VoiceAppConnectorProxy", new Object[] { "Receiver ACTION_PACKAGE_REPLACED packageName:", packageName });
        // a replaced voice package needs a fresh connection
        if ((VoiceAppConnectorProxy.this.mConnector.getVoicePackageNames().contains(packageName)) && (VoiceAppConnectorProxy.this.mCallback != null))
          VoiceAppConnectorProxy.this.mCallback.onConnected();
      }
      else
      {
        // Key 142 acts only on a press-down action and returns on any other, including press-up;
        // PACKAGE_ADDED, PACKAGE_REMOVED and other key codes reach no callback.
        if (keyCode == 142)
        {
          if ((action.equals("net.sunniwell.action.VOICE_KEY_PRESS_DOWN")) || (action.equals("com.norlelor.voice.action.VOICE_KEY_PRESS_DOWN")))
          {
            if (VoiceAppConnectorProxy.this.mCallback != null)
              VoiceAppConnectorProxy.this.mCallback.onDisconnected();
          }
          return;
        }
        // Key 134 is only logged.
        if (keyCode == 134)
          VoiceLog.info("voice/VoiceAppConnectorProxy", "not bluetooth voice");
      }
    }
  }
}

/*
 * Wraps the native media player and sits between it and the caller's handler. The constructor
 * creates the native handle and its bridge. Initialize saves the caller's handler in mHd and puts
 * this object in its place, so native callbacks arrive here and are mostly passed on to mHd. A
 * head-orientation Sensor may be set up during Initialize, started when a prepared video has
 * pano_type above 1, and stopped on certain player states or on Release. Its readings are sent to
 * the native side as a JSON command. The static methods delegate straight to NativeMediaPlayer.
 */
package com.norvabex.player.mctoplayer;

import com.norvabex.player.mcto.MctoPlayer;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.player.mcto.MctoPlayerInvalidException;
import com.norvabex.player.mcto.MctoPlayerP2PParams;
import com.norvabex.player.mcto.MctoPlayerParams;
import com.norvabex.player.mcto.MctoPlayerVideoInfo;

import android.content.Context;
import android.util.Log;

import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayerBridge;
import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;
import com.norvabex.player.nativemediaplayer.sensor.Sensor;
import com.norvabex.player.nativemediaplayer.sensor.SensorData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PumaPlayer extends NativeMediaPlayer implements IMctoPlayerHandler, ISensorDataListener {

  /**
   * Marks the player not valid, then creates the native player. If creation throws, the error is
   * printed and the bridge is still built from whatever native_media_player holds.
   */
  public PumaPlayer() {
    super();
    native_player_valid = false;
    try {
      native_media_player = native_CreateNativeMediaPlayer();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    Log.v("CLog", "NativeMediaPlayer:" + native_media_player);
    native_media_player_bridge = new NativeMediaPlayerBridge(native_media_player);
  }

  @Override
  public synchronized boolean Initialize(MctoPlayerAppInfo app_info, Context context) {
    // A second Initialize on a valid player returns false and leaves the handler and sensor as
    // they are.
    if (native_player_valid) {
      return false;
    }
    // Set handler
    mHd = app_info.handler;
    app_info.handler = this;

    // Defaults to 0 when extend_info is empty, has no key, or is malformed JSON (the error is
    // printed). For example {"sensor_provider":1} yields 1.
    int sensor_provider = 0;
    if (!app_info.extend_info.isEmpty()) {
      try {
        JSONObject jex = new JSONObject(app_info.extend_info);
        if (jex.has("sensor_provider")) {
          sensor_provider = jex.getInt("sensor_provider");
        }
        Log.v("CLog", "PumaPlayer::Initialize,sensor_provider:" + sensor_provider);
      } catch (JSONException jniex) {
        jniex.printStackTrace();
      }
    }

    // The Sensor singleton is set up only when platform is neither 3 nor 8 and sensor_provider is
    // not 1. Otherwise mSensor stays null and every sensor step below is skipped.
    if (platform != 3 && platform != 8 && sensor_provider != 1) {
      mSensor = Sensor.getInstance();
      mSensor.initialize(context);
    }

    return super.Initialize(app_info, context);
  }

  @Override
  public synchronized void Sleep() throws MctoPlayerInvalidException {
    // Detaches the window with SetWindow(null, 1) before super.Sleep runs.
    super.SetWindow(null, 1);
    super.Sleep();
  }

  @Override
  public synchronized void Release() throws MctoPlayerInvalidException {
    // stop sensor first
    if (mSensor != null) {
      mSensor.stopListener(this);
      Log.v("CLog", "Sensor: " + mSensor + " Stop(release)");
      mSensor.Release();
    }
    super.Release();

    // Cleared only after super.Release returns, so any callback forwarded during the release still
    // reaches the caller.
    mHd = null;
    mSensor = null;
  }

  @Override
  public void OnPrepared() {
    try {
      MctoPlayerVideoInfo videoInfo = GetVideoInfo();
      Log.v("CLog", "OnPrepared: pano_type" + videoInfo.pano_type + " Sensor: " + mSensor);

      // Listening starts only for pano_type above 1; a value of 0 or 1 starts nothing. If
      // GetVideoInfo throws, the exception is printed and mHd.OnPrepared is not called.
      if (videoInfo.pano_type > 1
          && mSensor != null) {
        mSensor.startListener(this);
        Log.v("CLog", "Sensor: " + mSensor + " Start");
      }
      if (null != mHd) mHd.OnPrepared();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public synchronized String InvokeMctoPlayerCommand(int command, String params)
      throws MctoPlayerInvalidException {

    // For command 2008 the params must parse as JSON holding an "enabled" int. A parse error is
    // only printed, and the command is still passed to super.
    if (command == 2008) {
      try {
        JSONObject json = new JSONObject(params);
        json.getInt("enabled");
      } catch (JSONException jniex) {
        jniex.printStackTrace();
      }
    }

    return super.InvokeMctoPlayerCommand(command, params);
  }

  @Override
  public IMctoPlayerHandler GetPlayerHandler() {
    return mHd;
  }

  /** MctoPlayer sensor interface */
  @Override
  public void onSensorDataChanged(SensorData data) {
    try {
      // Builds {"head_view":[v0,v1,...]} from data.headView. It calls
      // super.InvokeMctoPlayerCommand directly with command 2003, bypassing this class's override.
      // Errors are printed and the reading is dropped.
      JSONStringer stringer = new JSONStringer();
      stringer.object().key("head_view").array();
      for (float val : data.headView) {
        stringer.value(val);
      }
      stringer.endArray().endObject();
      super.InvokeMctoPlayerCommand(2003, stringer.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void OnPlayerStateChanged(int state) {
    // stop sensor
    if (((state & 0xffff) == 128)
        || ((state & 0xffff) == 32)) {
      if (null != mSensor) {
        mSensor.stopListener(this);
        Log.v("CLog", "Sensor: " + mSensor + " Stop(StateChanged)");
      }
    }

    if (null != mHd) mHd.OnPlayerStateChanged(state);
  }

  /** MctoPlayer callback interface */
  @Override
  public void OnMctoPlayerCallback(int infoCode, String infoJson) {
    // 9999 carries the native player thread id
    if (9999 == infoCode) {
      try {
        // A non-numeric value stores 0. Code 9999 is consumed here and never reaches mHd.
        native_player_thread_id_ = Long.parseLong(infoJson);
      } catch (NumberFormatException ex) {
        native_player_thread_id_ = 0;
      }
      Log.v("CLog", "native_player_thread_id_:" + native_player_thread_id_);
    } else if (null != mHd) {
      mHd.OnMctoPlayerCallback(infoCode, infoJson);
    }
  }

  @Override
  public void OnStart() {
    // Each remaining callback is passed unchanged to mHd when one is set, and dropped silently
    // when it is null.
    if (null != mHd) mHd.OnStart();
  }

  @Override
  public void OnSeekSuccess(long timeStamp) {
    if (null != mHd) mHd.OnSeekSuccess(timeStamp);
  }

  @Override
  public void OnSendPingback(int tag, long timeStamp) {
    if (null != mHd) mHd.OnSendPingback(tag, timeStamp);
  }

  @Override
  public void OnVideoSizeChanged(int videoWidth, int videoHeight, int sarWidth, int sarHeight) {
    if (null != mHd) mHd.OnVideoSizeChanged(videoWidth, videoHeight, sarWidth, sarHeight);
  }

  @Override
  public void OnNotifyStreamState(
      int index, MctoPlayerMovieSetting prev_setting, MctoPlayerMovieSetting current_setting) {
    if (null != mHd) mHd.OnNotifyStreamState(index, prev_setting, current_setting);
  }

  @Override
  public void OnAdPrepared() {
    if (null != mHd) mHd.OnAdPrepared();
  }

  @Override
  public void OnAdCallback(int type, String ad_tag) {
    if (null != mHd) mHd.OnAdCallback(type, ad_tag);
  }

  @Override
  public void OnLiveStreamCallback(int errorCode, String msg) {
    if (null != mHd) mHd.OnLiveStreamCallback(errorCode, msg);
  }

  @Override
  public void OnSubtitleLanguageChanged(int languageId) {
    if (null != mHd) mHd.OnSubtitleLanguageChanged(languageId);
  }

  @Override
  public void OnShowSubtitle(String text, int duration) {
    if (null != mHd) mHd.OnShowSubtitle(text, duration);
  }

  @Override
  public void OnTrialWatching(int channelid, long videoid, long time, String extendInfo) {
    if (null != mHd) mHd.OnTrialWatching(channelid, videoid, time, extendInfo);
  }

  @Override
  public void OnWaiting(boolean begin) {
    if (null != mHd) mHd.OnWaiting(begin);
  }

  @Override
  public void OnError(MctoPlayerError error) {
    if (null != mHd) mHd.OnError(error);
  }

  @Override
  public void OnSnapShot(byte[] data, int width, int height, int shot_tag) {
    if (null != mHd) mHd.OnSnapShot(data, width, height, shot_tag);
  }

  // caller's handler that callbacks are forwarded to
  private IMctoPlayerHandler mHd = null;
  // sensor provider
  private Sensor mSensor = null;

  /**
   * These static helpers pass their arguments to NativeMediaPlayer and return its result
   * unchanged.
   */
  public static String FreeMctoDiskCache(String cacheJson) {
    return NativeMediaPlayer.FreeMctoDiskCache(cacheJson);
  }

  public static String GetMctoPlayerInfo(String info) {
    return NativeMediaPlayer.GetMctoPlayerInfo(info);
  }

  public static String GetMctoPlayerLog() {
    return NativeMediaPlayer.GetMctoPlayerLog();
  }

  public static String GetMctoPlayerVersion() {
    return NativeMediaPlayer.GetMctoPlayerVersion();
  }

  public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
    return NativeMediaPlayer.InitializeMctoP2PModule(params, context);
  }

  public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
    return NativeMediaPlayer.InitializeMctoPlayer(params, context);
  }

  public static void SetMctoPlayerState(String state) {
    NativeMediaPlayer.SetMctoPlayerState(state);
  }

  public static int UnInitializeMctoPlayer() {
    return NativeMediaPlayer.UnInitializeMctoPlayer();
  }

  public static void UninitializeMctoP2PModule(int errorCode) {
    NativeMediaPlayer.UninitializeMctoP2PModule(errorCode);
  }
}

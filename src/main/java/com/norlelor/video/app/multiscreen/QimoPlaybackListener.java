/*
 * Connects phone-side playback callbacks from the PlayerController interface to the TV app's
 * phone-action module and a remote key sender. Each callback does one of three things: it forwards
 * to the IPhoneAction module from ModuleLoader (push video, push playlist, stop, seek, resolution,
 * vision change, position query), it sends a fixed key code through one shared
 * RemoteKeyController, or it returns a fixed value. Push state lives in MultiScreenManager:
 * createDevice clears the stored list and records the current media, setPlaylist accepts a list
 * only when none is stored, and onStop clears the media info. SeekCounter ties seeks to position
 * queries: while it reports a pending seek, getVolume returns -1, and createDevice resets it for
 * each new video.
 */
package com.norlelor.video.app.multiscreen;

import com.norlelor.video.app.multiscreen.model.PushVideo;
import com.norlelor.video.app.multiscreen.util.MSLog;
import com.norlelor.video.app.multiscreen.util.ModuleLoader;
import com.norlelor.video.app.multiscreen.util.RemoteKeyController;
import com.norlelor.video.app.multiscreen.util.SeekCounter;
import com.norlelor.video.app.multiscreen.util.StringUtils2;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.IPhoneAction;
import com.landerel.gala.PlayerController;
import com.landerel.gala.SessionStateManager;
import com.landerel.gala.media.MediaInfo;
import com.landerel.gala.qimo.QimoFlags;

import java.util.ArrayList;
import java.util.List;

public class QimoPlaybackListener
  implements PlayerController
{
  /**
   * Shared by every callback that forwards a key code, so key sends from different callbacks go
   * through one controller.
   */
  private RemoteKeyController keyController = new RemoteKeyController();

  @Override
  public Object invoke(String name, Object... args)
  {
    // Only "onChangeVision" with at least one argument is handled; any other name, or an empty
    // argument array, returns null.
    if (name != null && args != null && args.length > 0 && name.equals("onChangeVision"))
    {
      try
      {
        String str = (String)args[0];
        // With mustReady false, an uninitialized loader hands back a stub proxy whose boolean
        // methods return false, so changeView then yields false instead of failing.
        boolean changeView = (ModuleLoader.getModule(false, IPhoneAction.class)).changeView(str);
        MSLog.logInfo("onChangeVision, vision_id = " + str + ", ret = " + changeView);
        return Boolean.valueOf(changeView);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A non-String first argument fails the cast and lands here, giving null rather than a
        // Boolean.
        return null;
      }
    }
    return null;
  }

  @Override
  public QimoFlags findDevice(String res)
  {
    QimoFlags ret = new QimoFlags();
    // The phone-action module decides whether the resolution is accepted; a stub module makes this
    // false.
    ret.isEnabled = (ModuleLoader.getModule(false, IPhoneAction.class)).onResolutionChanged(res);
    MSLog.log("onSetRes, res = " + res + ", result = " + ret.isEnabled, MSLog.LogType.MS_FROM_PHONE);
    return ret;
  }

  @Override
  public void onStop()
  {
    MSLog.log("onStop", MSLog.LogType.MS_FROM_PHONE);
    (ModuleLoader.getModule(false, IPhoneAction.class)).onStopPush();
    // The media info is cleared before the session is marked stopped, so no stale media is left if
    // the session step is skipped.
    MultiScreenManager.getInstance().setMediaInfo(null);
    String str = MultiScreenManager.getInstance().getSessionId();
    // The session is marked stopped only when a session id exists; an empty or missing id skips
    // this step.
    if (!StringUtils2.isEmpty(str))
      SessionStateManager.getInstance().setMediaStop(str);
  }

  @Override
  public boolean setPlaylist(List<MediaInfo> playlist, int index)
  {
    MSLog.log("onSetPlayList, size = " + playlist.size(), MSLog.LogType.MS_FROM_PHONE);
    if (playlist.size() > 0) {
      // A playlist is accepted only when no list is stored yet; createDevice clears the list, so
      // each single-video push reopens this path.
      if ((MultiScreenManager.getInstance().getMediaInfoList() == null) || (MultiScreenManager.getInstance().getMediaInfoList().size() == 0))
      {
        ArrayList arrayList = new ArrayList(playlist.size());
        for (MediaInfo localMediaInfo : playlist)
        {
          // Only entries with mediaType 1 become push videos. For example, a 3-entry list with two
          // type-1 entries pushes 2 videos.
          if (localMediaInfo.mediaType != 1)
            continue;
          BasePushVideo localPushVideo = new PushVideo().build(localMediaInfo.videoInfo, localMediaInfo.id);
          arrayList.add(localPushVideo);
        }
        MSLog.log("onSetPlayList, real video size = " + arrayList.size(), MSLog.LogType.MS_FROM_PHONE);
        // The full incoming list is stored, including entries that were filtered out of the push.
        MultiScreenManager.getInstance().setMediaInfoList(playlist);
        (ModuleLoader.getModule(false, IPhoneAction.class)).onPushPlayList(arrayList);
        return true;
      } else {
        MSLog.logInfo("onSetPlayList, had list, return");
      }

    }

    // Reached for an empty playlist or when a list is already stored.
    return false;
  }

  /**
   * Like close, pause, refresh and release, this only sends its fixed key code and logs; no module
   * or session state changes.
   */
  @Override
  public void clear() {
    this.keyController.sendKey((short)2);
    MSLog.log("onSeekLeft", MSLog.LogType.MS_FROM_PHONE);
  }

  @Override
  public void close()
  {
    MSLog.log("playback", MSLog.LogType.MS_FROM_PHONE);
    this.keyController.sendKey((short)50);
  }

  @Override
  public void pause()
  {
    this.keyController.sendKey((short)56);
    MSLog.log("volumeDown", MSLog.LogType.MS_FROM_PHONE);
  }

  @Override
  public void refresh()
  {
    this.keyController.sendKey((short)55);
    MSLog.log("volumeUp", MSLog.LogType.MS_FROM_PHONE);
  }

  @Override
  public void selectDevice(String arg1)
  {
  }

  @Override
  public void setOrientation(double arg1, double arg3, double arg5)
  {
  }

  @Override
  public void setVolume(int volume)
  {
    // The int argument is used as a seek position; a seek is counted only when the module accepts
    // it.
    MSLog.log("onSeekTo position=" + volume, MSLog.LogType.MS_FROM_PHONE);
    if ((ModuleLoader.getModule(false, IPhoneAction.class)).onSeekChanged(volume))
      SeekCounter.getInstance().addSeek();
  }

  @Override
  public void reset()
  {
  }

  @Override
  public void start()
  {
  }

  @Override
  public void resume()
  {
  }

  @Override
  public int getVolume()
  {
    // Stays 0 if the position query throws, so callers cannot tell a failure from position 0.
    int i = 0;
    try
    {
      // While a counted seek is pending, -1 is returned in place of the real position.
      if (!SeekCounter.getInstance().hasSeek())
        i = (int)(ModuleLoader.getModule(false, IPhoneAction.class)).getPlayPosition();
      else
        i = -1;
    }
    catch (Exception localException) {
    }
    MSLog.log("onGetPosition, return = " + i, MSLog.LogType.MS_FROM_PHONE);
    return i;
  }

  @Override
  public void release()
  {
    this.keyController.sendKey((short)3);
    MSLog.log("onSeekRight", MSLog.LogType.MS_FROM_PHONE);
  }

  @Override
  public void notifyEvent(long arg1, String arg3)
  {
  }

  @Override
  public QimoFlags createDevice(MediaInfo mi)
  {
    MSLog.log("onStart mediainfo=" + mi.id + ", type = " + mi.mediaType, MSLog.LogType.MS_FROM_PHONE);
    QimoFlags ret = new QimoFlags();
    // Clearing the stored list lets the next setPlaylist call be accepted.
    MultiScreenManager.getInstance().setMediaInfoList(null);
    // Only mediaType 1 is pushed; any other type returns flags with isEnabled false.
    if (mi.mediaType == 1)
      try {
        MSLog.log("start play video:" + mi.videoInfo, MSLog.LogType.MS_FROM_PHONE);
        String sessionId = MultiScreenManager.getInstance().getSessionId();
        if (!StringUtils2.isEmpty(sessionId)) {
          // Any earlier session is marked stopped before the new video is recorded.
          SessionStateManager.getInstance().setMediaStop(sessionId);
        }
        MultiScreenManager.getInstance().putCachedValue(mi.videoInfo.tvId, mi.id);
        MultiScreenManager.getInstance().setMediaInfo(mi);
        BasePushVideo video = new PushVideo().build(mi.videoInfo, mi.id);
        (ModuleLoader.getModule(true, IPhoneAction.class)).onPushVideoEvent(video);
        // Resetting here makes getVolume report real positions for the new video.
        SeekCounter.getInstance().resetSeek();
        // Set only after every step succeeds; a Throwable leaves isEnabled as a fresh QimoFlags
        // holds it.
        ret.isEnabled = true; 
      } catch (Throwable e) {
        e.printStackTrace();
      }
    else {
      MSLog.log("not support mediaType=" + mi.mediaType, MSLog.LogType.MS_FROM_PHONE);
      ret.isEnabled = false;
    }

    return ret;
  }

  /**
   * This method and the query methods below keep no state and return fixed answers.
   */
  @Override
  public boolean isReady()
  {
    return false;
  }

  @Override
  public boolean supportsService(int service)
  {
    // The requested mode is only logged; the answer is always false.
    MSLog.logInfo("onSetPlayMode mode=" + service);
    return false;
  }

  @Override
  public int getState()
  {
    return -1;
  }

  @Override
  public boolean isPlaying()
  {
    return false;
  }

  @Override
  public boolean setCredentials(String userId, String authentication)
  {
    return false;
  }

  @Override
  public void setHeader(String key, String value)
  {
  }

  @Override
  public boolean setMuted(boolean value)
  {
    return false;
  }

  @Override
  public boolean canHandle(int mediaInfoType)
  {
    return false;
  }
}

/*
 * Turns session lifecycle events into player calls and into status messages sent through
 * QimoController. Each event records a player state in ResourceCache. It then picks a
 * MirrorManager or QimoController call from the cached media type and the session's prefix, and
 * edits the single shared QimoRequestBuilder. sendCallbackInfo sends that builder as two JSON
 * messages. updateMediaInfo starts a fresh builder for a new session and must follow
 * ResourceCache.addResource for that id; otherwise the type reads 0 and no details are filled in.
 * Later change calls add fields to the same builder, so each message carries everything set since
 * the last update.
 */
package com.landerel.gala;

import android.util.Log;

import com.google.gson.Gson;
import com.landerel.gala.media.MediaInfo;
import com.landerel.gala.mirror.MirrorManager;
import com.landerel.gala.qimo.QimoController;
import com.landerel.gala.qimo.QimoRequestBuilder;

import java.util.List;

public class SessionStateManager {
  private static final String TAG = "b";

  private Gson gson = new Gson();
  /**
   * Mutated in place by every change method; the reassignments below store the same object, and
   * only updateMediaInfo replaces it.
   */
  private QimoRequestBuilder state = new QimoRequestBuilder();
  private static volatile SessionStateManager instance = null;

  private SessionStateManager() {
  }

  /**
   * Locks on ResourceCache.class, not this class. The instance field is volatile.
   */
  public static SessionStateManager getInstance() {
    if (instance == null) {
      synchronized (ResourceCache.class) {
        if (instance == null) {
          instance = new SessionStateManager();
        }
      }
    }
    return instance;
  }

  /**
   * Builds both requests from one builder state inside this lock, so the two messages describe the
   * same moment.
   */
  private synchronized void sendCallbackInfo(QimoRequestBuilder info) {
    Log.d(TAG, "sendCallbackInfo:");
    String iqiyiMsg = gson.toJson(info.newControlRequest());
    Log.d(TAG, "iqiyiMsg:" + iqiyiMsg);
    String landerelMsg = gson.toJson(info.newPlayRequest());
    Log.d(TAG, "landerelMsg:" + landerelMsg);
    QimoController.getInstance().notifyMessage(iqiyiMsg, false);
    QimoController.getInstance().notifyMessage(landerelMsg, true);
  }

  private void stopMediaSession(String session, boolean isFinish) {
    synchronized (this) {
      // Read before removeResource at the end, which would otherwise make the type 0 and skip
      // every case.
      int mediaType = ResourceCache.getInstance().getMediaType(session);
      //设置mediaSession播放器为stop状态
      ResourceCache.getInstance().setMediaState(session, 3);
      switch (mediaType) {
        // Example: a dlna session of type 1 reaches onStopDlna, while a dorvivo video session
        // matches no prefix here and only gets its state change and the stop message.
        case 1: // video
          if (session.startsWith("airplay")) {
            Log.d(TAG, "stop airplay video");
            MirrorManager.getInstance().onVideoPlayFinished(isFinish);
          } else if (session.startsWith("gala") || session.startsWith("net")) {
            Log.d(TAG, "stop qiyi&net video");
            QimoController.getInstance().onStoped();
          } else if (session.startsWith("dlna")) {
            Log.d(TAG, "stop dlna video");
            QimoController.getInstance().onStopDlna();
          }
          break;
        case 2: // audio
          if (session.startsWith("airplay")) {
            Log.d(TAG, "stop airplay audio");
            MirrorManager.getInstance().onExitAudioPlayer();
          } else if (session.startsWith("dorvivo")) {
            Log.d(TAG, "stop dorvivo audio");
            QimoController.getInstance().onStopDorvivo();
          } else if (session.startsWith("dlna")) {
            Log.d(TAG, "stop dlna audio");
            QimoController.getInstance().onStopDlna();
          }
          break;
        case 3: // picture
          if (session.startsWith("airplay")) {
            Log.d(TAG, "stop airplay picture");
            MirrorManager.getInstance().onExitPicturePlayer();
          } else if (session.startsWith("dlna")) {
            Log.d(TAG, "stop dlna picture");
            QimoController.getInstance().onStopDlna();
          } else if (session.startsWith("gala")) {
            Log.d(TAG, "stop qiyi picture");
            QimoController.getInstance().onStoped();
          }
          break;
        case 4: // mirror
          Log.d(TAG, "stop mirror");
          // Mirror mode is exited only if this session is the current one, so stopping an older
          // mirror session leaves the active mirror running.
          if (ResourceCache.getInstance().isCurrentSession(session)) {
            MirrorManager.getInstance().exitMirrorMode();
          }
          break;
      }

      QimoRequestBuilder statusData;
      statusData = this.state;
      // Mode 3 goes out for both onFinished and setMediaStop; mode uses the same numbers as the
      // cache state: 1 play, 2 pause, 3 stop.
      statusData.setMode(3);
      this.state = statusData;
      this.sendCallbackInfo(statusData);
      // Removed last, after the stop message, so any later getMediaType for this session returns
      // 0.
      ResourceCache.getInstance().removeResource(session);
    }
  }

  /**
   * Index and duration stay in the shared builder and go out again with every later message until
   * updateMediaInfo.
   */
  public void changeDuration(String session, int index, int durationMs) {
    Log.d(TAG, "changeDuration session=" + session + ", duration=" + durationMs);
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index);
    statusData.setVolume(durationMs);
    this.state = statusData;
    this.sendCallbackInfo(statusData);
  }

  /**
   * The position goes out through setVolume, the builder's position field.
   */
  public void changePosition(String session, int positionMs) {
    Log.d(TAG, "changePosition session=" + session + ", position=" + positionMs);
    QimoRequestBuilder statusData = this.state;
    statusData.setVolume(positionMs);
    this.state = statusData;
    this.sendCallbackInfo(statusData);
  }

  public void changePurchaseCode(String session, int index_purchase) {
    // Only the index changes, so this resends the current builder state under a new index.
    Log.d(TAG, "changePurchase, session=" + session);
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index_purchase);
    this.state = statusData;
    this.sendCallbackInfo(statusData);
  }

  public void changePurchase(String session, int index_purchase, boolean needPurchase) {
    Log.d(TAG, "changePurchase, session=" + session + ", need purchase=" + needPurchase);
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index_purchase);
    statusData.setMuted(needPurchase);
    this.state = statusData;
    this.sendCallbackInfo(statusData);
  }

  public void changeResolution(String session, int index, int res) {
    Log.d(TAG, "changeRes, session=" + session + ", res=" + res);
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index);
    statusData.setDefinition(res);
    this.state = statusData;
    this.sendCallbackInfo(statusData);

  }

  public void changeResolutionList(String session, int index, int[] selectedList) {
    Log.d(TAG, "changeResList, session=" + session);
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index);
    statusData.setSelectedIds(selectedList);
    this.state = statusData;
    this.sendCallbackInfo(statusData);
  }

  public void changeVision(String session, int index, List<String> config, String mv_did) {
    Log.d(TAG, "changeVision, session=" + session + ", mv_vs=" + config + ", mv_did=" + mv_did);
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index);
    statusData.setSubtitles(config, mv_did);
    this.state = statusData;
    this.sendCallbackInfo(statusData);
  }

  /**
   * Returns the control request JSON without sending it; the index set here stays in the shared
   * builder for later messages.
   */
  public String getPhoneInfo(int index) {
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index);
    this.state = statusData;
    String request = gson.toJson(statusData.newControlRequest());
    Log.d(TAG, "getPhoneInfo on phone sync:" + request);
    return request;
  }

  /**
   * Like getPhoneInfo, but returns the play request.
   */
  public String getLandeRelInfo(int index) {
    QimoRequestBuilder statusData = this.state;
    statusData.setIndex(index);
    this.state = statusData;
    String request = gson.toJson(statusData.newPlayRequest());
    Log.d(TAG, "getLandeRelInfo on LandeRelApp sync:" + request);
    return request;
  }

  public synchronized void onFinished(String session) {
    Log.d(TAG, "onFinished session=" + session);
    // The finish flag matters only for airplay video, where it goes to
    // MirrorManager.onVideoPlayFinished; setMediaStop passes false.
    stopMediaSession(session, true);
  }

  public void pauseMedia(String session, int index) {
    synchronized (this) {
      Log.d(TAG, "setMediaPause session=" + session);
      //设置mediaSession播放器为pause状态
      ResourceCache.getInstance().setMediaState(session, 2);
      int mediaType = ResourceCache.getInstance().getMediaType(session);
      switch (mediaType) {
        case 1: // video
          if (session.startsWith("airplay")) {
            Log.d(TAG, "pause airplay video");
            MirrorManager.getInstance().onSendVideoEvent("paused");
          } else if (session.startsWith("gala") || session.startsWith("net")) {
            Log.d(TAG, "pause qiyi video");
          } else if (session.startsWith("dlna") || session.startsWith("dorvivo")) {
            Log.d(TAG, "pause dlna | dorvivo video");
            QimoController.getInstance().onPaused();
          }
          break;
        case 2: // audio
          if (session.startsWith("dlna") || session.startsWith("dorvivo")) {
            Log.d(TAG, "pause DLNA | DorviVo audio");
            QimoController.getInstance().onPaused();
          }
          break;
        // Pictures, mirrors and unknown types get no player call, yet mode 2 is still sent.
        default:
          break;
      }

      QimoRequestBuilder statusData;
      statusData = this.state;
      statusData.setIndex(index);
      statusData.setMode(2);
      this.state = statusData;
      this.sendCallbackInfo(statusData);
    }
  }

  public void playMedia(String session, int index) {
    synchronized (this) {
      Log.d(TAG, "setMediaPlay session=" + session);
      //设置mediaSession播放器为start 播放状态
      ResourceCache.getInstance().setMediaState(session, 1);
      int mediaType = ResourceCache.getInstance().getMediaType(session);
      switch (mediaType) {
        case 1: // video
          if (session.startsWith("airplay")) {
            Log.d(TAG, "play airplay video");
            MirrorManager.getInstance().onSendVideoEvent("playing");
          } else if (session.startsWith("gala") || session.startsWith("net")) {
            Log.d(TAG, "play qiyi | net video");
          } else if (session.startsWith("dlna") || session.startsWith("dorvivo")) {
            Log.d(TAG, "play dlna | DorviVo video");
            QimoController.getInstance().onPlaying();
          }
          break;
        case 2: // audio
          if (session.startsWith("dlna") || session.startsWith("dorvivo")) {
            Log.d(TAG, "play DLNA | DorviVo audio");
            QimoController.getInstance().onPlaying();
          }
          break;
        default:
          break;
      }
      // Mode 1 is sent even when no player call was made above, for example for a picture session.
      QimoRequestBuilder statusData;
      statusData = this.state;
      statusData.setIndex(index);
      statusData.setMode(1);
      this.state = statusData;
      this.sendCallbackInfo(statusData);
    }
  }

  public synchronized void setMediaStop(String session) {
    Log.d(TAG, "setMediaStop session=" + session);
    stopMediaSession(session, false);
  }

  public void updateMediaInfo(MediaInfo info) {
    Log.d(TAG, "updateMediaInfo session=" + info.id);
    // A fresh builder drops every field set for the previous media, so no earlier index, duration
    // or position reaches the new session's messages.
    this.state = new QimoRequestBuilder();

    QimoRequestBuilder statusData;
    int mediaType = ResourceCache.getInstance().getMediaType(info.id);
    //设置mediaSession播放器为加载中
    ResourceCache.getInstance().setMediaState(info.id, 5);
    ResourceCache.getInstance().setCurrentSession(info.id);//修改当前播放的session
    // Nothing is sent here; the new details first go out with the next play, pause, stop or change
    // call.
    switch (mediaType) {
      case 1: // video
        statusData = this.state;
        statusData.setVideoInfoFromItem(info);
        this.state = statusData;
        break;
      case 2: // audio
        statusData = this.state;
        statusData.setAudioInfo(info);
        this.state = statusData;
        break;
      case 3: // picture
        statusData = this.state;
        statusData.setVideoInfo(info);
        this.state = statusData;
        break;
      case 4: // mirror
        statusData = this.state;
        // Mirror sessions carry only source type 5 and no media details.
        statusData.setSourceType(5);
        this.state = statusData;
        break;
    }

  }
}

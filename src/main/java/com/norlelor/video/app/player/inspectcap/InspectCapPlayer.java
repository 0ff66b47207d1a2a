/*
 * Drives an ExtendedMediaPlayer to play one video for a capability inspection and reports the
 * outcome to an InspectCapListener. The constructor wires state, buffer, info and bit-stream
 * listeners into the player. Callers then set the listener, inspection Parameter and snap
 * capability before playVideo runs start. When a selected or changed bit stream misses a feature
 * the snap capability lists, a replacement is built from the cached stream lists, with a bounded
 * number of retries before an error is reported. Completion replays the video, and switchCount and
 * hasError are shared by all callbacks and cleared on each start event.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.SdkError;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.common.ScreenSaverObserver;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.generator.AbsReleasable;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.utils.cache.PumaPlayerCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;
import com.norlelor.video.player.PlayerCapabilityManager;
import player.perf.PlayerStateManager;

import java.util.Iterator;
import java.util.List;

public class InspectCapPlayer
  extends AbsReleasable
{
  /**
   * Inspection settings read by key: definition, dynamic-range type, audio type, frame rate,
   * codec, channel type and language; fillAudioParameter also writes into it.
   */
  private Parameter inspectParams;
  private InspectCapListener listener;
  private InspectCapOverlay overlay;
  private ExtendedMediaPlayer player;
  private ScreenSaverObserver screenSaverObserver;
  private PlayerCallback sdkParams;
  private ISnapCapability snapCapability;
  /**
   * Switch attempts since the last start event; handleSwitchBitStream stops switching once it
   * reaches 4.
   */
  private int switchCount;
  private IVideo video;
  /**
   * Latest stream lists reported by the player, cached so buildInspectBitStream can pick matching
   * streams later; null until the first update arrives.
   */
  private List<AudioStream> audioStreams;
  private List<VideoStream> videoStreams;
  /**
   * Latch that lets the listener see onError once per start; onStarted clears it.
   */
  private boolean hasError;
  private final IMediaPlayer.OnBitStreamChangedListener bitStreamChangedListener;
  private final IMediaPlayer.OnBitStreamInfoListener bitStreamInfoListener;
  private final IMediaPlayer.OnBufferChangedListener bufferListener;
  private final String logTag = "Player/Lib/Data/InspectCapPlayer@" + Integer.toHexString(hashCode());
  private final IMediaPlayer.OnInfoListener infoListener;
  private final PlayerEventListener stateListener;
  
  public InspectCapPlayer(Context context, ExtendedMediaPlayer mediaPlayer, InspectCapOverlay inspectCapOverlay, PlayerCallback callback)
  {
    this.stateListener = new PlayerEventListener()
    {
      public void onStarted(ExtendedMediaPlayer eventPlayer, IVideo eventVideo, boolean isFirstStart)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">> state onStarted(", eventPlayer, ", isFirstStart:", Boolean.valueOf(isFirstStart), "), mMidAdComing" });
        // A successful start resets the retry budget and the error latch, so each restart gets
        // four fresh switch attempts.
        InspectCapPlayer.this.switchCount = 0;
        InspectCapPlayer.this.hasError = false;
        if (!InspectCapPlayer.this.isReleased()) {
          InspectCapPlayer.this.overlay.hideLoading();
          InspectCapPlayer.this.listener.onStarted(isFirstStart);
        }
      }
      
      public void onPlaybackPaused(ExtendedMediaPlayer eventPlayer, IVideo eventVideo)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">>state onPaused(", eventPlayer, ")" });
      }
      
      public boolean onErrorHandled(ExtendedMediaPlayer eventPlayer, IVideo eventVideo, ISdkError error)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">>state onError(player:", eventPlayer, ", error:", error, ", video:", eventVideo, ")" });
        // Only the first error after a start stops the player and is forwarded; the method returns
        // true in every case, including after release.
        if ((!InspectCapPlayer.this.isReleased()) && (!InspectCapPlayer.this.hasError))
        {
          InspectCapPlayer.this.hasError = true;
          InspectCapPlayer.this.player.stop();
          InspectCapPlayer.this.listener.onError(error);
        }
        return true;
      }
      
      public void onPaused(ExtendedMediaPlayer eventPlayer, IVideo eventVideo)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">> state onPreparing(", eventPlayer, ")" });
      }
      
      public void onPrepared(ExtendedMediaPlayer eventPlayer, IVideo eventVideo)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, ">> state onPrepared");
      }
      
      public void onReleased(ExtendedMediaPlayer eventPlayer, IVideo eventVideo) {}
      
      public void onVideoLoaded(ExtendedMediaPlayer eventPlayer, IVideo eventVideo) {}
      
      public void onStarted2(ExtendedMediaPlayer eventPlayer, IVideo eventVideo) {}
      
      public void onRenderingStarted(ExtendedMediaPlayer eventPlayer, IVideo eventVideo) {}
      
      public void onSeeked(ExtendedMediaPlayer eventPlayer, IVideo eventVideo, int adType, boolean flag)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">>state ", Integer.valueOf(adType), " onAdStart(", eventPlayer, ", ", Boolean.valueOf(flag), ")" });
      }
      
      public void onSeekProgress(ExtendedMediaPlayer eventPlayer, IVideo eventVideo, int adType)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">>state ", "adType", Integer.valueOf(adType), "onAdEnd(", eventPlayer, ")" });
      }
      
      public void onSleep(ExtendedMediaPlayer eventPlayer, IVideo eventVideo)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, ">>state onSleeped()");
      }
      
      public void onStopped2(ExtendedMediaPlayer eventPlayer, IVideo eventVideo)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">>playerController state onStopping(", eventPlayer, ")" });
      }
      
      public void onVideoChanged(ExtendedMediaPlayer eventPlayer, IVideo eventVideo)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">>state onWakeuped(), isPaused() = ", Boolean.valueOf(eventPlayer.isPaused()) });
      }
      
      public void onCompleted2(ExtendedMediaPlayer eventPlayer, IVideo eventVideo)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { ">>state onCompleted(", eventPlayer, ", ", eventVideo, ") " });
        // Completion replays the same video: loading is shown, the player stopped, the play time
        // set to -1, and start reconfigures and prepares it again, so playback repeats until stop
        // or release.
        if (!InspectCapPlayer.this.isReleased())
        {
          InspectCapPlayer.this.overlay.showLoading();
          InspectCapPlayer.this.player.stop();
          InspectCapPlayer.this.video.setVideoPlayTime(-1);
          InspectCapPlayer.this.start();
        }
      }
    };
    this.bufferListener = new IMediaPlayer.OnBufferChangedListener()
    {
      public void onBufferEnd(IMediaPlayer mediaPlayer, IMedia media)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, "onBufferEnd(" + mediaPlayer + ")");
        // Buffer events after release are dropped; otherwise the overlay indicator changes before
        // the listener is told.
        if (!InspectCapPlayer.this.isReleased()) {
          InspectCapPlayer.this.overlay.hideBuffering();
          InspectCapPlayer.this.listener.onBufferEnded();
        }
      }
      
      public void onBufferStarted(IMediaPlayer mediaPlayer, IMedia media)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, "onBufferStart(" + mediaPlayer + ")");
        if (!InspectCapPlayer.this.isReleased()) {
          InspectCapPlayer.this.overlay.showBuffering();
          InspectCapPlayer.this.listener.onBufferStarted();
        }
      }
    };
    this.infoListener = new IMediaPlayer.OnInfoListener()
    {
      public void onInfo(IMediaPlayer mediaPlayer, IMedia media, int what, Object extra)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { "mOnInfoListener i =", Integer.valueOf(what) });
      }
    };
    this.bitStreamInfoListener = new IMediaPlayer.OnBitStreamInfoListener()
    {
      public void onAudioStreamListUpdated(IMediaPlayer mediaPlayer, IMedia media, List<AudioStream> list)
      {
        // The list is cached first; fillAudioParameter may then fill the channel type and language
        // in inspectParams before any switch reads them.
        InspectCapPlayer.this.audioStreams = list;
        InspectCapPlayer.this.fillAudioParameter(list);
      }
      
      public void onBitStreamSelected(IMediaPlayer mediaPlayer, IMedia media, BitStream bitStream)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { "onBitStreamSelected bitStream ", Integer.valueOf(bitStream.getDefinition()), "/", bitStream });
        // Selected and changed bit streams go through the same check, so a mismatch reported by
        // either callback triggers a replacement.
        if ((!InspectCapPlayer.this.isReleased()) && (InspectCapPlayer.this.isNeedSwitchBitStream(bitStream))) {
          InspectCapPlayer.this.handleSwitchBitStream(bitStream);
        }
      }
      
      public void onVideoStreamListUpdated(IMediaPlayer mediaPlayer, IMedia media, List<VideoStream> list)
      {
        InspectCapPlayer.this.videoStreams = list;
      }
    };
    this.bitStreamChangedListener = new IMediaPlayer.OnBitStreamChangedListener()
    {
      public void OnBitStreamChanged(IMediaPlayer mediaPlayer, IMedia media, BitStream bitStream, int type)
      {
        LogUtils.d(InspectCapPlayer.this.logTag, new Object[] { "OnBitStreamChanged", Integer.valueOf(bitStream.getDefinition()), "/", bitStream });
        if ((!InspectCapPlayer.this.isReleased()) && (InspectCapPlayer.this.isNeedSwitchBitStream(bitStream))) {
          InspectCapPlayer.this.handleSwitchBitStream(bitStream);
        }
      }
      
      public void OnBitStreamChanging(IMediaPlayer mediaPlayer, IMedia media, BitStream fromBitStream, BitStream toBitStream, int type) {}
    };
    this.player = mediaPlayer;
    this.overlay = inspectCapOverlay;
    this.sdkParams = callback;
    // stateListener must be registered for start, error and completion handling; the screen-saver
    // observer goes on the same listener list. The context argument is not kept.
    this.player.getEventListeners().addListener(this.stateListener);
    this.player.invokeOperation(36, Parameter.createInstance().setBoolean("b_need_autodown_bitstream", false));
    this.player.invokeOperation(38, Parameter.createInstance().setBoolean("b_abtest_abs", PlayerUtils2.isAdaptiveStreamSupported()));
    this.player.getBufferChangedListeners().addListener(this.bufferListener);
    this.screenSaverObserver = new ScreenSaverObserver(callback);
    this.player.getEventListeners().addListener(this.screenSaverObserver);
    this.player.setOnInfoListener(this.infoListener);
    this.player.setOnBitStreamInfoListener(this.bitStreamInfoListener);
    this.player.setOnBitStreamChangedListener(this.bitStreamChangedListener);
  }
  
  /**
   * Returns a clone, or the same instance if clone throws CloneNotSupportedException; callers edit
   * the returned stream's language, frame rate or codec.
   */
  private AudioStream cloneAudioStream(AudioStream audioStream)
  {
    try
    {
      audioStream = (AudioStream)audioStream.clone();
      return audioStream;
    }
    catch (CloneNotSupportedException e) {}
    return audioStream;
  }
  
  /**
   * Same fallback as cloneAudioStream, applied to video streams.
   */
  private VideoStream cloneVideoStream(VideoStream videoStream)
  {
    try
    {
      videoStream = (VideoStream)videoStream.clone();
      return videoStream;
    }
    catch (CloneNotSupportedException e) {}
    return videoStream;
  }
  
  private void fillAudioParameter(List<AudioStream> list)
  {
    LogUtils.d(this.logTag, "fillAudioParamter = ");
    boolean hasDolbyParameter;
    // hasDolbyParameter is true only when audio type 1 is wanted and a non-zero channel type is
    // already set; audio type 1 with channel type 0 gives false and lets the scan below run.
    if ((this.inspectParams.getInt32("i_customer_bitstream_audiotype", 0) == 1) && (this.inspectParams.getInt32("i_customer_bitstream_channeltype", 0) != 0)) {
      hasDolbyParameter = true;
    } else {
      hasDolbyParameter = false;
    }
    if ((this.inspectParams.getInt32("i_customer_bitstream_audiotype", 0) == 1) && (!ListUtils2.isListEmpty(list)) && (!hasDolbyParameter))
    {
      // Takes the first stream whose audio type is 1 and copies its channel type and language id;
      // later matches are ignored. Expects inspectParams to be set before audio streams are
      // reported.
      for (int j = 0; j < list.size(); j++)
      {
        if (list.get(j).getAudioType() == 1)
        {
          this.inspectParams.setInt32("i_customer_bitstream_channeltype", list.get(j).getChannelType());
          this.inspectParams.setString("s_language_id", list.get(j).getLanguageId());
          break;
        }
      }
    }
    LogUtils.d(this.logTag, new Object[] { "fillAudioParamter finish,hasDolbyParameter = ", Boolean.valueOf(hasDolbyParameter) });
  }
  
  /**
   * Builds the target stream from inspectParams, or returns null if the video or audio half is not
   * found. Missing keys default to definition 5, dynamic range 0, audio type 0, frame rate 25,
   * codec 0 and language "-1".
   */
  private BitStream buildInspectBitStream(BitStream bitStream)
  {
    LogUtils.d(this.logTag, "hasInspectBitStream");
    int definition = this.inspectParams.getInt32("i_customer_bitstream_definition", 5);
    int dynamicRangeType = this.inspectParams.getInt32("i_customer_bitstream_drtype", 0);
    int audioType = this.inspectParams.getInt32("i_customer_bitstream_audiotype", 0);
    VideoStream videoStream = null;
    if (!ListUtils2.isListEmpty(this.videoStreams))
    {
      Iterator<VideoStream> videoIterator = this.videoStreams.iterator();
      while (videoIterator.hasNext())
      {
        VideoStream candidate = videoIterator.next();
        LogUtils.d(this.logTag, new Object[] { "hasInspectBitStream videoStream = ", candidate });
        // The first cached video stream matching both definition and dynamic-range type wins; with
        // no cached list, videoStream stays null and the method returns null.
        if ((candidate.getDefinition() == definition) && (dynamicRangeType == candidate.getDynamicRangeType()))
        {
          videoStream = cloneVideoStream(candidate);
          break;
        }
      }
    }
    AudioStream audioStream = null;
    // The current stream's audio is reused when its audio type already matches; only otherwise are
    // the cached audio streams searched, again taking the first match.
    if ((bitStream != null) && (audioType == bitStream.getAudioType())) {
      audioStream = cloneAudioStream(bitStream.getAudioStream());
    } else if (!ListUtils2.isListEmpty(this.audioStreams))
    {
      Iterator<AudioStream> audioIterator = this.audioStreams.iterator();
      while (audioIterator.hasNext())
      {
        AudioStream candidate = audioIterator.next();
        LogUtils.d(this.logTag, new Object[] { "hasInspectBitStream audioStream = ", candidate });
        if (candidate.getAudioType() == audioType)
        {
          audioStream = cloneAudioStream(candidate);
          break;
        }
      }
    }
    LogUtils.d(this.logTag, new Object[] { "hasInspectBitStream video=", videoStream, ", audio=", audioStream });
    if ((videoStream != null) && (audioStream != null))
    {
      // Frame rate, codec and language are set from inspectParams on the returned streams, the
      // language possibly filled earlier by fillAudioParameter.
      videoStream.setFrameRate(this.inspectParams.getInt32("i_customer_bitstream_fr", 25));
      videoStream.setCodecType(this.inspectParams.getInt32("i_customer_bitstream_codectype", 0));
      audioStream.setLanguageId(this.inspectParams.getString("s_language_id", "-1"));
      return new BitStream(videoStream, audioStream);
    }
    return null;
  }
  
  private void handleSwitchBitStream(BitStream bitStream)
  {
    int i = this.inspectParams.getInt32("i_customer_bitstream_definition", 5);
    LogUtils.d(this.logTag, new Object[] { "handleSwitchBitstream definition = ", i + "iserror ", Boolean.valueOf(this.hasError), " mHasTrySwitchBitstreamCount ", Integer.valueOf(this.switchCount) });
    // At most four switches per start: with switchCount 0, 1, 2 or 3 and a buildable stream, the
    // count rises and the switch is sent; the fifth call, or any call where no stream can be
    // built, falls through to the error path.
    if (this.switchCount < 4)
    {
      bitStream = buildInspectBitStream(bitStream);
      if (bitStream != null)
      {
        this.switchCount += 1;
        this.player.switchBitStream(bitStream);
        LogUtils.d(this.logTag, "handleSwitchBitstream switchbitstream");
        return;
      }
    }
    // Stops the player and reports a plain SdkError once, behind the same hasError latch as
    // onErrorHandled.
    if (!this.hasError)
    {
      this.hasError = true;
      this.player.stop();
      this.listener.onError(new SdkError());
    }
    LogUtils.d(this.logTag, new Object[] { "handleSwitchBitstream mHasTrySwitchBitstreamCount ", Integer.valueOf(this.switchCount), "we need to stop and show error" });
  }
  
  /**
   * Runs on every start: per-player operations are sent first, then process-wide settings through
   * PlayerSdkManager.
   */
  private void initializeParams()
  {
    LogUtils.d(this.logTag, "initializeParams");
    Parameter parameter = Parameter.createInstance();
    parameter.setBoolean("b_need_check_userInfo", this.sdkParams.isNeedCheckUserInfo());
    parameter.setString("s_platform_code", this.sdkParams.getPlatformCode());
    parameter.setString("s_vrs_param_dash", DataUtils.buildPlayerQuery(this.sdkParams));
    parameter.setString("s_vrs_param_live", DataUtils.buildPlayerQueryLite(this.sdkParams));
    this.player.invokeOperation(5, parameter);
    parameter = Parameter.createInstance();
    boolean overseaFlag = TVApiBase.getOverseaFlag();
    LogUtils.d(this.logTag, new Object[] { "overseaFlag=", Boolean.valueOf(overseaFlag) });
    // XOR with true negates the flag, so a false oversea flag sends b_oversea_limit as true.
    parameter.setBoolean("b_oversea_limit", overseaFlag ^ true);
    this.player.invokeOperation(3, parameter);
    // configJson stays empty if any step throws, for example on unparsable HA JSON, because it is
    // assigned only after every entry is added; empty inputs just leave out their key.
    String configJson = "";
    parameter = Parameter.createInstance();
    try
    {
      JSONObject jsonObject = new JSONObject();
      String haConfig = this.sdkParams.getHaConfigJson();
      String httpsSwitch = this.sdkParams.getHttpsSwitchJson();
      String certFilePath = ITVApiDataProvider.getInstance().getCertFilePath();
      String netConfig = this.sdkParams.getNetConfig();
      if (!StringUtils2.isEmpty(haConfig)) {
        jsonObject.put("ha", JSON.parseObject(haConfig));
      }
      if (!StringUtils2.isEmpty(certFilePath)) {
        jsonObject.put("SSLCertFilePath", certFilePath);
      }
      if (!StringUtils2.isEmpty(httpsSwitch)) {
        jsonObject.put("https_switch", JSON.parseObject(httpsSwitch));
      }
      if (!StringUtils2.isEmpty(netConfig)) {
        jsonObject.put("net_config", JSON.parseObject(netConfig));
      }
      configJson = jsonObject.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    parameter.setString("s_uniapi_configjson", configJson);
    PlayerSdkManager.getInstance().invokeParams(20, parameter);
    parameter = Parameter.createInstance();
    parameter.setGroupParams("m_escaped_params", this.sdkParams.getEscapedParams());
    PlayerSdkManager.getInstance().invokeParams(30, parameter);
    parameter = Parameter.createInstance();
    PumaPlayerCache.getInstance();
    parameter.setInt64("l_escaped_puma_debug_settings", PumaPlayerCache.getDebugFlags());
    PlayerSdkManager.getInstance().invokeParams(46, parameter);
    parameter = Parameter.createInstance();
    parameter.setString("s_h265_date", this.sdkParams.getH265Date());
    PlayerSdkManager.getInstance().invokeParams(49, parameter);
  }
  
  /**
   * Returns true when the snap capability lists a feature the stream lacks. Checks run in order,
   * and the first hit wins: vod4KHigh against definition 32, vod4KH211 against definition 10,
   * vodDolby against audio type 1. A null inspectParams, bitStream or snapCapability yields false.
   */
  private boolean isNeedSwitchBitStream(BitStream bitStream)
  {
    if ((this.inspectParams != null) && (bitStream != null))
    {
      if (this.snapCapability != null)
      {
        LogUtils.d(this.logTag, new Object[] { "isNeedSwitchBitstream mSnapCapability = ", this.snapCapability.getCapabilityMap(), " bitstream definition = ", Integer.valueOf(bitStream.getDefinition()), " isdlby = ", Integer.valueOf(bitStream.getAudioType()) });
        // Capability map keys are strings, so the feature's long value is turned into its decimal
        // text before the lookup.
        if ((this.snapCapability.getCapabilityMap().containsKey(PlayerCapabilityManager.featureString2LongWhenSet("vod4KHigh") + "")) && (bitStream.getDefinition() != 32)) {
          return true;
        }
        if ((this.snapCapability.getCapabilityMap().containsKey(PlayerCapabilityManager.featureString2LongWhenSet("vod4KH211") + "")) && (bitStream.getDefinition() != 10)) {
          return true;
        }
        if ((this.snapCapability.getCapabilityMap().containsKey(PlayerCapabilityManager.featureString2LongWhenSet("vodDolby") + "")) && (bitStream.getAudioType() != 1)) {
          return true;
        }
      }
      LogUtils.d(this.logTag, "isNeedSwitchBitstream false");
    }
    return false;
  }
  
  /**
   * Needs video set by playVideo. Parameters and the snap capability are applied before
   * setDataSource, front ads are skipped, then loading is shown and prepareAsync is followed at
   * once by start.
   */
  private void start()
  {
    initializeParams();
    if (this.inspectParams != null) {
      this.player.invokeOperation(2, this.inspectParams);
    }
    this.player.setSnapCapability(this.snapCapability);
    LogUtils.d(this.logTag, new Object[] { "tvid = ", this.video.getTvId() });
    Parameter parameter = Parameter.createInstance();
    parameter.setBoolean("b_skip_front_ad", true);
    this.player.invokeOperation(15, parameter);
    this.player.setDataSource(this.video);
    this.overlay.showLoading();
    this.player.prepareAsync();
    this.player.start();
  }
  
  /**
   * Global SDK flags are reset even when the player is already null. Otherwise the player is
   * stopped, released, the overlay cleared and the field nulled, which is why public methods check
   * isReleased first.
   */
  @Override
  protected void releaseResources()
  {
    LogUtils.d(this.logTag, "doRelease");
    PlayerStateManager.getInstance().reset();
    Parameter parameter = Parameter.createInstance();
    parameter.setBoolean("b_enable_hcdn_deploy", true);
    PlayerSdk.getInstance().invokeParams(1001, parameter);
    parameter = Parameter.createInstance();
    parameter.setBoolean("b_set_player_state", false);
    PlayerSdk.getInstance().invokeParams(1006, parameter);
    if (this.player == null) {
      return;
    }
    this.player.stop();
    LogUtils.d(this.logTag, "mPlayer.stop() end");
    this.player.release();
    LogUtils.d(this.logTag, "releasePlayerCore end");
    this.overlay.hideAll();
    this.player = null;
    LogUtils.d(this.logTag, "<< release.end");
  }
  
  public int getCurrentPosition()
  {
    // The player's position is narrowed to int by a cast.
    return (int)this.player.getCurrentPosition();
  }
  
  /**
   * Stops and reruns start for the current video, so parameters are sent again; it does nothing
   * after release.
   */
  public void restartPlayback()
  {
    if (!isReleased())
    {
      this.player.stop();
      this.overlay.showLoading();
      start();
    }
  }
  
  public void setListener(InspectCapListener inspectCapListener)
  {
    this.listener = inspectCapListener;
  }
  
  public void setLabRate(int labRate)
  {
    Parameter parameter = Parameter.createInstance();
    parameter.setInt32("i_lab_rate", labRate);
    this.player.invokeOperation(53, parameter);
  }
  
  /**
   * Read by isNeedSwitchBitStream and passed to the player on each start; null turns off
   * bit-stream switching.
   */
  public void setSnapCapability(ISnapCapability capability)
  {
    this.snapCapability = capability;
  }
  
  /**
   * Set this before playVideo and before stream callbacks, since fillAudioParameter reads it
   * without a null check.
   */
  public void setInspectParams(Parameter parameter)
  {
    this.inspectParams = parameter;
  }
  
  public void playVideo(IVideo iVideo)
  {
    this.video = iVideo;
    start();
  }
  
  public boolean isPlaying()
  {
    // False after release or when the player is null; otherwise the player's own playing state.
    if ((!isReleased()) && (this.player != null) && (this.player.isPlaying()))
    {
      LogUtils.d(this.logTag, "isPlaying = true");
      return true;
    }
    LogUtils.d(this.logTag, "isPlaying = false");
    return false;
  }
  
  public void stop()
  {
    if (!isReleased()) {
      this.player.stop();
    }
  }
}

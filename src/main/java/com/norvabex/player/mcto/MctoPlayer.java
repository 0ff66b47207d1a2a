/*
 * Adapts a playback engine, reached through ModelProxySingleton, to the IMctoPlayer interface.
 * Public methods check that Initialize has created modelProxy, then either forward the command to
 * it or read the current PlayerState from currentMovieInfo(). Engine events come back through the
 * StateChangeListener held in callback, which turns each numeric state into IMctoPlayerHandler
 * calls, often with JSON string payloads. The fields coreState, vrsReady, switchStreamInfo, mPreAD
 * and mid_time carry state between those events and the query and switching methods. A Context
 * must reach PlayerConfig, normally through the one-argument constructor, before Initialize runs,
 * and Release clears the handler.
 */
package com.norvabex.player.mcto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.SoHelper;
import com.norvabex.base.cache.CacheManager;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.AudioInfo;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.TrackSwitch;
import com.norvabex.hcdntv.VideoConstant;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.hcdntv.video.loader.SpeedMgr;
import com.norvabex.hcdntv.v.m.subtitle.CaptionProxy;
import com.norvabex.livenet.QtpManager;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.localserver.DecoderConfig;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MctoPlayer implements IMctoPlayer {
    /**
     * Default handler until Initialize swaps in appInfo.handler. Release sets it to null, so
     * anything that reaches it afterwards must check for null first.
     */
    private IMctoPlayerHandler playerHandler = new NativeMctoPlayerHandler();
    /**
     * Replaced by appInfo.data_listener in Initialize when one is given, and set to null by
     * Release.
     */
    private IMctoPlayerDataListener playerDataListener = new NativeMctoPlayerDataListener();

    /**
     * Stays null until Initialize succeeds, which is why nearly every public method tests it
     * before delegating.
     */
    private ModelProxySingleton modelProxy = null;

    /**
     * Holds the last TrackSwitch payload from events 2, 30/31 and 41. GetVideoInfo and
     * SwitchStream read its toTrack to describe the track that is playing now.
     */
    private TrackSwitch switchStreamInfo = null;
    /**
     * Set to 1 by Start, Resume and StartNextMovie, to 2 by Pause and to 4 by Stop. GetState packs
     * it into the upper 16 bits, and a value of 4 makes GetEndStateReason return 1.
     */
    private int coreState = 0;
    /**
     * Insertion time from the last event 26. It is echoed as insert_time when an ad with slot_type
     * 2 starts.
     */
    private int mid_time = 0;
    /**
     * The ad now on screen. Event 23 sends a hide message for it before showing the next ad, and
     * event 24 uses it to close the slot.
     */
    private ADInfo.AD mPreAD = null;
    /**
     * Becomes true on event 1. It is reset by Start, Stop, StartNextMovie, Release and event 7.
     * SwitchStream answers -104 while it is false.
     */
    private boolean vrsReady = false;
    /**
     * Engine listener. The state code picks the branch, and the type of o1 depends on the state: a
     * TrackSwitch, MctoPlayerError, ADInfo.AD, Integer, Boolean or CaptionProxy.
     */
    private StateChangeListener callback = new StateChangeListener() {
        @Override
        public void stateChange(int state, Object o1, int o2) {
            // After Release has nulled the handler, engine events that still arrive are dropped
            // here instead of throwing.
            if (playerHandler == null) {
                Logger2.debug("< MctoPlay playerHandler == null，return >");
                return;
            }
            switch (state) {
                case 1:
                    Logger2.debug("< MctoPlay State : VRS_READY >");
                    playerHandler.OnPrepared();
                    // Flagged only after OnPrepared has been delivered. From here on SwitchStream
                    // accepts audio and bitrate changes.
                    vrsReady = true;
                    break;
                case 2:
                    Logger2.debug("< MctoPlay State : VV_START >");
                    // The payload is cast without a type check, so a payload of another type
                    // throws ClassCastException, and a null payload fails on the toTrack access
                    // below.
                    switchStreamInfo = (TrackSwitch) o1;
                    playerHandler.OnStart();
                    playerHandler.OnSendPingback(1, 0);

                    if (switchStreamInfo.toTrack != null) {
                        // Long.parseLong throws NumberFormatException if the stream id is not a
                        // decimal number. A valid id becomes callback 26 with, for example,
                        // {"play_id":42}.
                        long streamId = Long.parseLong(switchStreamInfo.toTrack.getStreamId());
                        playerHandler.OnMctoPlayerCallback(26,
                                "{\"play_id\":" + streamId + "}");
                    }

                    // A trial-watching notice is sent only when startOffset is "1". Its end time
                    // depends on endOffset.
                    if ("1".equals(modelProxy.currentMovieInfo().startOffset)) {
                        long startTime = modelProxy.getPlayingTime();
                        long trialTime = -1;
                        String purchaseContent = modelProxy.currentMovieInfo().sessionId;
                        if ("1".equals(modelProxy.currentMovieInfo().endOffset)) {
                            // With endOffset "1", trialValue is scaled by 60*1000. Example:
                            // startTime 5000 and trialValue 6 give an end of 5000 + 360000 =
                            // 365000.
                            trialTime = modelProxy.currentMovieInfo().trialValue * 60 * 1000;
                        } else if ("2".equals(modelProxy.currentMovieInfo().endOffset)) {
                            // With endOffset "2", the purchase content becomes a JSON object
                            // holding statusMessage as the previewEpisodes array, and both start
                            // and end are forced to 0.
                            purchaseContent = "{\"previewEpisodes\":[" + modelProxy.currentMovieInfo().statusMessage
                                    + "]}";
                            trialTime = 0;
                            startTime = 0;
                        } else if ("3".equals(modelProxy.currentMovieInfo().endOffset)) {
                            // With endOffset "3", trialValue is scaled by 1000, so 30 gives 30000.
                            // Any other endOffset keeps trialTime at -1, and the end becomes
                            // startTime - 1.
                            trialTime = modelProxy.currentMovieInfo().trialValue * 1000;
                        }
                        // Integer.parseInt on endOffset throws NumberFormatException if it is not
                        // numeric, in which case the notice is not sent.
                        playerHandler.OnTrialWatching(Integer.parseInt(modelProxy.currentMovieInfo().endOffset),
                                startTime, startTime + trialTime, purchaseContent);
                    }
                    break;
                case 3:
                    Logger2.debug("< MctoPlay State : VV_PLAYING >");
                    playerHandler.OnPlayerStateChanged(16);
                    break;
                case 4:
                    Logger2.debug("< MctoPlay State : STUCK_ON > ");
                    // Waiting is always reported. Pingback 3, carrying the playing time, is sent
                    // only when the payload is Boolean true and modelProxy exists.
                    playerHandler.OnWaiting(true);
                    if (modelProxy != null && o1 instanceof Boolean) {
                        if ((boolean) (o1)) {
                            playerHandler.OnSendPingback(3, modelProxy.getPlayingTime());
                        }
                    }

                    break;
                case 5:
                    Logger2.debug("< MctoPlay State : STUCK_OFF > ");
                    playerHandler.OnWaiting(false);

                    break;
                case 6:
                    if (o1 != null) {
                        MctoPlayerError error = (MctoPlayerError) o1;
                        // For a business-3 error with String info, the info is spliced raw into
                        // {"server_json":...}. The payload is valid JSON only if info itself is.
                        if (error.business == 3) {
                            if (error.info instanceof String) {
                                playerHandler.OnMctoPlayerCallback(6,
                                        "{\"server_json\":" + error.info + "}");
                            }
                        }
                        playerHandler.OnError(error);
                        Logger2.error("< PlayBack State : Error - " + error.toString() + " >");
                    }
                    // State 64 is reported even when the error payload is null, so the handler
                    // hears about the failure without an error object.
                    playerHandler.OnPlayerStateChanged(64);
                    break;
                case 7:
                    Logger2.debug("< PlayBack State : state_stop >");
                    vrsReady = false;
                    // A nonzero eventCount is reported through pingback 2 scaled by 1000. For
                    // example, 45 becomes 45000.
                    if (PingbackManager.getInstance().eventCount != 0) {
                        playerHandler.OnSendPingback(2, PingbackManager.getInstance().eventCount * 1000);
                    }
                    // A non-null payload means another movie follows: state 32 is reported, then
                    // StartNextMovie, which itself reports state 2. A null payload reports 128.
                    if (o1 != null) {
                        playerHandler.OnPlayerStateChanged(32);
                        StartNextMovie();
                    } else {
                        playerHandler.OnPlayerStateChanged(128);
                    }
                    break;

                case 8:
                    Logger2.debug("< MctoPlay State : SEEK_COMPLETE >");
                    // Ends the waiting period that SeekTo started, then reports the position
                    // reached.
                    playerHandler.OnWaiting(false);
                    playerHandler.OnSeekSuccess(modelProxy.getPlayingTime());
                    break;
                case 20:
                    Logger2.debug("< MctoPlay State : PRE_AD_START >");
                    // Every ad-start state (20, 21, 22) reports state 8 first, then builds the ad
                    // JSON messages through executeOnADCallback.
                    playerHandler.OnPlayerStateChanged(8);
                    executeOnADCallback(20, o1);
                    break;
                case 21:
                    Logger2.debug("< MctoPlay State : MID_AD_START>");
                    playerHandler.OnPlayerStateChanged(8);
                    executeOnADCallback(21, o1);
                    break;
                case 26:
                    Logger2.debug("< MctoPlay MID_AD_IN_TIME : " + o1 + " >");
                    executeOnADCallback(26, o1);
                    break;
                case 22:
                    Logger2.debug("< MctoPlay State : POST_AD_START>");
                    playerHandler.OnPlayerStateChanged(8);
                    executeOnADCallback(22, o1);
                    break;

                case 23:
                    Logger2.debug("< MctoPlay State : AD_SWITCH_AD >");
                    executeOnADCallback(23, o1);
                    break;
                case 24:
                    Logger2.debug("< MctoPlay State : AD_PLAY_FINISH>");
                    // The finish event passes no payload, because executeOnADCallback works from
                    // mPreAD for code 24.
                    executeOnADCallback(24, null);
                    break;
                case 25:
                    playerHandler.OnAdPrepared();
                    break;

                case 30: // fall through
                case 31:
                    Logger2.debug("< MctoPlay State : SWITCH_LEVEL or SWITCH_AUDIO>");
                    // Before/after settings are built from the payload's fromTrack and toTrack.
                    // Audio is looked up by stream type and video by URL, and a missing entry
                    // leaves that part of the setting empty.
                    switchStreamInfo = (TrackSwitch) o1;
                    try {
                        MctoPlayerMovieSetting fromMovieSetting = new MctoPlayerMovieSetting();
                        MctoPlayerMovieSetting toMovieSetting = new MctoPlayerMovieSetting();
                        fromMovieSetting.audiotrack_lang = new MctoPlayerAudioTrackLanguage();
                        AudioInfo audioInfo = modelProxy.currentMovieInfo()
                                .getAudioInfo(switchStreamInfo.fromTrack.getStreamType());
                        if (audioInfo != null) {
                            fromMovieSetting.audiotrack_lang.valueOf(audioInfo.trackLanguage);
                        }

                        fromMovieSetting.bitstream = new MctoPlayerVideostream();
                        VideoInfo videoStream = modelProxy.currentMovieInfo()
                                .getVideoStream(switchStreamInfo.fromTrack.getUrl());

                        if (videoStream != null) {
                            fromMovieSetting.bitstream.valueOf(videoStream.stream);
                        }
                        toMovieSetting.audiotrack_lang = new MctoPlayerAudioTrackLanguage();
                        audioInfo = modelProxy.currentMovieInfo()
                                .getAudioInfo(switchStreamInfo.toTrack.getStreamType());
                        if (audioInfo != null) {
                            toMovieSetting.audiotrack_lang.valueOf(audioInfo.trackLanguage);
                        }

                        toMovieSetting.bitstream = new MctoPlayerVideostream();
                        videoStream = modelProxy.currentMovieInfo().getVideoStream(switchStreamInfo.toTrack.getUrl());
                        if (videoStream != null) {
                            toMovieSetting.bitstream.valueOf(videoStream.stream);
                        }

                        playerHandler.OnNotifyStreamState(1, fromMovieSetting, toMovieSetting);
                    } catch (NullPointerException nullPointerException) {
                        nullPointerException.printStackTrace();
                    }

                    break;
                case 32:
                    // Only error business 1000001 produces callback 8. Any other payload on this
                    // state is ignored.
                    if (o1 instanceof MctoPlayerError
                            && 1000001 == ((MctoPlayerError) o1).business) {
                        playerHandler.OnMctoPlayerCallback(8, "");
                    }

                    break;
                case 33:
                    playerHandler.OnMctoPlayerCallback(13, "");

                    break;
                case 40:
                    // The payload is cast and unboxed without a check, so a null or non-Integer
                    // payload throws before reaching the handler.
                    Integer streamStatus = (Integer) o1;
                    Logger2.debug("< PlayBack State : live_stream >" + streamStatus.intValue());
                    if (playerHandler != null) {

                        playerHandler.OnLiveStreamCallback(streamStatus, null);
                    }
                    break;

                case 41:
                    switchStreamInfo = (TrackSwitch) o1;
                    Logger2.debug("< MctoPlay VIDEO_SIZE_CHANGED : " + switchStreamInfo.describe() + " >");
                    // Only the new width and height are reported, and the first two arguments are
                    // always 0.
                    playerHandler.OnVideoSizeChanged(0, 0, switchStreamInfo.toTrack.getWidth(),
                            switchStreamInfo.toTrack.getHeight());
                    break;

                case 42:
                    if (o1 instanceof CaptionProxy) {
                        CaptionProxy captionProxy = (CaptionProxy) o1;
                        String message = captionProxy.getContent();
                        // The length passed is the String length in UTF-16 chars. getContent()
                        // must be non-null, because length() is called on it.
                        playerHandler.OnShowSubtitle(message, message.length(), captionProxy.getDelay());
                    }
                    break;
                case 43:
                    if (o1 instanceof Integer) {
                        playerHandler.OnSubtitleLanguageChanged((Integer) o1);
                    }
                    break;
                case 44:
                    if (o1 instanceof Integer) {
                        // Posted as message what=1 with the Integer as obj, so pingback 4 is sent
                        // on the main thread by mainHandler.
                        mainHandler.obtainMessage(1, (Integer) o1).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cached array returned by GetAudioTracks. Its elements are refilled in place on each call, so
     * a caller holding an earlier result sees it change.
     */
    private MctoPlayerAudioTrackLanguage[] audioStreams = null;
    /**
     * Reused result of GetCurrentAudioTrack. When no current audio info exists, it keeps whatever
     * value it last held, or stays null if none was ever set.
     */
    private MctoPlayerAudioTrackLanguage currentAudioStream = null;
    /**
     * The single object every GetVideoInfo call fills and returns. Fields not rewritten on a call
     * keep their values from earlier calls.
     */
    private MctoPlayerVideoInfo mctoVideoInfo = new MctoPlayerVideoInfo();
    /**
     * Bound to the main looper. It ignores msg.what and acts only on Integer objects, sending
     * pingback 4 with that value. Returning true marks the message handled.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj instanceof Integer) {
                if (playerHandler != null) {
                    playerHandler.OnSendPingback(4, (Integer) msg.obj);
                }
            }
            return true;
        }
    });

    /**
     * Stores the Context only weakly in PlayerConfig and shares it with SoHelper. A null context
     * leaves any earlier configured Context in place.
     */
    public MctoPlayer(Context context) {
        if (null != context) {
            PlayerConfig.getInstance().setContext(new WeakReference<Context>(context));
            SoHelper.getInstance().setContext(PlayerConfig.getInstance().getContext());
        }
    }

    /**
     * Depends on a Context stored earlier, for example by another instance's one-argument
     * constructor. When none exists it only logs; it does not fail.
     */
    public MctoPlayer() {
        if (null == PlayerConfig.getInstance().getContext()) {
            Logger2.error("Need set Context first!");
        }
    }

    /**
     * Maps engine slot types to callback slot types: 1→0, 2→2, 3→4, and any other value to 0.
     */
    private static int getMctoADSlotType(int slotType) {
        switch (slotType) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 3:
                return 4;
            default:
                return 0;
        }

    }

    /**
     * The parameter named error actually carries the event payload: an ADInfo.AD for codes 20–23,
     * an Integer for 26, and null for 24.
     */
    private void executeOnADCallback(int spec, Object error) {

        switch (spec) {
            case 20:// fall through
            case 21:// fall through
            case 22: {
                // Ad start emits two messages. Message 0 announces the slot, for example
                // {"slot_type":2,"show":1,"start_ad_id":...,"insert_time":600} for a mid-roll
                // after event 26 gave 600. Message 1 then announces the individual ad.
                if (error instanceof ADInfo.AD) {
                    ADInfo.AD ad = (ADInfo.AD) error;
                    JSONObject msgObject = new JSONObject();
                    try {
                        msgObject.put("slot_type", getMctoADSlotType(ad.slot_type));
                        msgObject.put("show", 1);
                        msgObject.put("start_ad_id", ad.ad_id);
                        if (ad.slot_type == 2) {
                            msgObject.put("insert_time", mid_time);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even if a put above threw, in which case the JSON holds only the keys
                    // added before the failure.
                    playerHandler.OnAdCallback(0,
                            msgObject.toString());

                    JSONObject adShowObject = new JSONObject();
                    try {
                        adShowObject.put("ad_id", ad.ad_id);
                        adShowObject.put("slot_type", getMctoADSlotType(ad.slot_type));
                        adShowObject.put("ad_type", ad.ad_type);
                        adShowObject.put("show", 1);
                        playerHandler.OnAdCallback(1,
                                adShowObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mPreAD = ad;
                }
                break;
            }
            case 23: {
                if (error instanceof ADInfo.AD) {
                    ADInfo.AD ad = (ADInfo.AD) error;
                    // One JSONObject is reused. The first send hides the previous ad with show 0,
                    // then all four keys are overwritten for the new ad, so the second message
                    // carries no stale values.
                    JSONObject msgObject = new JSONObject();
                    try {
                        if (mPreAD != null) {
                            msgObject.put("ad_id", mPreAD.ad_id);
                            msgObject.put("slot_type", getMctoADSlotType(mPreAD.slot_type));
                            msgObject.put("ad_type", mPreAD.ad_type);
                            msgObject.put("show", 0);
                            playerHandler.OnAdCallback(1,
                                    msgObject.toString());
                        }

                        msgObject.put("ad_id", ad.ad_id);
                        msgObject.put("slot_type", getMctoADSlotType(ad.slot_type));
                        msgObject.put("ad_type", ad.ad_type);
                        msgObject.put("show", 1);
                        playerHandler.OnAdCallback(1,
                                msgObject.toString());
                        mPreAD = ad;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPreAD = ad;
                }
                break;
            }
            case 24:
                // Closing an ad sends three messages in order: a hide of the ad (1, show 0), the
                // slot end (13) and a slot hide (0). All of them take slot_type from mPreAD.
                if (mPreAD != null) {
                    try {
                        JSONObject msgObject = new JSONObject();
                        msgObject.put("ad_id", mPreAD.ad_id);
                        msgObject.put("slot_type", getMctoADSlotType(mPreAD.slot_type));
                        msgObject.put("ad_type", mPreAD.ad_type);
                        msgObject.put("show", 0);
                        playerHandler.OnAdCallback(1,
                                msgObject.toString());


                        JSONObject slotEndObject = new JSONObject();
                        slotEndObject.put("slot_type", getMctoADSlotType(mPreAD.slot_type));
                        playerHandler.OnAdCallback(13,
                                slotEndObject.toString());

                        JSONObject slotHideObject = new JSONObject();
                        slotHideObject.put("slot_type", getMctoADSlotType(mPreAD.slot_type));
                        slotHideObject.put("show", 0);
                        playerHandler.OnAdCallback(0,
                                slotHideObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared whether or not anything was sent, so a repeated finish event emits
                // nothing.
                mPreAD = null;
                break;
            case 26:
                if (error instanceof Integer) {
                    // Stored before the callback, so a following slot_type 2 ad start can report
                    // it as insert_time.
                    mid_time = (int) (error);
                    JSONObject msgObject = new JSONObject();
                    try {
                        msgObject.put("mid_time", mid_time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    playerHandler.OnAdCallback(11,
                            msgObject.toString());

                }
                break;
            default:
                break;
        }
    }

    @Override
    public int GetADCountDown() {
        if (null != modelProxy) {
            // The engine count is scaled by 1000, so 15 becomes 15000. Without Initialize the
            // result is 0.
            return modelProxy.getADCountDown() * 1000;
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return 0;
        }
    }

    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        // Returns null, not an empty array, when there is no movie or it has no audio infos.
        if ((null == modelProxy) || (null == modelProxy.currentMovieInfo())
                || (null == modelProxy.currentMovieInfo().audioInfos)
                || (0 >= modelProxy.currentMovieInfo().audioInfos.size())) {
            return null;
        }

        // A new array is allocated only when the track count changes. Otherwise the existing
        // element objects are overwritten.
        if ((null == audioStreams)
                || (audioStreams.length != modelProxy.currentMovieInfo().audioInfos.size())) {
            audioStreams = new MctoPlayerAudioTrackLanguage[modelProxy.currentMovieInfo().audioInfos.size()];
            for (int i = 0; i < audioStreams.length; i++) {
                audioStreams[i] = new MctoPlayerAudioTrackLanguage();
            }
        }

        int streamIndex = 0;
        // Array order follows the iteration order of the audioInfos map's values().
        for (AudioInfo audioInfo : modelProxy.currentMovieInfo().audioInfos.values()) {
            audioStreams[streamIndex].valueOf(audioInfo.trackLanguage);
            streamIndex++;
        }
        return audioStreams;
    }

    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audiotrack_lang) {
        // The HashSet removes streams that are equal by MctoPlayerVideostream.equals/hashCode. The
        // order of the returned array is whatever the set's iteration gives.
        Set<MctoPlayerVideostream> bitstreamSet = new HashSet<>();
        if (null == modelProxy || null == modelProxy.currentMovieInfo()
                || null == modelProxy.currentMovieInfo().videoStreams
                || 0 >= modelProxy.currentMovieInfo().videoStreams.size()) {
            return null;
        }

        for (VideoInfo video : modelProxy.currentMovieInfo().videoStreams.values()) {
            bitstreamSet.add(video.stream);
        }
        MctoPlayerVideostream[] bitstreams = new MctoPlayerVideostream[bitstreamSet.size()];
        bitstreamSet.toArray(bitstreams);
        return bitstreams;
    }

    @Override
    public int GetBufferLength() {
        if (null != modelProxy) {
            return modelProxy.getBufferLength();
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return 0;
        }
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        if (null != modelProxy && null != modelProxy.currentMovieInfo()
                && null != modelProxy.currentMovieInfo().getCurrentAudioInfo()) {
            // Created lazily on first use, then updated in place on every later call.
            if (null == currentAudioStream) {
                currentAudioStream = new MctoPlayerAudioTrackLanguage();
            }
            currentAudioStream.valueOf(modelProxy.currentMovieInfo()
                    .getCurrentAudioInfo().trackLanguage);
        }

        return currentAudioStream;
    }

    @Override
    public int GetCurrentBitStream() {
        if (null != modelProxy) {
            // Returns -1 both when there is no movie and when no current video stream is selected.
            if (null == modelProxy.currentMovieInfo()
                    || null == modelProxy.currentMovieInfo().getCurrentVideoStream()) {
                return -1;
            } else {
                return modelProxy.currentMovieInfo().getCurrentVideoStream().stream.bitstream;
            }
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return -1;
        }
    }

    @Override
    public int GetCurrentSubtitleLanguage() {
        if (null != modelProxy) {
            // Returns the bitrateId of the current video info, or -1 when there is no proxy, no
            // movie or no current video info.
            if (null == modelProxy.currentMovieInfo()
                    || null == modelProxy.currentMovieInfo().getCurrentVideoInfo()) {
                return -1;
            } else {
                return modelProxy.currentMovieInfo().getCurrentVideoInfo().bitrateId;
            }
        } else {
            return -1;
        }
    }

    @Override
    public long GetDuration() {
        if (null != modelProxy) {

            // The value comes from currentMovieInfo().retries, and is 0 when no movie is loaded.
            return (null != modelProxy.currentMovieInfo()) ? (modelProxy.currentMovieInfo().retries)
                    : 0;
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return 0;
        }
    }

    @Override
    public int GetEndStateReason() {
        // Returns 1 only after Stop has set coreState to 4, and keeps doing so until Start,
        // Resume, Pause or StartNextMovie changes it.
        if (4 == coreState) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public MctoPlayerError GetErrorCode() {
        if (null != modelProxy) {
            return modelProxy.getLastError();
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return null;
        }
    }

    @Override
    public String GetMovieJSON() {
        String jsonString = "";
        if (null != modelProxy) {
            // The cached string under the movie's vid is preferred when the cache is ready.
            // extraInfo is the fallback when that is empty, and "" is returned when neither
            // exists.
            if ((null != modelProxy.currentMovieInfo()) && CacheManager.getInstance().isReady()) {
                jsonString = CacheManager.getInstance().openCache("dataCache")
                        .getString(modelProxy.currentMovieInfo().vid);
            }
            // Use back up data
            if (TextUtils.isEmpty(jsonString) && (null != modelProxy.currentMovieInfo())
                    && (null != modelProxy.currentMovieInfo().extraInfo)) {
                jsonString = modelProxy.currentMovieInfo().extraInfo.toString();
            }
            return jsonString;
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return jsonString;
        }
    }

    @Override
    public long GetNativePlayerID() {
        Logger2.warn("not support " + "GetNativePlayerID" + " yet.");
        return 0;
    }

    @Override
    public IMctoPlayerHandler GetPlayerHandler() {
        return playerHandler;
    }

    @Override
    public int GetState() {
        if (null == modelProxy) {
            return 0;
        }
        // Packs three values. Example: coreState 1, model state 3 and stuck give 0x80010003. A
        // model state above 0xFFFF would spill into the coreState bits.
        int currentState = coreState << 16;
        currentState |= modelProxy.getModelState();
        return currentState |= (modelProxy.isStuck() ? 0x80000000 : 0);
    }

    @Override
    public int[] GetSubtitleLanguages() {
        if (null != modelProxy) {
            if ((null == modelProxy.currentMovieInfo())
                    || (null == modelProxy.currentMovieInfo().videoInfos)) {
                return null;
            } else {
                // Sized to the map, but null entries are skipped. With three keys and one null
                // value, the result is [a, b, 0], with a trailing zero.
                int[] bitrateIds = new int[modelProxy.currentMovieInfo().videoInfos.size()];
                int idAdded = 0;
                for (int id : modelProxy.currentMovieInfo().videoInfos.keySet()) {
                    VideoInfo videoInfo = modelProxy.currentMovieInfo().videoInfos.get(id);
                    if (null != videoInfo) {
                        bitrateIds[idAdded] = videoInfo.bitrateId;
                        idAdded++;
                    }
                }
                return bitrateIds;
            }
        } else {
            return null;
        }
    }

    @Override
    public long GetTime() {
        if (null != modelProxy) {
            return modelProxy.getPlayingTime();
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return 0;
        }
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
        if (null == modelProxy) {
            Logger2.error("modelProxy == null ,need init first");
            return null;
        }

        // Without a movie, valid is set false and the same object comes back. Its other fields
        // still hold data from earlier calls.
        PlayerState movieInfo = modelProxy.currentMovieInfo();
        if (null == movieInfo) {
            mctoVideoInfo.valid = false;
            Logger2.error("GetVideoInfo movieInfo == null ");
            return mctoVideoInfo;
        }

        mctoVideoInfo.valid = true;
        VideoInfo videoStream = movieInfo.getCurrentVideoStream();
        mctoVideoInfo.tvid = movieInfo.vid;
        mctoVideoInfo.albumid = movieInfo.albumId;
        // Falls back to 300 when no current video stream exists.
        mctoVideoInfo.bitstream = (null != videoStream) ? videoStream.stream.bitstream : 300;
        // Track details come only from the last switch or size event. With none recorded, these
        // fields keep earlier values.
        if (null != switchStreamInfo && null != switchStreamInfo.toTrack) {
            mctoVideoInfo.has_audio = switchStreamInfo.toTrack.hasAudio();
            mctoVideoInfo.has_video = switchStreamInfo.toTrack.hasVideo();
            mctoVideoInfo.width = switchStreamInfo.toTrack.getWidth();
            mctoVideoInfo.height = switchStreamInfo.toTrack.getHeight();

            mctoVideoInfo.audio_codec = switchStreamInfo.toTrack.getBitrate();
            mctoVideoInfo.video_codec = switchStreamInfo.toTrack.getProfile();
        }

        if (null != videoStream) {
            // Integer division of clientId by port: 1000 and 8 give 125. A port of 0 throws
            // ArithmeticException.
            mctoVideoInfo.video_size = videoStream.clientId / videoStream.port;
            // Computed only when both values differ from -1. Otherwise audio_size keeps its
            // earlier value, and a fileSize of 0 would throw.
            if (null != movieInfo.getCurrentAudioInfo()
                    && movieInfo.getCurrentAudioInfo().fileSize != -1
                    && movieInfo.getCurrentAudioInfo().language != -1) {
                mctoVideoInfo.audio_size =
                        movieInfo.getCurrentAudioInfo().language / movieInfo
                                .getCurrentAudioInfo().fileSize;
            }
            mctoVideoInfo.stream_type = modelProxy.getStreamTypeByParams(videoStream.logLevel,
                    videoStream.stream.hdr_type, videoStream.openMode);
            mctoVideoInfo.hdr_type = videoStream.stream.hdr_type;
            mctoVideoInfo.frame_rate = videoStream.stream.frame_rate;
            // drm_type by openMode: 1→0; 3→1 if finished, else 5; 5→6 if finished, else 4. Any
            // other openMode leaves the previous drm_type.
            if (videoStream.openMode == 1) {
                mctoVideoInfo.drm_type = 0;
            } else if (videoStream.openMode == 3) {
                if (videoStream.finished) {
                    mctoVideoInfo.drm_type = 1;
                } else {
                    mctoVideoInfo.drm_type = 5;
                }
            } else if (videoStream.openMode == 5) {
                if (videoStream.finished) {
                    mctoVideoInfo.drm_type = 6;
                } else {
                    mctoVideoInfo.drm_type = 4;
                }
            }
        }
        // Play-time totals are copied from the PingbackManager counters at the moment of the call.
        mctoVideoInfo.total_play_time =
                PingbackManager.getInstance().totalCount;
        mctoVideoInfo.total_current_movie_play_time =
                PingbackManager.getInstance().eventCount;
        mctoVideoInfo.speed = SpeedMgr.averageSpeed();
        mctoVideoInfo.title_time = movieInfo.width;
        mctoVideoInfo.trailer_time = movieInfo.height;
        // play_src_type is 1 only when the movie's speed field is 5.
        mctoVideoInfo.play_src_type = (movieInfo.speed == 5) ? 1 : 0;
        mctoVideoInfo.file_container = 1;
        mctoVideoInfo.blocked_type = 0;

        return mctoVideoInfo;
    }

    @Override
    public int GetVideoScale() {
        Logger2.warn("not support " + "GetVideoScale" + " yet.");
        return 0;
    }

    @Override
    public boolean GetWaiting() {
        return null != modelProxy ? modelProxy.isStuck() : false;
    }

    @Override
    public boolean Initialize(MctoPlayerAppInfo appInfo) {
        Logger2.info("Starting Version : " + "1.05.033");
        // Initialization continues without a Context, so the cache and config loads below receive
        // null.
        if (null == PlayerConfig.getInstance().getContext()) {
            Logger2.error("Need set Context first!");
        }

        // appInfo itself must be non-null. The handler and data listener are replaced only when
        // supplied, so the defaults remain otherwise.
        if (null != appInfo.handler) {
            playerHandler = appInfo.handler;
        }

        if (null != appInfo.data_listener) {
            playerDataListener = appInfo.data_listener;
        }

        if (null != appInfo.settings) {
            // debugEnabled becomes true if either skip flag is set. The two timeouts take the
            // bitrate ids looked up from the lowest and highest bitstream codes.
            PlayerConfig.getInstance().debugEnabled = appInfo.settings.skip_trailer
                    || appInfo.settings.skip_titles;
            PlayerConfig.getInstance().idleTimeout = VideoConstant
                    .getBitrateIdByCode(appInfo.settings.bs_lowest);
            PlayerConfig.getInstance().maxIdleTimeout = VideoConstant
                    .getBitrateIdByCode(appInfo.settings.bs_highest);
            if (appInfo.settings.adaptive_bitstream) {
                Logger2.warn("not support open adaptive_bitstream on init invoke yet.");
            }

            // decoder_type must be non-null, because equals is called on it. Its JSON may hold
            // video_decoder, audio_decoder and video_extension arrays; any parse error is logged,
            // and the keys not yet read are skipped.
            if (!appInfo.settings.decoder_type.equals("")) {
                Logger2.warn("Initialize MctoPlayerAppInfo MctoPlayerSettings decoder_type ： "
                        + appInfo.settings.decoder_type);
                try {
                    JSONObject jsonObject = new JSONObject(appInfo.settings.decoder_type);
                    if (jsonObject.has("video_decoder")) {
                        PlayerConfig.getInstance()
                                .parsePanoConfigs(jsonObject.getJSONArray("video_decoder"));
                    }

                    if (jsonObject.has("audio_decoder")) {
                        PlayerConfig.getInstance().vrConfigs = jsonObject.getJSONArray("audio_decoder");
                    }

                    if (jsonObject.has("video_extension")) {
                        PlayerConfig.getInstance().wideConfigs = jsonObject.getJSONArray("video_extension");
                    }
                } catch (Exception e) {
                    Logger2.warn("parse appInfo.settings.decoder_type error.");
                    e.printStackTrace();
                }
            }

        }
        // Setup order: cache, player config, decoder config, then the QtpManager init. If the last
        // step fails, false is returned before modelProxy exists, so later calls only log.
        CacheManager.getInstance().init(PlayerConfig.getInstance().getContext());
        PlayerConfig.getInstance().loadConfig();

        DecoderConfig.getInstance().decoderMode = 2;
        DecoderConfig.getInstance().setContext(PlayerConfig.getInstance().getContext());
        DecoderConfig.getInstance().loadConfig(PlayerConfig.getInstance().getContext());
        if (!QtpManager.getInstance().init()) {
            Logger2.error("Call initializeCooperPlayback() error ,return false");
            return false;
        }

        // The proxy is created once and bound to callback. A second Initialize reuses it but still
        // reruns all the setup above.
        if (null == modelProxy) {
            modelProxy = ModelProxySingleton.getInstance().createModelProxy(callback);
        }

        playerHandler.OnPlayerStateChanged(1);
        return true;
    }

    @Override
    public String InvokeAdCommand(int key, String in) {
        Logger2.debug("InvokeAdCommand " + "command:" + key + " ;  params:" + in);
        if (null != modelProxy) {
            return modelProxy.invokeAdCommand(key, in);
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return "";
        }
    }

    @Override
    public String InvokeMctoPlayerCommand(int key, String in) {
        Logger2.debug("InvokeMctoPlayerCommand command : " + key + " ; params : " + in);
        if (null == modelProxy) {
            Logger2.error("InvokeMctoPlayerCommand modelProxy == null ,need init first ");
            return "";
        }

        // Known keys: 2 returns a fixed render type, 12 sets the video filter from ta_id, 2018
        // sets playback speed, 30 reports the HDR10 solution, and 13 returns the device token.
        // Every other key yields "".
        switch (key) {
            case 2:
                return "{\"render_type\":1}";
            case 12:
                try {
                    JSONObject jsonObject = new JSONObject(in);
                    String filter = jsonObject.getString("ta_id");
                    modelProxy.setVideoFilter(filter);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                break;
            case 2018:
                try {
                    JSONObject jsonObject = new JSONObject(in);
                    int ratio = jsonObject.getInt("playback_speed");
                    final int minRatio = 50;
                    final int maxRatio = 200;
                    final int factor = 100;
                    // Speed arrives as a percentage: 150 becomes 1.5f. Values outside 50–200, such
                    // as 250, are silently ignored.
                    if ((minRatio <= ratio) && (ratio <= maxRatio)) {
                        modelProxy.setSpeed((float) ratio / factor);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                break;
            case 18:
                // adaptive bitstream command is accepted but not handled here
                break;
            case 30:
                if (PlayerConfig.getInstance().wideScreenEnabled) {
                    return "{\"hdr10_play_solution\":0}";
                } else {
                    return "{\"hdr10_play_solution\":-1}";
                }
            case 13:
                // The device token is withheld, and "" returned, while debugEnabled is set.
                if (PlayerConfig.getInstance().debugEnabled) {
                    return "";
                } else {
                    return PlayerConfig.getInstance().deviceToken;
                }
            default:
                Logger2.warn("not support InvokeMctoPlayerCommand type " + key + " yet.");
                break;
        }

        return "";
    }

    @Override
    public void Login(MctoPlayerUserInfo userInfo) {
        // Each user_type integer is added to blockedHosts, and all are joined for pingbacks: [1,3]
        // gives "v1_v3". A non-integer element throws ClassCastException, which the JSONException
        // catch below does not handle.
        if (!TextUtils.isEmpty(userInfo.userType)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo.userType);
                JSONArray userTypeArray = jsonObject.getJSONArray("user_type");
                StringBuilder tempBuilder = new StringBuilder();
                for (int i = 0; null != userTypeArray && i < userTypeArray.length(); i++) {
                    int userType = (int) userTypeArray.get(i);
                    PlayerConfig.getInstance().blockedHosts.add(String.valueOf(userType));
                    tempBuilder.append("v").append(userType);
                    if (i != (userTypeArray.length() - 1)) {
                        tempBuilder.append("_");
                    }
                }
                PingbackManager.getInstance().basePingback.userType = tempBuilder.toString();
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            // When a user type was supplied and an ad is playing, that ad is skipped.
            if (null != modelProxy) {
                if (modelProxy.onADPlaying()) {
                    modelProxy.skipAd();
                }
            }
        }
        PlayerConfig.getInstance().appVersion = userInfo.passportId;
        PlayerConfig.getInstance().adUrl = userInfo.passportCookie;

        try {
            // extendInfo must be non-null. Only its user_v_state integer is read, into sequenceNo.
            if (0 < userInfo.extendInfo.length()) {
                JSONObject jsonObject = new JSONObject(userInfo.extendInfo);
                PlayerConfig.getInstance().sequenceNo = jsonObject.getInt("user_v_state");
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        if (null != modelProxy) {
            // The engine receives the raw userType JSON string, not the parsed list.
            modelProxy.login(userInfo.userType, userInfo.passportId,
                    userInfo.passportCookie);
        }
    }

    @Override
    public void Logout() {
        // Reverses the config changes made by Login. blockedHosts is cleared entirely, including
        // anything added by other means.
        PlayerConfig.getInstance().blockedHosts.clear();
        PlayerConfig.getInstance().appVersion = "";
        PlayerConfig.getInstance().adUrl = "";
        if (null != modelProxy) {
            modelProxy.logout();
        }
    }

    @Override
    public void Pause() {
        if (null != modelProxy) {
            // coreState is updated before the engine call. Sleep pauses through the same call with
            // true and leaves coreState unchanged.
            coreState = 2;
            modelProxy.pause(false);
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void PauseLoad() {
        if (null != modelProxy) {
            // Only sets a config flag, and only once initialized. ResumeLoad clears the same flag.
            PlayerConfig.getInstance().encoderEnabled = true;
        }
    }

    @Override
    public long PrepareMovie(MctoPlayerMovieParams params) {
        if (null != modelProxy) {
            Logger2.info(" movieParams.tvid:" + params.tvid + " ;   cupid_vvid:"
                    + params.cupid_vvid + "  ; type:" + params.type);
            // An empty or null tvid returns -1 before anything is fed to the engine.
            if (TextUtils.isEmpty(params.tvid)) {
                Logger2.error(" movieParams.tvid == null , return ");

                return -1;
            }
            PlayerState player = new PlayerState();
            player.vid = params.tvid;
            player.cacheKey = params.vid;
            player.url = params.vrs_param;
            player.seekPosition = params.cupid_vvid;
            player.speed = params.type;
            try {
                if (null != params.vrs_vd_data) {
                    // Malformed vrs_vd_data is swallowed, leaving extraInfo at whatever
                    // PlayerState gives it by default.
                    player.extraInfo = new JSONObject(params.vrs_vd_data);
                } else {
                    player.extraInfo = null;
                }
            } catch (Exception ignored) {
            }
            // start_time is narrowed to int. Values beyond the int range wrap.
            player.priority = (int) params.start_time;
            if (null != params.player_movie_setting) {
                player.videoStream.valueOf(params.player_movie_setting.bitstream);
                player.audioTrack.valueOf(params.player_movie_setting.audiotrack_lang);
                player.bitrateId = params.player_movie_setting.subtitle_lang;
            }
            // Marks this as the movie to play now. SetNextMovie builds the same structure with
            // false.
            player.hasCache = true;

            try {
                if (!TextUtils.isEmpty(params.extend_info)) {
                    JSONObject jsonObject = new JSONObject(params.extend_info);
                    // Only the sgti and support_qibubble keys of extend_info are read, into aid
                    // and tvid.
                    if (jsonObject.has("sgti")) {
                        player.aid = jsonObject.getString("sgti");
                    }

                    if (jsonObject.has("support_qibubble")) {
                        player.tvid = jsonObject.getString("support_qibubble");
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // The movie is fed and state 2 reported before tvid is parsed, so a non-numeric tvid
            // throws NumberFormatException after the engine already has the movie.
            modelProxy.feed(player);
            playerHandler.OnPlayerStateChanged(2);
            return Long.parseLong(params.tvid);
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
        return -1;
    }

    @Override
    public void Release() {
        if (null != modelProxy) {
            // Release resets with true, whereas Stop resets with false and keeps the handler.
            modelProxy.reset(true);
        }
        // The handler is notified before it is set to null. Every later call that reaches
        // playerHandler, including engine callbacks, then finds it null. The state callback, SeekTo
        // and StartNextMovie guard against this, but other public methods do not.
        if (null != playerHandler) {
            playerHandler.OnPlayerStateChanged(0);
        }
        playerDataListener = null;
        playerHandler = null;
        vrsReady = false;
    }

    @Override
    public void Resume() {
        if (null != modelProxy) {
            // Resume and Start set coreState to the same value, so GetState cannot tell them
            // apart.
            coreState = 1;
            modelProxy.resume(false);
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void ResumeLoad() {
        if (null != modelProxy) {
            PlayerConfig.getInstance().encoderEnabled = false;
        }
    }

    @Override
    public void Retry() {
        if (null != modelProxy) {
            modelProxy.retry();
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void SeekTo(long msec) {
        if (null != modelProxy) {
            // msec is narrowed to int. Positions past 2^31-1 ms wrap. The waiting flag set here is
            // cleared by event 8, SEEK_COMPLETE.
            modelProxy.seek((int) msec, "current");
            if (null != playerHandler) {
                playerHandler.OnWaiting(true);
            }
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public int SetEnhance(boolean isEnhance, int enhanceValue, int noise) {
        Logger2.warn("not support " + "SetEnhance" + " yet.");
        return -1;
    }

    @Override
    public void SetEnhanceParam(int extendedValue, int gain, int threshold) {
        Logger2.warn("not support " + "SetEnhance" + " yet.");
    }

    @Override
    public void SetMute(boolean isMute) {
        Logger2.warn("not support " + "SetMute" + " yet.");
    }

    @Override
    public long SetNextMovie(MctoPlayerMovieParams movieParams) {
        if (null != modelProxy) {
            Logger2.info("SetNextMovie movieParams.tvid:" + movieParams.tvid + " ;   cupid_vvid:" + movieParams.cupid_vvid);
            // An empty tvid returns -1 without logging, unlike PrepareMovie.
            if (TextUtils.isEmpty(movieParams.tvid)) {
                return -1;
            }
            PlayerState player = new PlayerState();
            player.vid = movieParams.tvid;
            player.cacheKey = movieParams.vid;
            player.url = movieParams.vrs_param;
            player.seekPosition = movieParams.cupid_vvid;
            player.speed = movieParams.type;
            player.priority = (int) movieParams.start_time;
            if (null != movieParams.player_movie_setting) {
                player.videoStream.valueOf(movieParams.player_movie_setting.bitstream);
                player.audioTrack.valueOf(movieParams.player_movie_setting.audiotrack_lang);
                player.bitrateId = movieParams.player_movie_setting.subtitle_lang;
            }
            // Queues the movie without reporting a state change and without reading vrs_vd_data.
            // The handler only hears about it when StartNextMovie runs.
            player.hasCache = false;
            try {
                if (!TextUtils.isEmpty(movieParams.extend_info)) {
                    JSONObject jsonObject = new JSONObject(movieParams.extend_info);
                    if (jsonObject.has("sgti")) {
                        player.aid = jsonObject.getString("sgti");
                    }

                    if (jsonObject.has("support_qibubble")) {
                        player.tvid = jsonObject.getString("support_qibubble");
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            modelProxy.feed(player);
            return Long.parseLong(movieParams.tvid);
        } else {
            Logger2.error("modelProxy == null ,need init first");
            return -1;
        }
    }

    @Override
    public void SetVideoScale(int video_scale) {
        Logger2.warn("not support " + "SetVideoScale" + " yet.");
    }

    @Override
    public void SetVolume(int volume_left, int volume_right) {
        Logger2.warn("not support " + "SetVolume" + " yet.");
    }

    @Override
    public void SetWindow(Object surface, int viewType) {
        if (null != modelProxy) {
            // viewType 2 expects a SurfaceHolder and 3 a Surface. The wrong object type throws
            // ClassCastException, and any other viewType is only logged.
            if (2 == viewType) {
                modelProxy.setDisplay((SurfaceHolder) surface);
            } else if (3 == viewType) {
                modelProxy.setSurface((Surface) surface);
            } else {
                Logger2.error("surface : " + surface + " , viewType : " + viewType);
            }
        }
    }

    @Override
    public void SkipTitleAndTail(boolean skipTitle, boolean skipTail) {
        if (null != modelProxy) {
            // The two flags collapse into one, so the engine cannot skip only titles or only
            // tails.
            boolean skip = skipTitle || skipTail;
            if (skip) {
                Logger2.warn("set skipTitle || skipTail : " + skip);
            }
            modelProxy.skipTitleTrailer(skip);
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void Sleep() {
        if (null != modelProxy) {
            modelProxy.pause(true);
        }
    }

    @Override
    public void SnapShot(String path) {
        Logger2.warn("not support " + "SnapShot" + " yet.");
    }

    @Override
    public void Start() {
        // vrsReady is cleared, so stream switches answer -104 until the engine signals event 1
        // again.
        vrsReady = false;
        if (null != modelProxy) {
            coreState = 1;
            modelProxy.resume(false);
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void StartAdaptiveBitStream(int minBitstream, int maxBitstream) {
        if (null != modelProxy) {
            // Builds {"set_abs_open":1,"set_bid_range":{"min_bid":min,"max_bid":max}} and routes
            // it through command 18, which accepts it without further action.
            JSONObject msgObject = new JSONObject();
            JSONObject msgContentObject = new JSONObject();
            try {
                msgObject.put("set_abs_open", 1);
                msgContentObject.put("min_bid", minBitstream);
                msgContentObject.put("max_bid", maxBitstream);
                msgObject.put("set_bid_range", msgContentObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            InvokeMctoPlayerCommand(18, msgObject.toString());
        }
    }

    @Override
    public void StartNextMovie() {
        vrsReady = false;
        if (null != modelProxy) {
            coreState = 1;
            // Seeks with -11 and "next" to move the engine to the movie queued by SetNextMovie.
            modelProxy.seek(-11, "next");
            if (null != playerHandler) {
                playerHandler.OnPlayerStateChanged(2);
            }
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void Stop() {
        vrsReady = false;
        if (null != modelProxy) {
            // coreState 4 is what GetEndStateReason checks. Unlike Release, the handler stays set.
            coreState = 4;
            modelProxy.reset(false);
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void SwitchStream(MctoPlayerVideostream bitstream, MctoPlayerAudioTrackLanguage audiotrack_lang) {
        // tempMovieSetting is what was requested. currentMovieSetting describes the last
        // switched-to track and keeps null fields when that is unknown. Both go with every status
        // code.
        MctoPlayerMovieSetting tempMovieSetting = new MctoPlayerMovieSetting();
        tempMovieSetting.audiotrack_lang = audiotrack_lang;
        tempMovieSetting.bitstream = bitstream;
        MctoPlayerMovieSetting currentMovieSetting = new MctoPlayerMovieSetting();
        if (null != switchStreamInfo && null != switchStreamInfo.toTrack) {
            if (null != modelProxy && null != modelProxy.currentMovieInfo()) {
                AudioInfo audioInfo = modelProxy.currentMovieInfo().getAudioInfo(switchStreamInfo.toTrack.getStreamType());
                if (audioInfo != null) {
                    currentMovieSetting.audiotrack_lang = new MctoPlayerAudioTrackLanguage();
                    currentMovieSetting.audiotrack_lang.valueOf(audioInfo.trackLanguage);
                }
                VideoInfo videoStream = modelProxy.currentMovieInfo()
                        .getVideoStream(switchStreamInfo.toTrack.getUrl());

                if (videoStream != null) {
                    currentMovieSetting.bitstream = new MctoPlayerVideostream();
                    currentMovieSetting.bitstream.valueOf(videoStream.stream);
                }
            }
        }

        // -106 means there is no movie to switch. Audio and video below are then handled
        // independently, so one call can send two notifications.
        if (null == modelProxy || null == modelProxy.currentMovieInfo()) {
            playerHandler.OnNotifyStreamState(-106,
                    currentMovieSetting, tempMovieSetting);
            return;
        }

        // Audio
        if (audiotrack_lang != null) {
            if (audiotrack_lang.equals(GetCurrentAudioTrack())) {
                playerHandler.OnNotifyStreamState(-102,
                        currentMovieSetting, tempMovieSetting);
            } else {
                if (!vrsReady) {
                    playerHandler.OnNotifyStreamState(-104,
                            currentMovieSetting, tempMovieSetting);
                } else {
                    boolean isSwitched = false;
                    for (Map.Entry<String, AudioInfo> audioInfo : modelProxy.currentMovieInfo().audioInfos
                            .entrySet()) {
                        if (audioInfo.getValue().trackLanguage.equals(audiotrack_lang)) {
                            isSwitched = true;
                            playerHandler.OnNotifyStreamState(0,
                                    currentMovieSetting, tempMovieSetting);
                            modelProxy.switchAudioStream(audioInfo.getKey());
                            break;
                        }
                    }

                    if (!isSwitched) {
                        playerHandler.OnNotifyStreamState(-105,
                                currentMovieSetting, tempMovieSetting);
                    }
                }
            }
        }
        // Video uses the same codes. Bitstream 0 with hdr_type -1 goes straight to setBitrate
        // without a lookup in videoStreams.
        if (null != bitstream) {
            MctoPlayerVideostream videoStream = (null != modelProxy.currentMovieInfo()
                    && null != modelProxy.currentMovieInfo().getCurrentVideoStream()) ?
                    modelProxy.currentMovieInfo().getCurrentVideoStream().stream :
                    null;
            if (bitstream.equals(videoStream)) {
                playerHandler.OnNotifyStreamState(-102,
                        currentMovieSetting, tempMovieSetting);
            } else {
                if (!vrsReady) {
                    playerHandler.OnNotifyStreamState(-104,
                            currentMovieSetting, tempMovieSetting);
                } else if ((bitstream.bitstream == 0) && (bitstream.hdr_type == -1)) {
                    playerHandler.OnNotifyStreamState(0,
                            currentMovieSetting, tempMovieSetting);
                    modelProxy.setBitrate(bitstream.bitstream, bitstream.hdr_type, bitstream.frame_rate);
                } else {
                    boolean isSwitched = false;
                    for (Map.Entry<String, VideoInfo> entry : modelProxy.currentMovieInfo().videoStreams
                            .entrySet()) {
                        VideoInfo player = entry.getValue();
                        // Pingback bitstream and HDR fields change on any entry with the same
                        // bitstream number, even if the full equals check below fails, and even if
                        // the switch is then rejected with -105.
                        if (player.stream.bitstream == bitstream.bitstream) {

                            PingbackManager.getInstance().basePingback.bitstream = String.valueOf(bitstream.bitstream);
                            PingbackManager.getInstance().basePingback.hdrType = String.valueOf(bitstream.hdr_type);
                        }
                        if (bitstream.equals(player.stream)) {
                            isSwitched = true;
                            playerHandler.OnNotifyStreamState(0,
                                    currentMovieSetting, tempMovieSetting);
                            // The bitstream comes from the matched entry, while hdr_type and
                            // frame_rate come from the request. Both agree because equals matched.
                            modelProxy.setBitrate(entry.getValue().stream.bitstream, bitstream.hdr_type,
                                    bitstream.frame_rate);
                            break;
                        }
                    }

                    if (!isSwitched) {
                        playerHandler.OnNotifyStreamState(-105,
                                currentMovieSetting, tempMovieSetting);
                    }
                }
            }
        }
    }

    @Override
    public void SwitchSubtitle(int subtitleLangCode) {
        if (null != modelProxy) {
            // Unlike SwitchStream, this forwards straight to the engine without checking vrsReady
            // and sends no OnNotifyStreamState.
            modelProxy.switchSubtitle(subtitleLangCode);
        } else {
            Logger2.error("modelProxy == null ,need init first");
        }
    }

    @Override
    public void Wakeup() {
        if (null != modelProxy) {
            // Wakes with resume(true), the counterpart of Sleep. coreState is left unchanged.
            modelProxy.resume(true);
        }
    }

    @Override
    public void Zoom(int zoom_change) {
        Logger2.warn("not support " + "Zoom" + " yet.");
    }
}

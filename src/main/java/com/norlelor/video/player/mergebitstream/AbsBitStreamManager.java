/*
 * Base for bit-stream managers, holding the logic shared by every subclass. Given the current bit
 * stream and an ordered candidate list, it finds the next entry after the current one that does
 * not exceed the current bid, frame rate or dynamic range and has a zero benefit type. It also
 * turns config dynamic-range labels into DynamicType codes and picks a frame rate from a list.
 * Subclasses supply the player callbacks and the switch operations declared abstract here. The
 * nested classes hold the switch-type, match-type, dynamic-range and audio codes.
 */
package com.norlelor.video.player.mergebitstream;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.SdkError;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.Collections;
import java.util.List;

public abstract class AbsBitStreamManager {
    /**
     * The identity hash is appended in hex so that log lines from separate manager instances can
     * be told apart.
     */
    private final String TAG = "AbsBitStreamManager@" + Integer.toHexString(hashCode());

    public static final int BID_4K = 800;
    public static final int DEFAULT_BID = 300;
    public static final int DEFAULT_FRAMERATE = 25;

    /**
     * Starts at -1, which lies outside the BitStreamSwitchingType codes 0 to 5.
     */
    protected int mSwitchType = -1;

    /**
     * Shared guard for both find methods. It logs an error and returns true when the current
     * stream is null or the candidate list is empty, so the callers return null without scanning.
     */
    private boolean isInvalidParams(BitStream currentBitStream, List<?> streamList) {
        if (null == currentBitStream) {
            LogUtils.e(TAG, "getSupportedBitStream() false, currentBitStream is null");
            return true;
        }
        if (ListUtils.isEmpty(streamList)) {
            LogUtils.e(TAG, "getSupportedBitStream() false, List is null");
            return true;
        }
        return false;
    }

    /**
     * Matches the label exactly and case-sensitively, so null or any other text gives
     * VIDEO_DR_TYPE_UNKNOWN (-1). "SDR+" gives the DOLBYVISION code 3 and "DV" gives
     * DOLBYVISION_MASTER 1, matching the notes in DynamicType; for example, "HDR" gives 2.
     */
    public int convertConfigDynamic(String dynamicRange) {
        if ("SDR".equals(dynamicRange)) {
            return DynamicType.VIDEO_DR_TYPE_SDR;

        } else if ("EDR".equals(dynamicRange)) {
            return DynamicType.VIDEO_DR_TYPE_EDR;

        } else if ("HDR".equals(dynamicRange)) {
            return DynamicType.VIDEO_DR_TYPE_HDR10;

        } else if ("SDR+".equals(dynamicRange)) {
            return DynamicType.VIDEO_DR_TYPE_DOLBYVISION;

        } else if ("DV".equals(dynamicRange)) {
            return DynamicType.VIDEO_DR_TYPE_DOLBYVISION_MASTER;

        } else {
            return DynamicType.VIDEO_DR_TYPE_UNKNOWN;
        }
    }

    /**
     * A candidate passes only if it is non-null, its bid, frame rate and dynamic range type are
     * each no higher than the current stream's, and its benefit type is 0. For example, with a
     * current stream at bid 300 and 25 fps, a candidate at bid 300 and 50 fps is refused.
     */
    private boolean isSupportedStream(BitStream currentBitStream, VideoStream videoStream) {
        VideoStream tempStream = videoStream;
        if (null == tempStream ) {
            LogUtils.e(TAG, "getSupportedBitStream() false, findNextFilterPosition videoStream null, continue find");
            return false;
        }
        if(tempStream.getBid() > currentBitStream.getBid()){
            return false;
        }
        if(tempStream.getFrameRate() > currentBitStream.getFrameRate()){
            return false;
        }
        // Compares raw DynamicType codes, so with a current SDR stream (0) an HDR10 candidate (2)
        // is refused, while an UNKNOWN candidate (-1) always passes this check.
        if(tempStream.getDynamicRangeType() > currentBitStream.getDynamicRangeType()){
            return false;
        }

        if(tempStream.getBenefitType() != 0){
            return false;
        }

        LogUtils.i(TAG, "getSupportedBitStream() true");
        return true;
    }

    /**
     * Returns the first entry after the current stream's position that isSupportedStream accepts.
     * It returns null when the current stream is not in the list or nothing after it qualifies,
     * and earlier entries are never considered. For example, with [A, B, C] where A matches, B has
     * a higher bid and C a lower one, the result is C. Each element scanned is cast to
     * LevelBitStream.
     */
    public LevelBitStream findNextSupportedLevelBitStream(BitStream currentBitStream, List<ILevelBitStream> streamList) {
        if (isInvalidParams(currentBitStream, streamList)) {
            return null;
        }

        int currentPosition = -1;
        LevelBitStream result = null;
        int listSize = streamList.size();

        // VideoStream.equal fixes the position and the loop stops at the first match, so with
        // duplicate entries the earliest one anchors the forward scan.
        for (int i = 0; i < streamList.size(); i++) {
            BitStream temp = (LevelBitStream) streamList.get(i);
            if (currentBitStream.getVideoStream().equal(temp.getVideoStream())) {
                currentPosition = i;
                break;
            }
        }

        // if none after the current one is supported, null is returned
        if (currentPosition >= 0) {
            for (int pos = currentPosition + 1; pos < listSize; pos++) {
                result = (LevelBitStream) streamList.get(pos);

                if (isSupportedStream(currentBitStream,result.getVideoStream())) {
                    break;
                }
                // Cleared after each rejected candidate so that a scan ending without a break
                // returns null rather than the last entry looked at.
                result = null;
            }
        }

        return result;
    }

    /**
     * Uses the same forward search as findNextSupportedLevelBitStream, but each plain VideoStream
     * entry is compared directly with the current stream's video stream. The result is null when
     * the current stream is absent or no later entry qualifies.
     */
    public VideoStream findNextSupportedVideoStream(BitStream currentBitStream, List<VideoStream> streamList) {
        if (isInvalidParams(currentBitStream, streamList)) {
            return null;
        }

        int currentPosition = -1;
        VideoStream result = null;
        int listSize = streamList.size();

        for (int i = 0; i < streamList.size(); i++) {
            if (currentBitStream.getVideoStream().equal(streamList.get(i))) {
                currentPosition = i;
                break;
            }
        }

        // if none after the current one is supported, null is returned
        if (currentPosition >= 0) {
            for (int pos = currentPosition + 1; pos < listSize; pos++) {
                result = streamList.get(pos);

                if (isSupportedStream(currentBitStream,streamList.get(pos))) {
                    break;
                }
                // Cleared for the same reason as in the level-stream search: running off the end
                // must yield null.
                result = null;
            }
        }

        return result;
    }

    /**
     * Takes the highest value by natural Integer ordering, so [24, 50, 30] gives 50, and an empty
     * list falls back to DEFAULT_FRAMERATE (25).
     */
    public int getFrameRate(List<Integer> rateList) {
        return ListUtils.isEmpty(rateList) ? DEFAULT_FRAMERATE : Collections.<Integer>max(rateList);
    }

    public abstract BitStream getSupportedBitStream(SdkError error);

    public abstract BitStream getCurrentBitStream();

    public abstract int getSupportedAudioType(VideoStream videoStream);

    public abstract Parameter matchStartBitStream(Parameter startParam);

    public abstract void handleVideoStreamListUpdate(IMediaPlayer player, IMedia source, List<AudioStream> audioStreams);

    public abstract void handleVideoStreamListUpdate(List<VideoStream> videoStreams);

    public abstract void handleBitStreamSelected(IMediaPlayer player, IMedia source, BitStream stream);

    public abstract void updateCurrentBitStream(final BitStream bitStream, final String playbackId);

    public abstract IPlayRateInfo getSetRateInfo(int bid, int framerate);

    public abstract void handleBitStreamChanged(IMediaPlayer player, IMedia source, BitStream bitStream, int errorType);

    public abstract void handleBitStreamChanging(IMediaPlayer player, IMedia source, BitStream fromStream, BitStream toStream, int newRate);

    public abstract void handleViewSceneInfoUpdate(IMediaPlayer player, IMedia source, IMixViewSceneInfo viewSceneInfo);

    public abstract void handleAdaptiveBitStream(IMediaPlayer player, BitStream stream);

    public abstract ISwitchBitStreamInfo switchBitStream(int position, BitStream bitStream, ISwitchBitStreamHandler handler);

    public abstract ISwitchBitStreamInfo switchViewScene(int position, ISwitchBitStreamHandler handler);

    public abstract ISwitchBitStreamInfo switchViewSceneMix(boolean viewSceneMix, ISwitchBitStreamHandler handler);

    public abstract ISwitchBitStreamInfo switchLanguage(String language, ISwitchBitStreamHandler handler);

    public abstract void resetParams();

    public abstract List<VideoStream> getVideoStreamList();

    public abstract LevelBitStream getTargetLevelBitStream(int bid);

    public abstract void release();

    public static class BitStreamSwitchingType {
        public static final int NORMAL = 0;
        public static final int DOLBYPREVIEW_START = 1;
        public static final int DOLBYPREVIEW_END = 2;
        public static final int DTSPREVIEW_START = 3;
        public static final int DTSPREVIEW_END = 4;
        public static final int DEGRADEBITSTREAM = 5;
    }

    public static class MatchType {
        public static final String START_BITSTREAM = "startBitStream";
        public static final String GET_SUPPORTED_BITSTREAM = "getSupportedBitStream";
        public static final String SWITCH_BITSTREAM = "switchBitStream";
        public static final String SWITCH_VIEWSCENE = "switchViewScene";
        public static final String SWITCH_VIEWSCENEMIX = "switchViewSceneMix";
        public static final String SWITCH_LANGUAGE = "switchLanguage";
        public static final String MERGE_BITSTREAM = "mergeBitStream";
        public static final String PRELOADER_BITSTREAM = "preloaderBitStream";
        public static final String ADAPTIVE_BITSTREAM = "adaptiveBitstream";
        public static final String CHANGED = "bitStreamChanged";
        public static final String CHANGFROM = "bitStreamChangFrom";
        public static final String CHANGETO = "bitStreamChangeTo";
        public static final String SELECTED = "bitStreamSelected";
        public static final String IS_HIGHF_RAMERATE = "isHighFrameRate";
        public static final String GET_SUPPORTED_AUDIOTYPE = "getSupportedAudioType";
    }

    /**
     * Numeric order matters, because isSupportedStream refuses any candidate whose code is greater
     * than the current stream's. SDR (0) is therefore the most permissive known current value as a
     * limit, and UNKNOWN (-1) sits below every other code.
     */
    public static class DynamicType {
        public static final int VIDEO_DR_TYPE_SDR = 0;
        public static final int VIDEO_DR_TYPE_DOLBYVISION_MASTER = 1;//DV
        public static final int VIDEO_DR_TYPE_HDR10 = 2;
        public static final int VIDEO_DR_TYPE_DOLBYVISION = 3;//SDR+
        public static final int VIDEO_DR_TYPE_EDR = 4;
        public static final int VIDEO_DR_TYPE_UNKNOWN = -1;
    }

    public static class AudioType {
        public static final int AUDIO_TYPE_NORMAL = 0;
        public static final int AUDIO_TYPE_DOLBY = 1;
        public static final int AUDIO_TYPE_DTS = 2;
    }
}

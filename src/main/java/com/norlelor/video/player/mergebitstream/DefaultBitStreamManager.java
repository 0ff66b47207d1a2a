/*
 * Holds the bitstream state of one player: the current BitStream, a sorted copy of the available
 * video streams, the audio streams and a view-scene map, and passes player events on to the three
 * listeners given at construction. Start matching, adaptive, selected, changing and changed events
 * record their stream as current through updateCurrentBitStream. switchBitStream checks a target
 * with DefaultBitStreamSwitchStrategy, hands it to the caller's handler and sets the inherited
 * mSwitchType to 0. The changing and changed events reach the changed listener only while that
 * value is 0, and handleBitStreamChanged resets it to -1.
 */
package com.norlelor.video.player.mergebitstream;

import android.util.SparseArray;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.SdkError;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultBitStreamManager extends AbsBitStreamManager {
    /**
     * Includes this instance's hash in hex so log lines from several managers can be told apart.
     */
    private final String TAG = "DefaultBitStreamManager@" + Integer.toHexString(this.hashCode());
    /**
     * Kept sorted by handleVideoStreamListUpdate. getVideoStreamList hands out this same list, so
     * callers see later updates and any change they make lands here.
     */
    private List<VideoStream> mVideoStreamList = new ArrayList<>();
    private List<AudioStream> mAudioStreamList = new ArrayList<>();
    /**
     * Replaced whole, not merged, on each view-scene update.
     */
    private SparseArray<IViewScene> mViewSceneMapMap = new SparseArray<>();
    private BitStream mCurrentBitStream = null;
    private IMediaPlayer.OnBitStreamInfoListener mOnBitStreamInfoListener;
    private IMediaPlayer.OnBitStreamChangedListener mOnBitStreamChangedListener;
    private IMediaPlayer.OnAdaptiveStreamListener mOnAdaptiveStreamListener;
    private AbsBitStreamSwitchStrategy mBitStreamSwitch;

    /**
     * The strategy is always DefaultBitStreamSwitchStrategy. Any listener may be null, because
     * every use of a listener checks for null first.
     */
    public DefaultBitStreamManager(IMediaPlayer.OnBitStreamInfoListener onBitStreamInfoListener,
                                   IMediaPlayer.OnBitStreamChangedListener onBitStreamChangedListener, IMediaPlayer.OnAdaptiveStreamListener onAdaptiveStreamListener) {
        mOnBitStreamInfoListener = onBitStreamInfoListener;
        mOnBitStreamChangedListener = onBitStreamChangedListener;
        mOnAdaptiveStreamListener = onAdaptiveStreamListener;
        mBitStreamSwitch = new DefaultBitStreamSwitchStrategy();
    }

    /**
     * Sorts the list in place by highest bid first, then for equal bid by dynamic range type in
     * the order 1, 2, 3, 4, 0, then by higher frame rate first. For example, two bid-600 streams
     * at 25 and 50 fps sort as 50, then 25.
     */
    private void sortVideoStreamList(List<VideoStream> list) {

        Collections.sort(list, new Comparator<VideoStream>() {

            @Override
            public int compare(VideoStream lhs, VideoStream rhs) {
                int result;
                if (rhs.getBid() - lhs.getBid() == 0) {
                    // The arguments are passed as rhs first, so a negative result puts lhs
                    // earlier. With rhs type 0 and lhs type 1 the result is -1, and the type-1
                    // stream comes first.
                    result = sortDynamicRange(rhs.getDynamicRangeType(), lhs.getDynamicRangeType());
                    if (result != 0) {
                        return result;
                    }
                    result = rhs.getFrameRate() - lhs.getFrameRate();
                } else {
                    result = rhs.getBid() - lhs.getBid();
                }
                return result;
            }
        });
    }

    @Override
    public void release() {
        LogUtils.i(TAG, "release()");
        mVideoStreamList.clear();
        mAudioStreamList.clear();
        mCurrentBitStream = null;
        // After release the strategy is null, so getSetRateInfo and switchBitStream must not be
        // called on this instance again.
        mBitStreamSwitch = null;
        mOnBitStreamInfoListener = null;
        mOnBitStreamChangedListener = null;
        mOnAdaptiveStreamListener = null;
    }

    @Override
    public void resetParams() {
        LogUtils.i(TAG, "resetParams()");
    }

    /**
     * The customer bitstream fields read here are only logged. The start stream comes from
     * LevelBitStreamUtils.buildCustomBitStream on the same parameter and becomes current, and the
     * parameter object itself is returned.
     */
    @Override
    public Parameter matchStartBitStream(Parameter parameter) {
        int definition = parameter.getInt32("i_customer_bitstream_definition");
        int bid = parameter.getInt32("i_customer_bitstream_bid");
        int audioType = parameter.getInt32("i_customer_bitstream_audiotype");
        int fr = parameter.getInt32("i_customer_bitstream_fr");
        int dynamicRangeType = parameter.getInt32("i_customer_bitstream_drtype");
        // Only codec type has an explicit default, -1, for when the key is absent.
        int codecType = parameter.getInt32("i_customer_bitstream_codectype", -1);
        int level = parameter.getInt32("i_level_id");
        LogUtils.i(TAG, "matchStartBitStream() level: " + level + " ,definition: " + definition);
        String languageId = parameter.getString("s_language_id", "-1");
        LevelBitStreamUtils.setParameterLanguageId(languageId, parameter);


        // A frame rate of 0 is logged as 25.
        String startBitstreamInfo = ", definition:" + definition + ", bid:" + bid + ", codecType:" + codecType + ", frameRate:" + (fr == 0 ? 25 : fr) + ", dynamicRange:" + dynamicRangeType + ", audioType:" + audioType + ", languageId:" + parameter.getString("s_language_id");
        LogUtils.i(TAG, "matchStartBitStream: " + startBitstreamInfo);

        BitStream originStartBitStream = LevelBitStreamUtils.buildCustomBitStream(parameter);
        updateCurrentBitStream(originStartBitStream, "startBitStream");
        return parameter;
    }

    /**
     * No view-scene switching is done here; both view-scene methods return null.
     */
    @Override
    public ISwitchBitStreamInfo switchViewScene(int bid, ISwitchBitStreamHandler switchBitStreamHandler) {
        return null;
    }

    @Override
    public ISwitchBitStreamInfo switchViewSceneMix(boolean bid, ISwitchBitStreamHandler switchBitStreamHandler) {
        return null;
    }


    @Override
    public BitStream getCurrentBitStream() {
        return mCurrentBitStream;
    }

    @Override
    public IPlayRateInfo getSetRateInfo(int definition, int audioType) {
        // Both values arrive scaled by 100 and are divided back, so definition 400 becomes 4.0
        // before the strategy weighs it against the current stream and both lists.
        return mBitStreamSwitch.getSetRateRetInfo(getCurrentBitStream(), mVideoStreamList, mAudioStreamList, definition / 100f, audioType / 100f);
    }

    /**
     * Returns null when there is no current stream. It returns the current stream unchanged when
     * the video list is empty or no next supported stream is found. Otherwise it returns the same
     * current object with its video stream replaced in place. sdkError is not read.
     */
    @Override
    public BitStream getSupportedBitStream(SdkError sdkError) {
        if (mCurrentBitStream == null) {
            LogUtils.i(TAG, "getSupportedBitStream() false, mCurrentBitStream is null ");
            return null;
        } else {
            if (ListUtils.isEmpty(mVideoStreamList)) {
                return mCurrentBitStream;
            }

            VideoStream videoStream = findNextSupportedVideoStream(mCurrentBitStream, mVideoStreamList);
            if (videoStream == null) {
                LogUtils.i(TAG, "getSupportedBitStream() false, not has next suitable bitStream, return current is: " + mCurrentBitStream);
                return mCurrentBitStream;
            }

            mCurrentBitStream.setVideoStream(videoStream);
            LogUtils.i(TAG, "getSupportedBitStream() true, return current is: " + mCurrentBitStream);
            return mCurrentBitStream;
        }
    }

    @Override
    public List<VideoStream> getVideoStreamList() {
        return mVideoStreamList;
    }

    /**
     * The current stream is updated only when an adaptive listener is attached; with none, the
     * event changes no state.
     */
    @Override
    public void handleAdaptiveBitStream(IMediaPlayer player, BitStream bitStream) {
        if (bitStream == null) {
            LogUtils.w(TAG, "handleAdaptiveBitStream() BitStream is null");
            return;
        }

        if (mOnAdaptiveStreamListener != null) {
            updateCurrentBitStream(bitStream, "adaptiveBitstream");
            mOnAdaptiveStreamListener.onAdaptiveStreamSwitch(player, bitStream);
        }
    }

    @Override
    public void handleBitStreamChanged(IMediaPlayer player, IMedia mediaSource, BitStream bitStream, int segmentIndex) {
        LogUtils.i(TAG, "handleBitStreamChanged() to=" + bitStream + ", type=" + segmentIndex);
        updateCurrentBitStream(bitStream, "bitStreamChanged");

        if (mOnBitStreamInfoListener != null) {
            mOnBitStreamInfoListener.onVideoStreamListUpdated(player, mediaSource, getVideoStreamList());
        }

        // In this class 0 is set only by a successful switchBitStream, so the changed listener
        // hears only about switches started there. Values 2 and 3 pass silently, and anything
        // else, including -1, is logged.
        switch (mSwitchType) {
            case 0:
                if (mOnBitStreamChangedListener != null) {
                    mOnBitStreamChangedListener.OnBitStreamChanged(player, mediaSource, bitStream, segmentIndex);
                }
                break;

            case 2:
            case 3:
                break;

            default:
                LogUtils.w(TAG, "handleBitStreamChanged() unknown switchType=" + mSwitchType);
                break;
        }

        // Resetting to -1 ends the switch, so switchBitStream will accept a new request.
        mSwitchType = -1;
    }

    @Override
    public void handleBitStreamChanging(IMediaPlayer player, IMedia mediaSource, BitStream from, BitStream to, int segmentIndex) {
        LogUtils.i(TAG, "handleBitStreamChanging() from=" + from + ", to=" + to + ", type=" + segmentIndex);
        // The current stream moves to the target as soon as the change starts, before
        // handleBitStreamChanged. mSwitchType is left as it is, so the later changed event still
        // sees it.
        updateCurrentBitStream(to, "bitStreamChangeTo");

        switch (mSwitchType) {
            case 0:
                if (mOnBitStreamChangedListener != null) {
                    mOnBitStreamChangedListener.OnBitStreamChanging(player, mediaSource, from, to, segmentIndex);
                }
                break;

            case 2:
            case 3:
                break;

            default:
                LogUtils.w(TAG, "handleBitStreamChanging() unknown swichType " + mSwitchType);
                break;
        }
    }

    /**
     * Comparator helper for types 0 to 4. It returns negative when the second argument sorts
     * first, positive when the first does, and 0 when they are equal. A first argument outside 0
     * to 4 gives 0. For example, (2, 1) gives -1, so type 1 goes first.
     */
    private int sortDynamicRange(int dynamicRangeTypeLeft, int dynamicRangeTypeRight) {
        switch (dynamicRangeTypeLeft) {
            case 0:
                return dynamicRangeTypeRight == 0 ? 0 : -1;

            case 1:
                return dynamicRangeTypeRight == 1 ? 0 : 1;

            case 2:
                switch (dynamicRangeTypeRight) {
                    case 1:
                        return -1;
                    case 2:
                        return 0;
                    default:
                        return 1;
                }

            case 3:
                switch (dynamicRangeTypeRight) {
                    case 1:
                    case 2:
                        return -1;
                    case 3:
                        return 0;
                    default:
                        return 1;
                }

            case 4:
                switch (dynamicRangeTypeRight) {
                    case 0:
                        return 1;
                    case 4:
                        return 0;
                    default:
                        return -1;
                }
        }
        return 0;
    }

    @Override
    public void handleVideoStreamListUpdate(List<VideoStream> videoStreamList) {
        // The stream list is copied into the manager's own list before sorting, so the caller's
        // list keeps its order.
        mVideoStreamList.clear();
        mVideoStreamList.addAll(videoStreamList);
        sortVideoStreamList(mVideoStreamList);
    }

    @Override
    public void handleViewSceneInfoUpdate(IMediaPlayer player, IMedia mediaSource, IMixViewSceneInfo mixViewSceneInfo) {
        LogUtils.i(TAG, ">>> receive updateViewSceneInfo");
        // The whole map is replaced with the parsed result rather than merged.
        mViewSceneMapMap = ViewSceneUtils.parseViewScene(mixViewSceneInfo.getViewSceneList());
    }

    @Override
    public ISwitchBitStreamInfo switchLanguage(String languageId, ISwitchBitStreamHandler switchBitStreamHandler) {
        LogUtils.w(TAG, "switchLanguage() do nothing languageId=" + languageId);
        return null;
    }

    /**
     * Stores the reference itself, so later in-place changes such as setVideoStream in
     * getSupportedBitStream alter the object the caller passed.
     */
    @Override
    public void updateCurrentBitStream(BitStream currentBitStream, String msg) {
        mCurrentBitStream = currentBitStream;
        LogUtils.i(TAG, "<<< update " + msg + " bitStream, currentBitStream: " + mCurrentBitStream);
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(int bid, BitStream bitStream, ISwitchBitStreamHandler switchBitStreamHandler) {
        // A base result built with code 64 is the starting point. While mSwitchType is not -1, the
        // request is refused with code 32 applied to that result, and the strategy is not
        // consulted.
        ISwitchBitStreamInfo rateInfo = mBitStreamSwitch.getCustomSwitchCodeRetInfo(null, 64);
        if (mSwitchType != -1) {
            LogUtils.w(TAG, "switchBitStream is switching " + mSwitchType);
            return mBitStreamSwitch.getCustomSwitchCodeRetInfo(rateInfo, 32);
        } else {
            // bid arrives scaled by 100, so 600 becomes 6.0.
            float definition = bid / 100f;
            rateInfo = mBitStreamSwitch.getSwitchBitStreamRetInfo(rateInfo, getCurrentBitStream(), bitStream, mVideoStreamList, mAudioStreamList, definition);
            int unSupported = rateInfo.unSupportedType();
            // can switch bitStream
            if (unSupported == 0) {
                // The target is recorded as current before the handler is asked to perform the
                // switch.
                updateCurrentBitStream(bitStream, "switchBitStream");

                // Only a handler success sets mSwitchType to 0, which routes the coming changing
                // and changed events to the listener. A handler failure returns null instead of
                // the strategy result.
                if (switchBitStreamHandler.handleSwitchBitStream(bitStream)) {
                    LogUtils.d(TAG, "switchBitStream() success");
                    mSwitchType = 0;
                } else {
                    LogUtils.e(TAG, "switchBitStream() handleSwitchBitStream failed " + bitStream);
                    return null;
                }
            }
            // When the strategy reports a non-zero unsupported type, its result is returned
            // without touching state or calling the handler.
            return rateInfo;
        }
    }

    @Override
    public void handleBitStreamSelected(IMediaPlayer player, IMedia mediaSource, BitStream bitStream) {
        // Without an info listener, the selection is dropped and the current stream is not
        // updated.
        if (mOnBitStreamInfoListener == null) {
            return;
        }

        updateCurrentBitStream(bitStream, "bitStreamSelected");
        mOnBitStreamInfoListener.onVideoStreamListUpdated(player, mediaSource, getVideoStreamList());
        mOnBitStreamInfoListener.onBitStreamSelected(player, mediaSource, bitStream);
    }

    @Override
    public int getSupportedAudioType(VideoStream videoStream) {
        // Returns 1 for any stream, including null.
        return 1;
    }

    @Override
    public LevelBitStream getTargetLevelBitStream(int level) {
        return null;
    }


    /**
     * Stores the audio list and resets mSwitchType to -1, which drops any switch in progress. Both
     * happen only when an info listener is attached.
     */
    @Override
    public void handleVideoStreamListUpdate(IMediaPlayer player, IMedia mediaSource, List<AudioStream> audioStreamList) {
        if (mOnBitStreamInfoListener == null) {
            LogUtils.w(TAG, "notifyStreamList mOnBitStreamInfoListener is null");
            return;
        }

        mSwitchType = -1;
        mAudioStreamList.clear();
        mAudioStreamList.addAll(audioStreamList);
        mOnBitStreamInfoListener.onVideoStreamListUpdated(player, mediaSource, mVideoStreamList);
        // The listener receives the caller's audio list, not the manager's copy.
        mOnBitStreamInfoListener.onAudioStreamListUpdated(player, mediaSource, audioStreamList);
    }
}

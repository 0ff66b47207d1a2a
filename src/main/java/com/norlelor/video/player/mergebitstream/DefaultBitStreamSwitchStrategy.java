/*
 * Picks a replacement audio/video pairing when the wanted stream cannot be used as is: by audio
 * type, by language, by playback rate, or by player support. Each public strategy starts from a
 * fresh, empty video and audio pair, fills it from the candidate lists, and returns it, or returns
 * null when nothing fits. The rate and support paths first find the target video's index with
 * findSuggestVideoStreamPosition. They then scan only the entries after that index, skipping any
 * entry whose bid is higher than the target's or whose benefit type is 1. The support path tests
 * each candidate through isTargetBitStreamPlayerSupport, which asks player kinds 1 and 2 and
 * retries with the codec type flipped. When either scan runs out, a mismatch ping-back is sent
 * before null is returned.
 */
package com.norlelor.video.player.mergebitstream;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

public class DefaultBitStreamSwitchStrategy extends AbsBitStreamSwitchStrategy {
    /**
     * The identity hash in the tag tells apart the log lines of separate instances.
     */
    private final String TAG = "DefaultBitStreamSwitchStrategy@" + Integer.toHexString(hashCode());

    /**
     * Returns the index of the first entry that targetVideoStream.equal matches, or -1 when the
     * target is null or nothing matches; for example, a target matching the second entry of [A, B,
     * C] gives 1. The list must be non-null whenever the target is non-null.
     */
    private int findSuggestVideoStreamPosition(VideoStream targetVideoStream, List<VideoStream> videoStreamList) {
        int currentPosition = -1;
        if (targetVideoStream != null) {
            for (int i = 0; i < videoStreamList.size(); i++) {
                if (targetVideoStream.equal(videoStreamList.get(i))) {
                    currentPosition = i;
                    break;
                }
            }
        }
        LogUtils.i(TAG, "setRate() findSuggestVideoStreamPosition: " + currentPosition);
        return currentPosition;
    }

    /**
     * Returns the first audio stream that the target's audio equal-matches and whose benefit type
     * is not 1, or null if there is none. Callers pass a probe BitStream whose audio carries only
     * a language id and audio type 0.
     */
    private AudioStream getNormalAudioStream(BitStream targetBitStream, List<AudioStream> audioStreamList) {
        for (AudioStream tempStream : audioStreamList) {
            if (targetBitStream.getAudioStream().equal(tempStream)) { //查找相同的音轨
                if (tempStream.getBenefitType() != 1) {
                    return tempStream;
                }
            }
        }

        return null;
    }

    /**
     * A result of 1 from player kind 1 or 2 counts as supported. Otherwise the codec type is
     * flipped (1 becomes 0, any other value becomes 1) and both kinds are asked again. The flip is
     * made on a clone of the input's video stream rather than on the input's own.
     */
    private boolean isTargetBitStreamPlayerSupport(final BitStream inputBitStream) throws CloneNotSupportedException {
        final BitStream checkBitStream = new BitStream((VideoStream) inputBitStream.getVideoStream().clone(), inputBitStream.getAudioStream());
        int isSupportSystem = BitStreamCapability.isPlayerSupportBitStream(1, checkBitStream);
        int isSupportPuma = BitStreamCapability.isPlayerSupportBitStream(2, checkBitStream);
        if (isSupportSystem == 1 || isSupportPuma == 1) {
            LogUtils.i(TAG, "switchBitStream() getSupportDolbySuggestBitStream(), check current codec player support dolby: system: " + isSupportSystem + ", puma: " + isSupportPuma);
            return true;
        } else {
            //切换编码类型后再检查一次
            if (checkBitStream.getVideoStream().getCodecType() == 1) {
                checkBitStream.getVideoStream().setCodecType(0);
            } else {
                checkBitStream.getVideoStream().setCodecType(1);
            }

            int systemSupportH265 = BitStreamCapability.isPlayerSupportBitStream(1, checkBitStream);
            int pumaSupportH265 = BitStreamCapability.isPlayerSupportBitStream(2, checkBitStream);
            if (systemSupportH265 == 1 || pumaSupportH265 == 1) {
                LogUtils.i(TAG, "switchBitStream() getSupportDolbySuggestBitStream() , check next codec player support dolby: system: " + systemSupportH265 + ", puma: " + pumaSupportH265);
                return true;
            } else {
                return false;
            }
        }
    }

    //多音轨策略
    @Override
    public BitStream getMultiAudioSuggestBitStream(BitStream targetBitStream, List<AudioStream> audioStreamList) {
        BitStream suggestBitStream = new BitStream(new VideoStream(), new AudioStream());
        for (AudioStream tempAudioStream : audioStreamList) {
            // Matches on audio type alone and takes the first stream of that type whose benefit
            // type is not 1; an empty list falls through to null.
            if (targetBitStream.getAudioStream().getAudioType() == tempAudioStream.getAudioType()) {
                if (tempAudioStream.getBenefitType() != 1) {
                    // A clone failure is only printed, and the loop moves on to the next audio
                    // stream using the same suggestion object.
                    try {
                        suggestBitStream.setAudioStream((AudioStream) tempAudioStream.clone());
                        suggestBitStream.setVideoStream((VideoStream) targetBitStream.getVideoStream().clone());
                        LogUtils.i(TAG, "switchBitStream() match the suggestBitStream: " + suggestBitStream);
                        return suggestBitStream;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        LogUtils.e(TAG, "switchBitStream() false, getMultiAudioSuggestBitStream audioStream is not match: " + audioStreamList);
        return null; //没找到就返回null
    }

    //多语言策略
    @Override
    public BitStream getMultiLanguageSuggestBitStream(BitStream targetBitStream, List<?> videoStreamList, List<AudioStream> audioStreamList) {
        // Both lists must be non-empty; otherwise null is returned without logging.
        if (!(ListUtils.isEmpty(videoStreamList)) && !(ListUtils.isEmpty(audioStreamList))) {
            if (!(videoStreamList.get(0) instanceof VideoStream)) { //视频流不符合要求则返回
                return null;
            }

            // The probe audio asks for the target's language with audio type 0, whatever audio
            // type the target had.
            BitStream suggestBitStream = new BitStream(new VideoStream(), new AudioStream());
            suggestBitStream.getAudioStream().setLanguageId(targetBitStream.getAudioStream().getLanguageId());
            suggestBitStream.getAudioStream().setAudioType(0);
            // Only the first element was type-tested above; the whole list is then read as
            // VideoStream. The audio match does not depend on the video, so the result pairs the
            // first video whose benefit type is not 1 with the first matching audio. If no audio
            // matches, every video repeats the same failed search.
            for (VideoStream tempVideoStream : (List<VideoStream>) videoStreamList) {
                if (tempVideoStream.getBenefitType() == 1) {
                    continue;
                }

                LogUtils.i(TAG, "switchBitStream() fidMatchVideoStream: " + tempVideoStream);
                for (AudioStream tempAudioStream : audioStreamList) {
                    if (suggestBitStream.getAudioStream().equal(tempAudioStream)) { //查找相同的音轨
                        if (tempAudioStream.getBenefitType() != 1) {
                            // Unlike the multi-audio path, the list's own stream objects go into
                            // the result, not clones.
                            suggestBitStream.setAudioStream(tempAudioStream);
                            suggestBitStream.setVideoStream(tempVideoStream);
                            LogUtils.i(TAG, "switchBitStream() match the suggestBitStream: " + suggestBitStream);
                            return suggestBitStream;
                        }
                    }
                }
            }
            LogUtils.e(TAG, "switchBitStream() false, getMultiLanguageSuggestBitStream videoStream is not match");
        }

        return null; //没找到就返回null
    }

    //多帧率策略
    @Override
    public BitStream getRateSuggestBitStream(BitStream targetBitStream, List<?> videoStreamList, List<AudioStream> audioStreamList, float rate) {
        if (!(ListUtils.isEmpty(videoStreamList)) && !(ListUtils.isEmpty(audioStreamList))) {
            if (!(videoStreamList.get(0) instanceof VideoStream)) { //视频流不符合要求则返回
                return null;
            }

            VideoStream targetVideoStream = targetBitStream.getVideoStream();
            AudioStream targetAudioStream = targetBitStream.getAudioStream();
            BitStream suggestBitStream = new BitStream(new VideoStream(), new AudioStream());
            int currentPosition = findSuggestVideoStreamPosition(targetVideoStream, (List<VideoStream>) videoStreamList);

            // The target must be found and must not be the last entry, since only later entries
            // are candidates; otherwise the failure is logged without a ping-back.
            if (currentPosition != -1 && currentPosition < (videoStreamList.size() - 1)) { //倍速适配策略, 环绕音轨需要设置为普通音轨
                try {
                    // Audio type 1 is replaced by a same-language stream of type 0. If none
                    // exists, null is returned at once without a ping-back; if one exists, the
                    // target video is tried first with that audio at the requested rate.
                    if (targetAudioStream.getAudioType() == 1) {
                        suggestBitStream.getAudioStream().setLanguageId(targetAudioStream.getLanguageId());
                        suggestBitStream.getAudioStream().setAudioType(0);
                        AudioStream matchAudioStream = getNormalAudioStream(suggestBitStream, audioStreamList);
                        if (matchAudioStream != null) {
                            suggestBitStream.setAudioStream((AudioStream) matchAudioStream.clone());
                            suggestBitStream.setVideoStream((VideoStream) targetVideoStream.clone());
                            if (BitStreamCapability.isPlayerSupportRate(rate, suggestBitStream)) {
                                LogUtils.i(TAG, "setRate() match the suggestBitStream: " + suggestBitStream);
                                return suggestBitStream;
                            }
                        } else {
                            LogUtils.e(TAG, "setRate() false, getRateSuggestBitStream not has normal audioStream");
                            return null;
                        }
                    } else {
                        // Other audio types are kept as a clone, and the target video itself is
                        // not rate-checked, because the scan below starts after it.
                        suggestBitStream.setAudioStream((AudioStream) targetAudioStream.clone());
                    }
                    // Example: with the target at index 1, a target bid of 500 and entry bids
                    // [600, 500, 800, 300], j = 2 is skipped (800 > 500) and j = 3 is tried. The
                    // first entry the player supports at this rate is returned.
                    for (int j = currentPosition + 1; j < videoStreamList.size(); j++) {
                        // This compares entry j with the target, so only entries with a higher
                        // bid are skipped.
                        if (((VideoStream) videoStreamList.get(j)).getBid() > targetBitStream.getBid()) {
                            continue; //多帧率策略, 跳过bid大于目标码流的情况
                        } else {
                            VideoStream findVideoStream = (VideoStream) videoStreamList.get(j);
                            if (findVideoStream.getBenefitType() == 1) {
                                continue;
                            }
                            LogUtils.i(TAG, "setRate() findMatchVideoStream: " + findVideoStream);
                            suggestBitStream.setVideoStream((VideoStream) findVideoStream.clone());
                            if (BitStreamCapability.isPlayerSupportRate(rate, suggestBitStream)) {
                                LogUtils.i(TAG, "setRate() match the suggestBitStream: " + suggestBitStream);
                                return suggestBitStream;
                            }
                        }
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                // Reached when no candidate passed the rate check or a clone failed.
                BitStreamConfigParse.sendBitStreamMismatchPingBack(targetBitStream);
                LogUtils.e(TAG, "setRate() false, getRateSuggestBitStream no bitStream is support rate");
            } else {
                LogUtils.e(TAG, "setRate() false, getRateSuggestBitStream not has next filter bitStream, current bitStream is: " + targetBitStream);
            }
        }

        return null; //没找到就返回null
    }

    @Override
    public BitStream getSupportDolbySuggestBitStream(BitStream sourceBitStream, BitStream targetBitStream, List<VideoStream> videoStreamList, List<AudioStream> audioStreamList) {
        BitStream suggestBitStream = new BitStream(new VideoStream(), new AudioStream());
        try {
            // A target the player supports in either codec needs no switch, so a null here means
            // "keep the target", not a failure.
            if (isTargetBitStreamPlayerSupport(targetBitStream)) { //current audioType is Dolby and play can support return no switch
                return null;
            }

            //second ensure audio part
            if (targetBitStream.getAudioStream().getAudioType() == sourceBitStream.getAudioStream().getAudioType()) {
                suggestBitStream.getAudioStream().setLanguageId(sourceBitStream.getAudioStream().getLanguageId());
                suggestBitStream.getAudioStream().setAudioType(0);
                AudioStream matchAudioStream = getNormalAudioStream(suggestBitStream, audioStreamList);
                if (matchAudioStream != null) {
                    suggestBitStream.setAudioStream((AudioStream) matchAudioStream.clone());
                } else {
                    LogUtils.e(TAG, "switchBitStream() false, getSupportDolbySuggestBitStream not has normal audioStream");
                    return null;
                }
            } else {
                suggestBitStream.setAudioStream((AudioStream) targetBitStream.getAudioStream().clone());
            }

            //check video part
            VideoStream targetVideoStream = targetBitStream.getVideoStream();
            int currentPosition = findSuggestVideoStreamPosition(targetVideoStream, videoStreamList);

            // As in the rate path, only entries after the target are scanned; a target that is not
            // found or is last returns null without a ping-back.
            if (currentPosition != -1 && currentPosition < (videoStreamList.size() - 1)) {
                for (int i = currentPosition + 1; i < videoStreamList.size(); i++) {
                    // Like the bid check below, this tests entry i.
                    if (videoStreamList.get(i).equal(sourceBitStream.getVideoStream())) { //视频流相同则跳过
                        continue;
                    }

                    if (videoStreamList.get(i).getBid() > targetBitStream.getBid()) {
                        continue; //跳过bid大于目标码流的情况
                    } else {
                        VideoStream findVideoStream = videoStreamList.get(i);
                        if (findVideoStream.getBenefitType() == 1) {
                            continue;
                        }
                        LogUtils.i(TAG, "switchBitStream() findMatchVideoStream: " + findVideoStream);
                        suggestBitStream.setVideoStream((VideoStream) videoStreamList.get(i).clone());
                        // Each candidate gets the same two-codec check as the target, and the
                        // first that passes is returned with the audio chosen above.
                        if (isTargetBitStreamPlayerSupport(suggestBitStream)) {
                            LogUtils.i(TAG, "switchBitStream() match the suggestBitStream: " + suggestBitStream);
                            return suggestBitStream;
                        }
                    }
                }
            } else {
                LogUtils.i(TAG, "switchBitStream() false, getSupportDolbySuggestBitStream not has next filter bitStream ");
                return null;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Reached when the scan finds nothing or a clone fails; the ping-back carries the source
        // stream, not the target.
        BitStreamConfigParse.sendBitStreamMismatchPingBack(sourceBitStream);
        LogUtils.e(TAG, "switchBitStream() false, getSupportDolbySuggestBitStream no bitStream is support dolby");
        return null; //没找到就返回null
    }
}

/*
 * Decides whether a requested bitstream switch, language switch or playback-rate change can be met
 * and, when it cannot, which alternative bitstream to suggest. Public methods check their inputs
 * and then run their checks in a fixed order: rate support, the Dolby video/audio pairing (switch
 * only), whether the target's audio stream is in the available list, and then a language or
 * audio-type fallback. Subclasses do the actual suggestion searches through the abstract methods;
 * this class only orders them and merges reason flags into an int mask with bitwise OR. The flag
 * values used here are 1 (rate), 2 (language or lower audio type), 8 (audio type), 16 (video bid
 * changed) and 64 (no usable result).
 */
package com.norlelor.video.player.mergebitstream;

import android.text.TextUtils;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.PlayRateInfo;
import com.norlelor.sdk.player.SwitchBitStreamInfo;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.utils.LogUtils;

import java.util.List;

public abstract class AbsBitStreamSwitchStrategy {
    private static final String TAG = "AbsBitStreamSwitchStrategy";

    /**
     * Builds the reason mask for moving from the current stream to a suggested one. It sets 16
     * when the video bids differ and 2 when the current audio type is numerically greater than the
     * suggested one. Example: bids 100 and 200, audio types 1 and 0 give 16 | 2 = 18. Both streams
     * must have non-null video and audio streams, because each is read without a check.
     */
    private static int computeSwitchBitStreamUnSupportedType(BitStream currentBitStream,
            BitStream targetBitStream) {
        int key = 0x00;
        if (currentBitStream.getVideoStream().getBid() != targetBitStream.getVideoStream().getBid()) {
            key |= 16;
        }
        LogUtils.d(TAG, "SwitchBitStream key0: " + key);
        if (currentBitStream.getAudioStream().getAudioType()
                > targetBitStream.getAudioStream().getAudioType()) {
            key |= 2;
        }
        LogUtils.d(TAG, "SwitchBitStream key1: " + key);
        return key;
    }

    /**
     * Thin wrapper over the subclass search. A non-null result means a fallback stream with a
     * usable audio type was found.
     */
    private BitStream isAudioTypeMutex(BitStream targetBitStream,
            List<AudioStream> audioStreamList) {
        return getMultiAudioSuggestBitStream(targetBitStream, audioStreamList);
    }

    /**
     * @brief:判断目标码率推荐语言是否可以满足
     **/
    private BitStream isLanguageMutex(BitStream targetBitStream, List<?> targetBitStreamList,
            List<AudioStream> audioStreamList) {
        return getMultiLanguageSuggestBitStream(targetBitStream, targetBitStreamList,
                audioStreamList);
    }

    /**
     * @brief:判断目标码率是否支持杜比
     */
    public abstract BitStream getSupportDolbySuggestBitStream(BitStream currentBitStream,
            BitStream targetBitStream, List<VideoStream> videoStreamList,
            List<AudioStream> audioStreamList);

    /**
     * @brief:判断目标码率推荐音频类型是否可以满足
     **/
    public abstract BitStream getMultiAudioSuggestBitStream(BitStream targetBitStream,
            List<AudioStream> audioStreamList);

    /**
     * @brief:判断目标码率推荐语言是否可以满足
     */
    public abstract BitStream getMultiLanguageSuggestBitStream(BitStream targetBitStream,
            List<?> targetBitStreamList, List<AudioStream> audioStreamList);

    /**
     * @brief:判断当前码率是否支持设置倍速
     */
    private boolean isRateMutex(BitStream targetBitStream, float setRate) {
        // A rate of exactly 1.0 never conflicts. Any other rate conflicts only when the capability
        // check rejects it for the target stream. The float is widened to double for the
        // comparison, and 1.0f converts exactly.
        return setRate != 1.0
                && !BitStreamCapability
                .isPlayerSupportRate(setRate, targetBitStream);
    }

    /**
     * @brief: 判断当前码率是否支持设置倍速
     */
    private int isInvalidRateSuggestBitStream(BitStream currentBitStream, float curRate,
            float setRate) {
        // Returns the curRateSuggestType codes: 0 (FAILED) for a null stream, 1 (SUCCESS) when the
        // rate can be applied directly, and 2 (PASS) when the caller must look for a suggested
        // stream.
        if (currentBitStream == null) {
            LogUtils.e(TAG, "setRate() false, getSetRateRetInfo currentBitStream is null");
            return 0;
        }
        //支持rate条件
        LogUtils.i(TAG, "setRate() currentBitStream is: " + currentBitStream
                + ", currentRate: " + curRate + ", setRate: " + setRate);
        // If playback is already at a non-normal rate, the new rate is accepted without checking
        // capability. Example: curRate 1.5 and setRate 2.0 return 1 at once.
        if (curRate != 1.0) {
            LogUtils.i(TAG, "setRate() true");
            return 1;
        }
        if (BitStreamCapability.isPlayerSupportRate(setRate, currentBitStream)) {
            LogUtils.i(TAG, "setRate() true" + ", getSetRateRetInfo currentBitStream"
                    + " capability is support rate");
            return 1;
        }
        return 2;
    }

    /**
     * @brief: 判断当前码率切换入参是否有效
     */
    private boolean isInvalidSwitchSuggestBitStream(BitStream currentBitStream,
            BitStream targetBitStream) {
        // Returns true when the inputs are unusable. The target is checked before the current
        // stream, so when both are null only the target message is logged.
        if (null == targetBitStream) {
            LogUtils.e(TAG, "switchBitStream() false, "
                    + "getSwitchBitStreamRetInfo switch targetBitStream is null");
            return true;
        }

        if (currentBitStream == null) {
            LogUtils.e(TAG, "switchBitStream() false, "
                    + "getSwitchBitStreamInfo currentBitStream is null");
            return true;
        }
        LogUtils.i(TAG, "switchBitStream() targetBitStream is: " + targetBitStream);
        return false;
    }

    /**
     * @brief:判断目标码率推荐倍速是否可以满足
     */
    public abstract BitStream getRateSuggestBitStream(BitStream targetBitStream,
            List<?> targetBitStreamList, List<AudioStream> audioStreamList, float setRate);

    /**
     * Linear scan that compares with AudioStream.equal rather than equals. An empty list returns
     * false. The list must be non-null, and audioStream must be non-null whenever the list has
     * entries.
     */
    private boolean isFindAudioStream(List<AudioStream> audioStreamList, AudioStream audioStream) {
        for (AudioStream tempAudioStream : audioStreamList) {
            if (audioStream.equal(tempAudioStream)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With null, builds a fresh result that holds only the given type. Otherwise it overwrites the
     * type on the caller's object, which must be a SwitchBitStreamInfo or the cast throws
     * ClassCastException.
     */
    public ISwitchBitStreamInfo getCustomSwitchCodeRetInfo(ISwitchBitStreamInfo info,
            int turnToUnSupportedType) {
        if (info == null) {
            return new SwitchBitStreamInfo(turnToUnSupportedType, null, null, null);
        }
        ((SwitchBitStreamInfo) info).setUnSupportedType(turnToUnSupportedType);
        return info;
    }


    /**
     * @brief:获取DolbyBitStream 切换是否成功
     */
    public ISwitchBitStreamInfo getSwitchBitStreamRetInfo(ISwitchBitStreamInfo switchInfo,
            BitStream currentBitStream, BitStream targetBitStream,
            List<VideoStream> videoStreamList, List<AudioStream> audioStreamList, float setRate) {
        // Casting null is allowed, so the cast can come before the null check; a missing info is
        // then replaced by a fresh one preset to 64.
        SwitchBitStreamInfo turnToSwitchBitStreamInfo = (SwitchBitStreamInfo) switchInfo;
        if (switchInfo == null) {
            turnToSwitchBitStreamInfo = (SwitchBitStreamInfo) getCustomSwitchCodeRetInfo(
                    null, 64);
        }
        // Unusable inputs end the check with 64 and no suggested stream.
        if (isInvalidSwitchSuggestBitStream(currentBitStream, targetBitStream)) {
            turnToSwitchBitStreamInfo.setUnSupportedType(64);
            turnToSwitchBitStreamInfo.setSupportedBitStream(null);
            return turnToSwitchBitStreamInfo;
        }
        // Resets the result to success, with the target as the supported stream. Later steps only
        // OR more flags onto this base or replace the stream.
        turnToSwitchBitStreamInfo.setUnSupportedType(0x0);
        turnToSwitchBitStreamInfo.setSupportedBitStream(targetBitStream);
        //1.判断是否支持倍速
        if (isRateMutex(targetBitStream, setRate)) {
            // The rate flag is recorded but checking goes on, so it can combine with flags added
            // later or be replaced by the final 64.
            turnToSwitchBitStreamInfo.setUnSupportedType(1);
            LogUtils.i(TAG, "switchBitStream() false, getSwitchBitStreamInfo "
                    + "targetBitStream is unSupport rate: " + turnToSwitchBitStreamInfo);
        }
        //2：优先检验是否包含杜比
        if (targetBitStream.getVideoStream().getIsSupportDolby() == 0
                && targetBitStream.getAudioStream().getAudioType() == 1) {
            // Reached when the target's video reports getIsSupportDolby() == 0 while its audio
            // type is 1. The suggestion's own mask is ORed onto any rate flag. Example: rate
            // unsupported (1) and a suggestion with a different bid (16) give 17. A null
            // suggestion falls through to the audio checks.
            BitStream suggestBitStream =
                    getSupportDolbySuggestBitStream(currentBitStream, targetBitStream,
                            videoStreamList, audioStreamList);
            if (suggestBitStream != null) {
                turnToSwitchBitStreamInfo.setUnSupportedType(
                        getSwitchBitStreamUnSupportedType(
                                turnToSwitchBitStreamInfo.unSupportedType(),
                                computeSwitchBitStreamUnSupportedType(currentBitStream,
                                        suggestBitStream)));
                turnToSwitchBitStreamInfo.setSupportedBitStream(suggestBitStream);
                LogUtils.i(TAG, "switchBitStream false, getSwitchBitStreamInfo"
                        + " targetBitStream is unSupport dolby, getSuggestBitStream: "
                        + turnToSwitchBitStreamInfo.toString());
                //返回推荐码率信息
                return turnToSwitchBitStreamInfo;
            }
        }
        //:1：判断入参AudioStream是否匹配
        if (isFindAudioStream(audioStreamList, targetBitStream.getAudioStream())) {
            // The target's audio is available, so the result keeps type 0 or 1 and the target
            // stream set above.
            LogUtils.i(TAG, "switchBitStream() end, return retInfo: "
                    + turnToSwitchBitStreamInfo.toString());
            return turnToSwitchBitStreamInfo;
        }

        // Kept only for the log messages below.
        AudioStream audioStream = targetBitStream.getAudioStream();
        //:2：判断切换语言是否和外设匹配
        boolean isSameLanguage =
                TextUtils.equals(currentBitStream.getAudioStream().getLanguageId(),
                        targetBitStream.getAudioStream().getLanguageId());
        // When the languages differ, the language search runs with videoStreamList as the
        // candidate list and adds flag 2. When they match, the audio-type search runs instead and
        // adds flag 8. TextUtils.equals treats two null ids as the same language.
        if (!isSameLanguage) {
            BitStream languageMutexBitStream = isLanguageMutex(targetBitStream,
                    videoStreamList,
                    audioStreamList);
            if (languageMutexBitStream != null) {
                turnToSwitchBitStreamInfo.setUnSupportedType(getSwitchBitStreamUnSupportedType(
                        turnToSwitchBitStreamInfo.unSupportedType(),
                        2));
                turnToSwitchBitStreamInfo.setSupportedBitStream(languageMutexBitStream);
                LogUtils.i(TAG, "switchBitStream() false, getSwitchBitStreamInfo "
                        + "targetBitStream Language is unSupport dolby, getSuggestBitStream: "
                        + turnToSwitchBitStreamInfo.toString());
                return turnToSwitchBitStreamInfo;
            }
        } else {
            //:3：判断audioType是否匹配
            BitStream audioTypeMutexBitStream = isAudioTypeMutex(targetBitStream, audioStreamList);

            if (audioTypeMutexBitStream != null) {
                turnToSwitchBitStreamInfo.setUnSupportedType(getSwitchBitStreamUnSupportedType(
                        turnToSwitchBitStreamInfo.unSupportedType(),
                        8));
                turnToSwitchBitStreamInfo.setSupportedBitStream(audioTypeMutexBitStream);
                LogUtils.i(TAG, "switchBitStream() false, getSwitchBitStreamInfo "
                        + "targetBitStream audio is unSupport language: "
                        + audioStream.getLanguageId() + ", getSuggestBitStream: "
                        + turnToSwitchBitStreamInfo.toString());
                return turnToSwitchBitStreamInfo;
            }
        }
        // Neither search found a stream, so 64 replaces every earlier flag, including a rate flag
        // of 1.
        turnToSwitchBitStreamInfo.setUnSupportedType(64);
        turnToSwitchBitStreamInfo.setSupportedBitStream(null);
        LogUtils.e(TAG, "switchBitStream() false, "
                + "getSwitchBitStreamInfo not match suitable audioStream: " + audioStream);
        return turnToSwitchBitStreamInfo;
    }

    /**
     * @brief: 获取DolbyBitStream 设置倍速结果
     */
    public IPlayRateInfo getSetRateRetInfo(BitStream currentBitStream,
            List<VideoStream> videoStreamList, List<AudioStream> audioStreamList, float currentRate,
            float setRate) {
        // Starts from type 0 with no suggestion, which is what a direct success returns.
        PlayRateInfo rateSwitchCodeRetInfo = new PlayRateInfo();
        rateSwitchCodeRetInfo.setUnSupportedType(0);
        rateSwitchCodeRetInfo.setSupportedBitStream(null);
        int rateSuggestType = isInvalidRateSuggestBitStream(currentBitStream, currentRate,
                setRate);

        // FAILED happens only for a null current stream, and it is reported with the rate flag 1.
        if (rateSuggestType == curRateSuggestType.FAILED) {
            LogUtils.e(TAG, "setRate() false, getSetRateRetInfo currentBitStream is null");
            rateSwitchCodeRetInfo.setUnSupportedType(1);
            return rateSwitchCodeRetInfo;
        }
        // The rate can be applied on the current stream, so type 0 with no suggestion is returned.
        if (rateSuggestType == curRateSuggestType.SUCCESS) {
            return rateSwitchCodeRetInfo;
        }

        //1：优先检验bitstream是否可设置倍速
        BitStream rateSuggestBitStream = getRateSuggestBitStream(currentBitStream,
                videoStreamList, audioStreamList, setRate);
        // In the PASS case type 1 is always reported. The current stream is passed to the subclass
        // as the target, and a suggestion is attached only when the subclass finds one.
        rateSwitchCodeRetInfo.setUnSupportedType(1);
        if (rateSuggestBitStream != null) {
            rateSwitchCodeRetInfo.setSupportedBitStream(rateSuggestBitStream);
            LogUtils.e(TAG, "setRate() false, getSetRateRetInfo getSuggestBitStream: "
                    + rateSwitchCodeRetInfo.toString());
        } else {
            LogUtils.e(TAG, "setRate() false, getSetRateRetInfo not match suitable bitStream, "
                    + "retInfo: " + rateSwitchCodeRetInfo.toString());
        }
        LogUtils.i(TAG, "setRate() end, return retInfo: " + rateSwitchCodeRetInfo.toString());
        return rateSwitchCodeRetInfo;
    }

    /**
     * @brief: 获取LevelBitStream设置倍速是否成功
     */
    public IPlayRateInfo getSetLevelRateRetInfo(BitStream currentBitStream,
            List<ILevelBitStream> videoStreamList, List<AudioStream> audioStreamList,
            float curRate, float setRate) {
        // Follows the same steps as getSetRateRetInfo, but stores the suggestion in the
        // level-stream field.
        PlayRateInfo rateSwitchCodeRetInfo = new PlayRateInfo();
        rateSwitchCodeRetInfo.setUnSupportedType(0);
        rateSwitchCodeRetInfo.setSupportedLevelBitStream(null);
        int rateSuggestType = isInvalidRateSuggestBitStream(currentBitStream, curRate,
                setRate);
        if (rateSuggestType == curRateSuggestType.FAILED) {
            LogUtils.e(TAG, "setRate() false, getSetRateRetInfo currentBitStream is null");
            rateSwitchCodeRetInfo.setUnSupportedType(1);
            return rateSwitchCodeRetInfo;
        }
        if (rateSuggestType == curRateSuggestType.SUCCESS) {
            return rateSwitchCodeRetInfo;
        }

        //1：优先检验bitstream是否可设置倍速
        BitStream rateSuggestBitStream = getRateSuggestBitStream(currentBitStream,
                videoStreamList, audioStreamList, setRate);
        rateSwitchCodeRetInfo.setUnSupportedType(1);
        if (rateSuggestBitStream != null) {
            // The subclass result must implement ILevelBitStream, or this cast throws
            // ClassCastException.
            rateSwitchCodeRetInfo.setSupportedLevelBitStream(
                    (ILevelBitStream) rateSuggestBitStream);
            LogUtils.e(TAG, "setRate() false, getSetRateRetInfo getSuggestBitStream: "
                    + rateSwitchCodeRetInfo.toString());
        } else {
            LogUtils.e(TAG, "setRate() false, getSetRateRetInfo not match suitable bitStream, "
                    + "retInfo: " + rateSwitchCodeRetInfo.toString());
        }
        LogUtils.i(TAG, "setRate() end, return retInfo: " + rateSwitchCodeRetInfo.toString());
        return rateSwitchCodeRetInfo;
    }

    /**
     * @brief:获取LevelBitStream 切换是否成功
     */
    public ISwitchBitStreamInfo getSwitchLevelBitStreamRetInfo(ISwitchBitStreamInfo switchInfo,
            BitStream currentBitStream, BitStream targetBitStream,
            List<AudioStream> audioStreamList, float setRate) {
        // Level-stream form of the switch check, with no Dolby step and no language fallback.
        SwitchBitStreamInfo turnToSwitchBitStreamInfo = (SwitchBitStreamInfo) switchInfo;
        if (switchInfo == null) {
            turnToSwitchBitStreamInfo = (SwitchBitStreamInfo) getCustomSwitchCodeRetInfo(
                    null, 64);
        }
        // Unusable input returns the info untouched. It holds 64 only when it was created just
        // above; otherwise it keeps whatever the caller's object held.
        if (isInvalidSwitchSuggestBitStream(currentBitStream, targetBitStream)) {
            return turnToSwitchBitStreamInfo;
        }
        turnToSwitchBitStreamInfo.setUnSupportedType(0x0);
        // The target must implement ILevelBitStream for this cast to succeed.
        turnToSwitchBitStreamInfo.setSupportedLevelBitStream((ILevelBitStream) targetBitStream);
        //1.判断是否支持倍速
        if (isRateMutex(targetBitStream, setRate)) {
            // As in the plain switch, the rate flag can later be replaced by 64.
            turnToSwitchBitStreamInfo.setUnSupportedType(1);
            LogUtils.i(TAG, "switchBitStream() false, getSwitchBitStreamInfo "
                    + "targetBitStream is unSupport rate: " + turnToSwitchBitStreamInfo);
        }
        //1：判断入参AudioStream是否匹配
        if (isFindAudioStream(audioStreamList, targetBitStream.getAudioStream())) {
            LogUtils.i(TAG, "switchBitStream() end, return retInfo: "
                    + turnToSwitchBitStreamInfo.toString());
            return turnToSwitchBitStreamInfo;
        }
        //2：判断audioType是否匹配
        AudioStream audioStream = targetBitStream.getAudioStream();
        boolean isSameLanguage =
                TextUtils.equals(currentBitStream.getAudioStream().getLanguageId(),
                        targetBitStream.getAudioStream().getLanguageId());
        // Only a same-language target gets an audio-type fallback. A different language goes
        // straight to 64.
        if (isSameLanguage) {
            BitStream audioTypeMutexBitStream = isAudioTypeMutex(targetBitStream, audioStreamList);
            if (audioTypeMutexBitStream != null) {
                turnToSwitchBitStreamInfo.setUnSupportedType(getSwitchBitStreamUnSupportedType(
                        turnToSwitchBitStreamInfo.unSupportedType(),
                        8));
                // Besides the stream, the result carries the suggested stream's language id and
                // name, so the caller can see which language it would get.
                turnToSwitchBitStreamInfo.setSupportedLanguage(new Language.Builder()
                        .languageId(
                                audioTypeMutexBitStream.getAudioStream().getLanguageId())
                        .languageName(
                                audioTypeMutexBitStream.getAudioStream().getLanguageName())
                        .build());
                turnToSwitchBitStreamInfo.setSupportedLevelBitStream(
                        (ILevelBitStream) audioTypeMutexBitStream);
                LogUtils.i(TAG, "switchBitStream() false, getSwitchBitStreamInfo "
                        + "targetBitStream audio is unSupport language: "
                        + audioStream.getLanguageId() + ", getSuggestBitStream: "
                        + turnToSwitchBitStreamInfo.toString());
                return turnToSwitchBitStreamInfo;
            }
        }
        // No match: 64 with no level stream, replacing any rate flag.
        turnToSwitchBitStreamInfo.setUnSupportedType(64);
        turnToSwitchBitStreamInfo.setSupportedLevelBitStream(null);
        LogUtils.e(TAG, "switchBitStream() false, "
                + "getSwitchBitStreamInfo not match suitable audioStream: " + audioStream);
        return turnToSwitchBitStreamInfo;
    }

    /**
     * @brief:获取LevelBitStream 切换语言是否成功
     */
    public ISwitchBitStreamInfo getSwitchLevelLanguageRetInfo(ISwitchBitStreamInfo switchInfo,
            String setLanguage, BitStream currentBitStream, List<ILevelBitStream>
            levelBitStreamList, List<AudioStream> audioStreamList) {
        // Handles a language change on level streams by checking the current stream's audio
        // against the available list.
        SwitchBitStreamInfo turnToSwitchBitStreamInfo = (SwitchBitStreamInfo) switchInfo;
        if (switchInfo == null) {
            turnToSwitchBitStreamInfo = (SwitchBitStreamInfo) getCustomSwitchCodeRetInfo(
                    null, 64);
        }
        // Nothing to do when the requested language already matches the current one. The info is
        // returned as received, or preset to 64 if it was created here.
        if (TextUtils.equals(setLanguage, currentBitStream.getAudioStream().getLanguageId())) {
            //不需要切换
            return turnToSwitchBitStreamInfo;
        }
        turnToSwitchBitStreamInfo.setUnSupportedType(0x0);
        // Provisional success that keeps the current stream, which must implement ILevelBitStream.
        turnToSwitchBitStreamInfo.setSupportedLevelBitStream((ILevelBitStream) currentBitStream);

        //1：判断入参AudioStream是否匹配
        if (isFindAudioStream(audioStreamList, currentBitStream.getAudioStream())) {
            // The check looks at the current stream's audio, not setLanguage. A match returns type
            // 0 with the current stream.
            LogUtils.i(TAG, "switchLanguage() end, return retInfo: "
                    + turnToSwitchBitStreamInfo.toString());
            return turnToSwitchBitStreamInfo;
        }
        // The language search treats the current stream as the target and the level list as the
        // candidates; setLanguage is not passed on.
        BitStream languageMutexBitStream = isLanguageMutex(currentBitStream, levelBitStreamList,
                audioStreamList);
        if (languageMutexBitStream != null) {
            // Flag 2 is ORed onto 0, so a successful suggestion reports exactly 2.
            turnToSwitchBitStreamInfo.setUnSupportedType(getSwitchBitStreamUnSupportedType(
                    turnToSwitchBitStreamInfo.unSupportedType(),
                    2));
            turnToSwitchBitStreamInfo.setSupportedLevelBitStream(
                    (ILevelBitStream) languageMutexBitStream);
            LogUtils.i(TAG, "switchLanguage() false, getSwitchBitStreamInfo "
                    + "targetBitStream Language is unSupport dolby, getSuggestBitStream: "
                    + turnToSwitchBitStreamInfo.toString());
            return turnToSwitchBitStreamInfo;
        }
        // No candidate was found, so 64 is reported with no stream.
        turnToSwitchBitStreamInfo.setUnSupportedType(64);
        turnToSwitchBitStreamInfo.setSupportedLevelBitStream(null);
        LogUtils.e(TAG, "switchLanguage() false, getSwitchBitStreamInfo "
                + "not match suitable audioStream: " + currentBitStream);
        return turnToSwitchBitStreamInfo;
    }

    /**
     * @brief:合并不支持类型
     */
    private static int getSwitchBitStreamUnSupportedType(int currentUnSupportedType,
            int addType) {
        // OR-merge, so adding a flag that is already set changes nothing. Example: 1 merged with 8
        // gives 9, and merging 8 again still gives 9.
        currentUnSupportedType |= addType;
        return currentUnSupportedType;
    }

    /**
     * Codes for the kind of switch; -1 means no switch.
     */
    public static class SwitchType {
        public static final int SWITCH_BITSTREAM = 0;
        public static final int SWITCH_LANGUAGE = 1;
        public static final int SWITCH_VIEWSCENE = 2;
        public static final int SWITCH_VIEWSCENEMIX = 3;
        public static final int SWITCH_NONE = -1;
    }

    /**
     * Result codes for a switch: 0 for success, 1 for failure.
     */
    public static class SwitchStatusType {
        public static final int SWITCH_SUCCESS = 0;
        public static final int SWITCH_FAILED = 1;
    }

    /**
     * Return codes of isInvalidRateSuggestBitStream, which the rate methods compare against to
     * choose between failing, succeeding at once or searching for a suggestion.
     */
    public static class curRateSuggestType {
        public static final int FAILED = 0;
        public static final int SUCCESS = 1;
        public static final int PASS = 2;
    }
}

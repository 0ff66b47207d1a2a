/*
 * Packs a BitStream's codec, bid, frame rate, dynamic range, audio type, channel layout and
 * playback rate into one long feature mask, then asks the PlayerCapabilityManager singleton to
 * rate that mask. Every public check goes through getHybridCapabilityType and reads its result as
 * -1 (not playable), 0 (playable only after inspection) or another value (playable). When the
 * answer is 0, the audio and video checks fall back to static flags that initCheckInspect sets
 * from the play_inspect_methods config. Those flags stay false until it runs, so it should be
 * called before those checks.
 */
package com.norlelor.video.player.mergebitstream;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IPlayerCapability;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.PlayerCapabilityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BitStreamCapability {
    private static final float COMMON_RATE = 1.0f;

    private static final String TAG = "BitStreamCapability";
    /**
     * Inspection flags are written only by initCheckInspect, from whether a key is present in the
     * config JSON; as static booleans they start false.
     */
    private static boolean sIsHasInspect4KH211;
    private static boolean sIsHasInspect4KHigh;
    private static boolean sIsHasInspectDolby;
    private static boolean sIsHasInspectSpeed;

    /**
     * Equals the mask computeCapability builds for codecType 1 (16), bid 800 (192), frame rate
     * under 50 (4096) and dynamic range type 4 (65536), with no audio stream at rate 1.0:
     * 16+192+4096+65536 = 69840.
     */
    public static long sHevc4K25Edr = 69840;

    /**
     * Same as sHevc4K25Edr but with bid 860 (256) in place of 800: 16+256+4096+65536 = 69904.
     */
    public static long sHevc4KHigh25Edr = 69904;

    /**
     * These interfaces name the values that computeCapability writes as literals. Each field is a
     * small counter shifted into its own bit range: player type bits 0-1, codec 3-4, bid 6-8,
     * frame rate 12-14, dynamic range 15-17, audio type 18-19, channels 21-23 and rate 24-25.
     * Values in one field share bits (BID_800 = 192 = 64|128), so a field must be compared as a
     * whole, not tested bit by bit.
     */
    private interface AudioCapabilityType {
        public static final long AAC = 262144;
        public static final long DOLBY = 524288;
        public static final long DTS = 786432;
        public static final long UNKNOWN = 0;
    }

    private interface AudioChannelCapabilityType {
        public static final long AUDIO_CHANNEL_5_1 = 4194304;
        public static final long AUDIO_CHANNEL_7_1 = 6291456;
        public static final long AUDIO_CHANNEL_ATOMS = 8388608;
        public static final long AUDIO_CHANNEL_STEREO = 2097152;
        public static final long UNKNOWN = 0;
    }

    private interface BidCapabilityType {
        public static final long BID_1000 = 320;
        public static final long BID_600 = 64;
        public static final long BID_620 = 128;
        public static final long BID_800 = 192;
        public static final long BID_860 = 256;
        public static final long UNKNOWN = 0;
    }

    private interface BidMatchCode {
        public static final int BID_1000 = 1000;
        public static final int BID_600 = 600;
        public static final int BID_620 = 620;
        public static final int BID_800 = 800;
        public static final int BID_860 = 860;
    }

    /**
     * Return codes of isAudioStreamCanPlay and isVideoStreamCanPlay.
     */
    public interface CapabilityPlayerType {
        public static final int CAN_NOT_PLAY = -1;
        public static final int CAN_PLAY = 1;
        public static final int CAN_PLAY_NEED_INSPECT = 0;
    }

    private interface CodecCapabilityType {
        public static final long H264 = 8;
        public static final long H265 = 16;
        public static final long UNKNOWN = 0;
    }

    private interface DynamicRangeCapabilityType {
        public static final long DV = 131072;
        public static final long EDR = 65536;
        public static final long HDR10 = 98304;
        public static final long SDR = 32768;
        public static final long UNKNOWN = 0;
    }

    private interface FrameRateCapabilityType {
        public static final long FR_120 = 16384;
        public static final long FR_25 = 4096;
        public static final long FR_60 = 8192;
        public static final long FR_90 = 12288;
        public static final long UNKNOWN = 0;
    }

    /**
     * Raw frame rates from BitStream; FR_50 has no flag of its own and shares FR_60's value.
     */
    private interface FrameRateMatchCode {
        public static final int FR_120 = 120;
        public static final int FR_25 = 25;
        public static final int FR_50 = 50;
        public static final int FR_60 = 60;
        public static final int FR_90 = 90;
    }

    private interface PlayerCapabilityType {
        public static final long NATIVE = 2;
        public static final long SYSTEM = 1;
        public static final long UNKNOWN = 0;
    }

    private interface RateCapabilityType {
        public static final long FAST_RATE = 33554432;
        public static final long SLOW_RATE = 16777216;
        public static final long UNKNOWN = 0;
    }

    /**
     * Codes from comparing the rate with 1.0 in computeCapability: equal gives 0, below gives 1,
     * above gives 2.
     */
    private interface RateMatchCode {
        public static final int COMMON_RATE = 0;
        public static final int FAST_RATE = 2;
        public static final int SLOW_RATE = 1;
    }

    /**
     * Builds the mask by OR-ing one value per field. A null stream gives 0, and any unmatched
     * input adds 0 to its field instead of failing.
     */
    public static long computeCapability(float rate, BitStream bitStream) {
        long codecFlag;
        long bidFlag;
        long withBid;
        long capability;
        long rangeFlag;
        long frameRateFlag;
        if (bitStream == null) {
            return 0;
        }
        int bid = bitStream.getBid();
        int frameRate = bitStream.getFrameRate();
        int codecType = bitStream.getCodecType();
        // codecType 0 maps to 8 and 1 maps to 16; any other value leaves the codec field empty.
        if (codecType == 0) {
            codecFlag = 8;
        } else {
            codecFlag = codecType != 1 ? 0L : 16L;
        }
        // Non-negative bids at or below 600 are clamped to 600, so every low bid gets the 600
        // flag. Negative bids, and values between the listed ones such as 700, fall through and
        // add 0.
        if (bid >= 0) {
            bid = bid <= 600 ? 600 : bitStream.getBid();
        }
        if (bid != 600) {
            if (bid != 620) {
                if (bid != 800) {
                    if (bid != 860) {
                        if (bid != 1000) {
                            withBid = codecFlag | 0;
                        } else {
                            bidFlag = 320;
                            withBid = codecFlag | bidFlag;
                        }
                    } else {
                        bidFlag = 256;
                        withBid = codecFlag | bidFlag;
                    }
                } else {
                    bidFlag = 192;
                    withBid = codecFlag | bidFlag;
                }
            } else {
                bidFlag = 128;
                withBid = codecFlag | bidFlag;
            }
        } else {
            bidFlag = 64;
            withBid = codecFlag | bidFlag;
        }
        // Frame rates from 0 to 49 collapse to 25, and 50 and 60 share 8192. Other values, such as
        // 55, 100 or a negative rate, add nothing.
        if (frameRate >= 0) {
            frameRate = frameRate < 50 ? 25 : bitStream.getFrameRate();
        }
        if (frameRate != 25) {
            if (frameRate != 50 && frameRate != 60) {
                if (frameRate != 90) {
                    if (frameRate != 120) {
                        capability = withBid | 0;
                    } else {
                        frameRateFlag = 16384;
                        capability = withBid | frameRateFlag;
                    }
                } else {
                    frameRateFlag = 12288;
                    capability = withBid | frameRateFlag;
                }
            } else {
                frameRateFlag = 8192;
                capability = withBid | frameRateFlag;
            }
        } else {
            frameRateFlag = 4096;
            capability = withBid | frameRateFlag;
        }
        // Type 0 maps to 32768, types 1 and 3 both map to 131072, 2 maps to 98304 and 4 maps to
        // 65536; other types add nothing.
        int dynamicRangeType = bitStream.getDynamicRangeType();
        if (dynamicRangeType != 0) {
            if (dynamicRangeType != 1) {
                if (dynamicRangeType == 2) {
                    rangeFlag = 98304;
                    capability |= rangeFlag;
                } else if (dynamicRangeType != 3) {
                    if (dynamicRangeType != 4) {
                        capability |= 0;
                    } else {
                        rangeFlag = 65536;
                        capability |= rangeFlag;
                    }
                } else {
                    rangeFlag = 131072;
                    capability |= rangeFlag;
                }
            } else {
                rangeFlag = 131072;
                capability |= rangeFlag;
            }
        } else {
            rangeFlag = 32768;
            capability |= rangeFlag;
        }
        // Audio and channel bits are added only when an audio stream is attached. Audio type 0
        // still sets 262144, while channel type 0 sets nothing.
        if (bitStream.getAudioStream() != null) {
            int audioType = bitStream.getAudioType();
            if (audioType != 0) {
                if (audioType != 1) {
                    if (audioType != 2) {
                        capability |= 0;
                    } else {
                        capability |= 786432;
                    }
                } else {
                    capability |= 524288;
                }
            } else {
                capability |= 262144;
            }
            int channelType = bitStream.getChannelType();
            if (channelType != 1) {
                if (channelType != 2) {
                    if (channelType != 3) {
                        if (channelType != 4) {
                            capability |= 0;
                        } else {
                            capability |= 8388608;
                        }
                    } else {
                        capability |= 6291456;
                    }
                } else {
                    capability |= 4194304;
                }
            } else {
                capability |= 2097152;
            }
        }
        // A rate of exactly 1.0 adds nothing, so the checks that pass 1.0 get masks without rate
        // bits. Below 1.0 sets 16777216 and above sets 33554432. A NaN rate compares unequal and
        // not greater, so it takes the below-1.0 branch.
        int rateCode = rate != 1.0f ? rate > 1.0f ? 2 : 1 : 0;
        if (rateCode == 1) {
            capability |= 16777216;
        } else if (rateCode != 2) {
            capability |= 0;
        } else {
            capability |= 33554432;
        }
        return capability;
    }

    /**
     * Computes the mask and hands it to PlayerCapabilityManager. playerType 0 selects the
     * single-argument lookup, and any other value is passed to the two-argument one. A null stream
     * returns -1 without consulting the manager.
     */
    private static int getHybridCapabilityType(float rate, BitStream bitStream, int playerType) {
        if (bitStream != null) {
            long computeCapability = computeCapability(rate, bitStream);
            LogUtils.i(TAG, " getPlayerSupport() feature: " + computeCapability + ", binary: " + Long.toBinaryString(computeCapability));
            int hybridCapability = playerType == 0 ? PlayerCapabilityManager.getInstance().getHybridCapability(computeCapability) : PlayerCapabilityManager.getInstance().getHybridCapability(playerType, computeCapability);
            LogUtils.i(TAG, " getPlayerSupport() type: " + hybridCapability);
            return hybridCapability;
        }
        LogUtils.i(TAG, " getPlayerSupport() false, bitStream is null");
        return -1;
    }

    /**
     * Parses the JSON object under play_inspect_methods and sets each flag by whether its key is
     * present, ignoring the value. A missing provider, an empty string or malformed JSON leaves
     * every flag at its previous value, because the JSONObject constructor throws before any
     * assignment.
     */
    public static void initCheckInspect() {
        String string;
        IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
        if (configProvider != null && !StringUtils.isEmpty(string = configProvider.getString("play_inspect_methods"))) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                sIsHasInspectSpeed = jsonObject.has("SpeedPlayback");
                sIsHasInspectDolby = jsonObject.has("vodDolby");
                sIsHasInspect4KH211 = jsonObject.has("vod4KH211");
                sIsHasInspect4KHigh = jsonObject.has("vod4KHigh");
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.i(TAG, " initCheckInspect false: " + e);
            }
        }
        String str = TAG;
        StringBuilder builder = new StringBuilder();
        builder.append("checkInspect Speed: ");
        builder.append(sIsHasInspectSpeed);
        builder.append(" ,Hdr10:  ,dolby: ");
        builder.append(sIsHasInspectDolby);
        builder.append(" ,4KH211: ");
        builder.append(sIsHasInspect4KH211);
        builder.append(" ,4KHigh: ");
        builder.append(sIsHasInspect4KHigh);
        LogUtils.d(str, builder.toString());
    }

    /**
     * Returns 1 for any manager result other than -1 and 0. On 0 it returns 0 only when the
     * attached audio stream's own audio type is 1 and the vodDolby key was present; otherwise it
     * returns -1.
     */
    public static int isAudioStreamCanPlay(BitStream bitStream) {
        int hybridCapabilityType = getHybridCapabilityType(1.0f, bitStream, 0);
        String str = TAG;
        LogUtils.i(str, " isAudioStreamCanPlay capability type: " + hybridCapabilityType);
        if (hybridCapabilityType != -1) {
            if (hybridCapabilityType != 0) {
                return 1;
            }
            if (bitStream.getAudioStream().getAudioType() == 1 && sIsHasInspectDolby) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * True only for a manager result of 0 at rate 1.0; a null stream yields -1 and so false.
     */
    public static boolean isNeedInspect(BitStream bitStream) {
        int hybridCapabilityType = getHybridCapabilityType(1.0f, bitStream, 0);
        LogUtils.i(TAG, " isNeedInspect() type: " + hybridCapabilityType);
        if (hybridCapabilityType == 0) {
            return true;
        }
        return false;
    }

    /**
     * Passes the manager's answer through unchanged, including -1 for a null stream.
     */
    public static int isPlayerSupportBitStream(int playerType, BitStream bitStream) {
        int hybridCapabilityType = getHybridCapabilityType(1.0f, bitStream, playerType);
        LogUtils.i(TAG, " isPlayerSupportBitStream() capability type: " + hybridCapabilityType);
        return hybridCapabilityType;
    }

    /**
     * Accepts only manager results 1 and 2. A result of 0 (needs inspection) counts as unsupported
     * here, unlike in the stream checks.
     */
    public static boolean isPlayerSupportRate(float rate, BitStream bitStream) {
        int hybridCapabilityType = getHybridCapabilityType(rate, bitStream, 0);
        if (hybridCapabilityType != 1 && hybridCapabilityType != 2) {
            return false;
        }
        return true;
    }

    /**
     * Returns 1 for any result other than -1 and 0. On 0 it rebuilds the mask at rate 1.0 and
     * returns 0 only when a 4K inspection flag is set and the mask matches one of four fixed
     * masks; otherwise it returns -1.
     */
    public static int isVideoStreamCanPlay(BitStream bitStream) {
        int hybridCapabilityType = getHybridCapabilityType(1.0f, bitStream, 0);
        LogUtils.i(TAG, " isVideoStreamCanPlay() capability type: " + hybridCapabilityType);
        if (hybridCapabilityType != -1) {
            if (hybridCapabilityType != 0) {
                return 1;
            }
            long computeCapability = computeCapability(1.0f, bitStream);
            LogUtils.i(TAG, " isVideoStreamCanPlay() feature: " + computeCapability + ", binary: " + Long.toBinaryString(computeCapability));
            // Exact equality is used, so a mask that differs in any field, such as added audio
            // bits, misses the two local constants. A stream with codecType 1, bid 800, frame rate
            // 25, dynamic range type 4 and no audio gives 69840, which matches sHevc4K25Edr.
            if ((!sIsHasInspect4KHigh && !sIsHasInspect4KH211) || (computeCapability != IPlayerCapability.CapabilityFeature.sHevc4K25Sdr && computeCapability != sHevc4K25Edr && computeCapability != IPlayerCapability.CapabilityFeature.sHevc4KHigh25Sdr && computeCapability != sHevc4KHigh25Edr)) {
                return -1;
            }
            return 0;
        }
        return -1;
    }
}

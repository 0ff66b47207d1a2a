/*
 * Helpers for level bit streams: they filter out benefit streams for VIP sources, fold a stream's
 * definition, audio type and codec type into one code, and remap definition numbers. Others return
 * a stream's display name or check its VIP and benefit flags. All methods are static and keep no
 * state.
 */
package com.norlelor.video.app.player.utils;

import android.content.Context;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.util.ArrayList;
import java.util.List;

public class PlayerDataUtils {
    private static final String TAG = "PlayerDataUtils";

    /**
     * Only VIP sources are filtered; other sources get the same list back.
     */
    public static List<ILevelBitStream> filterBitStreams(List<ILevelBitStream> bitStreams, SourceType sourceType) {
        return DataUtils.isVipSource(sourceType) ? filterBenefitStreams(bitStreams) : bitStreams;
    }

    /**
     * Keeps, in their original order and in a new list, the streams whose video and audio benefit
     * types are both 0. Null or empty input is returned as is, not copied.
     */
    public static List<ILevelBitStream> filterBenefitStreams(List<ILevelBitStream> bitStreams) {
        if (bitStreams == null || bitStreams.size() == 0) {
            return bitStreams;
        }
        List<ILevelBitStream> ret = new ArrayList<ILevelBitStream>();
        for (ILevelBitStream bitStream : bitStreams) {
            if (bitStream.getVideoBenefitType() == 0 && bitStream.getAudioBenefitType() == 0) {
                ret.add(bitStream);
            }
        }

        return ret;
    }

    /**
     * A plain stream, with audio and codec type both 0, keeps its definition; other listed pairs
     * map to fixed codes. For example, definition 4 with audioType 1 and codecType 0 gives 14, and
     * definition 5 with audioType 0 and codecType 1 gives 18. Definitions 6 and 27 are returned
     * whatever the other two values are. Any unlisted combination, such as definition 1 with
     * codecType 1, gives 0.
     */
    public static int getDefinitionCode(ILevelBitStream bitStream) {
        int definition = bitStream.getDefinition();
        int audioType = bitStream.getAudioType();
        int codecType = bitStream.getCodecType();

        switch (definition) {
            case 1:
                if (audioType == 0 && codecType == 0 ) {
                    return definition; // 1
                }
                break;
            case 2:
                if (audioType == 0 && codecType == 0) {
                    return definition; // 2
                }
                if (audioType == 0 && codecType == 1) {
                    return 21;
                }
                break;
            case 4:
                if (audioType == 0 && codecType == 0) {
                    return definition; // 4
                }
                if (audioType == 1 && codecType == 0) {
                    return 14;
                }
                if (audioType == 0 && bitStream.getCodecType() == 1) {
                    return 17;
                }
                break;
            case 5:
                if (audioType == 0 && codecType == 0) {
                    return definition; // 5
                }
                if (audioType == 1 && codecType == 0) {
                    return 15;
                }
                if (audioType == 0 && codecType == 1) {
                    return 18;
                }
                break;
            case 6:
                return definition;
            case 10:
                if (audioType == 0 && codecType == 0) {
                    return definition; // 10
                }
                if (codecType == 0 && audioType == 1) {
                    return 16;
                }
                if (audioType == 0 && codecType == 1) {
                    return 19;
                }
                break;
            case 27:
                return definition;
        }

        return 0;
    }

    /**
     * Translates a definition into another numbering: 1 to 1, 2 to 2, 4 to 3, 5 to 4, 27 to 5 and
     * 10 to 6. Any other value, including 6, gives 0.
     */
    public static int mapDefinition(int definition) {

        int ret = 0;

        switch (definition) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 4:
                ret = 3;
                break;
            case 5:
                ret = 4;
                break;
            case 10:
                ret = 6;
                break;
            case 27:
                ret = 5;
                break;
        }

        return ret;
    }


    /**
     * Returns an empty string when context or bitStream is null; otherwise returns the stream's
     * front name. context is used only for that null check.
     */
    public static String getBitStreamName(final Context context, ILevelBitStream bitStream) {
        if (context == null || bitStream == null) {
            LogUtils.d(TAG, "<< getBitStreamString, error context=" + context + " bitStream=" + bitStream);
            return "";
        }

        String ret = bitStream.getFrontName();
        LogUtils.d(TAG, "<< getBitStreamString, bitStreamName=", ret);
        return ret;
    }

    /**
     * Returns true as soon as one stream has video VIP type 54; a null or empty list gives false.
     */
    public static boolean hasVipStream(List<ILevelBitStream> bitStreamList) {
        if (bitStreamList != null) {
            for (ILevelBitStream bitStream : bitStreamList) {
                if (bitStream.getVideoSupportVipType() == 54) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only benefit type 2 counts. bitStream must not be null, or the call throws.
     */
    public static boolean isVideoBenefitOnly(ILevelBitStream bitStream) {
        return bitStream.getVideoBenefitType() == 2;
    }

}

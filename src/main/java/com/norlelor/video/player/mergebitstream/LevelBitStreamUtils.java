/*
 * Turns bit-stream config groups and player parameters into stream descriptions and player
 * parameters. getLevel normalises a caller's level and definition. getSuitableConfigGroup then
 * picks a config group, either the level's max-id group or a capability-checked walk through the
 * gear list via isInspectCanPlay. buildPlayerParameter writes the chosen group into a Parameter,
 * and buildCustomBitStream writes it into a LevelBitStream; buildPreloaderBitStream runs that
 * whole chain. Missing groups fall back to bid 300, frame rate 25, dynamic range 0, audio type 0
 * and codec type -1, and the sStart_ fields are shared static state written by the setStart
 * methods, read by getStartParameter and reset by clearStartParameter.
 */
package com.norlelor.video.player.mergebitstream;

import android.util.SparseIntArray;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.mergebitstream.BitStreamConfigModel.Group;
import com.norlelor.video.player.utils.LanguageIdUtils;

import java.util.Collections;
import java.util.List;

public class LevelBitStreamUtils {
    /**
     * Start values shared by every caller of this class; the initial values below equal those
     * clearStartParameter restores, so a reset returns the class to its load-time state.
     */
    private static int sStart_definition = 0;

    private static boolean sStart_isMixViewScene = true;
    private static int sStart_level = 0;
    private static String sStart_languageId = "-1";
    private static int sStart_viewSceneId = -1;

    private static final String TAG = "LevelBitStreamUtils";

    /**
     * Builds a plain BitStream straight from the custom bitstream keys of parameter without
     * consulting the config; parameter must be non-null. The language id survives only if
     * setBitStreamLanguageId accepts it, otherwise the audio stream gets "-1".
     */
    public static BitStream buildCustomBitStream(Parameter parameter) {
        BitStream bitStream = new BitStream(new VideoStream(), new AudioStream());
        bitStream.getVideoStream().setBid(parameter.getInt32("i_customer_bitstream_bid"));
        bitStream.getVideoStream().setDefinition(parameter.getInt32("i_customer_bitstream_definition"));
        // Codec type is the only key here read with an explicit default, -1.
        bitStream.getVideoStream().setCodecType(parameter.getInt32("i_customer_bitstream_codectype", -1));
        int frameRate = parameter.getInt32("i_customer_bitstream_fr");
        // an unset frame rate falls back to 25
        bitStream.getVideoStream().setFrameRate(frameRate == 0 ? 25 : frameRate);
        bitStream.getVideoStream().setDynamicRangeType(parameter.getInt32("i_customer_bitstream_drtype"));
        bitStream.getAudioStream().setAudioType(parameter.getInt32("i_customer_bitstream_audiotype"));
        setBitStreamLanguageId(parameter.getString("s_language_id"), bitStream.getAudioStream());
        return bitStream;
    }

    /**
     * Builds a LevelBitStream from one of three sources, tried in order: the config group when
     * present, else the custom bitstream keys of parameter, else fixed defaults. In every branch
     * the audio language comes from the separate languageId argument, not from parameter, and tag
     * only labels the log. When group is non-null cfgData must be non-null too, because its
     * memoryGear is read.
     */
    public static LevelBitStream buildCustomBitStream(int level, Group group, BitStreamConfigModel cfgData, Parameter parameter, String languageId, String tag) {
        LevelBitStream bitStream;

        // Descriptive fields such as level, name, description, animation and dialog types go on
        // the builder, while playable values are set on the streams below, with dynamic range
        // converted once for each.
        if (group != null ) {
            bitStream= new LevelBitStream.Builder(new VideoStream(), new AudioStream())
                    .id(group.id)
                    .level(level)
                    .levelDynamic(convertConfigDynamic(group.dynamicRange))
                    .levelAudioType(group.audioType)
                    .frontName(group.frontName)
                    .frontDesc(group.frontDesc)
                    .animType(group.animType)
                    .dialogType(group.dialogType)
                    .memoryGear(cfgData.memoryGear)
                    .build();

            bitStream.getVideoStream().setBid(group.bid);
            // The codec type tried by isInspectCanPlay is not carried over; a group-built stream
            // always gets -1.
            bitStream.getVideoStream().setCodecType(-1);
            // Largest value in the group's frame-rate list, e.g. [25, 50] gives 50, or 25 for an
            // empty list.
            bitStream.getVideoStream().setFrameRate(getFrameRate(group.frameRate));
            bitStream.getVideoStream().setDynamicRangeType(convertConfigDynamic(group.dynamicRange));
            bitStream.getAudioStream().setAudioType(group.audioType);

            // View scene values still come from parameter when one is given; without it they
            // default to id -1 and mixed true, the same defaults the parameter reads use.
            if(parameter != null) {
                bitStream.getVideoStream().setViewSceneId(parameter.getInt32("i_view_scene_id", -1));
                bitStream.getVideoStream().setIsViewScene(parameter.getBoolean("b_is_mix_view_scene", true));
            } else {
                bitStream.getVideoStream().setViewSceneId(-1);
                bitStream.getVideoStream().setIsViewScene(true);

            }

        } else if (parameter != null ){
            // No group but a parameter: each key falls back to the value the last branch sets as a
            // constant, so a missing key and a missing parameter give the same stream value.
            bitStream= new LevelBitStream.Builder(new VideoStream(), new AudioStream())
                    .build();
            bitStream.getVideoStream().setBid(parameter.getInt32("i_customer_bitstream_bid", 300));
            bitStream.getVideoStream().setCodecType(parameter.getInt32("i_customer_bitstream_codectype",-1));
            bitStream.getVideoStream().setFrameRate(parameter.getInt32("i_customer_bitstream_fr",25));
            bitStream.getVideoStream().setDynamicRangeType(parameter.getInt32("i_customer_bitstream_drtype", 0));
            bitStream.getVideoStream().setViewSceneId(parameter.getInt32("i_view_scene_id", -1));
            bitStream.getVideoStream().setIsViewScene(parameter.getBoolean("b_is_mix_view_scene", true));
            bitStream.getAudioStream().setAudioType(parameter.getInt32("i_customer_bitstream_audiotype", 0));
        } else {
            // Neither group nor parameter: every stream value is fixed, giving a bid 300, 25 fps,
            // dynamic range 0 stream.
            bitStream= new LevelBitStream.Builder(new VideoStream(), new AudioStream())
                    .build();
            bitStream.getVideoStream().setBid(300);
            bitStream.getVideoStream().setCodecType(-1);
            bitStream.getVideoStream().setFrameRate(25);
            bitStream.getVideoStream().setDynamicRangeType(0);
            bitStream.getVideoStream().setViewSceneId(-1);
            bitStream.getVideoStream().setIsViewScene(true);
            bitStream.getAudioStream().setAudioType(0);
        }

        // Applied after the branches so all three sources share one language rule: an id that is
        // not a positive number becomes "-1".
        setBitStreamLanguageId(languageId,bitStream.getAudioStream());
        LogUtils.d(TAG, tag +" buildCustomBitStream(): " + bitStream);

        return bitStream;
    }

    /**
     * Audio probe for isInspectCanPlay; only the audio type is taken from group.
     */
    private static AudioStream buildInspectAudioStream(Group group, String tag) {
        AudioStream audioStream = new AudioStream();
        audioStream.setAudioType(group.audioType);

        LogUtils.d(TAG, tag +" buildInspectAudioStream: " + audioStream);
        return audioStream;
    }

    /**
     * Video probe for isInspectCanPlay; the caller supplies the codec type (1 first, then 0), and
     * the other values come from group, converted as in buildCustomBitStream.
     */
    private static VideoStream buildInspectVideoStream(Group group, int type, String tag) {
        VideoStream videoStream = new VideoStream();
        videoStream.setBid(group.bid);
        videoStream.setCodecType(type);
        videoStream.setFrameRate(getFrameRate(group.frameRate));
        videoStream.setDynamicRangeType(convertConfigDynamic(group.dynamicRange));
        LogUtils.d(TAG, tag +" buildInspectVideoStream: " + videoStream);

        return videoStream;
    }

    /**
     * 从表格组装播放参数
     * @param  parameter
     * @param  group
     * @return Parameter
     */
    public static Parameter buildPlayerParameter(Parameter parameter, BitStreamConfigModel.Group group, String tag) {
        // A null group yields getDefaultStartParameter's fixed values instead; parameter must be
        // non-null on both paths, since its view scene and language keys are copied.
        if (group == null) {
            LogUtils.e(TAG, tag +" handlerPlayerParameter() error, return default High definition");
            return getDefaultStartParameter(parameter);
        }

        Parameter playerParameter = Parameter.createInstance();
        playerParameter.setInt32("i_customer_bitstream_bid", group.bid);
        playerParameter.setInt32("i_customer_bitstream_audiotype", group.audioType);
        playerParameter.setInt32("i_customer_bitstream_fr", getFrameRate(group.frameRate));
        playerParameter.setInt32("i_customer_bitstream_drtype", convertConfigDynamic(group.dynamicRange));
        playerParameter.setInt32("i_view_scene_id",parameter.getInt32("i_view_scene_id", -1));
        playerParameter.setBoolean("b_is_mix_view_scene",parameter.getBoolean("b_is_mix_view_scene",true));

        // Codec type is always -1 here, matching the group branch of buildCustomBitStream.
        playerParameter.setInt32("i_customer_bitstream_codectype", -1);

        // Filtered through setParameterLanguageId, so a missing or non-positive id is stored as
        // "-1".
        setParameterLanguageId(parameter.getString("s_language_id", "-1"), playerParameter);

        // The log reads values back from playerParameter, so it shows what the result holds after
        // defaults and conversions.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id:").append(group.id).append(", bid:").append(group.bid)
                .append(", codecType:").append(playerParameter.getInt32("i_customer_bitstream_codectype"))
                .append(", frameRate:").append(playerParameter.getInt32("i_customer_bitstream_fr"))
                .append(", viewSceneId:").append(playerParameter.getInt32("i_view_scene_id"))
                .append(", isMixViewScene:").append(playerParameter.getBoolean("b_is_mix_view_scene", true))
                .append(", audioType:").append(group.audioType)
                .append(", dynamicRange:").append(convertConfigDynamic(group.dynamicRange))
                .append(", languageId:").append(playerParameter.getString("s_language_id"));
        LogUtils.i(TAG, tag +" buildPlayerParameter() success: " + stringBuilder.toString());
        return playerParameter;
    }

    /**
     * Runs the full chain for a preload: normalise the level from parameter, pick a config group,
     * turn it into a player parameter, then into a LevelBitStream. The stream's level slot gets
     * the level the config assigns to the group's id, or 0 when no group was found.
     */
    public static BitStream buildPreloaderBitStream(Parameter parameter) {
        int definition;
        int level = getLevel(parameter, "preloaderBitStream");
        LevelBitStream bitStream;

        BitStreamConfigModel cfgData = BitStreamConfigParse.getBitStreamConfigData();
        BitStreamConfigModel.Group group = null;
        // With no config, group stays null and the later steps use default values.
        if (cfgData != null) {
            group = getSuitableConfigGroup(cfgData, level, "preloaderBitStream");
        }
        if (group != null) {
            definition = cfgData.getLevel(group.id);
        } else {
            definition = 0;
        }
        // A null group here gives the default start parameter, which still carries the caller's
        // view scene and language.
        Parameter playerParameter = buildPlayerParameter(parameter, group, "preloaderBitStream");

        // The language id is read back from playerParameter, so it has already passed the
        // positive-id filter.
        bitStream = buildCustomBitStream(definition, group, cfgData, playerParameter, playerParameter.getString("s_language_id", "-1"), "preloaderBitStream");
        return bitStream;
    }

    /**
     * After this, getStartParameter returns definition 0, level 0, view scene -1, mixed true and
     * language "-1".
     */
    public static void clearStartParameter() {
        sStart_viewSceneId = -1;
        sStart_isMixViewScene = true;
        sStart_definition = 0;
        sStart_level = 0;
        sStart_languageId = "-1";
    }

    /**
     * Matching is exact and case-sensitive, so "sdr", an unknown name or null gives -1; e.g. "HDR"
     * gives 2 and "DV" gives 1.
     */
    public static int convertConfigDynamic(String dynamic) {
        int dynamicType;

        if ("SDR".equals(dynamic)) {
            dynamicType = 0;
        } else if ("EDR".equals(dynamic)) {
            dynamicType = 4;
        } else if ("HDR".equals(dynamic)) {
            dynamicType = 2;
        } else if ("SDR+".equals(dynamic)) {
            dynamicType = 3;
        } else if ("DV".equals(dynamic)) {
            dynamicType = 1;
        } else {
            dynamicType = -1;
        }

        return dynamicType;
    }

    /**
     * Linear search of the gear list for the first entry with this level, returning its index or
     * -1. An absent level is reported as a mismatch with id -1, and callers use the index as the
     * start point for walking the rest of the list.
     */
    private static int findCurrentLevelPosition(BitStreamConfigModel cfgData, int level) {
        int position = -1;

        for (int i = 0; i < cfgData.gear.size(); i++) {
            if (level == cfgData.gear.get(i).level) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            BitStreamConfigParse.sendJsonMismatchPingBack(level, -1);
        }

        return position;
    }

    /**
     * Checks the level's group ids in gear-map order and stops at the first decisive rating. A
     * group rated 1 by isInspectCanPlay is returned, while a group rated 0 ends this level with
     * null. A group rated -1, or an id with no group, is skipped. Null is also returned when every
     * id is skipped, so callers cannot tell the two null cases apart; findLevel must be a key of
     * the gear map.
     */
    public static BitStreamConfigModel.Group findNextCanPlayGroup(BitStreamConfigModel cfgData, int findLevel, String tag) {
        BitStreamConfigModel.Group nextGroup;

        for (int id: cfgData.getGearMap().get(findLevel).id) {
            nextGroup = cfgData.getGroupMap().get(id);
            if (nextGroup == null) {
                LogUtils.e(TAG, tag +", getInspectGroup false, findNextIdPosition group is null, continue find! err level: " + findLevel + " ,id: " + id);
                continue;
            }
            int isCanPlay = isInspectCanPlay(nextGroup, tag);
            LogUtils.i(TAG, tag +", isInspectCanPlay canPlayerType: " + isCanPlay);

            if (isCanPlay == 1) {
                LogUtils.i(TAG, tag +", getInspectGroup true, level: " + findLevel + " ,id: " + id);
                return nextGroup;
            } else if (isCanPlay == 0) {
                LogUtils.i(TAG, tag +", getInspectGroup false, current group need inspect, find next level! need inspect level: " + findLevel + " ,id: " + id);
                return null;
            }
        }
        return null;
    }

    /**
     * Resolves a bid through the max-id map, returning 300 whenever the config, the map or the
     * group is missing. Example: level 0 with definition 4 normalises to level 3, whose max id
     * selects the group whose bid is returned.
     */
    public static int getBid(int level, int definition) {
        int bid = 300;
        int levelInt;
        Group group;

        levelInt = getLevel(level, definition);
        if (levelInt == 0) {
            LogUtils.i(TAG, "getBid() invalid level, use default bid="+bid);
            return bid;
        }

        BitStreamConfigModel cfgData = BitStreamConfigParse.getBitStreamConfigData();
        if (cfgData == null) {
            LogUtils.i(TAG, "getBid() config is null, use default bid="+bid);
            return bid;
        }

        SparseIntArray levelMap = cfgData.getMaxIdMap();
        if (levelMap == null || levelMap.size() == 0) {
            LogUtils.e(TAG, "getBid() maxId is empty, use default bid="+bid);
            return bid;
        }

        // SparseIntArray returns 0 for a missing key, so an unknown level looks up group id 0 and
        // keeps bid 300 unless such a group exists.
        int maxId = levelMap.get(levelInt);
        group = cfgData.getGroupMap().get(maxId);

        if (group == null) {
            LogUtils.e(TAG, "getBid() bs group is null, maxId="+maxId);
        } else {
            bid = group.bid;
        }

        return bid;
    }

    /**
     * Uses the given config, or the globally parsed one when null, and returns null unless it
     * passes isFindValidCfgData, so a non-null result has non-empty gear, group lists and maps.
     */
    public static BitStreamConfigModel getCfgData(BitStreamConfigModel cfgData, String tag) {
        if (cfgData == null) {
            cfgData = BitStreamConfigParse.getBitStreamConfigData();
        }
        if (!isFindValidCfgData(cfgData, tag)) {
            cfgData = null;
        }
        return cfgData;
    }

    /**
     * Fixed stream values; only language and view scene come from parameter, which must be
     * non-null. Unlike buildPlayerParameter, no codec type key is set.
     */
    public static Parameter getDefaultStartParameter(Parameter parameter) {
        Parameter startParameter = Parameter.createInstance();
        startParameter.setInt32("i_customer_bitstream_bid", 300);
        startParameter.setInt32("i_customer_bitstream_fr", 25);
        startParameter.setInt32("i_customer_bitstream_audiotype", 0);
        startParameter.setInt32("i_customer_bitstream_drtype", 0);
        setParameterLanguageId(parameter.getString("s_language_id", "-1"), startParameter);
        startParameter.setInt32("i_view_scene_id", parameter.getInt32("i_view_scene_id", -1));
        startParameter.setBoolean("b_is_mix_view_scene", parameter.getBoolean("b_is_mix_view_scene",true));
        return startParameter;
    }

    /**
     * Picks the highest listed rate, e.g. [24, 30, 60] gives 60; an empty list gives 25.
     */
    public static int getFrameRate(List<Integer> frameRateList) {
        if (ListUtils.isEmpty(frameRateList)) {
            return 25;
        }
        return Collections.max(frameRateList);
    }

    /**
     * Searches findLevel first, then each later gear entry in list order, returning the first
     * group findNextCanPlayGroup accepts. Example: gear levels [5, 4, 3] with findLevel 4 start at
     * index 1, and only level 3 is tried next. Null when the config is invalid, the level is
     * absent from the gear list, or no remaining level yields a group.
     */
    private static Group getInspectGroup(BitStreamConfigModel cfgData, int findLevel, String tag) {
        if (!isFindValidCfgData(cfgData, tag)) {
            return null;
        }

        BitStreamConfigModel.Group group;
        int size = cfgData.gear.size();
        int groupLevel;
        int position = findCurrentLevelPosition(cfgData, findLevel);

        if (position < 0) {
            LogUtils.e(TAG, tag +"getInspectGroup false, not find inspect group return null");
            return null;
        }

        group = findNextCanPlayGroup(cfgData, findLevel, tag);
        if (group != null) {
            return group;
        }

        // The pre-increment skips the starting index, which was already checked above.
        while (++position < size) {
            groupLevel = cfgData.gear.get(position).level;
            LogUtils.i(TAG, tag + " getNextLevel() level: "+groupLevel);
            group = findNextCanPlayGroup(cfgData, groupLevel, tag);
            if (group != null) {
                return group;
            }
            LogUtils.e(TAG, tag +", getInspectGroup false, continue findNextLevelPosition");
        }

        LogUtils.e(TAG, tag +"getInspectGroup false, not find inspect group return null");
        return null;
    }

    /**
     * A non-zero level is kept unchanged; level 0 is derived from definition, with definition 0
     * giving level 2. Example: level 0 with definition 5 gives 4, and level 3 stays 3 whatever the
     * definition.
     */
    public static int getLevel(int level, int definition) {
        if (level == 0) {
            if (definition == 0) {
                level = 2;
            }
            if (definition != 0) {
                level = convertDefinition2Level(definition);
            }
        }
        return level;
    }

    /**
     * parameter must be non-null; both raw values are logged before normalising.
     */
    public static int getLevel(Parameter parameter, String tag) {
        int definition = parameter.getInt32("i_customer_bitstream_definition");
        int level = parameter.getInt32("i_level_id");
        LogUtils.i(TAG, tag+" getLevel() level: "+level+" ,definition: "+definition);
        return getLevel(level, definition);
    }

    /**
     * Direct lookup with no capability check: the max-id map gives one group id per level. A
     * non-positive level or an invalid config gives null, and an id with no group is reported as a
     * mismatch with that level and id.
     */
    private static Group getMaxBitStreamConfigGroup(BitStreamConfigModel cfgData, int level, String tag) {
        if (level <= 0) {
            LogUtils.i(TAG, tag + "error, level is invalid: " + level);
            return null;
        }

        if (!isFindValidCfgData(cfgData, tag)) {
            return null;
        }

        SparseIntArray levelMap = cfgData.getMaxIdMap();
        LogUtils.i(TAG, tag + " getMaxBitStreamConfigGroup() levelMap: " + levelMap);
        int id = levelMap.get(level);
        BitStreamConfigModel.Group group = cfgData.getGroupMap().get(id);
        if (group == null) {
            LogUtils.e(TAG, tag + " error, because level: " + level + ", bitstream id: " + id + "is not exist in Group");
            BitStreamConfigParse.sendJsonMismatchPingBack(level, id);
            return null;
        }

        return group;
    }

    /**
     * Builds a fresh Parameter on each call, so changing the result leaves the stored fields
     * untouched; values never set by a setStart method still hold their reset values.
     */
    public static Parameter getStartParameter() {
        Parameter startParameter = Parameter.createInstance();
        startParameter.setInt32("i_view_scene_id",sStart_viewSceneId);
        startParameter.setBoolean("b_is_mix_view_scene",sStart_isMixViewScene);
        startParameter.setInt32("i_customer_bitstream_definition",sStart_definition);
        startParameter.setInt32("i_level_id",sStart_level);
        startParameter.setString("s_language_id",sStart_languageId);
        LogUtils.e(TAG, "getStartParameter(): " + "startParameter[definition:"+sStart_definition+
                ", level:"+sStart_level+", viewSceneId:" + sStart_viewSceneId +
                ", isMixViewScene:" + sStart_isMixViewScene + ", languageId:" + sStart_languageId + "]");

        return startParameter;
    }

    /**
     * When Build.getBuildType() returns 1 the level's max-id group is used directly; otherwise
     * groups are rated with isInspectCanPlay starting at initLevel.
     */
    public static Group getSuitableConfigGroup(BitStreamConfigModel cfgData, int initLevel, String tag) {
        if (cfgData == null) {
            return null;
        }

        if (Build.getBuildType() == 1) {
            return getMaxBitStreamConfigGroup(cfgData, initLevel, tag);
        } else {
            return getInspectGroup(cfgData, initLevel, tag);
        }
    }

    /**
     * Checks run in order (non-null config, gear list, group list, group map, max-id map), and
     * only the first failure is logged.
     */
    public static boolean isFindValidCfgData(BitStreamConfigModel cfgData, String tag) {
        if (cfgData == null) {
            LogUtils.i(TAG, tag + " error, config data is null");
            return false;
        }

        if (ListUtils.isEmpty(cfgData.gear)) {
            LogUtils.e(TAG, tag + " error, because getConfig gear is null");
            return false;
        } else if (ListUtils.isEmpty(cfgData.group)) {
            LogUtils.e(TAG, tag + " error, because getConfig group is null");
            return false;
        } else if (ListUtils.isEmpty(cfgData.getGroupMap())) {
            LogUtils.e(TAG, tag + " error, because getConfig groupMap is null");
            return false;
        } else if (cfgData.getMaxIdMap() == null || cfgData.getMaxIdMap().size() == 0) {
            LogUtils.e(TAG, tag + " error, because getConfig maxIdMap is null");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rates a group from BitStreamCapability results: -1 if the audio or the video check returned
     * -1, 1 if both returned 1, otherwise 0; a null group gives 0. Audio is checked only for a
     * non-zero audio type and otherwise counts as 1.
     */
    private static int isInspectCanPlay(Group group, String tag) {
        if (group == null) {
            return 0;
        }

        BitStream bitStream = new BitStream(new VideoStream(), new AudioStream());
        int isAudioCanPlay;
        int isVideoCanPlay;

        LogUtils.i(TAG, tag +" inspect: >>> " + group);

        if (group.audioType != 0) {
            bitStream.setAudioStream(buildInspectAudioStream(group, tag));

            // Video values are set to -1 so the audio probe carries no real video values.
            bitStream.getVideoStream().setCodecType(-1);
            bitStream.getVideoStream().setBid(-1);
            bitStream.getVideoStream().setFrameRate(-1);
            bitStream.getVideoStream().setDynamicRangeType(-1);
            isAudioCanPlay = BitStreamCapability.isAudioStreamCanPlay(bitStream);
            LogUtils.i(TAG, tag+"<<< target group isCanPlay Dolby: " + isAudioCanPlay);
        } else {
            isAudioCanPlay = 1;
        }

        // An audio result of -1 already fixes the overall -1, so the video checks are skipped and
        // this 1 has no effect on the result.
        if (isAudioCanPlay == -1) {
            isVideoCanPlay = 1;
        } else {
            // The audio stream is removed so the video probe is checked on its own.
            bitStream.setAudioStream(null);
            bitStream.setVideoStream(buildInspectVideoStream(group, 1, tag));

            isVideoCanPlay = BitStreamCapability.isVideoStreamCanPlay(bitStream);
            LogUtils.i(TAG, tag+"<<< target group isCanPlay H211: " + isVideoCanPlay);

            // Codec type 0 is tried only when codec type 1 returned -1, and its result replaces
            // the first, so such a group can still pass on type 0.
            if (isVideoCanPlay == -1) {
                bitStream.setAudioStream(null);
                bitStream.setVideoStream(buildInspectVideoStream(group, 0, tag));

                isVideoCanPlay = BitStreamCapability.isVideoStreamCanPlay(bitStream);
                LogUtils.i(TAG, tag+"<<< target group isCanPlay H264: " + isVideoCanPlay);
            }
        }

        if (isAudioCanPlay == -1 || isVideoCanPlay == -1) {
            return -1;
        }

        if (isAudioCanPlay == 1 && isVideoCanPlay == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Values above 10 are clamped, so 12 gives level 5; only 1, 4, 5 and 10 have their own levels
     * (1, 3, 4, 5), and every other value, including 0 or negatives, gives 2.
     */
    public static int convertDefinition2Level(int definition) {
        if (definition > 10) {
            definition = 10;
        }
        switch (definition) {
            case 1:
                return 1;
            case 4:
                return 3;
            case 5:
                return 4;
            case 10:
                return 5;
            default:
                return 2;
        }
    }

    /**
     * Keeps the id only when it is non-empty and parses to a positive number; anything else, such
     * as "0", stores "-1".
     */
    public static void setBitStreamLanguageId(String systemLanguageId, AudioStream audioStream) {
        if (!StringUtils.isEmpty(systemLanguageId) && LanguageIdUtils.parseInt(systemLanguageId, -1) > 0) {
            audioStream.setLanguageId(systemLanguageId);
            return;
        }
        audioStream.setLanguageId("-1");
    }

    /**
     * Same rule as setBitStreamLanguageId, written to the s_language_id key of parameter.
     */
    public static void setParameterLanguageId(String systemLanguageId, Parameter parameter) {
        if (!StringUtils.isEmpty(systemLanguageId) && LanguageIdUtils.parseInt(systemLanguageId, -1) > 0) {
            parameter.setString("s_language_id", systemLanguageId);
            return;
        }
        parameter.setString("s_language_id", "-1");
    }

    /**
     * Stored as read, defaulting to "-1"; no positive-id filter is applied here.
     */
    public static void setStartLanguageInfo(Parameter parameter) {
        sStart_languageId = parameter.getString("s_language_id","-1");
    }

    /**
     * Raw values, normalised only later when getLevel reads them back.
     */
    public static void setStartLevelInfo(Parameter parameter) {
        sStart_definition = parameter.getInt32("i_customer_bitstream_definition");
        sStart_level = parameter.getInt32("i_level_id");
    }

    /**
     * Defaults match clearStartParameter: view scene id -1 and mixed true.
     */
    public static void setStartViewSceneInfo(Parameter parameter) {
        sStart_viewSceneId = parameter.getInt32("i_view_scene_id",-1);
        sStart_isMixViewScene = parameter.getBoolean("b_is_mix_view_scene",true);

    }
}

/*
 * Builds the list of quality levels shown to callers by pairing the player's reported video
 * streams and audio streams with configured gears and groups. One level entry per gear goes into a
 * filtered list, and every match goes into a full config list. The player reports data in a set
 * order: view-scene info first, because its size shapes the video list. The video list is cached
 * next, and the audio list then triggers the merge and the list notification. Switch requests
 * record a pending switch type in mSwitchType, and the player's changing and changed callbacks
 * read it to choose which listener to tell. Config data arrives asynchronously through the
 * listener registered in the constructor.
 */
package com.norlelor.video.player.mergebitstream;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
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
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * VideoStream + AudioStream --> BitStream streamList
 * VideoStream: bid, dynamicRange, frameRate
 * AudioStream: audioType, languageId
 * 按码流配置的档位(gear)和分组(group)把播放器上报的视频流与音频流组合成分级码流
 * */
public class MergeBitStreamManager extends AbsBitStreamManager {

    /**
     * Appends the instance's hash in hex, so log lines from several managers alive at once can be
     * told apart.
     */
    private final String TAG = "MergeBitStreamManager@" + Integer.toHexString(hashCode());
    /**
     * Value 1 marks the Dolby audio type. It is compared with a group's audioType and with a video
     * stream's Dolby support flag. Elsewhere the literal 1 plays the same role for
     * AudioStream.getAudioType().
     */
    private static final int SUPPORT_DOLBY = 1;

    /* 映射表匹配上的全部码流组合列表 */
    private List<ILevelBitStream> mConfigLevelBitStreamList = new ArrayList<>();

    /* 每个档位筛选出的一个码流，即通知给上层的码流列表 */
    private List<ILevelBitStream> mFilterLevelBitStreamList = new ArrayList<>();

    /**
     * Distinct languages from the last audio list, rebuilt on each audio update. They are gathered
     * through a HashSet, so their order follows hash iteration, not the audio list's order.
     */
    private List<ILanguage> mLanguageList = new ArrayList<>();

    /* 缓存播放器最新上报的视频流列表（已按视景数量处理） */
    private List<VideoStream> mTempVideoList = new ArrayList<>();
    /**
     * Scratch list reused by getSupportedAudioType and cleared at the start of each call. It holds
     * no state between calls.
     */
    private List<Integer> mIds = new ArrayList<>();

    /**
     * View scenes keyed by id, replaced wholesale on each view-scene update. parseViewScene
     * resolves a stream's view-scene id here and yields null for an unknown id.
     */
    private SparseArray<IViewScene> mViewSceneMap = new SparseArray<>();
    /**
     * Number of view scenes in the last update. Twice this value is passed when filtering the
     * video list, so it must be set before the video list arrives.
     */
    private int mViewSceneListSize = 0;
    /**
     * Stream most recently recorded by updateCurrentBitStream, from switches, player callbacks,
     * fallback, adaptive changes and start matching. It is null until the first of these.
     */
    private LevelBitStream mCurrentBitStream = null;
    /**
     * Set only when updateCurrentBitStream runs with the title "bitStreamSelected". While
     * non-null, each merge re-syncs audio and re-matches this stream, and the list is then
     * notified. resetParams and release clear it.
     */
    private LevelBitStream mSelectedBitStream = null;
    /**
     * True when the last audio list held at least one stream of audio type 1. Groups that need
     * Dolby are skipped in the merge while this is false.
     */
    private boolean mHasDolby = false;
    /**
     * Decides whether notifyStreamList actually publishes when called from the audio update and
     * the changed callback. mergeBitStream and every matchBitStream call overwrite it.
     */
    private boolean mIsNotifyStreamList = false;
    private AbsBitStreamSwitchStrategy mBitStreamSwitch;
    private IMediaPlayer.OnLevelBitStreamInfoListener mOnLevelBitStreamInfoListener;
    private IMediaPlayer.OnLevelBitStreamChangedListener mOnLevelBitStreamChangedListener;
    private IMediaPlayer.OnLanguageChangedListener mOnLanguageChangedListener;
    private IMediaPlayer.OnMixViewSceneInfoListener mOnMixViewSceneInfoListener;
    private IMediaPlayer.OnViewSceneChangedListener mOnViewSceneChangedListener;
    private IMediaPlayer.OnAdaptiveStreamListener mOnAdaptiveStreamListener;

    /**
     * Every listener may be null; each one is null-checked before use. Config data is not read
     * here and only arrives later through the registered listener into mCfgData.
     */
    public MergeBitStreamManager(IMediaPlayer.OnLevelBitStreamInfoListener levelBitStreamInfoListener,
                                   IMediaPlayer.OnLevelBitStreamChangedListener levelBitStreamChangedListener,
                                   IMediaPlayer.OnLanguageChangedListener languageChangedListener,
                                   IMediaPlayer.OnMixViewSceneInfoListener mixViewSceneInfoListener,
                                   IMediaPlayer.OnViewSceneChangedListener viewSceneChangedListener,
                                   IMediaPlayer.OnAdaptiveStreamListener adaptiveStreamListener) {

        mOnLevelBitStreamInfoListener = levelBitStreamInfoListener;
        mOnLevelBitStreamChangedListener = levelBitStreamChangedListener;
        mOnLanguageChangedListener = languageChangedListener;
        mOnMixViewSceneInfoListener = mixViewSceneInfoListener;
        mOnViewSceneChangedListener = viewSceneChangedListener;
        mOnAdaptiveStreamListener = adaptiveStreamListener;

        mBitStreamSwitch = new DefaultBitStreamSwitchStrategy();
        // Registration makes later config pushes land in mCfgData. release undoes it.
        BitStreamConfigParse.registerBitStreamConfigListener(mBitStreamConfigListener);
    }

    // 按 id 降序排序
    private void sortVideoStream() {
        // Subtraction comparator gives descending ids, for example 600, 400, 500 become 600, 500,
        // 400. The sort is in place on the live filtered list, so indexes used by matchBitStream
        // shift after each notification.
        Collections.sort(mFilterLevelBitStreamList, new Comparator<ILevelBitStream>(){
            @Override
            public int compare(ILevelBitStream o1, ILevelBitStream o2) {
                return o2.getId() - o1.getId();
            }
        });
    }

    /**
     * Null until a stream has been recorded. Callers such as getSupportedBitStream check for this.
     */
    @Override
    public LevelBitStream getCurrentBitStream() {
        return mCurrentBitStream;
    }

    /**
     * Sorts before returning. The listener receives the internal filtered list itself, not a copy.
     */
    private List<ILevelBitStream> getLevelBitStreamList() {
        sortVideoStream();

        return mFilterLevelBitStreamList;
    }

    /**
     * Returns null; stream lists reach callers only through onLevelBitStreamListUpdated in
     * notifyStreamList.
     */
    @Override
    public List<VideoStream> getVideoStreamList() {
        return null;
    }

    private List<ILanguage> getLanguageList() {
        return mLanguageList;
    }

    /**
     * The single place that writes mCurrentBitStream and mSelectedBitStream; both then refer to
     * the same object. A null stream is ignored. A stream that is not a LevelBitStream throws at
     * the cast, so neither field changes.
     */
    @Override
    public void updateCurrentBitStream(BitStream bitStream, String title) {
        if (bitStream == null) {
            LogUtils.e(TAG, "<<< updateCurrentBitStream() " + title + " bitStream failed" + ", bitStream is null");
            return;
        }

        try {
            if ("bitStreamSelected".equals(title)) {
                mSelectedBitStream = (LevelBitStream) bitStream;
            }

            mCurrentBitStream = (LevelBitStream) bitStream;
            LogUtils.i(TAG, "<<< updateCurrentBitStream() " + title + " bitStream, currentBitStream: " + mCurrentBitStream);
        } catch (ClassCastException e) {
            LogUtils.e(TAG, "<<< updateCurrentBitStream() " + title + " bitStream failed, ClassCastException");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the view-scene map and count, then forwards the info unchanged. The count only
     * matters for the next video list update, so this must arrive first.
     */
    @Override
    public void handleViewSceneInfoUpdate(IMediaPlayer mediaPlayer, IMedia media, IMixViewSceneInfo iMixViewSceneInfo) {
        LogUtils.i(TAG, ">>> receive updateViewSceneInfo: " + iMixViewSceneInfo);
        mViewSceneMap = ViewSceneUtils.parseViewScene(iMixViewSceneInfo.getViewSceneList());
        mViewSceneListSize = iMixViewSceneInfo.getViewSceneList().size();

        if (mOnMixViewSceneInfoListener != null) {
            mOnMixViewSceneInfoListener.onMixViewSceneInfo(mediaPlayer, media, iMixViewSceneInfo);
        }
    }

    /**
     * Caches the filtered video list without merging; the merge waits for the audio list. With a
     * null list the size log throws before clear(), so the previous cache is kept.
     */
    @Override
    public void handleVideoStreamListUpdate(List<VideoStream> videoStreamList) {
        try {
            LogUtils.i(TAG, ">>> receive updateTempVideoList size: " + videoStreamList.size());
            mTempVideoList.clear();
            // The LinkedHashSet drops repeated streams while keeping the first-seen order. The
            // limit passed is twice the view-scene count, for example 4 for two scenes.
            LinkedHashSet<VideoStream> filterList = ViewSceneUtils.handlerViewSceneList(videoStreamList, (mViewSceneListSize * 2));
            mTempVideoList.addAll(filterList);
            LogUtils.i(TAG, "<<< receive updateTempVideoList size: " + mTempVideoList.size());
        } catch (Exception e) {
            LogUtils.e(TAG, "handleVideoStreamListUpdate() error " + e);
            e.printStackTrace();
        }
    }

    /**
     * This overload carries the audio list and drives the merge. It pairs the audio with the video
     * list cached by the other overload, so a video update with no audio update after it is never
     * merged.
     */
    @Override
    public void handleVideoStreamListUpdate(IMediaPlayer mediaPlayer, IMedia media, List<AudioStream> audioStreamList) {
        LogUtils.i(TAG, ">>> receive updateTempAudioList");
        // 重置切换状态
        mSwitchType = -1;

        // 处理语言列表
        handlerLanguageList(audioStreamList);

        // A copy is passed because mergeBitStream keeps the list as mCfgAudioStreamList and clears
        // it on the next merge. The caller's list stays untouched.
        mergeBitStream(mTempVideoList, new ArrayList<>(audioStreamList));
        // Uses the flag just set by the merge, so lists are published only once a selected stream
        // exists.
        notifyStreamList(mediaPlayer, media, mIsNotifyStreamList);
    }

    /**
     * One Language is built per audio stream from its id and name. Duplicates collapse according
     * to Language equality in the set, so several audio types of one language yield one entry.
     */
    private void handlerLanguageList(List<AudioStream> audioStreamList) {
        mLanguageList.clear();
        Set<Language> languageSet = new HashSet<>();

        for (AudioStream audioStream : audioStreamList) {
            Language language = new Language.Builder()
                    .languageId(audioStream.getLanguageId())
                    .languageName(audioStream.getLanguageName())
                    .build();
            languageSet.add(language);
        }

        mLanguageList.addAll(languageSet);
    }

    /**
     * Audio list of the last merge. matchBitStream attaches these exact instances to level
     * entries, and getTargetAutoStream searches it by language and type.
     */
    private List<AudioStream> mCfgAudioStreamList = new ArrayList<>();
    /**
     * Latest config pushed through mBitStreamConfigListener. Every read goes through
     * LevelBitStreamUtils.getCfgData with a caller label, and a null result aborts that caller.
     */
    private BitStreamConfigModel mCfgData;

    /**
     * Gears are walked in config order, and within each gear its group ids in order. A group id
     * missing from the group map sends a mismatch pingback. A Dolby group is skipped when no Dolby
     * audio exists. Each remaining group is matched against every cached video stream.
     */
    private void mergeBitStream(List<VideoStream> sourceVideoList, List<AudioStream> sourceAudioList) {
        mConfigLevelBitStreamList.clear();
        mCfgAudioStreamList.clear();
        mFilterLevelBitStreamList.clear();

        LogUtils.i(TAG, ">>> start mergeBitStream");

        LogUtils.i(TAG, "sourceVideoList: " + sourceVideoList);
        LogUtils.i(TAG, "sourceAudioList: " + sourceAudioList);

        mCfgAudioStreamList = sourceAudioList;
        // Must follow the assignment above, since it scans mCfgAudioStreamList.
        hasDolby();

        BitStreamConfigModel cfgData = LevelBitStreamUtils.getCfgData(mCfgData, "mergeBitStream");
        // Without config the three lists stay empty and mIsNotifyStreamList keeps its previous
        // value for the caller's notify.
        if (cfgData == null) {
            return;
        }

        LogUtils.i(TAG, "find gear: " + cfgData.gear.size() + ", content: " + cfgData.gear);
        SparseArray<BitStreamConfigModel.Group> groupMap = cfgData.getGroupMap();

        for (BitStreamConfigModel.Gear cfgGear : cfgData.gear) {
            LogUtils.i(TAG, "find level is: " + cfgGear.level);
            LogUtils.i(TAG, "gear id: " + cfgGear.id);

            // Reset per gear, so each gear contributes at most one entry to the filtered list. For
            // a gear with ids [A, B], A's first matching video fills the filter slot, and B's
            // matches go only to the config list.
            boolean matchLevelEnd = false;
            for (int cfgId : cfgGear.id) {
                BitStreamConfigModel.Group configGroup = groupMap.get(cfgId);
                if (configGroup == null) {
                    LogUtils.i(TAG, "mismatch and match next id, because id: " + cfgId + " not exist in Group");
                    BitStreamConfigParse.sendJsonMismatchPingBack(cfgGear.level, cfgId);
                    continue;
                }

                // 该分组需要杜比，但音频列表中没有杜比时跳过
                if (configGroup.audioType == SUPPORT_DOLBY && !mHasDolby) {
                    LogUtils.i(TAG, "mismatch and match next id, because id: " + cfgId + "& bid: " + configGroup.bid + " need dolby , but the audioList not has dolby");
                    continue;
                }

                LogUtils.i(TAG, "find id : " + cfgId + ", " + configGroup.frontName + ", continue match handleSourceVideoStream()");
                matchLevelEnd = handleSourceVideoStream(sourceVideoList, cfgGear, matchLevelEnd, configGroup, cfgData);
            }

            LogUtils.i(TAG, "end match config Gear");

        }

        // With a selected stream, every entry first receives audio for the selected language.
        // matchBitStream then relinks the selected stream and may swap a config entry into its
        // gear's filter slot. Whatever flag that call sets, the next line forces notification to
        // true.
        if (mSelectedBitStream != null) {
            LogUtils.i(TAG, "syncLevelBitStream: " + mSelectedBitStream);
            syncAudioStreamToLevelBitStream(mFilterLevelBitStreamList, mConfigLevelBitStreamList);
            matchBitStream(mSelectedBitStream, "mergeBitStream");
            mIsNotifyStreamList = true;
        } else {
            // Without a selection the list is held back; handleBitStreamSelected publishes it
            // later.
            mIsNotifyStreamList = false;
        }

        LogUtils.i(TAG, "<<< end merge configLevelBitStreamList: " + mConfigLevelBitStreamList);
        LogUtils.i(TAG, "<<< end mergeBitStream, filterLevelBitStreamList size: " + mFilterLevelBitStreamList.size());
    }

    /**
     * Looks up audio for the selected stream's language twice: once for type 1 and once for type
     * 0. Entries of level audio type 1 receive the first, all others the second. A missing match
     * becomes a placeholder with language "-1".
     */
    private void syncAudioStreamToLevelBitStream(List<ILevelBitStream> levelBitStreamList, List<ILevelBitStream> configLevelBitStreamList) {
        if (mSelectedBitStream != null) {
            AudioStream dolbyTargetAutoStream = getTargetAutoStream(mCfgAudioStreamList, 1, mSelectedBitStream);
            AudioStream audioStream = getTargetAutoStream(mCfgAudioStreamList, 0, mSelectedBitStream);
            for (ILevelBitStream levelBitStream : levelBitStreamList) {
                updateLevelBitStreamInfo((LevelBitStream) levelBitStream, dolbyTargetAutoStream, audioStream);
            }

            for (ILevelBitStream levelBitStream : configLevelBitStreamList) {
                updateLevelBitStreamInfo((LevelBitStream) levelBitStream, dolbyTargetAutoStream, audioStream);
            }
        }
    }

    /**
     * Any level audio type other than 1 is treated as the plain stream, so the audio stays in step
     * with the entry's configured type.
     */
    private void updateLevelBitStreamInfo(LevelBitStream levelBitStream, AudioStream dolbyStream, AudioStream aacStream) {
        if (levelBitStream.getLevelAudioType() == 1) {
            levelBitStream.updateAudioStream(dolbyStream);
        } else {
            levelBitStream.updateAudioStream(aacStream);
        }
    }

    /**
     * 根据分辨率渲染属性等匹配，筛选码流信息
     */
    private boolean handleSourceVideoStream(List<VideoStream> sourceVideoList, BitStreamConfigModel.Gear levelGear, boolean matchLevelEnd, BitStreamConfigModel.Group group, BitStreamConfigModel cfgData) {
        // A video matches a group when bid, converted dynamic range and frame rate rule all agree.
        // Each match is cloned so the entry owns its own video object. The entry starts with an
        // empty AudioStream, which sync or matchBitStream fills in later.
        for (VideoStream videoStream : sourceVideoList) {
            if (videoStream.getBid() == group.bid
                    && videoStream.getDynamicRangeType() == convertConfigDynamic(group.dynamicRange)
                    && frameRateIsEqual(videoStream.getFrameRate(), group.frameRate)) {

                // When a Dolby group meets a matching video without Dolby support, the loop
                // breaks, so no later video in the list is tried for this group.
                if (group.audioType == SUPPORT_DOLBY && videoStream.getIsSupportDolby() != SUPPORT_DOLBY) {
                    LogUtils.i(TAG, "mismatch and match next id, because bid: " + group.bid + ", " + group.frontName + " not support dolby");
                    break;
                }

                LogUtils.i(TAG, "match success config info: " + group);
                try {
                    VideoStream newVideoStream = (VideoStream) videoStream.clone();

                    LevelBitStream renderBitStream = new LevelBitStream.Builder(newVideoStream, new AudioStream())
                                .id(group.id)
                                .level(levelGear.level)
                                .levelDynamic(convertConfigDynamic(group.dynamicRange))
                                .levelAudioType(group.audioType)
                                .frontName(group.frontName)
                                .frontDesc(group.frontDesc)
                                .animType(group.animType)
                                .dialogType(group.dialogType)
                                .memoryGear(cfgData.memoryGear)
                                .build();

                    mConfigLevelBitStreamList.add(renderBitStream);

                    LogUtils.i(TAG, "set cfgVideoStream is: " + newVideoStream);

                    // Only the first match of the gear enters the filtered list. Later matches,
                    // from this group or later groups of the same gear, are kept only in the
                    // config list.
                    if (!matchLevelEnd) {
                        LogUtils.i(TAG, "set filerVideoStream is: " + newVideoStream);
                        mFilterLevelBitStreamList.add(renderBitStream);
                        matchLevelEnd = true;
                    }
                } catch (CloneNotSupportedException e) {
                    LogUtils.e(TAG, "error clone new videoStream false: " + e);
                    e.printStackTrace();
                }
            }
        }

        LogUtils.i(TAG, "end match sourceVideoList");

        return matchLevelEnd;
    }

    /**
     * 根据当前播放码流，查找下一个符合的码流信息
     */
    private BitStreamConfigModel.Group findNextSupportedLevelGroup(BitStream curBitStream, BitStreamConfigModel cfgData, String title) {
        // Finds a lower fallback level. Starting after the current gear's index, each later gear
        // offers its highest-id group. The first one is returned whose bid is at most the current
        // bid, and whose dynamic range is at most the current one. Its frame rate list must also
        // be empty, or the current stream must be high frame rate. With gears [L1, L2, L3] and
        // current at L1, L2 is tried before L3.
        if (curBitStream == null) {
            LogUtils.e(TAG, "getSupportedBitStream:findNextSupportedLevelGroup() false, currentBitStream is null");
            return null;
        }

        if (cfgData == null) {
            LogUtils.e(TAG, "getSupportedBitStream:findNextSupportedLevelGroup() false, BitStreamConfigModel is null");
            return null;
        }

        int gearLevelSize = cfgData.gear.size();

        BitStreamConfigModel.Group checkGroup = null;
        // Casting assumes the current stream is a level stream. A level absent from the config
        // gives -1, which skips the loop.
        int currentLevelPosition = findCurrentLevelPosition(((ILevelBitStream) curBitStream).getLevel(), cfgData);
        if (currentLevelPosition >= 0) {
            for (int findNextLevelPosition = currentLevelPosition + 1; findNextLevelPosition < gearLevelSize; findNextLevelPosition++) {
                checkGroup = getMaxBitStreamConfigGroup(cfgData.gear.get(findNextLevelPosition).level, title);

                if (checkGroup == null) {
                    LogUtils.e(TAG, "getSupportedBitStream:findNextSupportedLevelGroup() false, findNextLevelPosition group is null, continue find");
                    continue;
                }

                if (checkGroup.bid <= curBitStream.getVideoStream().getBid()
                        && (ListUtils.isEmpty(checkGroup.frameRate) || isHighFrameRate(curBitStream.getVideoStream().getFrameRate()))
                        && (convertConfigDynamic(checkGroup.dynamicRange) <= curBitStream.getVideoStream().getDynamicRangeType())) {
                    LogUtils.i(TAG, "getSupportedBitStream:findNextSupportedLevelGroup() true");
                    return checkGroup;
                }
            }
        }

        // If no candidate passes, this returns null.
        return null;
    }

    /**
     * Levels at or below zero are rejected. getMaxIdMap maps a level to the largest group id in
     * that gear.
     */
    private BitStreamConfigModel.Group getMaxBitStreamConfigGroup(int level, String title) {
        if (level <= 0) {
            LogUtils.i(TAG, title + "error, level is invalid: " + level);
            return null;
        }

        BitStreamConfigModel cfgData = LevelBitStreamUtils.getCfgData(mCfgData, title);
        if (cfgData == null) {
            return null;
        }

        // 档位 -> 该档位最大的分组 id
        SparseIntArray levelMap = cfgData.getMaxIdMap();
        LogUtils.i(TAG, title + " getMaxBitStreamConfigGroup() levelMap: " + levelMap);
        // SparseIntArray.get yields 0 for an absent level, so an unknown level looks up group id
        // 0. When that group is missing, the mismatch pingback is sent with id 0.
        int maxId = levelMap.get(level);
        BitStreamConfigModel.Group group = cfgData.getGroupMap().get(maxId);
        if (group == null) {
            LogUtils.e(TAG, title + " error, because level: " + level + ", bitstream id: " + maxId + "is not exist in Group");
            BitStreamConfigParse.sendJsonMismatchPingBack(level, maxId);
            return null;
        }

        return group;
    }

    /**
     * Compares against the configured threshold inclusively. With a threshold of 50, a rate of 50
     * or 60 is high and 30 is not. No config means not high.
     */
    private boolean isHighFrameRate(int videoFrameRate) {
        BitStreamConfigModel cfgData = LevelBitStreamUtils.getCfgData(mCfgData, "isHighFrameRate");
        if (cfgData == null) {
            LogUtils.i(TAG, "isHighFrameRate() config is null");
            return false;
        }

        return videoFrameRate >= cfgData.highFrameRate;
    }

    /**
     * Stops at the first type 1 stream. An empty list leaves the flag false.
     */
    private void hasDolby() {
        mHasDolby = false;
        for (AudioStream audioStream: mCfgAudioStreamList) {
            if (audioStream.getAudioType() == 1) {
                mHasDolby = true;
                break;
            }
        }
    }

    /**
     * Returns the first gear index whose level equals the argument. When none does, it sends a
     * pingback with id -1 and returns -1.
     */
    private int findCurrentLevelPosition(int level, BitStreamConfigModel cfgData) {
        int findCurrentPosition = -1;
        for(int i = 0; i < cfgData.gear.size(); i++) {
            if (level == cfgData.gear.get(i).level) {
                findCurrentPosition = i;
                break;
            }
        }

        if (findCurrentPosition == -1) {
            BitStreamConfigParse.sendJsonMismatchPingBack(level, -1);
        }

        return findCurrentPosition;
    }

    /**
     * A group with no frame rate list accepts only streams below the high threshold. A non-empty
     * list needs an exact member: [60] accepts 60 and rejects 50. The Integer element is unboxed
     * for the comparison.
     */
    private boolean frameRateIsEqual(int videoFrameRate, List<Integer> idFrameRateList) {
        if (ListUtils.isEmpty(idFrameRateList)) {
            return !isHighFrameRate(videoFrameRate);
        }

        for (Integer frameRate: idFrameRateList) {
            if (frameRate == videoFrameRate) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects the ids of all groups matching the video on bid, dynamic range and frame rate, then
     * returns the audio type of the largest id. With ids 3 and 7 matching, group 7 decides. A null
     * video, missing config or no match gives 0.
     */
    @Override
    public int getSupportedAudioType(VideoStream videoStream) {
        if (videoStream == null) {
            LogUtils.w(TAG, "getSupportedAudioType() videoStream is null");
            return 0;
        }

        mIds.clear();

        BitStreamConfigModel cfgData = LevelBitStreamUtils.getCfgData(mCfgData, "getSupportedAudioType");
        if (cfgData == null) {
            LogUtils.w(TAG, "getSupportedAudioType() config is null");
            return 0;
        }

        // An exception mid-scan is logged, and the ids gathered before it are still used.
        try {
            for (BitStreamConfigModel.Group group : cfgData.group) {
                if (videoStream.getBid() == group.bid
                        && videoStream.getDynamicRangeType() == convertConfigDynamic(group.dynamicRange)
                        && frameRateIsEqual(videoStream.getFrameRate(), group.frameRate)) {
                    mIds.add(group.id);
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getSupportedAudioType() Exception");
            e.printStackTrace();
        }

        BitStreamConfigModel.Group group;
        if (ListUtils.isEmpty(mIds)) {
            LogUtils.w(TAG, "getSupportedAudioType() match playDolby false, videoStream is: " + videoStream);
            return 0;
        } else {
            group = cfgData.getGroupMap().get(Collections.max(mIds));
            LogUtils.i(TAG, "getSupportedAudioType() match playDolby true, group is: " + group);
        }

        return group.audioType;
    }

    /**
     * Picks a fallback stream after a player error and makes it current. A missing current stream
     * gives null. In every other failure case the current stream itself is returned, so callers
     * always get a stream to retry with.
     */
    @Override
    public BitStream getSupportedBitStream(SdkError error) {
        if (getCurrentBitStream() == null) {
            LogUtils.i(TAG, "getSupportedBitStream() false, mCurrentBitStream is null ");
            return null;
        }

        LogUtils.i(TAG, "getSupportedBitStream() player error is: " + error);

        // 没有筛选出的码流时，按配置档位查找下一级
        if (ListUtils.isEmpty(mFilterLevelBitStreamList)) {
            BitStreamConfigModel cfgData = LevelBitStreamUtils.getCfgData(mCfgData, "getSupportedBitStream");
            if (cfgData == null) {
                LogUtils.e(TAG, "getSupportedBitStream() false, match level getConfig data error");
                LogUtils.e(TAG, "getSupportedBitStream() false, not match filterBitStream: return current is: " + getCurrentBitStream());
                BitStreamConfigParse.sendLevelBitStreamMismatchPingBack(getCurrentBitStream());
                return getCurrentBitStream();
            }

            // findNextSupportedLevelGroup walks gear indexes after the current gear, so the order
            // set here decides which level is tried next.
            BitStreamConfigParse.sortLevel(cfgData);
            BitStreamConfigModel.Group group = findNextSupportedLevelGroup(getCurrentBitStream(), cfgData, "getSupportedBitStream");
            if (group == null) {
                LogUtils.e(TAG, "getSupportedBitStream() false, match group info error, return current is: " + getCurrentBitStream());
                return getCurrentBitStream();
            }

            updateCurrentBitStream(LevelBitStreamUtils.buildCustomBitStream(cfgData.getLevel(group.id), group, cfgData, null, getCurrentBitStream().getLanguageId(), "getSupportedBitStream"), "getSupportedBitStream");
            LogUtils.i(TAG, "getSupportedBitStream() true, match by level, return support & update current is: " + getCurrentBitStream() + "level: " + cfgData.getLevel(group.id) + "groupInfo: " + group);
            return getCurrentBitStream();
        }

        // Otherwise the search runs over the published filtered list, so the fallback is a level
        // callers have already been shown.
        LevelBitStream nextBitStream = findNextSupportedLevelBitStream(getCurrentBitStream(), mFilterLevelBitStreamList);
        if (nextBitStream == null) {
            BitStreamConfigParse.sendLevelBitStreamMismatchPingBack(getCurrentBitStream());
            LogUtils.i(TAG, "getSupportedBitStream() false, not has next filter bitStream, return current is: " + getCurrentBitStream());
            return getCurrentBitStream();
        }

        // View scene id and mix flag carry over, so the fallback stays on the same view. The live
        // filtered entry is changed in place.
        nextBitStream.updateViewSceneId(getCurrentBitStream().getViewSceneId());
        nextBitStream.updateIsMixViewScene(getCurrentBitStream().isMixViewScene());

        // When audio types differ, the entry's own audio object is mutated rather than replaced,
        // so the filtered list shows the change too.
        int currentAudioType = getCurrentBitStream().getAudioStream().getAudioType();
        int nextAudioType = nextBitStream.getLevelAudioType();
        // This only sets the audio type and the current language id on the next stream's audio.
        if (currentAudioType != nextAudioType) {
            LogUtils.i(TAG, "getSupportedBitStream() next audioType is diff: currentAudioType: " + currentAudioType + ", nextAudioType: " + nextAudioType);
            nextBitStream.getAudioStream().setAudioType(nextAudioType);
            LevelBitStreamUtils.setBitStreamLanguageId(getCurrentBitStream().getLanguageId(), nextBitStream.getAudioStream());
        }

        updateCurrentBitStream(nextBitStream, "getSupportedBitStream");
        LogUtils.i(TAG, "getSupportedBitStream() true,  match by filterVideoStream, return support is: " + getCurrentBitStream() + ", levelBitStream info is: " + nextBitStream);
        return getCurrentBitStream();
    }

    /**
     * Maps both player streams to known level entries and makes the target current. Only then does
     * it tell the listener chosen by mSwitchType. If either side fails to map, it returns with no
     * update or callback. mSwitchType is not reset here; handleBitStreamChanged does that.
     */
    @Override
    public void handleBitStreamChanging(IMediaPlayer mediaPlayer, IMedia media, BitStream bitStreamFrom, BitStream bitStreamTo, int switchStage) {
        LogUtils.i(TAG, "handleBitStreamChanging() switchType=" + mSwitchType + ", from="
                + bitStreamFrom + ", to=" + bitStreamTo + ", type=" + switchStage);

        // Each matchBitStream call may swap a config entry into the filtered list and rewrite
        // mIsNotifyStreamList. The second call's result is the one left standing.
        LevelBitStream levelBitStreamFrom = matchBitStream(bitStreamFrom, "bitStreamChangFrom");
        LevelBitStream levelBitStreamTo = matchBitStream(bitStreamTo, "bitStreamChangeTo");

        if (levelBitStreamFrom == null) {
            LogUtils.e(TAG, "handleBitStreamChanging() levelBitStreamFrom is null");
            return;
        }

        if (levelBitStreamTo == null) {
            LogUtils.e(TAG, "handleBitStreamChanging() levelBitStreamTo is null");
            return;
        }

        updateCurrentBitStream(levelBitStreamTo, "bitStreamChangeTo");

        // 主动切换码率/语言/视景/场景模式
        switch (mSwitchType) {
            case -1 :
                if (switchStage != 5) {
                    LogUtils.w(TAG, "handleBitStreamChanging() switch_none ");
                    break;
                }
                // 未主动切换时，仅 switchStage 为 5 按码流切换通知
            case 0 :
                if (mOnLevelBitStreamChangedListener != null) {
                    mOnLevelBitStreamChangedListener.onLevelBitStreamChanging(mediaPlayer, media, levelBitStreamFrom, levelBitStreamTo, switchStage);
                }
                break;

            // Language events are built from the raw player streams, not the mapped level entries.
            case 1 :
                if (mOnLanguageChangedListener != null) {
                    mOnLanguageChangedListener.onLanguageChanging(mediaPlayer, media, parseLanguage(bitStreamFrom), parseLanguage(bitStreamTo), switchStage);
                }
                break;

            case 2:
                if (mOnViewSceneChangedListener != null) {
                    mOnViewSceneChangedListener.onViewSceneChanging(mediaPlayer, media, parseViewScene(bitStreamFrom), parseViewScene(bitStreamTo), switchStage);
                }
                break;

            // Reports only the mix flags of both sides; a null side counts as false.
            case 3:
                if (mOnViewSceneChangedListener != null) {
                    mOnViewSceneChangedListener.onViewSceneMixChanging(mediaPlayer, media, parseIsViewScene(bitStreamFrom), parseIsViewScene(bitStreamTo), switchStage);
                }
                break;

            default:
                LogUtils.w(TAG, "handleBitStreamChanging() unknown switchType " + mSwitchType);
                break;
        }
    }

    /**
     * Finishes a switch. It maps the stream, makes it current and republishes the list when the
     * match swapped a config entry in. Then it tells the matching listener and clears the pending
     * switch.
     */
    @Override
    public void handleBitStreamChanged(IMediaPlayer mediaPlayer, IMedia media, BitStream bitStreamTo, int switchStage) {
        LogUtils.i(TAG, "handleBitStreamChanged() switchType=" + mSwitchType + ", to=" + bitStreamTo + ", type=" + switchStage);

        LevelBitStream levelBitStreamChanged = matchBitStream(bitStreamTo, "bitStreamChanged");
        // This early return leaves mSwitchType set. Switch calls keep getting the busy result
        // until an audio update or a later successful changed callback resets it.
        if (levelBitStreamChanged == null) {
            LogUtils.e(TAG, "handleBitStreamChanged() levelBitStreamChanged is null");
            return;
        }

        updateCurrentBitStream(levelBitStreamChanged, "bitStreamChanged");
        // The flag comes from the matchBitStream call above: true only when the filtered list
        // changed.
        notifyStreamList(mediaPlayer, media, mIsNotifyStreamList);

        // 主动切换码率/语言/视景/场景模式
        switch (mSwitchType) {
            case -1 :
                if (switchStage != 5) {
                    LogUtils.w(TAG, "handleBitStreamChanged() switch_none ");
                    break;
                }
                // 未主动切换时，仅 switchStage 为 5 按码流切换通知
            case 0 :
                if (mOnLevelBitStreamChangedListener != null) {
                    mOnLevelBitStreamChangedListener.onLevelBitStreamChanged(mediaPlayer, media, levelBitStreamChanged, switchStage);
                }
                break;

            case 1 :
                if (mOnLanguageChangedListener != null) {
                    mOnLanguageChangedListener.onLanguageChanged(mediaPlayer, media, parseLanguage(levelBitStreamChanged), switchStage);
                }
                break;

            case 2:
                if (mOnViewSceneChangedListener != null) {
                    mOnViewSceneChangedListener.onViewSceneChanged(mediaPlayer, media, parseViewScene(levelBitStreamChanged), switchStage);
                }
                break;

            case 3:
                if (mOnViewSceneChangedListener != null) {
                    mOnViewSceneChangedListener.onViewSceneMixChanged(mediaPlayer, media, parseIsViewScene(levelBitStreamChanged), switchStage);
                }
                break;

            default:
                LogUtils.w(TAG, "handleBitStreamChanged() unknown switchType " + mSwitchType);
                break;
        }

        // Reset last, so a switch request made from inside a listener callback still sees the old
        // switch as pending.
        mSwitchType = -1;
    }

    /**
     * Builds a fresh Language from the stream's audio id and name. A null stream gives null.
     */
    private Language parseLanguage(BitStream bitStreamTo) {
        if (bitStreamTo == null) {
            return null;
        }

        return new Language.Builder()
                .languageId(bitStreamTo.getAudioStream().getLanguageId())
                .languageName(bitStreamTo.getAudioStream().getLanguageName())
                .build();
    }

    /**
     * Returns null for a null stream or an id missing from the current view-scene map.
     */
    private IViewScene parseViewScene(BitStream bitStreamTo) {
        if (bitStreamTo == null) {
            return null;
        }

        return mViewSceneMap.get(bitStreamTo.getViewSceneId());
    }

    private boolean parseIsViewScene(BitStream bitStreamTo) {
        return bitStreamTo != null && bitStreamTo.isMixViewScene();
    }

    /**
     * Handles the player's initial choice. Without the info listener it returns before touching
     * any state. Otherwise it records the choice as both current and selected, which enables
     * notification on later merges. It then syncs audio and always publishes before the three
     * selected callbacks.
     */
    @Override
    public void handleBitStreamSelected(IMediaPlayer mediaPlayer, IMedia media, BitStream bitStreamSelected) {
        if (mOnLevelBitStreamInfoListener == null) {
            LogUtils.w(TAG, "notifyStreamList LevelBitStreamInfoListener is null");
            return;
        }

        LevelBitStream levelBitStreamSelected = matchBitStream(bitStreamSelected, "bitStreamSelected");
        if (levelBitStreamSelected == null) {
            LogUtils.e(TAG, "handleBitStreamSelected() levelBitStreamSelected is null");
            return;
        }

        updateCurrentBitStream(levelBitStreamSelected, "bitStreamSelected");

        // bitStreamSelected要考虑杜比 sync
        syncAudioStreamToLevelBitStream(mFilterLevelBitStreamList, mConfigLevelBitStreamList);
        notifyStreamList(mediaPlayer, media, true);

        mOnLevelBitStreamInfoListener.onLevelBitStreamSelected(mediaPlayer, media, levelBitStreamSelected);
        mOnLevelBitStreamInfoListener.onLanguageSelected(mediaPlayer, media, parseLanguage(levelBitStreamSelected));
        mOnLevelBitStreamInfoListener.onViewSceneSelected(mediaPlayer, media, parseViewScene(levelBitStreamSelected), parseIsViewScene(levelBitStreamSelected));
    }

    /**
     * Maps a player stream to a level entry in two passes. The first pass looks in the filtered
     * list and the second in the config list. An entry matches when its video equals the source
     * video and its level audio type equals the source audio type. The source audio must also
     * equal one of the merged audio streams. The matched entry then takes the source video and
     * that merged audio instance.
     */
    private LevelBitStream matchBitStream(BitStream sourceBitStream, String title) {
        if (sourceBitStream == null) {
            LogUtils.i(TAG, "matchBitStream(): " + title + " false, sourceBitStream is null");
            return null;
        }

        LogUtils.d(TAG, "matchBitStream(): " + title + " bitStream: " + sourceBitStream);
        LogUtils.i(TAG, "matchBitStream(): " + title + ", filterLevelBitStreamList size: " + mFilterLevelBitStreamList.size() + ", cfgAudioStreamList size: " + mCfgAudioStreamList.size());

        VideoStream filterVideoStream = sourceBitStream.getVideoStream();
        AudioStream filterAudioStream = sourceBitStream.getAudioStream();

        // A filtered match changes no list membership, so no notification is needed and the flag
        // is cleared.
        for (int i = 0; i < mFilterLevelBitStreamList.size(); i++) {
            LevelBitStream filterLevelBitStream = (LevelBitStream) mFilterLevelBitStreamList.get(i);

            if (filterVideoStream.equal(filterLevelBitStream.getVideoStream())
                    && filterLevelBitStream.getLevelAudioType() == filterAudioStream.getAudioType()) {
                LogUtils.d(TAG, "matchBitStream(): " + title + " match audioStream");

                for (AudioStream cfgAudioStream : mCfgAudioStreamList) {
                    if (filterAudioStream.equal(cfgAudioStream)) {
                        filterLevelBitStream.setVideoStream(filterVideoStream);
                        filterLevelBitStream.setAudioStream(cfgAudioStream);
                        LogUtils.i(TAG, "matchBitStream(): " + title + ", matchLevelBitStream true: " + filterLevelBitStream);
                        mIsNotifyStreamList = false;
                        return filterLevelBitStream;
                    }
                }
            }
        }

        // A config match replaces the filtered entry of the same level, at the first such index.
        // For example, the player plays group B of a gear whose slot holds group A, so B takes the
        // slot. A config match whose level has no filtered entry is passed over.
        for (ILevelBitStream configLevelBitStream : mConfigLevelBitStreamList) {
            LevelBitStream bsConfigLevelBitStream = (LevelBitStream) configLevelBitStream;

            if (filterVideoStream.equal(bsConfigLevelBitStream.getVideoStream())
                    && bsConfigLevelBitStream.getLevelAudioType() == filterAudioStream.getAudioType()) {

                for (AudioStream cfgAudioStream : mCfgAudioStreamList) {
                    if (filterAudioStream.equal(cfgAudioStream) ) {

                        for (int i = 0; i < mFilterLevelBitStreamList.size(); i++) {

                            if (mFilterLevelBitStreamList.get(i).getLevel() == bsConfigLevelBitStream.getLevel()) {
                                bsConfigLevelBitStream.setVideoStream(filterVideoStream);
                                bsConfigLevelBitStream.setAudioStream(cfgAudioStream);
                                LogUtils.i(TAG, "matchBitStream() receive " + title + ", replaceLevelBitStream: " + mFilterLevelBitStreamList.get(i));
                                mFilterLevelBitStreamList.set(i, bsConfigLevelBitStream);
                                LogUtils.i(TAG, "matchBitStream() receive " + title + ", matchConfigLevelBitStream: " + bsConfigLevelBitStream);
                                mIsNotifyStreamList = true;
                                return bsConfigLevelBitStream;
                            }
                        }
                    }
                }
            }
        }

        // No match in either list sends a pingback and returns null. Callers treat that as a
        // reason to skip their update.
        LogUtils.e(TAG, "matchBitStream(): " + title + ", matchLevelBitStream false: " + sourceBitStream);
        BitStreamConfigParse.sendBitStreamMismatchPingBack(sourceBitStream);

        mIsNotifyStreamList = false;
        return null;
    }

    /**
     * Publishes the sorted filtered list and then the language list. Both are skipped when the
     * flag is false or the info listener is null.
     */
    private void notifyStreamList(IMediaPlayer mediaPlayer, IMedia media, boolean isNotify) {
        if (!isNotify) {
            return;
        }

        if (mOnLevelBitStreamInfoListener == null) {
            LogUtils.w(TAG, "notifyStreamList LevelBitStreamInfoListener is null");
            return;
        }

        mOnLevelBitStreamInfoListener.onLevelBitStreamListUpdated(mediaPlayer, media, getLevelBitStreamList());
        LogUtils.i(TAG, "<<< notify filterLevelBitStreamList: " + mFilterLevelBitStreamList);

        mOnLevelBitStreamInfoListener.onLanguageListUpdated(mediaPlayer, media, getLanguageList());
        LogUtils.i(TAG, "<<< notify languageList: " + getLanguageList());
    }

    /**
     * Builds a starting result with code 64. A pending switch returns a result with code 32 and
     * leaves state untouched. Otherwise the strategy checks the target against the current stream
     * and the merged audio; targetOrder is divided by 100, so 150 becomes 1.5. The bitStream
     * argument must be a LevelBitStream.
     */
    @Override
    public ISwitchBitStreamInfo switchBitStream(int targetOrder, BitStream bitStream, ISwitchBitStreamHandler handler) {
        ISwitchBitStreamInfo switchBitstreamInfo = mBitStreamSwitch.getCustomSwitchCodeRetInfo(null, 64);

        if (mSwitchType != -1) {
            LogUtils.w(TAG, "switchBitStream is switching " + mSwitchType);
            switchBitstreamInfo = mBitStreamSwitch.getCustomSwitchCodeRetInfo(switchBitstreamInfo, 32);
            return switchBitstreamInfo;
        }

        switchBitstreamInfo = mBitStreamSwitch.getSwitchLevelBitStreamRetInfo(switchBitstreamInfo, getCurrentBitStream(), (LevelBitStream) bitStream, mCfgAudioStreamList, targetOrder / 100f);

        // Current is updated before the handler runs. When the handler refuses, null is returned
        // with current already changed and no switch marked pending.
        if (switchBitstreamInfo.unSupportedType() == 0) {
            updateCurrentBitStream(bitStream, "switchBitStream");

            if (!handler.handleSwitchBitStream(bitStream)) {
                LogUtils.e(TAG, "switchBitStream() handleSwitchBitStream failed");
                return null;
            }

            LogUtils.d(TAG, "switchBitStream() handleSwitchBitStream success");
            mSwitchType = 0;
        }

        return switchBitstreamInfo;
    }

    /**
     * Changes language by cloning the current stream and setting the target id, with the name from
     * the language list. The strategy then validates it against the filtered levels and merged
     * audio. Code 32 means a switch is already pending. A failed clone returns the strategy-free
     * starting result with code 64.
     */
    @Override
    public ISwitchBitStreamInfo switchLanguage(String targetLanguageId, ISwitchBitStreamHandler handler) {
        ISwitchBitStreamInfo switchBitstreamInfo = mBitStreamSwitch.getCustomSwitchCodeRetInfo(null, 64);

        if (mSwitchType != -1) {
            LogUtils.w(TAG, "switchLanguage() is switching " + mSwitchType);
            switchBitstreamInfo = mBitStreamSwitch.getCustomSwitchCodeRetInfo(switchBitstreamInfo, 32);
            return switchBitstreamInfo;
        }

        BitStream selectBitStream = null;

        try {
            selectBitStream = (BitStream) getCurrentBitStream().clone();
            selectBitStream.getAudioStream().setLanguageId(targetLanguageId);
            selectBitStream.getAudioStream().setLanguageName(getLanguageName(targetLanguageId));

            switchBitstreamInfo = mBitStreamSwitch.getSwitchLevelLanguageRetInfo(switchBitstreamInfo, getCurrentBitStream().getLanguageId(),
                    selectBitStream, mFilterLevelBitStreamList, mCfgAudioStreamList);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            selectBitStream = null;
        }

        if (selectBitStream == null) {
            return switchBitstreamInfo;
        }

        // A non-zero unsupported type returns the strategy's result without touching current or
        // the switch state.
        if (switchBitstreamInfo.unSupportedType() == 0) {
            updateCurrentBitStream(selectBitStream, "switchLanguage");

            if (!handler.handleSwitchBitStream(selectBitStream)) {
                LogUtils.e(TAG, "switchLanguage() handleSwitchBitStream failed bs=" + selectBitStream + ", info=" + switchBitstreamInfo);
                return null;
            }

            LogUtils.i(TAG, "switchLanguage() handleSwitchBitStream success");
            mSwitchType = 1;
        }

        return switchBitstreamInfo;
    }

    /**
     * Unlike the bitrate and language switches, no strategy check runs. The clone with the new
     * view-scene id becomes current at once and goes to the handler. Success marks type 2 and
     * returns code 0; refusal returns null.
     */
    @Override
    public ISwitchBitStreamInfo switchViewScene(int viewSceneId, ISwitchBitStreamHandler handler) {
        ISwitchBitStreamInfo response = mBitStreamSwitch.getCustomSwitchCodeRetInfo(null, 64);

        if (mSwitchType != -1) {
            LogUtils.w(TAG, "switchViewScene() is switching " + mSwitchType);
            response = mBitStreamSwitch.getCustomSwitchCodeRetInfo(response, 32);
            return response;
        }

        BitStream selectBitStream = null;

        try {
            selectBitStream = (BitStream) getCurrentBitStream().clone();
            selectBitStream.getVideoStream().setViewSceneId(viewSceneId);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

            LogUtils.i(TAG, "switchViewScene() CloneException");
        }

        if (selectBitStream == null) {
            return response;
        }

        updateCurrentBitStream(selectBitStream, "switchViewScene");

        if (handler.handleSwitchBitStream(selectBitStream)) {
            LogUtils.i(TAG, "switchViewScene() handleSwitchBitStream success");
            mSwitchType = 2;
            response = mBitStreamSwitch.getCustomSwitchCodeRetInfo(response, 0);
        } else {
            LogUtils.e(TAG, "switchViewScene() handleSwitchBitStream failed bs=" + selectBitStream + ", info=" + response);
            return null;
        }

        return response;
    }

    /**
     * Same flow as switchViewScene but toggles the mix flag and marks type 3.
     */
    @Override
    public ISwitchBitStreamInfo switchViewSceneMix(boolean isViewScene, ISwitchBitStreamHandler handler) {
        ISwitchBitStreamInfo response = mBitStreamSwitch.getCustomSwitchCodeRetInfo(null, 64);

        if (mSwitchType != -1) {
            LogUtils.w(TAG, "switchViewSceneMix() is switching " + mSwitchType);
            response = mBitStreamSwitch.getCustomSwitchCodeRetInfo(response, 32);
            return response;
        }

        BitStream selectBitStream = null;
        try {
            selectBitStream = (BitStream) getCurrentBitStream().clone();
            selectBitStream.getVideoStream().setIsViewScene(isViewScene);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "switchViewScene() CloneException");
        }
        if (selectBitStream == null) {
            return response;
        }

        updateCurrentBitStream(selectBitStream, "switchViewSceneMix");

        if (handler.handleSwitchBitStream(selectBitStream)) {
            LogUtils.i(TAG, "switchViewSceneMix() handleSwitchBitStream success");
            mSwitchType = 3;
            response = mBitStreamSwitch.getCustomSwitchCodeRetInfo(response, 0);
        } else {
            LogUtils.e(TAG, "switchViewSceneMix() handleSwitchBitStream failed bs=" + selectBitStream + ", info=" + response);
            return null;
        }

        return response;
    }

    /**
     * Gives "" for an empty id or an id absent from the last audio update. The first language with
     * an equal id supplies the name.
     */
    private String getLanguageName(String targetLanguageId) {
        if (StringUtils.isEmpty(targetLanguageId)) {
            return "";
        }

        for (ILanguage language : mLanguageList) {
            if (language.getLanguageId().equals(targetLanguageId)) {
                return language.getLanguageName();
            }
        }

        return "";
    }

    /**
     * Both ids are divided by 100 before the strategy sees them, the same scale as targetOrder in
     * switchBitStream.
     */
    @Override
    public IPlayRateInfo getSetRateInfo(int startBitStreamId, int endBitStreamId) {
        return mBitStreamSwitch.getSetLevelRateRetInfo(getCurrentBitStream(), mFilterLevelBitStreamList, mCfgAudioStreamList, startBitStreamId / 100f, endBitStreamId / 100f);
    }

    /**
     * Maps an adaptive choice made by the player to configured groups by bid, dynamic range, frame
     * rate rule and audio type. Every group matching all four becomes a level stream with cloned
     * video and audio. Each one is made current and reported, so the last match stays current. A
     * null listener means nothing is built.
     */
    @Override
    public void handleAdaptiveBitStream(IMediaPlayer mediaPlayer, BitStream bitStreamSelected) {
        if (bitStreamSelected == null) {
            LogUtils.e(TAG, "handleAdaptiveBitStream() BitStream is null");
            return;
        }

        BitStreamConfigModel cfgData = LevelBitStreamUtils.getCfgData(mCfgData, "adaptiveBitstream");

        if (cfgData == null) {
            LogUtils.e(TAG, "handleAdaptiveBitStream() config is null");
            return;
        }

        if (mOnAdaptiveStreamListener != null) {
            for (BitStreamConfigModel.Group group : cfgData.group) {
                if (bitStreamSelected.getBid() == group.bid
                        && bitStreamSelected.getDynamicRangeType() == convertConfigDynamic(group.dynamicRange)
                        && frameRateIsEqual(bitStreamSelected.getFrameRate(), group.frameRate)
                        && bitStreamSelected.getAudioType() == group.audioType) {
                    try {
                        VideoStream newVideoStream = (VideoStream) bitStreamSelected.getVideoStream().clone();
                        AudioStream newAudioStream = (AudioStream) bitStreamSelected.getAudioStream().clone();

                        LevelBitStream renderBitStream = new LevelBitStream.Builder(newVideoStream, newAudioStream)
                                .id(group.id)
                                .level(cfgData.getLevel(group.id))
                                .levelDynamic(convertConfigDynamic(group.dynamicRange))
                                .levelAudioType(group.audioType)
                                .frontName(group.frontName)
                                .frontDesc(group.frontDesc)
                                .animType(group.animType)
                                .dialogType(group.dialogType)
                                .memoryGear(cfgData.memoryGear)
                                .build();

                        LogUtils.i(TAG, "handleAdaptiveBitStream() getAdaptiveBitStream: " + renderBitStream);

                        updateCurrentBitStream(renderBitStream, "adaptiveBitstream");
                        mOnAdaptiveStreamListener.onAdaptiveStreamSwitch(mediaPlayer, (ILevelBitStream) renderBitStream);
                    } catch (CloneNotSupportedException e) {
                        LogUtils.e(TAG, "handleAdaptiveBitStream() error: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }

        LogUtils.e(TAG, "handleAdaptiveBitStream() error ,not find AdaptiveBitStream: " + bitStreamSelected);
    }

    /**
     * Returns the live filtered entry for the level, or null when none has it. Before returning,
     * it refreshes the entry's audio for the current language and its level audio type. It also
     * copies the current view-scene state into the entry. It relies on a current stream being set.
     */
    @Override
    public LevelBitStream getTargetLevelBitStream(int targetLevel) {
        LogUtils.i(TAG, "getTargetLevelBitStream() level=" + targetLevel);

        for(ILevelBitStream filterLevelBitStream : mFilterLevelBitStreamList) {
            if (filterLevelBitStream.getLevel() == targetLevel) {
                ((LevelBitStream) filterLevelBitStream).updateAudioStream(getTargetAutoStream(mCfgAudioStreamList, ((LevelBitStream) filterLevelBitStream).getLevelAudioType(), getCurrentBitStream()));
                ((LevelBitStream) filterLevelBitStream).updateViewSceneId(getCurrentBitStream().getViewSceneId());
                ((LevelBitStream) filterLevelBitStream).updateIsMixViewScene(getCurrentBitStream().isMixViewScene());
                return (LevelBitStream) filterLevelBitStream;
            }
        }

        return null;
    }

    /**
     * Returns the first merged audio whose language id equals the current stream's and whose type
     * equals the target. With current language "x" and streams (x,0), (x,1), target 1 gives (x,1).
     * An empty list or null current only logs, and the code falls through to the placeholder.
     */
    private AudioStream getTargetAutoStream(List<AudioStream> configAudioStreams, int targetAudioType, final BitStream currentBitStream) {
        LogUtils.i(TAG, "getTargetAutoStream() levelAudioType: " + targetAudioType);

        if (ListUtils.isEmpty(configAudioStreams)) {
            LogUtils.w(TAG, "getTargetAutoStream() audioStreamList is null");
        }

        if (currentBitStream == null) {
            LogUtils.w(TAG, "getTargetAutoStream() curBitStream is null");
        }

        AudioStream targetAudioStream = null;

        if (!ListUtils.isEmpty(configAudioStreams) && currentBitStream != null) {
            for (AudioStream audioStream : configAudioStreams) {
                if (StringUtils.equals(audioStream.getLanguageId(), currentBitStream.getAudioStream().getLanguageId()) && audioStream.getAudioType() == targetAudioType) {
                    targetAudioStream = audioStream;
                    break;
                }
            }
        }

        LogUtils.w(TAG, "getTargetAutoStream() targetAudioStream:" + targetAudioStream);

        // The placeholder keeps the requested type with language "-1". Callers always receive a
        // non-null audio stream.
        if (targetAudioStream == null) {
            targetAudioStream = new AudioStream();
            targetAudioStream.setAudioType(targetAudioType);
            targetAudioStream.setLanguageId("-1");
        }

        return targetAudioStream;
    }

    /**
     * Chooses the starting stream before playback. It reads the requested level from the parameter
     * and picks a suitable group from the config that BitStreamConfigParse holds, not mCfgData. It
     * rewrites the player parameter for that group and records a matching current stream. With no
     * config or no group, the level stays 0 and the group passed on is null.
     */
    @Override
    public Parameter matchStartBitStream(Parameter parameter) {
        int level = LevelBitStreamUtils.getLevel(parameter, "startBitStream");
        BitStreamConfigModel cfgData = BitStreamConfigParse.getBitStreamConfigData();

        BitStreamConfigModel.Group configGroup = null;

        if (cfgData != null) {
            configGroup = LevelBitStreamUtils.getSuitableConfigGroup(cfgData, level, "startBitStream");
        }

        int findSuitLevel = 0;
        if (configGroup != null) {
            findSuitLevel = cfgData.getLevel(configGroup.id);
        }

        Parameter modifyParameter = LevelBitStreamUtils.buildPlayerParameter(parameter, configGroup, "startBitStream");
        // The language comes from the rewritten parameter's "s_language_id", with "-1" when
        // absent.
        updateCurrentBitStream(LevelBitStreamUtils.buildCustomBitStream(findSuitLevel, configGroup, cfgData, modifyParameter, modifyParameter.getString("s_language_id", "-1"), "startBitStream"), "startBitStream");

        return modifyParameter;
    }

    /**
     * Drops only the selection state. Lists and the current stream survive, so the next merge
     * holds back notification until a new selection arrives.
     */
    @Override
    public void resetParams() {
        LogUtils.i(TAG, "resetParams()");
        mSelectedBitStream = null;
        mHasDolby = false;
        mIsNotifyStreamList = false;
    }

    /**
     * Clears every list and the current and selected streams, and unregisters the config listener.
     * It also drops the strategy and all listeners; the listeners are null-checked, so later
     * callbacks stay silent.
     */
    @Override
    public void release() {
        LogUtils.i(TAG, "release()");
        LevelBitStreamUtils.clearStartParameter();
        mViewSceneListSize = 0;
        mConfigLevelBitStreamList.clear();
        mCfgAudioStreamList.clear();
        mFilterLevelBitStreamList.clear();
        mTempVideoList.clear();
        mLanguageList.clear();

        mViewSceneMap.clear();
        mIds.clear();
        mCurrentBitStream = null;
        mSelectedBitStream = null;
        mHasDolby = false;
        BitStreamConfigParse.unRegisterBitStreamConfigListener();
        mBitStreamSwitch = null;
        mIsNotifyStreamList = false;
        mOnLevelBitStreamInfoListener = null;
        mOnLevelBitStreamChangedListener = null;
        mOnLanguageChangedListener = null;
        mOnMixViewSceneInfoListener = null;
        mOnViewSceneChangedListener = null;
        mOnAdaptiveStreamListener = null;
    }

    /**
     * Only stores the pushed config; no re-merge runs. The new data takes effect on the next
     * merge, fallback or match call.
     */
    IBitStreamConfigListener mBitStreamConfigListener = new IBitStreamConfigListener() {
        @Override
        public void notifyConfigData(BitStreamConfigModel configData) {
            LogUtils.i(TAG, "notifyConfigData: " + configData);
            mCfgData = configData;
        }
    };
}

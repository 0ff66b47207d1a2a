/*
 * Loads an interactive-video script by id and indexes its play blocks and interactive blocks, so
 * playback code can ask which block applies at a position, what comes next, and where an action
 * leads. loadScript clears every index and fetches the script JSON and the storyline history in
 * parallel. It waits for both, then initVideoJsonData fills the id, file-name and per-play-block
 * start-time maps and marks the ending blocks. Position queries look up the current file name and
 * position from the PlaybackState in these maps, and actions resolve to play blocks directly or by
 * evaluating conditions against the script's global variables. fillUiInfo copies button, title,
 * image and countdown data from the script model onto an interactive block once.
 */
package com.norlelor.video.player.interact.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.feature.interact.model.IInteractScriptJsonDataListener;
import com.norlelor.video.player.feature.interact.model.InteractScriptModel;
import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionConditionSwitch;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionSwitchVideo;
import com.norlelor.video.player.feature.interact.model.bean.InteractCondition;
import com.norlelor.video.player.feature.interact.model.bean.InteractGlobleVar;
import com.norlelor.video.player.feature.interact.model.bean.InteractOtherInfo;
import com.norlelor.video.player.feature.interact.model.bean.InteractVideoJsonData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractBaseInfoData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractInteractiveBlockData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractUIInfoParam;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamBtns;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamCtrls;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamImgs;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamMetas;
import com.norlelor.video.player.feature.interact.model.bean.playerblock.InteractPlayBlockData;
import com.norlelor.video.player.feature.interact.model.bean.preloadblock.InteractPreloadBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feature.interact.script.data.BlockTypeProvider;
import com.norlelor.video.player.feature.interact.script.data.ISEBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEButtonInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEImgInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayCtrlsButtonInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPreloadInfo;
import com.norlelor.video.player.feature.interact.script.data.TextHolder;
import com.norlelor.video.player.history.HistoryRecorderManager;
import com.norlelor.video.player.history.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class InteractScriptDataManager {
    /**
     * The identity hash in hex is part of the tag, so log lines from separate manager instances
     * can be told apart.
     */
    private final String logTag = "InteractScriptDataManager@" + Integer.toHexString(hashCode()) + " ";
    private InteractVideoJsonData videoJsonData;

    /**
     * Wraps the cut-animation path for inserts taken from the script's other info; it is null
     * until a script that carries other info is loaded.
     */
    private TextHolder otherInfo;

    // 结尾情景块
    private HashMap<String, ISEPlayBlockInfo> endingPlayBlocks = new HashMap<String, ISEPlayBlockInfo>();
    // 已回收的互动块
    private HashMap<String, ISEBlockInfo> recycledInteractBlocks = new HashMap<String, ISEBlockInfo>();

    /**
     * Name and initial-value pairs from the script's globals, in script order; conditions are
     * evaluated against these pairs. Entries are added only in initVideoJsonData and removed only
     * by clearCaches.
     */
    private List<Pair<String, String>> globalVars = new ArrayList<Pair<String, String>>();

    /**
     * File name of the script's base play block; getBasePlayBlock resolves it through
     * playBlocksByFileName.
     */
    private String baseFileName;

    // -1 until set from the script base info or by setInteractMode; 1 enables interact blocks by position
    private int interactMode = -1;


    /**
     * Storyline history loaded alongside the script; getStoryLineBlocks hands out copies of it.
     */
    private List<IVStoryLineBlockBean> storyLineBlocks = new ArrayList<IVStoryLineBlockBean>();
    /**
     * Set only after the script JSON has loaded, and loadScript compares against it to skip
     * reloading the same script.
     */
    private String currentScriptId;

    /**
     * Interactive blocks keyed by block id; only blocks that name an owning play block are put
     * here by initVideoJsonData.
     */
    private HashMap<String, ISEBlockInfo> interactBlocksById = new HashMap<String, ISEBlockInfo>();
    // 互动块信息表 key:所在情景块id value:按开始时间排序的互动块
    private HashMap<String, TreeMap<Integer, ISEBlockInfo>> interactBlocksByPlayBlock =
            new HashMap<String, TreeMap<Integer, ISEBlockInfo>>();

    // 情景块信息表  key:情景块id value:情景Block
    private HashMap<String, ISEPlayBlockInfo> playBlocksById = new HashMap<String, ISEPlayBlockInfo>();
    // 情景块信息表  key:情景块 tvid value:情景Block
    private HashMap<String, ISEPlayBlockInfo> playBlocksByFileName = new HashMap<String, ISEPlayBlockInfo>();

    /**
     * Recreated on every loadScript; fillUiInfo reads UI parameters from it, and release frees it.
     */
    private InteractScriptModel scriptModel;

    /**
     * Supplies the currently playing file name and position, plus the ids used when loading a
     * script and its history.
     */
    private PlaybackState dataProvider;
    private Context context;
    /**
     * Per-app directory under the internal files dir, handed to each script model.
     */
    private String interactDir;

    public InteractScriptDataManager(PlaybackState dataProvider, Context con) {
        this.dataProvider = dataProvider;
        context = con;
        interactDir = context.getFilesDir().getAbsolutePath() + "/interact/";
    }

    /**
     * Walks the conditions in list order and returns the target of the first match. "max" and
     * "min" go through matchesMinMax with expressPara, "condition" goes through matchesConditions,
     * and any other type never matches. Conditions with an empty type or expression are skipped.
     * With conditions A (no match) and B (match to block X), X is returned and gets B's insert and
     * next-play times.
     */
    private synchronized ISEPlayBlockInfo getPlayBlockFromConditionSwitch(InteractActionConditionSwitch action) {
        LogUtils.i(logTag, "in getPlayBlockFromConditionSwitch");
        List<InteractCondition> conditions = action.getInteractConditions();
        if (conditions != null && conditions.size() > 0) {
            for (InteractCondition condition : conditions) {
                String expressType = condition.getExpressType();
                String express = condition.getExpress();
                String expressPara = condition.getExpressPara();

                if (TextUtils.isEmpty(expressType) || TextUtils.isEmpty(express)) {
                    continue;
                }
                boolean matched = false;

                if ("max".equals(condition.getExpressType())
                        || "min".equals(condition.getExpressType())) {
                    matched = ConditionChecker.matchesMinMax(expressType, express, expressPara, getConditionVariables());
                } else if ("condition".equals(expressType)) {
                    matched = ConditionChecker.matchesConditions(express, getConditionVariables());
                }
                if (matched) {
                    String nextPlayBlockId = condition.getNextPlayBlockId();
                    // A matched condition whose nextPlayBlockId is not in playBlocksById gives
                    // null here, and null is returned as in the switch-video path.
                    ISEPlayBlockInfo block = playBlocksById.get(nextPlayBlockId);
                    if (block == null) {
                        LogUtils.i(logTag, "nextPlayBlock is null");
                        return null;
                    }
                    // The times are written onto the block object held in playBlocksById, so they
                    // stay on it for every later reader until another action resolves to the same
                    // block.
                    block.setInsertToTime(condition.getInsertToTime());
                    block.setNextPlayTime(condition.getNextPlayTime());
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * Only the first action in the play block's end-action list is followed; any further actions
     * in that list are not looked at. A missing block data or end action gives null.
     */
    private ISEPlayBlockInfo getPlayBlockFromEndAction(ISEPlayBlockInfo block) {
        InteractPlayBlockData playBlockData = block.getBlockData();
        if (playBlockData == null) {
            return null;
        }
        InteractPlayBlockData.EndAction action = playBlockData.getEndAction();
        LogUtils.i(logTag, "getPlayBlockFromPlayBlockEndAction endAction:" + action);
        if (action == null) {
            return null;
        }
        // A null action list is treated like an empty one, as in initVideoJsonData.
        if (action.getActionList() == null || action.getActionList().size() == 0) {
            return null;
        }
        InteractAction interactAction = action.getActionList().get(0);
        LogUtils.i(logTag, "getPlayBlockFromPlayBlockEndAction action:" + interactAction);
        return getPlayBlockFromAction(interactAction);
    }

    /**
     * Same lookup-and-stamp pattern as the conditional path, but the target comes straight from
     * the action's next play block id.
     */
    private synchronized ISEPlayBlockInfo getPlayBlockFromSwitchVideo(InteractActionSwitchVideo action) {
        LogUtils.i(logTag, "nextPlayBlock id:" + action.getNextPlayBlockid());
        ISEPlayBlockInfo info = playBlocksById.get(action.getNextPlayBlockid());

        if (info == null) {
            LogUtils.i(logTag, "nextPlayBlock is null");
            return null;
        }
        info.setInsertToTime(action.getInsertToTime());
        info.setNextPlayTime(action.getNextPlayTime());
        return info;
    }

    /**
     * Builds every index from a parsed script in a fixed order: base info, other info, globals,
     * play blocks, interactive blocks, then ending detection. Because it returns early when there
     * are no play blocks or no interactive blocks, the ending detection at the end runs only when
     * both lists are non-empty. Otherwise endingPlayBlocks stays empty, and isEndingPlayBlock is
     * false for every block that has an id.
     */
    private synchronized void initVideoJsonData(InteractVideoJsonData videoJsonData) {
        if (videoJsonData == null) {
            return;
        }
        this.videoJsonData = videoJsonData;

        InteractBaseInfoData base = videoJsonData.getBases();
        if (base != null) {
            baseFileName = base.getFileName();
            // The script's mode is applied only while the mode is still -1. A value set earlier
            // through setInteractMode, or kept from an earlier script because clearCaches leaves
            // it, takes precedence. Any string other than "0" or "1" leaves it at -1.
            if (interactMode == -1) {
                if ("1".equals(base.getInteractMode())) {
                    interactMode = 1;
                } else if ("0".equals(base.getInteractMode())) {
                    interactMode = 0;
                }
            }
        }
        LogUtils.i(logTag, "base tvid:" + baseFileName);

        InteractOtherInfo otherInfo = this.videoJsonData.getInteractOtherInfo();
        if (otherInfo != null) {
            // A fresh holder is made on each load, so holders handed out for an earlier script
            // keep their old text.
            this.otherInfo = new TextHolder();
            this.otherInfo.setText(otherInfo.getCutAniPathForInsert());
        }

        List<InteractGlobleVar> globleVars = this.videoJsonData.getGlobles();
        if (globleVars != null && globleVars.size() > 0) {
            Iterator<InteractGlobleVar> iterator = globleVars.iterator();
            while (iterator.hasNext()) {
                InteractGlobleVar var = iterator.next();
                Pair<String, String> p = new Pair<String, String>(var.getName(), var.getInitValue());
                globalVars.add(p);
            }
        }

        List<InteractPlayBlockData> playBlocks = videoJsonData.getPlayBlocks();
        if (playBlocks == null || playBlocks.size() == 0) {
            LogUtils.i(logTag, "not any play blocks");
            return;
        }
        LogUtils.i(logTag, "play blocks size:" + playBlocks.size());
        // Each play block is indexed both by id and by file name and shares one ISEPlayBlockInfo
        // instance. If ids or file names repeat, the later entry replaces the earlier one in that
        // map.
        for (int i = 0; i < playBlocks.size(); i++) {
            InteractPlayBlockData data = playBlocks.get(i);
            ISEPlayBlockInfo info = new ISEPlayBlockInfo(data);
            String playBlockId = data.getBlockid();
            playBlocksById.put(playBlockId, info);
            playBlocksByFileName.put(data.getFileName(), info);
        }

        List<InteractInteractiveBlockData> interactBlocks = videoJsonData.getInteractBlocks();
        if (interactBlocks == null || interactBlocks.size() == 0) {
            LogUtils.i(logTag, "not any interactive blocks");
            return;
        }
        LogUtils.i(logTag, "interact blocks size:" + interactBlocks.size());
        for (int i = 0; i < interactBlocks.size(); i++) {
            InteractInteractiveBlockData data = interactBlocks.get(i);
            String playBlockId = data.getInPlayBlockid();
            String interactBlockId = data.getBlockid();
            // An interactive block with no owning play block is dropped entirely; it is not placed
            // in interactBlocksById either, so getInteractBlockById cannot find it.
            if (TextUtils.isEmpty(playBlockId)) {
                LogUtils.i(logTag, "interactiveBlock id:" + interactBlockId + ",is not follow any play block!!");
                continue;
            }
            ISEBlockInfo interactBlockInfo = new ISEBlockInfo(data);
            interactBlocksById.put(interactBlockId, interactBlockInfo);

            TreeMap<Integer, ISEBlockInfo> treemap = interactBlocksByPlayBlock.get(playBlockId);
            if (treemap == null) {
                treemap = new TreeMap<Integer, ISEBlockInfo>();
                interactBlocksByPlayBlock.put(playBlockId, treemap);
            }
            // Keyed by start time, so two interactive blocks in one play block with the same start
            // time leave only the later one in this map, while both stay in interactBlocksById.
            treemap.put(interactBlockInfo.getStartTime(), interactBlockInfo);
        }

        // A play block is an ending block only when it has no interactive blocks and no end
        // actions at all. endingPlayBlocks is cleared in clearCaches, so only this script's
        // entries are present.
        Set<Map.Entry<String, ISEPlayBlockInfo>> entries = playBlocksById.entrySet();
        for (Map.Entry<String, ISEPlayBlockInfo> entry : entries) {
            TreeMap<Integer, ISEBlockInfo> temp = interactBlocksByPlayBlock.get(entry.getKey());
            if (temp == null) {
                ISEPlayBlockInfo obj = playBlocksById.get(entry.getKey());
                InteractPlayBlockData data = obj.getBlockData();
                InteractPlayBlockData.EndAction action = data.getEndAction();
                if (action == null || action.getActionList() == null || action.getActionList().size() == 0) {
                    // 没有找到对应的互动块，而且没有结尾动作的块就是结尾块
                    endingPlayBlocks.put(entry.getKey(), obj);
                }
            }
        }

    }


    public String getCurrentScriptId() {
        return currentScriptId;
    }

    public TextHolder getOtherInfo() {
        return otherInfo;
    }

    /**
     * Dispatches on the action's concrete type; any other action type, or a null action, gives
     * null.
     */
    public ISEPlayBlockInfo getPlayBlockFromAction(InteractAction action) {

        LogUtils.i(logTag, "getISEPlayBlockByInteractAction action:" + action);
        if (action instanceof InteractActionSwitchVideo || action instanceof InteractActionConditionSwitch) {
            if (action instanceof InteractActionSwitchVideo) {
                return getPlayBlockFromSwitchVideo((InteractActionSwitchVideo) action);
            } else if (action instanceof InteractActionConditionSwitch) {
                return getPlayBlockFromConditionSwitch((InteractActionConditionSwitch) action);
            }
        }
        return null;
    }


    /**
     * An empty id gives null. Otherwise the active map is searched first, then the recycled map.
     */
    public synchronized ISEBlockInfo getInteractBlockById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ISEBlockInfo blockInfo = interactBlocksById.get(id);
        if (blockInfo == null) {
            LogUtils.i(logTag, "not found in origin map ,find from recyceled map!");
            blockInfo = recycledInteractBlocks.get(id);
        }
        return blockInfo;
    }


    /**
     * Resolves each preload entry to its play block, stamps the entry's preload time onto that
     * shared block, and keeps it in the result. Entries whose play block id is unknown are
     * dropped. The list is new on each call and empty when the block has no preload list.
     * block.getBlockData() must be non-null.
     */
    public List<ISEPreloadInfo> getPreloadBlocks(ISEBlockInfo block) {
        List<ISEPreloadInfo> preloadList = new ArrayList<ISEPreloadInfo>();
        List<InteractPreloadBlockInfo> list = block.getBlockData().getPreloadBlockInfoList();
        if (list == null) {
            return preloadList;
        }
        for (InteractPreloadBlockInfo info : list) {
            ISEPlayBlockInfo pbInfo = getPlayBlockById(info.getPlayerBlockid());

            if (pbInfo != null) {
                LogUtils.i(logTag, "getInteractBlockPreLoadList preload tvid:" + pbInfo.getFileName());
                preloadList.add(pbInfo);
                pbInfo.setPreloadTime(info.getPreLoadTime());
            }
        }
        return preloadList;
    }

    /**
     * -1 means no mode has been set yet, either by a script or by setInteractMode.
     */
    public int getInteractMode() {
        return interactMode;
    }

    /**
     * Null when the script had no base info or its base file name was empty.
     */
    public synchronized ISEPlayBlockInfo getBasePlayBlock() {
        if (TextUtils.isEmpty(baseFileName)) {
            return null;
        }

        return playBlocksByFileName.get(baseFileName);
    }

    public synchronized ISEPlayBlockInfo getPlayBlockById(String id) {
        return playBlocksById.get(id);
    }

    public synchronized ISEPlayBlockInfo getPlayBlockByFileName(String fileName) {
        return playBlocksByFileName.get(fileName);
    }

    /**
     * Maps the file now playing to its play block and delegates to resolveBlockAtPosition. It
     * gives null when that file is not part of the loaded script.
     */
    public synchronized BlockTypeProvider getBlockByPosition(long position) {
        String currentTvId = dataProvider.getFileName();
        LogUtils.i(logTag, "in getBlockByPosition current tv id:" + currentTvId);
        ISEPlayBlockInfo playBlock = playBlocksByFileName.get(currentTvId);
        if (playBlock == null) {
            LogUtils.i(logTag, "not find suit play block");
            return null;
        }
        return resolveBlockAtPosition(position, playBlock);
    }

    /**
     * Outside interact mode 1, the play block itself is always returned. Iteration runs in
     * descending start time, so the first interactive block whose start is strictly before
     * position wins, which is the most recently started one. For example, with starts 10 and 50
     * and position 60, the block starting at 50 is returned. At position exactly 10, neither
     * matches.
     */
    public synchronized BlockTypeProvider resolveBlockAtPosition(long position, ISEPlayBlockInfo playBlock) {

        if (1 != getInteractMode()) {
            return playBlock;
        }

        // The play block's id is the key, and it matches the owning play block id that each
        // interactive block named when it was indexed.
        TreeMap<Integer, ISEBlockInfo> interactMap = interactBlocksByPlayBlock.get(playBlock.getBlockId());
        if (interactMap == null || interactMap.size() == 0) {
            return playBlock;
        }

        for (Map.Entry<Integer, ISEBlockInfo> entry : interactMap.descendingMap().entrySet()) {
            if (position > entry.getKey()) {
                LogUtils.i(logTag, "get current block is interact id:" + entry.getValue().getBlockId());
                return entry.getValue();
            }
        }

        return playBlock;
    }

    /**
     * A null block or a block with an empty id counts as an ending, so callers treat an unresolved
     * block as the end of the story.
     */
    public synchronized boolean isEndingPlayBlock(ISEPlayBlockInfo playBlock) {
        if (playBlock == null) {
            return true;
        }
        String blockId = playBlock.getBlockId();
        if (TextUtils.isEmpty(blockId)) {
            return true;
        }
        if (endingPlayBlocks.get(blockId) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the next block after the current position: the first interactive block in the current
     * play block whose start is strictly after the position, with its UI filled before it is
     * returned. Failing that, it returns the play block reached through the current block's end
     * action. With starts 10 and 50, position 30 yields the block at 50, while position 50 falls
     * through to the end action. Null when nothing is playing or the file is not in the script.
     */
    public synchronized BlockTypeProvider getNextInvalidBlock() {
        String tvid = dataProvider.getFileName();
        if (TextUtils.isEmpty(tvid)) {
            return null;
        }
        LogUtils.i(logTag, "in getNextInvalidBlock current play block tv id:" + tvid);
        ISEPlayBlockInfo playBlock = playBlocksByFileName.get(tvid);
        if (playBlock == null) {
            LogUtils.i(logTag, "no play block match tvId:" + tvid);
            return null;
        }
        LogUtils.i(logTag, "in getNextInvalidBlock current play block id:" + playBlock.getBlockId());
        TreeMap<Integer, ISEBlockInfo> interactBlockmap = interactBlocksByPlayBlock.get(playBlock.getBlockId());
        LogUtils.i(logTag, "interactBlockmap :" + interactBlockmap);
        if (interactBlockmap == null || interactBlockmap.size() == 0) {
            // there is no such interactive block, so just jump to next play block
            ISEPlayBlockInfo nextBlock = getPlayBlockFromEndAction(playBlock);
            if (nextBlock == null) {
                LogUtils.i(logTag, "no play block from end action111!");
                return null;
            }
            // The next play block is tagged through setIgnored with the id of the play block being
            // left, on both fallback paths.
            nextBlock.setIgnored(playBlock.getBlockId());
            return nextBlock;
        }

        // The long position is compared against the Integer start-time keys in ascending order, so
        // the earliest later start wins.
        long curPos = dataProvider.getCurrentPosition();
        LogUtils.i(logTag, "interactBlockmap size:" + interactBlockmap.size());
        LogUtils.i(logTag, "get next interact block current position:" + curPos);
        Set<Map.Entry<Integer, ISEBlockInfo>> entriesSet = interactBlockmap.entrySet();

        for (Map.Entry<Integer, ISEBlockInfo> info : entriesSet) {

            LogUtils.i(logTag, "interact startTime:" + info.getKey());
            // suitable interactive is found
            if (info.getKey() > curPos) {
                ISEBlockInfo value = info.getValue();
                // The selected flag inside fillUiInfo keeps this from filling the same block twice
                // when the query repeats.
                fillUiInfo(value);
                return value;
            }
        }

        // no suitable iv is found
        LogUtils.i(logTag, "no suitable interact block");
        ISEPlayBlockInfo nextBlock = getPlayBlockFromEndAction(playBlock);
        if (nextBlock == null) {
            LogUtils.i(logTag, "no next play block from end action222");
            return null;
        }

        nextBlock.setIgnored(playBlock.getBlockId());
        return nextBlock;
    }

    /**
     * Returns the live list, so condition checks see the current pairs directly.
     */
    private synchronized List<Pair<String, String>> getConditionVariables() {
        return globalVars;
    }

    /**
     * A shallow copy, so callers can neither change the internal list nor see it cleared by a
     * later load.
     */
    public synchronized List<IVStoryLineBlockBean> getStoryLineBlocks() {
        List<IVStoryLineBlockBean> list = new ArrayList<IVStoryLineBlockBean>();
        list.addAll(storyLineBlocks);
        return list;
    }

    /**
     * Not cleared here: baseFileName, videoJsonData and interactMode. These carry over until
     * initVideoJsonData overwrites some of them.
     */
    private synchronized void clearCaches() {
        endingPlayBlocks.clear();
        // Reset so that, if the coming fetch fails, a retry with the same id is not skipped as
        // already loaded.
        currentScriptId = null;
        interactBlocksById.clear();
        playBlocksById.clear();
        interactBlocksByPlayBlock.clear();
        playBlocksByFileName.clear();
        globalVars.clear();
        recycledInteractBlocks.clear();
        storyLineBlocks.clear();
        otherInfo = null;
    }

    /**
     * Blocks the calling thread for up to 20 s while the script JSON and the storyline history
     * load in parallel. Each callback counts the latch down once, whether it succeeds or fails.
     * Reloading the same non-empty script id does nothing. The caches are cleared before the
     * fetch, so if the JSON fails, the manager is left empty and currentScriptId is null.
     */
    public void loadScript(String scriptId) {
        LogUtils.i(logTag, "on script event:" + scriptId);

        // The skip happens only for a non-empty current id equal to the requested one; after a
        // failed load, currentScriptId is null and any id reloads.
        if (!TextUtils.isEmpty(currentScriptId) && currentScriptId.equals(scriptId)) {
            return;
        }

        clearCaches();

        // Counts two arrivals: one from the script JSON request and one from the storyline
        // request, each on success or failure.
        final CountDownLatch latch = new CountDownLatch(2);
        final AtomicBoolean isDone = new AtomicBoolean(false);
        final AtomicReference<InteractVideoJsonData> jsonRef = new AtomicReference<InteractVideoJsonData>();
        // Replaces any previous model. fillUiInfo and the image infos built later use the model
        // made here.
        scriptModel = new InteractScriptModel(scriptId, interactDir, context, dataProvider.getTvid());
        final AtomicReference<List<IVStoryLineBlockBean>> storyLineRef = new AtomicReference<List<IVStoryLineBlockBean>>();

        LogUtils.i(logTag, "onScript event requestScript");
        scriptModel.requestScript(new IInteractScriptJsonDataListener() {

            @Override
            public void onJsonReady(String scriptId, InteractVideoJsonData data) {
                LogUtils.i(logTag, "onJsonReady:" + data);

                // The data is stored before the countdown, so the waiting thread sees it once the
                // latch opens.
                jsonRef.set(data);
                latch.countDown();
                LogUtils.i(logTag, "onJsonReady countdown");
            }

            @Override
            public void onFailed(String scriptId, String error) {
                latch.countDown();
                LogUtils.i(logTag, "onJsonReady fail countdown");
            }
        });

        HistoryRecorderManager.getInstance().getRecorder().getStoryLineActivePath(dataProvider.getAlbumId(), dataProvider.getLaunchTvid(),
                new ResultCallback<List<IVStoryLineBlockBean>>() {

                    @Override
                    public void onSuccess(List<IVStoryLineBlockBean> t) {
                        LogUtils.i(logTag, "get storyline");
                        // A null or empty history leaves the reference unset, and nothing is added
                        // to storyLineBlocks.
                        if (t != null && t.size() > 0) {
                            storyLineRef.set(t);
                        }
                        // The recorder is closed on the success path and on the error path before
                        // counting down.
                        HistoryRecorderManager.getInstance().closeRecorder();
                        latch.countDown();
                        LogUtils.i(logTag, "get storyline countdown");
                    }

                    @Override
                    public void onError(int code, List<IVStoryLineBlockBean> t) {
                        LogUtils.i(logTag, "get storyline fail");
                        HistoryRecorderManager.getInstance().closeRecorder();
                        latch.countDown();
                        LogUtils.i(logTag, "get storyline fail countdown");
                    }
                });

        try {
            // The boolean result is ignored. After 20 s the method goes on with whatever has
            // arrived, and a result that arrives later is not applied by this call.
            latch.await(20000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt status, and the method then continues with whatever results
            // have been stored.
            Thread.currentThread().interrupt();
        }

        isDone.set(true);

        // The storyline is applied even when the script JSON failed, so history can be present
        // while every script index is empty.
        if (storyLineRef.get() != null) {
            storyLineBlocks.addAll(storyLineRef.get());
        }

        InteractVideoJsonData jsonData = jsonRef.get();
        LogUtils.i(logTag, "after request json data:" + jsonData);
        // currentScriptId is set only when JSON arrived, so the indexes and the id change
        // together.
        if (jsonData != null) {
            currentScriptId = scriptId;
            initVideoJsonData(jsonData);
        }
    }

    /**
     * Set before loadScript, this value wins over the script's mode. Set afterwards, it simply
     * overwrites whatever the script chose.
     */
    public void setInteractMode(int interactMode) {
        this.interactMode = interactMode;
    }


    /**
     * Releases only the current script model; the indexes and history stay until the next load
     * clears them.
     */
    public void release() {
        if (scriptModel != null) {
            scriptModel.release();
        }
    }

    /**
     * Returns the active block if it is present. Otherwise a block from the recycled map is put
     * back into the id map and into its play block's start-time map, and it also stays in the
     * recycled map. A recycled block with no owning play block id gives null and is not restored.
     * If another block in the same play block has the same start time, this one replaces it in the
     * start-time map.
     */
    public synchronized ISEBlockInfo recoverInteractBlock(String id) {

        LogUtils.i(logTag, "recovery interact block id:" + id);
        if (TextUtils.isEmpty(id)) {
            LogUtils.i(logTag, "int tryRecoveryInteractBlock block id is null");
            return null;
        }
        ISEBlockInfo blockInfo = interactBlocksById.get(id);

        // 查找已有
        if (blockInfo != null) {
            LogUtils.i(logTag, "int tryRecoveryInteractBlock no need recovery!");

            return blockInfo;
        }
        // 查看已回收
        blockInfo = recycledInteractBlocks.get(id);
        if (blockInfo == null) {
            LogUtils.i(logTag, "cannt recovery block:" + id);

            return null;
        }

        String playBlockId = blockInfo.getInPlayBlockId();
        // 放入原始表

        if (TextUtils.isEmpty(playBlockId)) {
            return null;
        }
        interactBlocksById.put(id, blockInfo);
        TreeMap<Integer, ISEBlockInfo> interactMap = interactBlocksByPlayBlock.get(playBlockId);

        if (interactMap == null) {
            interactMap = new TreeMap<Integer, ISEBlockInfo>();
            interactBlocksByPlayBlock.put(playBlockId, interactMap);
        }
        interactMap.put(blockInfo.getStartTime(), blockInfo);

        return blockInfo;
    }

    /**
     * Copies the UI parameters for the block's UI type from the script model onto the block once.
     * The selected flag is set even when there is no model, no parameters or an unrecognised UI
     * type, so later calls never retry. The block's button list must be non-null because it is
     * read for the log. The mode read here is used only for logging.
     */
    public synchronized void fillUiInfo(ISEBlockInfo info) {

        LogUtils.i(logTag, "start fill ui info for interact block:" + info.getBlockId() + ",is filled:" + info.isSelected()
                + ",uiType:" + info.getInteractUIType());
        if (info.isSelected()) {
            return;
        }

        int interactType = getInteractMode();

        LogUtils.i(logTag, "fill ui info interactType:" + interactType);

        if (scriptModel != null) {
            InteractUIInfoParam param = scriptModel.getInteractUIInfoParam(info.getBlockId());
            LogUtils.i(logTag, "ui info:" + param);
            if (param != null) {

                InteractInteractiveBlockData data = info.getBlockData();
                if (data != null && data.getUIInfo() != null) {

                    String uiType = data.getUIInfo().getLuaid();
                    LogUtils.i(logTag, "ui type:" + uiType);

                    // Some branches accept two ids for one filler; an id that matches no branch
                    // fills nothing but still marks the block as filled.
                    if ("UI0001".equals(uiType)
                            || "lua001".equals(uiType)) {
                        fillUiInfoType1(param, info);
                    } else if ("UI0002".equals(uiType)
                            || "lua002".equals(uiType)) {
                        fillUiInfoType2(param, info);
                    } else if ("UI0003".equals(uiType)) {
                        fillUiInfoType3(param, info);
                    } else if ("UI0004".equals(uiType)) {
                        fillUiInfoType4(param, info);
                    } else if ("UI0005".equals(uiType)) {
                        fillUiInfoType5(param, info);
                    } else if ("UI0006".equals(uiType)) {
                        fillUiInfoType6(param, info);
                    } else if ("UI0007".equals(uiType)) {
                        fillUiInfoType7(param, info);
                    } else if ("UI0011".equals(uiType)) {
                        fillUiInfoType11(param, info);
                    } else if ("UI0013".equals(uiType)) {
                        fillUiInfoType13(param, info);
                    } else if ("UI0014".equals(uiType)) {
                        fillUiInfoType14(param, info);
                    }
                }
            }
        }

        LogUtils.i(logTag, "btns info size:" + info.getButtonList().size());

        info.setSelected(true);
    }

    /**
     * Only the first meta entry is used, and its text becomes the block's title.
     */
    private void fillMetaInfo(InteractUIInfoParam param, ISEBlockInfo info) {
        // set meta info
        List<InteractUIParamMetas> metaList = param.getInteractUIParamMetasList();
        if (metaList != null && metaList.size() > 0) {
            LogUtils.i(logTag, "meta param size:" + metaList.size());
            InteractUIParamMetas metas = metaList.get(0);
            info.setTitle(metas.getText());
        }
    }

    /**
     * Appends a button for every button parameter, in order, after any buttons already on the
     * block, then keeps the first COUNTDOWN control.
     */
    private void fillUiInfoType1(InteractUIInfoParam param, ISEBlockInfo info) {
        fillMetaInfo(param, info);
        // set btn infos
        List<InteractUIParamBtns> btnList = param.getInteractUIParamBtnsList();
        if (btnList != null) {
            LogUtils.i(logTag, "btns params size:" + btnList.size());
            for (InteractUIParamBtns btns : btnList) {
                ISEButtonInfo btnInfo = new ISEButtonInfo(btns, info.getBlockId());
                LogUtils.i(logTag, "add btn:" + btns.getText());
                info.getButtonList().add(btnInfo);
            }
        }
        // countdown
        List<InteractUIParamCtrls> cdlist = param.getInteractUIParamCtrls();
        if (cdlist != null && cdlist.size() > 0) {
            for (InteractUIParamCtrls ctrlParam : cdlist) {
                if ("COUNTDOWN".equals(ctrlParam.getControlType())) {
                    info.setUiParamCtrls(ctrlParam);
                    break;
                }
            }

        }
    }

    /**
     * Types 2, 3, 4, 6, 13 and 14 all delegate to type 1, and type 7 reaches type 1 through type
     * 2.
     */
    private void fillUiInfoType2(InteractUIInfoParam param, ISEBlockInfo info) {
        fillUiInfoType1(param, info);
    }

    private void fillUiInfoType3(InteractUIInfoParam param, ISEBlockInfo info) {
        fillUiInfoType1(param, info);
    }

    private void fillUiInfoType4(InteractUIInfoParam param, ISEBlockInfo info) {
        fillUiInfoType1(param, info);
    }

    /**
     * The button at index 0 is skipped, so three parameters add buttons 1 and 2, and a single
     * parameter adds none. PLAYER controls are appended as extra buttons after these. With no
     * break on COUNTDOWN, the last COUNTDOWN control is kept, while type 1 keeps the first.
     */
    private void fillUiInfoType5(InteractUIInfoParam param, ISEBlockInfo info) {
        fillMetaInfo(param, info);
        // set btn infos, skipping the first one
        List<InteractUIParamBtns> btnList = param.getInteractUIParamBtnsList();
        if (btnList != null && btnList.size() > 1) {
            LogUtils.i(logTag, "btns params size:" + btnList.size());
            for (int i = 1; i < btnList.size(); i++) {

                InteractUIParamBtns btns = btnList.get(i);

                ISEButtonInfo btnInfo = new ISEButtonInfo(btns, info.getBlockId());
                LogUtils.i(logTag, "add btn:" + btns.getText());
                info.getButtonList().add(btnInfo);

            }
        }

        List<InteractUIParamCtrls> ctrList = param.getInteractUIParamCtrls();
        if (ctrList != null && ctrList.size() > 0) {
            for (InteractUIParamCtrls ctrl : ctrList) {
                if ("PLAYER".equals(ctrl.getControlType())) {
                    ISEPlayCtrlsButtonInfo btn = new ISEPlayCtrlsButtonInfo(ctrl, info.getBlockId());
                    info.getButtonList().add(btn);
                }

                if ("COUNTDOWN".equals(ctrl.getControlType())) {
                    info.setUiParamCtrls(ctrl);
                }
            }
        }

    }

    private void fillUiInfoType6(InteractUIInfoParam param, ISEBlockInfo info) {
        fillUiInfoType1(param, info);
    }

    private void fillUiInfoType7(InteractUIInfoParam param, ISEBlockInfo info) {
        fillUiInfoType2(param, info);
    }

    /**
     * Uses only the first button parameter and only the image at index 1, so with one image no
     * image is added. The image info is built with the current script model.
     */
    private void fillUiInfoType11(InteractUIInfoParam param, ISEBlockInfo info) {
        fillMetaInfo(param, info);
        // set btn infos
        List<InteractUIParamBtns> btnList = param.getInteractUIParamBtnsList();
        if (btnList != null && btnList.size() > 0) {
            LogUtils.i(logTag, "btns params size:" + btnList.size());

            InteractUIParamBtns btns = btnList.get(0);

            ISEButtonInfo btnInfo = new ISEButtonInfo(btns, info.getBlockId());
            LogUtils.i(logTag, "add btn:" + btns.getText());
            info.getButtonList().add(btnInfo);
        }

        List<InteractUIParamImgs> imgList = param.getInteractUIParamImgsList();
        if (imgList != null && imgList.size() > 1) {
            LogUtils.i(logTag, "img params size:" + imgList.size());
            InteractUIParamImgs imgs = imgList.get(1);
            LogUtils.i(logTag, "index 1 img:" + imgs.getUrl());
            ISEImgInfo img = new ISEImgInfo(imgs, scriptModel);
            info.getImgList().add(img);

        }
        // countdown
        List<InteractUIParamCtrls> cdlist = param.getInteractUIParamCtrls();
        if (cdlist != null && cdlist.size() > 0) {
            for (InteractUIParamCtrls ctrlParam : cdlist) {
                if ("COUNTDOWN".equals(ctrlParam.getControlType())) {
                    info.setUiParamCtrls(ctrlParam);
                    break;
                }
            }

        }
    }

    private void fillUiInfoType13(InteractUIInfoParam param, ISEBlockInfo info) {
        fillUiInfoType1(param, info);
    }

    private void fillUiInfoType14(InteractUIInfoParam param, ISEBlockInfo info) {
        fillUiInfoType1(param, info);
    }

}

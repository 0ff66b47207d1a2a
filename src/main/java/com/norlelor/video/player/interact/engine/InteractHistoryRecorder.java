/*
 * Records interactive-video progress through the shared recorder from HistoryRecorderManager. It
 * stores a resume point for the block being played, and a storyline of interact blocks kept both
 * in memory and in storage. PlaybackState supplies album id, launch tvid, file name and positions,
 * and InteractScriptDataManager resolves blocks and supplies the script id and interact mode. Each
 * storage call passes a CloseRecorderCallback. saveStoryLine works on the list that loadStoryLine
 * last set, or on an empty list if loadStoryLine has not run.
 */
package com.norlelor.video.player.interact.engine;

import android.text.TextUtils;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.feature.interact.recorder.data.IVHistoryBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feature.interact.script.data.BlockTypeProvider;
import com.norlelor.video.player.feature.interact.script.data.ISEBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.history.HistoryRecorderManager;
import com.norlelor.video.player.history.IVRecordService;

import java.util.ArrayList;
import java.util.List;

class InteractHistoryRecorder {
    private PlaybackState playbackState;
    private InteractScriptDataManager scriptManager;
    /**
     * The storyline in play order. saveStoryLine reads it to find the previous block and then
     * rewrites it to match what it persists.
     */
    private List<IVStoryLineBlockBean> storyLineBlocks = new ArrayList();
    private final String tag = ("InteractScriptHistory@" + Integer.toHexString(hashCode()) + " ");

    /**
     * Closes the shared recorder after either outcome, so each history call releases it whether or
     * not the write succeeded.
     */
    static class CloseRecorderCallback implements com.norlelor.video.player.history.ResultCallback {
        @Override
        public void onError(int reason, Object msg) {
            HistoryRecorderManager.getInstance().closeRecorder();
        }

        @Override
        public void onSuccess(Object data) {
            HistoryRecorderManager.getInstance().closeRecorder();
        }
    }

    InteractHistoryRecorder(PlaybackState playbackState, InteractScriptDataManager scriptManager) {
        this.playbackState = playbackState;
        this.scriptManager = scriptManager;
    }

    /**
     * Asks the recorder to delete the video history stored for the current album and launch tvid;
     * the in-memory storyline is left unchanged.
     */
    void restoreStoryLine() {
        IVRecordService recorder = HistoryRecorderManager.getInstance().getRecorder();
        CloseRecorderCallback resultCallback = new CloseRecorderCallback();
        recorder.deleteVideoHistory(this.playbackState.getAlbumId(), this.playbackState.getLaunchTvid(), resultCallback);
    }

    /**
     * Empties the in-memory list before deleting the stored storyline for the same pair, so the
     * next saveStoryLine starts a new line with an empty previous id.
     */
    void clearStoryLine() {
        LogUtils.i(this.tag, "clear story line");
        this.storyLineBlocks.clear();
        IVRecordService recorder = HistoryRecorderManager.getInstance().getRecorder();
        CloseRecorderCallback resultCallback = new CloseRecorderCallback();
        recorder.deleteStoryline(this.playbackState.getAlbumId(), this.playbackState.getLaunchTvid(), resultCallback);
    }

    void loadStoryLine() {
        this.storyLineBlocks = this.scriptManager.getStoryLineBlocks();
    }

    /**
     * Saves a resume point for the given block. Blocks of any other type, and null, save nothing.
     */
    void saveBlockInfo(long saveCurTime, BlockTypeProvider mCurrentBlockInfo, boolean isEnd) {
        LogUtils.i(this.tag, "save block info position:" + saveCurTime + ",force:" + isEnd);
        if (mCurrentBlockInfo instanceof ISEBlockInfo) {
            LogUtils.i(this.tag, "saveBlockInfo current block is interact block");
            ISEBlockInfo isInfo = (ISEBlockInfo) mCurrentBlockInfo;
            ISEPlayBlockInfo playBlock = null;
            if (!TextUtils.isEmpty(isInfo.getInPlayBlockId())) {
                playBlock = this.scriptManager.getPlayBlockById(isInfo.getInPlayBlockId());
            }
            IVHistoryBlockInfo blockInfo = new IVHistoryBlockInfo(this.playbackState.getAlbumId(), this.playbackState.getLaunchTvid(), playBlock != null ? playBlock.getFileName() : this.playbackState.getFileName());
            blockInfo.setBlockId(isInfo.getBlockId());
            blockInfo.setDes(isInfo.getDes());
            blockInfo.setType(String.valueOf(isInfo.getBlockType()));
            // The resume point is set 3000 before the interact block starts, and values at or
            // below 0 are clamped to 1. Example: a start of 2500 gives -500, which is saved as 1,
            // while a start of 10000 gives 7000.
            int saveTime = isInfo.getStartTime() - 3000;
            LogUtils.i(this.tag, "saveBlockInfo interact block save time：" + saveTime);
            if (saveTime <= 0) {
                saveTime = 1;
            }
            blockInfo.setPlaytime(String.valueOf(saveTime));
            LogUtils.i(this.tag, "do save block info id:" + blockInfo.getBlockId() + ",Tvid:" + blockInfo.getTvid() + ",bootAlbumId:" + blockInfo.getAlbumId() + ",bootTvId" + blockInfo.getLaunchTvid() + ",des:" + blockInfo.getDes());
            HistoryRecorderManager.getInstance().getRecorder().setPlaybackHistory(blockInfo, this.scriptManager.getCurrentScriptId(), new CloseRecorderCallback());
        } else if (mCurrentBlockInfo instanceof ISEPlayBlockInfo) {
            LogUtils.i(this.tag, "saveBlockInfo current block is play block");
            // A non-positive position on a play block is saved as 1 only for an ending save;
            // otherwise nothing is written.
            if (saveCurTime <= 0) {
                if (isEnd) {
                    saveCurTime = 1;
                } else {
                    LogUtils.i(this.tag, "saveBlockInfo block save time < 0,return");
                    return;
                }
            }
            ISEPlayBlockInfo isPlayBlockInfo = (ISEPlayBlockInfo) mCurrentBlockInfo;
            // Looks 3000 ahead: if that point falls inside an interact block, the save moves to
            // 3000 before that block's start. Example: at position 58000, with an interact block
            // starting at 60000, the point 61000 resolves to that block, so 57000 is saved
            // instead.
            BlockTypeProvider currentBlock = this.scriptManager.resolveBlockAtPosition(saveCurTime + 3000, isPlayBlockInfo);
            long saveTime2 = saveCurTime;
            if (currentBlock instanceof ISEBlockInfo) {
                LogUtils.i(this.tag, "too close to interact block so relocation position");
                saveTime2 = (long) (((ISEBlockInfo) currentBlock).getStartTime() - 3000);
                if (saveTime2 <= 0) {
                    saveTime2 = 1;
                }
            }
            IVHistoryBlockInfo blockInfo2 = new IVHistoryBlockInfo(this.playbackState.getAlbumId(), this.playbackState.getLaunchTvid(), isPlayBlockInfo.getFileName());
            blockInfo2.setBlockId(isPlayBlockInfo.getBlockId());
            blockInfo2.setType(String.valueOf(isPlayBlockInfo.getBlockType()));
            LogUtils.i(this.tag, "saveBlockInfo block block save time：" + saveTime2);
            if (saveTime2 <= 0) {
                if (isEnd) {
                    saveTime2 = 1;
                } else {
                    return;
                }
            }
            blockInfo2.setPlaytime(String.valueOf(saveTime2));
            LogUtils.i(this.tag, "do save block info id:" + blockInfo2.getBlockId() + ",Tvid:" + blockInfo2.getTvid() + ",bootAlbumId:" + blockInfo2.getAlbumId() + ",bootTvId" + blockInfo2.getLaunchTvid() + ",des:" + blockInfo2.getDes());
            HistoryRecorderManager.getInstance().getRecorder().setPlaybackHistory(blockInfo2, this.scriptManager.getCurrentScriptId(), new CloseRecorderCallback());
        }
    }

    /**
     * Uses the current position, or the stopped position when the current one is 0 or less, then
     * finds the block at that position and hands both to saveBlockInfo.
     */
    void saveCurrentBlock(boolean isEnd) {
        int interactType = this.scriptManager.getInteractMode();
        LogUtils.i(this.tag, "current interactType:" + interactType);
        long saveCurTime = this.playbackState.getCurrentPosition();
        if (saveCurTime <= 0) {
            saveCurTime = this.playbackState.getStoppedPosition();
        }
        LogUtils.i(this.tag, "save history block duration :" + this.playbackState.getDuration());
        LogUtils.i(this.tag, "in save block info position:" + saveCurTime);
        BlockTypeProvider mCurrentBlockInfo = this.scriptManager.getBlockByPosition(saveCurTime);
        saveBlockInfo(saveCurTime, mCurrentBlockInfo, isEnd);
    }

    /**
     * Only in interact mode 1, adds the interact block to the storyline, linked to the block
     * before it. If the block is already in the list, the line is cut back to just before it, so
     * revisiting a block rewinds the path. If it is not in the list, it is appended after the last
     * stored block, unless onlyIfInStoryLine is set. Example: with A, B, C, D stored, current C
     * gives previous B and the list A, B, C; current E gives previous D and the list A, B, C, D,
     * E.
     */
    void saveStoryLine(ISEBlockInfo mCurrentBlockInfo, boolean isEnd, boolean onlyIfInStoryLine) {
        int interactType = this.scriptManager.getInteractMode();
        LogUtils.i(this.tag, "before save storyline current interact type:" + interactType);
        if (interactType != 1) {
            LogUtils.i(this.tag, "current type is not branch no need save story line");
            return;
        }
        // index of the block preceding the current one; defaults to the last stored block
        int index = this.storyLineBlocks.size() - 1;
        boolean isSupport = false;
        for (int i = 0; i < this.storyLineBlocks.size(); i++) {
            IVStoryLineBlockBean isBlockBean = this.storyLineBlocks.get(i);
            if (!TextUtils.isEmpty(isBlockBean.getBlockId()) && isBlockBean.getBlockId().equals(mCurrentBlockInfo.getBlockId())) {
                index = i - 1;
                isSupport = true;
                break;
            }
        }
        if (onlyIfInStoryLine && !isSupport) {
            return;
        }
        String prevBlockId;
        // An index of -1 means the block is first in the list or the list is empty, so the line
        // restarts with an empty previous id.
        if (index >= 0) {
            prevBlockId = this.storyLineBlocks.get(index).getBlockId();
            // After the increment, index is the number of entries to keep, so the loop removes
            // entries from the end until only the blocks up to the predecessor remain.
            index++;
            // drop every block stored after the preceding one
            for (int i = this.storyLineBlocks.size(); i > index; i--) {
                this.storyLineBlocks.remove(this.storyLineBlocks.size() - 1);
            }
        } else {
            this.storyLineBlocks.clear();
            prevBlockId = "";
        }
        ISEPlayBlockInfo playBlock = null;
        if (!TextUtils.isEmpty(mCurrentBlockInfo.getInPlayBlockId())) {
            playBlock = this.scriptManager.getPlayBlockById(mCurrentBlockInfo.getInPlayBlockId());
        }
        IVHistoryBlockInfo blockInfo = new IVHistoryBlockInfo(this.playbackState.getAlbumId(), this.playbackState.getLaunchTvid(), playBlock != null ? playBlock.getFileName() : this.playbackState.getFileName());
        blockInfo.setEndingBlock(isEnd);
        blockInfo.setDes(mCurrentBlockInfo.getDes());
        // Tagged interact_vip when the containing play block reports VIP, and interact_normal
        // otherwise, including when no play block was found.
        if (playBlock != null && playBlock.isVip()) {
            blockInfo.setType("interact_vip");
        } else {
            blockInfo.setType("interact_normal");
        }
        blockInfo.setBlockId(mCurrentBlockInfo.getBlockId());
        LogUtils.i(this.tag, "do save story line block id:" + blockInfo.getBlockId() + ",Tvid:" + blockInfo.getTvid() + ",bootAlbumId:" + blockInfo.getAlbumId() + ",Type" + blockInfo.getType() + ",bootTvId" + blockInfo.getLaunchTvid() + ",des:" + blockInfo.getDes() + ",preBlockId:" + prevBlockId + ",isLastOne:" + blockInfo.isEndingBlock());
        IVStoryLineBlockBean bean = new IVStoryLineBlockBean();
        bean.setBlockInfo(blockInfo);
        this.storyLineBlocks.add(bean);
        HistoryRecorderManager.getInstance().getRecorder().saveStoryLineCurrentNode(blockInfo, prevBlockId, new CloseRecorderCallback());
    }
}

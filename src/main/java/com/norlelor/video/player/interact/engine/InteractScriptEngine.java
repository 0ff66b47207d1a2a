/*
 * Runs an interactive-video script alongside playback and reports what the player should show or
 * play next. start() creates a background HandlerThread on which ScriptLoadTask loads the script
 * and CheckPositionTask finds the next block after the player position and arms position check
 * points. Results go back to the main looper as EngineRunnable objects whose doAction calls a
 * notify* method, and that method fans out to every registered ScriptListener. User choices return
 * through onButtonInfoSelected and onStoryNodeSelected, which run the chosen actions, announce the
 * next play block, record history and restart checking. The block fields, pendingTvId,
 * pendingRunnable and isInited are shared by both paths; start() must come first and stop() tears
 * everything down so start() can run again.
 */
package com.norlelor.video.player.interact.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionPause;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionPlay;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionPlayEnd;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionRemove;
import com.norlelor.video.player.feature.interact.script.data.BlockTypeProvider;
import com.norlelor.video.player.feature.interact.script.data.IISEButtonInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEButtonInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPreloadInfo;
import com.norlelor.video.player.feature.interact.script.data.TextHolder;
import com.norlelor.video.player.feature.interact.script.utils.InteractPositionChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Public calls are expected on the main thread: notify* methods and every EngineRunnable run
 * there, while loading and position checks run on engineThread, so the two threads only exchange
 * work through the handlers.
 */
public class InteractScriptEngine {

    /**
     * Tags put on check points so onCheckPointReached can tell the early preview point (0) from
     * the point at the interact block's own start (1); compared with equals because the tag comes
     * back as an Object.
     */
    private static final Integer PREVUE_CHECK_TYPE = Integer.valueOf(0);
    private static final Integer NORMAL_CHECK_TYPE = Integer.valueOf(1);

    /**
     * The identity hash suffix keeps log lines from two engines apart when more than one player
     * runs at once.
     */
    private final String logTag = "InteractScriptEngine@" + Integer.toHexString(hashCode()) + " ";
    private PlaybackState player;
    private InteractScriptDataManager scriptManager;
    private InteractHistoryRecorder historyManager;
    private HandlerThread engineThread;
    private Handler engineHandler;
    private Handler mainHandler;

    private ScriptLoadTask loadTask;
    private CheckPositionTask checkTask;
    private Handler scriptHandler;
    /**
     * A HashSet, so adding the same listener twice still delivers each event once; iteration order
     * is unspecified.
     */
    private Set<ScriptListener> listeners = new HashSet<ScriptListener>();
    /**
     * Only mode 2 lets CheckPositionTask.run go past announcing the current play block; any other
     * value stops checking right there.
     */
    private int mode;
    /**
     * Last play block that actually started playing, set from onPlayBlockStarted or, after a
     * mid-video load, looked up by the player's file name.
     */
    private ISEPlayBlockInfo lastPlayBlock;
    private ISEPlayBlockInfo currentPlayBlock;
    /**
     * Interact block whose start was announced and whose choice is still open; cleared once a
     * button or story node is handled.
     */
    private ISEBlockInfo currentInteractBlock;
    /**
     * Position, in ms, that revertValidBlockHistory saves lastPlayBlock at; it is only updated
     * while the player is still on lastPlayBlock's file.
     */
    private long revertPosition;
    /**
     * Lead time in ms for the preview check point; -1 or any value up to 0 means no preview point
     * is added.
     */
    private int prevueTime = -1;
    /**
     * File name the engine is waiting for the player to switch to; while set and different from
     * the player's file, resumeInternal does nothing. Empty and null both mean "not waiting".
     */
    private String pendingTvId;
    /**
     * One-shot work that must wait until the newly chosen block really starts; run and cleared by
     * onPlayBlockStarted.
     */
    private Runnable pendingRunnable;
    private boolean isInited = false;
    /**
     * Set once an ending play block completes, so stop() skips saving the current block as
     * unfinished history.
     */
    private boolean lastBlockPlayed = false;

    /**
     * The history recorder receives the same data manager, so block lookups and history share one
     * loaded script.
     */
    public InteractScriptEngine(PlaybackState player, Context context, int mode) {
        context.getApplicationContext();
        this.player = player;
        scriptManager = new InteractScriptDataManager(player, context);
        historyManager = new InteractHistoryRecorder(player, scriptManager);
        this.mode = mode;
    }

    /**
     * Interact mode 1 is the mode in which seek ranges are pushed and a default next block is
     * prepared.
     */
    private boolean isInteractMode() {
        return scriptManager.getInteractMode() == 1;
    }

    /**
     * Both conditional and plain switch actions move playback to another play block; every other
     * action only changes play state.
     */
    private boolean isSwitchAction(InteractAction action) {
        return "CONDITIONSWITCH".equals(action.getActionName())
                || "SWITCHVIDEO".equals(action.getActionName());
    }

    /**
     * Reports the play block the player is in now; repeats for the same block id are dropped, so
     * listeners get the call only when the block actually changes. The block is handed to each
     * listener's onPlayBlockExited as is, without a copy.
     */
    private void notifyCurrentPlayBlock(ISEPlayBlockInfo playBlock) {
        LogUtils.i(logTag, new StringBuilder().append("notify current play block:").append(playBlock).toString());
        if (playBlock == null) {
            return;
        }
        LogUtils.i(logTag, new StringBuilder().append("notify current play block id :").append(playBlock.getBlockId()).toString());
        ISEPlayBlockInfo origin = currentPlayBlock;
        if (origin != null && origin.getBlockId().equals(playBlock.getBlockId())) {
            LogUtils.i(logTag, "origin play block is equals notify!");
            return;
        }
        currentPlayBlock = playBlock;
        LogUtils.i(logTag, new StringBuilder().append("notify current play block tvid:").append(playBlock.getFileName()).toString());
        for (final ScriptListener listener : listeners) {
            listener.onPlayBlockExited(playBlock);
        }
    }

    /**
     * Listeners get one shared clone, so changes they make never reach the script's own block.
     */
    private void notifyDefaultPlayBlock(ISEPlayBlockInfo defaultBlock) {
        if (defaultBlock != null) {
            final ISEPlayBlockInfo copy = defaultBlock.clone();
            for (final ScriptListener listener : listeners) {
                listener.onPlayBlockStarted(copy);
            }
        }
    }

    /**
     * Passes the script's extra text (read in notifyScriptReady) to every listener's
     * onScriptNodeChanged.
     */
    private void notifyGasketBlock(final TextHolder gasketBlock) {
        LogUtils.i(logTag, new StringBuilder().append("notify gasket block:").append(gasketBlock.getText()).toString());
        for (final ScriptListener listener : listeners) {
            listener.onScriptNodeChanged(gasketBlock);
        }
    }

    /**
     * Hands over the interact block found ahead of the current position, before its start time is
     * reached; the object is shared, not cloned.
     */
    private void notifyInteractBlockInfo(ISEBlockInfo interactBlock) {
        final ISEBlockInfo copy = interactBlock;
        LogUtils.i(logTag, new StringBuilder().append("notify interact block info:").append(interactBlock.getDes()).append(",title:").append(interactBlock.getTitle()).append(",BtnSize:").append(interactBlock.getButtonList().size()).toString());
        for (final ScriptListener listener : listeners) {
            listener.onInteractBlockEntered(copy);
        }
    }

    /**
     * Sent at the preview check point, prevueTime ms before the interact block starts, so
     * listeners can show it early.
     */
    private void notifyInteractBlockPreview(ISEBlockInfo previewBlock) {
        final ISEBlockInfo copy = previewBlock;
        LogUtils.i(logTag, new StringBuilder().append("notify interact block preview:").append(previewBlock.getDes()).append(",title:").append(previewBlock.getTitle()).append(",duration:").append(previewBlock.getDurationMs()).toString());
        for (final ScriptListener listener : listeners) {
            listener.onInteractBlockStarted(copy);
        }
    }

    /**
     * Runs when playback reaches the interact block: records it as the open choice, shortens its
     * duration by how late the check fired, tells listeners and saves it to history.
     */
    private void notifyInteractBlockStart(final ISEBlockInfo startBlock) {
        currentInteractBlock = startBlock;
        // Lateness in ms: position 62000 with a block start of 60000 gives 2000, so a 10000 ms
        // block is reported with 8000 ms left.
        int durationCheat = (int) player.getCurrentPosition() - startBlock.getStartTime();
        startBlock.setDuration(startBlock.getDurationMs() - durationCheat);
        LogUtils.i(logTag, new StringBuilder().append("notify interact block start:").append(startBlock.getDes()).append(",title:").append(startBlock.getTitle()).append(",BtnSize:").append(startBlock.getButtonList().size()).append(",duration:").append(startBlock.getDuration()).toString());
        for (final ScriptListener listener : listeners) {
            listener.onInteractBlockExited(startBlock);
        }
        // Index is reset after listeners were told, so a pause marker (2) set by
        // onCheckPointReached is seen once and then cleared.
        startBlock.setIndex(0);
        // Revert point is 3000 ms before the block start, e.g. 57000 for a start of 60000, but
        // only while the player still plays lastPlayBlock's file.
        if (lastPlayBlock != null
                && TextUtils.equals(lastPlayBlock.getFileName(), player.getFileName())) {
            revertPosition = startBlock.getStartTime() - 3000;
        }
        // History uses the same 3000 ms lead, so a restored story resumes just before the choice
        // appears.
        historyManager.saveBlockInfo(startBlock.getStartTime() - 3000, startBlock, false);
    }

    /**
     * Tells listeners which play block to switch to, or null for none; a clone is sent so flags
     * set here do not touch the script's block.
     */
    private void notifyNextPlayBlock(ISEPlayBlockInfo nextBlock) {
        if (nextBlock == null) {
            for (final ScriptListener listener : listeners) {
                listener.onPlayBlockEntered(null);
            }
            // With nothing to switch to there is no file to wait for, so resumeInternal may
            // restart checking at once.
            pendingTvId = "";
            return;
        }
        final ISEPlayBlockInfo copy = nextBlock.clone();
        LogUtils.i(logTag, new StringBuilder().append("notify next play block:").append(copy.getFileName()).append(",nextPlayTime:").append(copy.getNextPlayTime()).append(",insertToTime:").append(copy.getInsertToTime()).toString());

        // An insert time of 0 marks an immediate switch: order 1 is forced on the copy and
        // checking is held until the player reports this file name.
        if (copy.getInsertToTime() == 0) {
            copy.setOrder(1);
            pendingTvId = copy.getFileName();
            LogUtils.i(logTag, new StringBuilder().append("notifyNextPlayBlockInfo pending tvid:").append(pendingTvId).toString());
        } else {
            pendingTvId = "";
        }
        for (final ScriptListener listener : listeners) {
            listener.onPlayBlockEntered(copy);
        }
    }

    private void notifyPreloadInfo(final List<ISEPreloadInfo> preloadList) {
        LogUtils.i(logTag, new StringBuilder().append("preload size:").append(preloadList.size()).toString());
        for (final ScriptListener listener : listeners) {
            listener.onPreloadInfo(preloadList);
        }
    }

    /**
     * Runs on the main thread after the script has loaded: restores the saved story line, then
     * sends the extra text block if there is one.
     */
    private void notifyScriptReady() {
        historyManager.loadStoryLine();
        // A position above 0 means playback started mid-video, so the block that owns the current
        // file is taken as already started.
        if (player.getCurrentPosition() > 0) {
            lastPlayBlock = scriptManager.getPlayBlockByFileName(player.getFileName());
        }
        TextHolder gasket = scriptManager.getOtherInfo();
        LogUtils.i(logTag, "notify script ready gasketblock:" + gasket);
        if (gasket != null) {
            notifyGasketBlock(gasket);
        }
    }

    /**
     * Sends the range the user may seek in; forward and backward say which directions are allowed.
     */
    private void notifySeekRange(int startTime, int endTime, boolean forward, boolean backward) {
        LogUtils.i(logTag, new StringBuilder().append("notify seek range startTime:").append(startTime).append(",endTime:").append(endTime).append(",forward:").append(forward).append(",backward:").append(backward).toString());
        // An empty or inverted range is widened to 6100 ms: start 50000 with end 47000 becomes
        // 50000 to 56100.
        if (endTime <= startTime) {
            endTime = startTime + 6000 + 100;
        }
        for (final ScriptListener listener : listeners) {
            listener.onProgressChanged(startTime, endTime, forward, backward);
        }
    }

    /**
     * Restarts position checking after anything that cancelled it; checkEventBlock makes the task
     * use an interact block found at the current position as is.
     */
    private void resumeInternal(boolean checkEventBlock) {
        LogUtils.i(logTag, new StringBuilder().append("in resume isInited:").append(isInited).toString());
        if (!isInited) {
            return;
        }
        String currentTvId = player.getFileName();
        LogUtils.i(logTag, new StringBuilder().append("resume currentTvId:").append(currentTvId).append(",pending tvId:").append(pendingTvId).toString());
        // While a switch is pending and the player has not reached the pending file yet, checking
        // stays off, so the old file's blocks are not rescanned.
        if (TextUtils.isEmpty(pendingTvId) || TextUtils.equals(pendingTvId, currentTvId)) {
            cancelPendingTasks();
            if (checkTask != null) {
                checkTask.cancel();
                engineHandler.removeCallbacks(checkTask);
            }
            // In interact mode with a choice still open, the new task only watches preview points
            // (prevueOnly) unless the open block belongs to another play block.
            if (scriptManager.getInteractMode() == 1) {
                ISEPlayBlockInfo playBlock = scriptManager.getPlayBlockByFileName(player.getFileName());
                LogUtils.i(logTag, "current interactblock:" + currentInteractBlock);
                if (currentInteractBlock != null && playBlock != null) {
                    LogUtils.i(logTag, "current interactblock play block id:" + currentInteractBlock.getInPlayBlockId() + ",cur playBlock id:" + playBlock.getBlockId());
                    // The open interact block belongs to a different play block than the one
                    // playing, so the new task is told to treat the found block as a script event.
                    if (!currentInteractBlock.getInPlayBlockId().equals(playBlock.getBlockId())) {
                        checkTask = new CheckPositionTask(this, true, prevueTime, true);
                    } else {
                        checkTask = new CheckPositionTask(this, checkEventBlock, prevueTime, true);
                    }
                } else {
                    checkTask = new CheckPositionTask(this, checkEventBlock, prevueTime, false);
                }
            } else {
                checkTask = new CheckPositionTask(this, checkEventBlock, prevueTime, false);
            }
            // Runs the check on engineThread; the task posts its results back to the main thread.
            engineHandler.post(checkTask);
        } else {
            LogUtils.i(logTag, "current tv id is not pending tv id");
        }
    }

    /**
     * Drops every queued message on both handlers, including EngineRunnables already posted, and
     * cancels both tasks so they post nothing more.
     */
    private void cancelPendingTasks() {
        if (engineHandler != null) {
            engineHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (loadTask != null) {
            loadTask.cancel();
        }
        if (checkTask != null) {
            checkTask.cancel();
        }
    }

    /**
     * Runs one choice's actions: the last switch action picks the target block, and the last play,
     * pause or end action picks the play state (1, 2 or 3) sent with it. The interactId argument
     * is not read here.
     */
    private ISEPlayBlockInfo executeActions(List<InteractAction> actions, String interactId) {
        int pendingPlaySate = 0;
        boolean shouldCheckContinue = true;

        ISEPlayBlockInfo retPlayBlock = null;
        LogUtils.i(logTag, new StringBuilder().append("exec actions size:").append(actions.size()).toString());
        // For example, actions pause then switch send the target with order 2; if its insert time
        // is 0, notifyNextPlayBlock overrides that with 1.
        for (InteractAction action : actions) {
            LogUtils.i(logTag, new StringBuilder().append("engine exe action:").append(action).toString());
            if (isSwitchAction(action)) {
                shouldCheckContinue = false;
                retPlayBlock = scriptManager.getPlayBlockFromAction(action);
            } else if (action instanceof InteractActionPause) {
                pendingPlaySate = 2;
            } else if (action instanceof InteractActionRemove) {
                // Remove actions change neither the target block nor the play state.
                continue;
            } else if (action instanceof InteractActionPlay) {
                pendingPlaySate = 1;
            } else if (action instanceof InteractActionPlayEnd) {
                pendingPlaySate = 3;
            }
        }
        LogUtils.i(logTag, "after exe action should resume check:" + shouldCheckContinue);
        // Order is set only for the notification and reset to 0 afterwards, so later uses of the
        // block start from a neutral state.
        if (retPlayBlock != null) {
            retPlayBlock.setOrder(pendingPlaySate);
            notifyNextPlayBlock(retPlayBlock);
            retPlayBlock.setOrder(0);
        } else {
            notifyNextPlayBlock(null);
        }
        // A switch leaves checking off; it restarts through resumeInternal once the player reports
        // the pending file. Without a switch, checking restarts here on the same file.
        if (shouldCheckContinue) {
            resume();
        }
        return retPlayBlock;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Handles the user's choice, or a null button when the choice times out, and returns the play
     * block that was switched to, or null.
     */
    public ISEPlayBlockInfo onButtonInfoSelected(InteractButtonInfo btn) {
        LogUtils.i(logTag, "onButtonInfoSelected, isInited:" + isInited);
        if (!isInited) {
            return null;
        }
        if (btn == null) {
            LogUtils.i(logTag, "onButtonInfoSelected btn is null");
        } else {
            LogUtils.i(logTag, new StringBuilder().append("onButtonInfoSelected btn id:").append(btn.getId()).toString());
        }
        // Stops position checks before the choice is applied so no stale interact block fires
        // while actions run.
        cancelPendingTasks();
        // After a choice the user may only seek forward, from the current position to the end of
        // the video.
        if (isInteractMode()) {
            notifySeekRange((int) player.getCurrentPosition(), (int) player.getDuration(), true,
                    false);
        }
        List<InteractAction> retActions = null;
        String interactBlockId = "";
        LogUtils.i(logTag, new StringBuilder().append("exe btn actions currentBlock :").append(currentInteractBlock).toString());
        if (currentInteractBlock != null) {
            interactBlockId = currentInteractBlock.getBlockId();
        }
        // A null button falls back to the open interact block's own actions; with no open block
        // there is nothing to run.
        if (btn == null) {
            if (currentInteractBlock == null) {
                return null;
            }
            retActions = currentInteractBlock.getInteractActions();
        } else {
            // Buttons must implement IISEButtonInfo; their own interact block id replaces the one
            // of the open block.
            final IISEButtonInfo iBtn = (IISEButtonInfo) btn;
            retActions = iBtn.getInteractActions();
            interactBlockId = iBtn.getInteractBlockId();
        }
        LogUtils.i(logTag, new StringBuilder().append("exec actions:").append(retActions).append(",interactBlockId:").append(interactBlockId).toString());
        ISEPlayBlockInfo playBlock = null;
        if (retActions != null) {
            playBlock = executeActions(retActions, interactBlockId);
            ISEBlockInfo interactBlock = scriptManager.getInteractBlockById(interactBlockId);
            if (interactBlock != null) {
                // The story line is saved as finished when the target is an ending play block, or
                // when no switch happened at all.
                if (playBlock != null) {
                    historyManager.saveStoryLine(interactBlock,
                            scriptManager.isEndingPlayBlock(playBlock), false);
                } else {
                    historyManager.saveStoryLine(interactBlock, true, false);
                }
            }
        }
        // The choice is consumed, so a later resume starts normal checking instead of
        // preview-only.
        currentInteractBlock = null;
        return playBlock;
    }

    /**
     * When an ending block finishes, the saved story line is cleared and then restored, and stop()
     * will no longer save the current block.
     */
    public void onPlayBlockCompleted(ISEPlayBlockInfo playBlock) {
        LogUtils.i(logTag, new StringBuilder().append("onPlayBlockCompleted playBlock :").append(playBlock).toString());
        if (playBlock != null) {
            LogUtils.i(logTag, new StringBuilder().append("onPlayBlockCompleted ID:").append(playBlock.getBlockId()).toString());
            if (scriptManager.isEndingPlayBlock(playBlock)) {
                LogUtils.i(logTag, new StringBuilder().append("onPlayBlockCompleted playBlock id:").append(playBlock.getBlockId()).append(" is last one").toString());
                lastBlockPlayed = true;
                historyManager.clearStoryLine();
                historyManager.restoreStoryLine();
            }
        }
    }

    /**
     * Ignored before start(); otherwise records the block as the last one played and runs work
     * deferred by onStoryNodeSelected exactly once.
     */
    public void onPlayBlockStarted(ISEPlayBlockInfo playBlock) {
        LogUtils.i(logTag, "onPlayBlockStarted");
        if (playBlock == null) {
            return;
        }
        if (!isInited) {
            return;
        }
        lastPlayBlock = playBlock;
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    /**
     * Jumps to a story node the user picked: a null node or id "-1" goes to the base video from 0,
     * any other id to 3000 ms before that interact block's start.
     */
    public void onStoryNodeSelected(final StoryLineNode node) {
        LogUtils.i(logTag, "onStoryNodeSelected start");
        cancelPendingTasks();
        final String blockId = node != null ? node.getBlockId() : null;
        currentPlayBlock = null;
        currentInteractBlock = null;
        // Keeps the spot the user left, so revertValidBlockHistory can restore it if the jump is
        // reverted.
        if (lastPlayBlock != null
                && TextUtils.equals(lastPlayBlock.getFileName(), player.getFileName())) {
            revertPosition = player.getCurrentPosition();
        }
        ISEPlayBlockInfo playBlock = null;
        // The base video path clears the story line, but only after the base block reports that it
        // started.
        if (node == null || "-1".equals(node.getBlockId())) {
            playBlock = scriptManager.getBasePlayBlock();
            if (playBlock == null) {
                return;
            }
            currentInteractBlock = null;
            LogUtils.i(logTag, "start change to main video");
            // Next play time is a string of seconds, here 0 to play from the start of the base
            // video.
            playBlock.setNextPlayTime(String.valueOf(0));
            playBlock.setInsertToTime("0");
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    historyManager.clearStoryLine();
                }
            };
        } else {
            LogUtils.i(logTag, new StringBuilder().append("in onStoryNodeSelected block id:").append(blockId).toString());
            // Fails quietly if the saved id no longer matches a block in the script.
            final ISEBlockInfo interactBlock = scriptManager.recoverInteractBlock(blockId);
            if (interactBlock == null) {
                LogUtils.i(logTag, "no interactblock match!");
                return;
            }
            final String inPlayBlockId = interactBlock.getInPlayBlockId();
            playBlock = scriptManager.getPlayBlockById(inPlayBlockId);
            // Seconds, rounded down: an interact block starting at 65000 ms gives (65000 - 3000) /
            // 1000 = 62.
            playBlock.setNextPlayTime(String.valueOf((interactBlock.getStartTime() - 3000) / 1000));
            playBlock.setInsertToTime("0");
            // History for the chosen node is written only after the target block starts, through
            // onPlayBlockStarted.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    historyManager.saveStoryLine(interactBlock, false, false);
                    historyManager.saveBlockInfo(interactBlock.getStartTime() - 3000, interactBlock,
                            false);
                }
            };
        }
        // Listeners get a clone carrying the jump offsets; the offsets on this object are then set
        // back to 0 for later lookups.
        notifyNextPlayBlock(playBlock);
        playBlock.setNextPlayTime(String.valueOf(0));
        playBlock.setInsertToTime("0");
    }

    /**
     * Stops checking and drops queued notifications; resume() starts checking again from the
     * current position.
     */
    public void pause() {
        LogUtils.i(logTag, new StringBuilder().append("in pause isInited:").append(isInited).toString());
        if (!isInited) {
            return;
        }
        cancelPendingTasks();
    }

    public void removeListener(ScriptListener listener) {
        listeners.remove(listener);
    }

    public void resume() {
        resumeInternal(false);
    }

    /**
     * Saves lastPlayBlock as history at revertPosition with the last flag set; does nothing when
     * no block has started.
     */
    public void revertValidBlockHistory() {
        LogUtils.i(logTag, new StringBuilder().append("in revertValidBlockHistory:").append(lastPlayBlock).toString());
        if (lastPlayBlock != null) {
            historyManager.saveBlockInfo(revertPosition, lastPlayBlock, true);
        }
    }

    /**
     * Only read when a CheckPositionTask is created, so a new value takes effect on the next
     * resume.
     */
    public void setPrevueTime(int prevueTime) {
        this.prevueTime = prevueTime;
    }

    /**
     * A second call while running is ignored. The load task and every check task share
     * engineThread's looper, so loading always finishes before the first check runs.
     */
    public void start(String storyId) {
        LogUtils.i(logTag, new StringBuilder().append("in start isInited:").append(isInited).toString());
        if (isInited) {
            return;
        }
        lastBlockPlayed = false;
        isInited = true;
        engineThread = new HandlerThread("InteractScriptEngine");
        engineThread.start();
        engineHandler = new Handler(engineThread.getLooper());
        // A separate handler on the same looper is used for loading, so removing engineHandler's
        // queued messages does not remove the queued load task.
        scriptHandler = new Handler(engineThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        loadTask = new ScriptLoadTask(this, storyId);
        scriptHandler.post(loadTask);
    }

    /**
     * Ends the session: optionally saves the current block as unfinished history, cancels all
     * work, releases the script and quits engineThread.
     */
    public void stop(boolean saveLastBlock) {
        LogUtils.i(logTag, new StringBuilder().append("in stop isInited:").append(isInited).toString());
        if (!isInited) {
            return;
        }
        // An ending block has already written final history, so the current block is not saved
        // over it.
        if (!lastBlockPlayed && saveLastBlock) {
            historyManager.saveCurrentBlock(false);
        }
        // Set under the task's lock, so a load already running cannot post its ready notification
        // after this point.
        if (loadTask != null) {
            synchronized (loadTask) {
                loadTask.released = true;
            }
        }
        cancelPendingTasks();
        scriptManager.release();
        if (engineThread != null) {
            engineThread.quit();
        }
        currentInteractBlock = null;
        currentPlayBlock = null;
        pendingTvId = null;
        pendingRunnable = null;
        // Clearing the flag makes every public entry point return early until start() runs again.
        isInited = false;
    }

    public void addListener(ScriptListener listener) {
        listeners.add(listener);
    }

    /**
     * Checking depends on the mode, so a real change restarts it at once.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            resumeInternal(false);
        }
    }

    /**
     * Saves the current block with the force flag set, even before start() or after stop().
     */
    public void forceSaveCurrentBlockHistory() {
        LogUtils.i(logTag, "int  forceSaveCurrentBlockHistory");
        historyManager.saveCurrentBlock(true);
    }

    /**
     * Base for work posted to the main thread: it can be cancelled, and holds the engine only
     * weakly so queued work does not keep a stopped engine alive.
     */
    static abstract class EngineRunnable implements Runnable {
        protected final String logTag = new StringBuilder().append("InteractScript/")
                .append(getClass().getSimpleName()).append("@")
                .append(Integer.toHexString(hashCode())).append(" ").toString();
        /**
         * Atomic so cancel() from one thread is seen by run() on another.
         */
        private AtomicBoolean cancelled = new AtomicBoolean();
        private WeakReference<InteractScriptEngine> engineRef;

        public EngineRunnable(InteractScriptEngine engine) {
            engineRef = new WeakReference<InteractScriptEngine>(engine);
        }

        /**
         * Marks the task cancelled and removes it from the main handler's queue if it has not run
         * yet.
         */
        public void cancel() {
            cancelled.set(true);
            InteractScriptEngine engine = engineRef.get();
            if (engine != null) {
                engine.mainHandler.removeCallbacks(this);
            }
        }

        /**
         * Runs doAction only when the task was not cancelled and the engine still exists.
         */
        @Override
        public void run() {
            if (cancelled.get()) {
                LogUtils.i(logTag, "canceled");
                return;
            }
            InteractScriptEngine engine = engineRef.get();
            if (engine == null) {
                return;
            }
            doAction(engine);
        }

        public abstract void doAction(InteractScriptEngine engine);
    }

    /**
     * Restarts checking from the main thread; the load task uses it with true after the script is
     * ready.
     */
    static class ResumeActionRunnable extends EngineRunnable {

        boolean resumeFlag;

        public ResumeActionRunnable(InteractScriptEngine engine, boolean resumeFlag) {
            super(engine);
            this.resumeFlag = resumeFlag;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "DoResumeActionRunnable doAction");
            engine.resumeInternal(this.resumeFlag);
        }

    }

    /**
     * Saves the upcoming interact block to the story line with the last flag set, before its start
     * is reached.
     */
    static class NotifyCheckStoryLineRunnable extends EngineRunnable {
        private ISEBlockInfo checkBlock;

        public NotifyCheckStoryLineRunnable(InteractScriptEngine engine, ISEBlockInfo checkBlock) {
            super(engine);
            this.checkBlock = checkBlock;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyCheckStoryLineRunnable doAction");
            engine.historyManager.saveStoryLine(checkBlock, false, true);
        }
    }

    /**
     * Carries a seek range to the main thread; dropped outside interact mode, so only interact
     * mode restricts seeking.
     */
    static class NotifySeekRangeRunnable extends EngineRunnable {

        private int startTime;
        private int endTime;
        private boolean forward;
        private boolean backward;

        public NotifySeekRangeRunnable(InteractScriptEngine engine, int startTime, int endTime,
                                       boolean forward, boolean backward) {
            super(engine);
            this.startTime = startTime;
            this.endTime = endTime;
            this.forward = forward;
            this.backward = backward;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            if (!engine.isInteractMode()) {
                return;
            }
            LogUtils.i(logTag, "NotifySeekRangeRunnable doAction");
            engine.notifySeekRange(startTime, endTime, forward, backward);
        }
    }

    /**
     * Saves the block's story line when its start is reached; forceSave is true when the default
     * choice leads to an ending block.
     */
    static class SaveStoryLineRunnable extends EngineRunnable {

        private ISEBlockInfo block;
        private boolean forceSave;

        public SaveStoryLineRunnable(InteractScriptEngine engine, ISEBlockInfo block,
                                     boolean forceSave) {
            super(engine);
            this.block = block;
            this.forceSave = forceSave;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "SaveStoryLineRunnable doAction");
            engine.historyManager.saveStoryLine(block, forceSave, false);
        }

    }

    /**
     * Posted by the load task once the script is loaded, ahead of the first ResumeActionRunnable.
     */
    static class NotifyScriptReadyRunnable extends EngineRunnable {

        public NotifyScriptReadyRunnable(InteractScriptEngine engine) {
            super(engine);
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyScripReadyRunnable doAction");
            engine.notifyScriptReady();
        }
    }

    /**
     * Carries the play block that owns the current file name.
     */
    static class NotifyCurrentPlayBlockRunnable extends EngineRunnable {

        private ISEPlayBlockInfo playBlock;

        public NotifyCurrentPlayBlockRunnable(InteractScriptEngine engine,
                                              ISEPlayBlockInfo playBlock) {
            super(engine);
            this.playBlock = playBlock;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyCurrentPlayBlockRunnable doAction");
            engine.notifyCurrentPlayBlock(playBlock);
        }

    }

    /**
     * Carries the block found ahead to the preview callback.
     */
    static class NotifyInteractBlockPreviewRunnable extends EngineRunnable {

        private ISEBlockInfo previewBlock;

        public NotifyInteractBlockPreviewRunnable(InteractScriptEngine engine,
                                                  ISEBlockInfo previewBlock) {
            super(engine);
            this.previewBlock = previewBlock;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyInteractBlockPreviewRunnable doAction");
            engine.notifyInteractBlockPreview(previewBlock);
        }

    }

    /**
     * Carries the block whose start check point fired.
     */
    static class NotifyInteractBlockStartRunnable extends EngineRunnable {

        private ISEBlockInfo startBlock;

        public NotifyInteractBlockStartRunnable(InteractScriptEngine engine,
                                                ISEBlockInfo startBlock) {
            super(engine);
            this.startBlock = startBlock;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyInteractBlockStartRunnable doAction");
            engine.notifyInteractBlockStart(startBlock);
        }

    }

    /**
     * Carries the upcoming interact block so listeners can prepare it early.
     */
    static class NotifyInteractBlockRunnable extends EngineRunnable {
        private ISEBlockInfo interactBlock;

        public NotifyInteractBlockRunnable(InteractScriptEngine engine,
                                           ISEBlockInfo interactBlock) {
            super(engine);
            this.interactBlock = interactBlock;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyInteractBlockRunnable doAction");
            engine.notifyInteractBlockInfo(interactBlock);
        }
    }

    /**
     * Carries the block the default choice would switch to.
     */
    static class NotifyDefaultPlayBlockRunnable extends EngineRunnable {

        private ISEPlayBlockInfo defaultBlock;

        public NotifyDefaultPlayBlockRunnable(InteractScriptEngine engine,
                                              ISEPlayBlockInfo defaultBlock) {
            super(engine);
            this.defaultBlock = defaultBlock;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyDefaultPlayBlockRunnable doAction");
            engine.notifyDefaultPlayBlock(defaultBlock);
        }
    }

    /**
     * Carries the play block to switch to when no interact block lies ahead, or the default
     * choice's target.
     */
    static class NotifyNextPlayBlockRunnable extends EngineRunnable {

        private ISEPlayBlockInfo nextBlock;

        public NotifyNextPlayBlockRunnable(InteractScriptEngine engine,
                                           ISEPlayBlockInfo nextBlock) {
            super(engine);
            this.nextBlock = nextBlock;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyNextPlayBlockRunnable doAction");
            engine.notifyNextPlayBlock(nextBlock);
        }
    }

    /**
     * Carries the blocks worth preloading for the coming switch.
     */
    static class NotifyPreloadInfoRunnable extends EngineRunnable {

        private List<ISEPreloadInfo> preloadList;

        public NotifyPreloadInfoRunnable(InteractScriptEngine engine,
                                         List<ISEPreloadInfo> preloadList) {
            super(engine);
            this.preloadList = preloadList;
        }

        @Override
        public void doAction(InteractScriptEngine engine) {
            LogUtils.i(logTag, "NotifyPreloadInfoRunnable doAction");
            engine.notifyPreloadInfo(preloadList);
        }

    }

    /**
     * One pass over the script from the current position: it finds the next block to watch, posts
     * notifications to the main thread and, for an interact block, arms one-shot check points on
     * engineThread's looper.
     */
    static class CheckPositionTask extends EngineTaskBase implements InteractPositionChecker.PositionSource<Long>,
            InteractPositionChecker.OnCheckPointReachListener<Long>, Runnable {
        private InteractPositionChecker positionChecker;
        /**
         * Set by onCancel; checked before each step so a cancelled pass stops posting.
         */
        private AtomicBoolean stopped = new AtomicBoolean();
        /**
         * When true, an interact block found at the current position is not checked again, because
         * its choice is already open.
         */
        private boolean prevueOnly;
        /**
         * Block picked by run(); onCheckPointReached acts on it only if it is an interact block.
         */
        private BlockTypeProvider currentBlock;
        /**
         * Target of the default choice; non-null means a story line entry is saved when the start
         * point fires.
         */
        private ISEPlayBlockInfo defaultNextBlock;
        /**
         * When true, an interact block at the current position is watched itself instead of
         * looking further ahead.
         */
        private boolean fromScriptEvent;
        private int prevueTime;
        private WeakReference<InteractScriptEngine> engineRef;

        public CheckPositionTask(InteractScriptEngine engine, boolean fromScriptEvent,
                                 int prevueTime, boolean prevueOnly) {
            engineRef = new WeakReference<InteractScriptEngine>(engine);
            this.fromScriptEvent = fromScriptEvent;
            this.prevueTime = prevueTime;
            this.prevueOnly = prevueOnly;
        }

        @Override
        public void onCancel() {
            // Resets the checker so armed check points no longer fire.
            stopped.set(true);
            if (positionChecker != null) {
                positionChecker.reset();
            }
        }

        /**
         * Finds where the default choice leads: the first button marked default select, or the
         * block's own actions when it has no buttons, and within those actions the first switch
         * action.
         */
        private ISEPlayBlockInfo prepareDefaultAction(InteractScriptEngine engine,
                                                      ISEBlockInfo currentBlock) {
            if (currentBlock == null) {
                return null;
            }
            LogUtils.i(engine.logTag, "prepareDefaultAction...");
            List<InteractButtonInfo> btnlist = currentBlock.getButtonList();
            List<InteractAction> retActions = null;
            if (btnlist != null && btnlist.size() > 0) {
                for (InteractButtonInfo btnInfo : btnlist) {
                    if (btnInfo instanceof ISEButtonInfo) {
                        final IISEButtonInfo btn = (IISEButtonInfo) btnInfo;
                        // Only buttons of type ISEButtonInfo are considered; the first default one
                        // wins.
                        if (btnInfo.isDefaultSelect()) {
                            retActions = btn.getInteractActions();
                            break;
                        }
                    }
                }
            } else {
                retActions = currentBlock.getInteractActions();
            }
            if (retActions != null) {
                for (InteractAction action : retActions) {
                    if (engine.isSwitchAction(action)) {
                        ISEPlayBlockInfo nextPlayBlock = engine.scriptManager
                                .getPlayBlockFromAction(action);
                        // A switch whose target is missing ends the search with no default block.
                        if (nextPlayBlock == null) {
                            break;
                        }
                        // Insert time -1 on the copy marks the default target for listeners, apart
                        // from a user choice whose insert time is set by the script.
                        ISEPlayBlockInfo copy = nextPlayBlock.clone();
                        copy.setInsertToTime(String.valueOf(-1));
                        postTask(
                                engine,
                                new NotifyDefaultPlayBlockRunnable(engine, copy));
                        postTask(engine, new NotifyNextPlayBlockRunnable(engine,
                                copy));
                        // The original block is returned; only the clone went to listeners.
                        return nextPlayBlock;
                    }
                }

            }
            return null;
        }

        /**
         * Position source for the checker; -1 once the engine has been collected.
         */
        @Override
        public Long getPosition() {
            InteractScriptEngine engine = engineRef.get();
            if (engine == null) {
                return -1L;
            }
            return engine.player.getCurrentPosition();
        }

        /**
         * Called when a check point fires; by then run() has set currentBlock to the interact
         * block that armed it.
         */
        @Override
        public void onCheckPointReached(InteractPositionChecker.CheckPoint position, Long time) {
            if (stopped.get()) {
                return;
            }
            InteractScriptEngine engine = engineRef.get();
            if (engine == null) {
                return;
            }
            LogUtils.i(engine.logTag,
                    new StringBuilder().append("time is got:").append(time)
                            .append(",check position:")
                            .append(position.getPosition()).toString());
            if (currentBlock == null
                    || !(currentBlock instanceof ISEBlockInfo)) {
                return;
            }
            if (stopped.get()) {
                return;
            }
            ISEBlockInfo checkBlock = (ISEBlockInfo) currentBlock;
            // Start point: save the story line, then announce the start. A play state "pause" sets
            // index 2, which notifyInteractBlockStart passes to listeners and then resets to 0.
            if (NORMAL_CHECK_TYPE.equals(position.getTag())) {
                if (defaultNextBlock != null) {
                    postTask(
                            engine,
                            new SaveStoryLineRunnable(
                                    engine,
                                    checkBlock,
                                    engine.scriptManager
                                            .isEndingPlayBlock(defaultNextBlock)));
                }
                LogUtils.i(engine.logTag,
                        new StringBuilder()
                                .append("interactblock play state:")
                                .append(checkBlock.getPlayState())
                                .append(",duration:")
                                .append(checkBlock.getDurationMs()).toString());
                if ("pause".equals(checkBlock.getPlayState())) {
                    checkBlock.setIndex(2);
                }
                postTask(
                        engine,
                        new NotifyInteractBlockStartRunnable(engine, checkBlock));
            } else if (PREVUE_CHECK_TYPE.equals(position.getTag())) {
                postTask(engine, new NotifyInteractBlockPreviewRunnable(engine,
                        checkBlock));
            }
        }

        // Run in script thread
        @Override
        public void run() {
            if (stopped.get()) {
                return;
            }
            InteractScriptEngine engine = engineRef.get();
            if (engine == null) {
                return;
            }
            LogUtils.i(engine.logTag, new StringBuilder().append("current mode:").append(engine.mode).toString());
            // Outside mode 2 the pass stops before any position is read.
            if (engine.mode == 2) {
                // notify current playblock
                String fileName = engine.player.getFileName();
                ISEPlayBlockInfo playBlock = engine.scriptManager
                        .getPlayBlockByFileName(fileName);
                if (playBlock != null) {
                    postTask(engine, new NotifyCurrentPlayBlockRunnable(engine,
                            playBlock));
                }
            } else {
                return;
            }
            // The player position, in ms, selects the block that holds the playhead.
            long currentPosition = engine.player.getCurrentPosition();
            LogUtils.i(engine.logTag, new StringBuilder().append("current position:").append(currentPosition).toString());
            BlockTypeProvider checkBlock = engine.scriptManager
                    .getBlockByPosition(currentPosition);
            LogUtils.i(engine.logTag, new StringBuilder().append(" is from scriptEvent:").append(fromScriptEvent).toString());
            if (checkBlock == null) {
                LogUtils.i(engine.logTag, "current is not block");
                return;
            } else if (!fromScriptEvent
                    && checkBlock.getBlockType() == 1) {
                // A preview-only pass meets an interact block that is already open, so nothing
                // needs checking.
                if (prevueOnly) {
                    LogUtils.i(engine.logTag, "current is interact block no need check");
                    return;
                }
                LogUtils.i(engine.logTag, "current is interact block should resume");
                // Playback is inside an interact block not yet shown, so this pass watches that
                // block itself.
                fromScriptEvent = true;
            }
            // The lower seek bound is the play block's next play time; it stays 0 when the block
            // at the position is an interact block.
            int startTime = 0;
            if (checkBlock instanceof ISEPlayBlockInfo) {
                startTime = ((ISEPlayBlockInfo) checkBlock).getNextPlayTime();
            }
            long totalDuration = engine.player.getDuration();
            // Unless this pass watches an interact block at the current position, the script is
            // asked for the next block ahead.
            if (!fromScriptEvent || checkBlock.getBlockType() != 1) {
                checkBlock = engine.scriptManager.getNextInvalidBlock();
            }
            currentBlock = checkBlock;
            LogUtils.i(engine.logTag, new StringBuilder().append("next valid block:").append(checkBlock).toString());
            if (stopped.get()) {
                LogUtils.i(engine.logTag, "check valid block canceled");
                return;
            }
            // Nothing ahead: seeking is allowed both ways up to 6000 ms before the end, e.g.
            // 114000 for a 120000 ms video.
            if (checkBlock == null) {
                // no more valid block
                postTask(engine, new NotifySeekRangeRunnable(engine, startTime,
                        (int) (totalDuration - 6000L), true,
                        true));
                return;
            }
            if (checkBlock instanceof ISEBlockInfo) {
                ISEBlockInfo checkPointBlock = (ISEBlockInfo) checkBlock;
                // UI data is filled in before the block is sent to listeners.
                engine.scriptManager.fillUiInfo(checkPointBlock);
                List<ISEPreloadInfo> preloadList = engine.scriptManager
                        .getPreloadBlocks(checkPointBlock);

                // Position is read again because the calls above take time, so the prevue test
                // uses an up-to-date value.
                long currentPosition2 = engine.player.getCurrentPosition();
                if (preloadList.size() > 0) {
                    postTask(engine, new NotifyPreloadInfoRunnable(engine,
                            preloadList));
                }

                int checkTime = checkPointBlock.getStartTime();
                postTask(engine, new NotifyCheckStoryLineRunnable(engine,
                        checkPointBlock));
                // Seeking stops 3000 ms before the interact block, so the user cannot jump past
                // the choice.
                postTask(
                        engine,
                        new NotifySeekRangeRunnable(engine, startTime,
                                checkTime - 3000, true, true));
                postTask(engine, new NotifyInteractBlockRunnable(engine,
                        checkPointBlock));
                // The default target is prepared ahead so listeners can preload it and a timeout
                // has a known next block.
                if (engine.scriptManager.getInteractMode() == 1) {
                    LogUtils.i(engine.logTag,
                            "prepare default next playblock");
                    defaultNextBlock = prepareDefaultAction(engine,
                            checkPointBlock);
                }
                LogUtils.i(engine.logTag, new StringBuilder().append("start check position,current position:").append(currentPosition2).append(",check time:").append(checkTime).toString());
                positionChecker = new InteractPositionChecker<Long>(this,
                        engine.engineHandler.getLooper());
                // Fires 100 ms before the block start: a block at 30000 arms a point at 29900.
                positionChecker.addCheckPoint((long) (checkTime - 100), InteractPositionChecker.CheckType.ONCE, this,
                        NORMAL_CHECK_TYPE);
                // Preview point example: position 10000, prevueTime 5000, start 30000 gives 15000
                // < 30000, so a point fires at 24900. At position 27000 the sum 32000 is not below
                // 30000 and no point is added.
                if (prevueTime > 0) {
                    long checkMinEnd = currentPosition2 + prevueTime;
                    LogUtils.i(engine.logTag, new StringBuilder().append("prevue min end position:").append(checkMinEnd).toString());
                    if (checkMinEnd < checkTime) {
                        long prevueFireTime = checkTime - prevueTime - 100;
                        LogUtils.i(engine.logTag, "add prevue check point:"
                                + prevueFireTime);
                        positionChecker.addCheckPoint(prevueFireTime, InteractPositionChecker.CheckType.ONCE,
                                this, PREVUE_CHECK_TYPE);
                    } else {
                        LogUtils.i(engine.logTag, "prevue end position > starttime! no need check prevue");
                    }
                }
                positionChecker.start();
            } else if (checkBlock instanceof ISEPlayBlockInfo) {
                ISEPlayBlockInfo nextPlayBlock = (ISEPlayBlockInfo) checkBlock;
                List<ISEPreloadInfo> preloadList = new ArrayList<ISEPreloadInfo>();
                preloadList.add(nextPlayBlock);
                postTask(engine, new NotifyPreloadInfoRunnable(engine,
                        preloadList));
                postTask(
                        engine,
                        new NotifySeekRangeRunnable(engine, startTime,
                                (int) (totalDuration - 6000L), true,
                                true));
                postTask(engine,
                        new NotifyNextPlayBlockRunnable(engine, nextPlayBlock));
            }
        }

    }

    /**
     * Loads the script on engineThread and then hands control to the main thread.
     */
    static class ScriptLoadTask extends EngineTaskBase {
        private AtomicBoolean stopped = new AtomicBoolean();
        private WeakReference<InteractScriptEngine> engineRef;
        private String storyId;
        /**
         * Set by stop() under this task's lock; checked before loading and again before posting
         * the ready notification.
         */
        private boolean released;

        public ScriptLoadTask(InteractScriptEngine engine, String storyId) {
            engineRef = new WeakReference<InteractScriptEngine>(engine);
            this.storyId = storyId;
        }

        @Override
        public void onCancel() {
            stopped.set(true);
        }

        @Override
        public void run() {
            InteractScriptEngine engine = engineRef.get();
            if (engine == null) {
                return;
            }
            synchronized (this) {
                if (released) {
                    return;
                }
            }
            // A video type of -1 leaves the data manager's interact mode as it was.
            int videoType = engine.player.getVideoType();
            if (videoType != -1) {
                engine.scriptManager.setInteractMode(videoType);
            }
            engine.scriptManager.loadScript(storyId);
            NotifyScriptReadyRunnable scriptReadytask = new NotifyScriptReadyRunnable(engine);
            // The check and the post share one lock with stop(), so either stop() wins and nothing
            // is posted, or the post happens before released is set.
            synchronized (this) {
                if (released) {
                    return;
                }
                engine.mainHandler.post(scriptReadytask);
            }
            // Queued after the ready notification on the same main handler, so checking starts
            // only after history and the gasket text are in place.
            postTask(engine, new ResumeActionRunnable(engine, true));
        }

    }

    /**
     * Tracks every EngineRunnable a task posts, so cancelling the task also cancels its pending
     * notifications.
     */
    static abstract class EngineTaskBase implements Runnable {
        List<EngineRunnable> tasks = new ArrayList<EngineRunnable>();
        /**
         * Guarded by the task's lock; once true, postTask drops new work.
         */
        boolean cancelled = false;

        /**
         * Each task is recorded and posted under the lock, so cancel() cannot miss one that is
         * posted at the same time.
         */
        public void postTask(InteractScriptEngine engine, EngineRunnable task) {
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                tasks.add(task);
                engine.mainHandler.post(task);
            }
        }

        public void cancel() {
            synchronized (this) {
                cancelled = true;
                for (EngineRunnable task : tasks) {
                    task.cancel();
                }
            }
            // Called after the lock is released, so subclass cleanup does not run while holding
            // it.
            onCancel();
        }

        public abstract void onCancel();
    }
}

/*
 * Callbacks for script playback events: node text changes and preload lists, three stages
 * (entered, started, exited) for each play block and each interact block, and progress reports
 * carrying current and total values with started and finished flags.
 */
package com.norlelor.video.player.interact.engine;

import com.norlelor.video.player.feature.interact.script.data.ISEBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPreloadInfo;
import com.norlelor.video.player.feature.interact.script.data.TextHolder;

import java.util.List;

public interface ScriptListener {
    void onScriptNodeChanged(TextHolder textHolder);

    void onPreloadInfo(List<ISEPreloadInfo> preloadInfos);

    void onPlayBlockEntered(ISEPlayBlockInfo playBlockInfo);

    void onPlayBlockStarted(ISEPlayBlockInfo playBlockInfo);

    void onPlayBlockExited(ISEPlayBlockInfo playBlockInfo);

    void onInteractBlockEntered(ISEBlockInfo blockInfo);

    void onInteractBlockStarted(ISEBlockInfo blockInfo);

    void onInteractBlockExited(ISEBlockInfo blockInfo);

    void onProgressChanged(int current, int total, boolean started, boolean finished);
}

/*
 * Callbacks by which a loader task reports a byte range's data chunks, its failure or its
 * cancellation, each tagged with its task id.
 */
package com.norvabex.hcdntv.video.task.mp4;

import com.norvabex.hcdntv.extraAudio.LoadInfo;
import com.norvabex.player.mcto.MctoPlayerError;

public interface LoaderListener {
    void onProgress(LoadInfo loadInfo, byte[] data, int length, boolean isLastChunk,int taskId);

    void onError(LoadInfo loadInfo, MctoPlayerError err,int taskId);

    void onCancel(LoadInfo loadInfo,int taskId);
}

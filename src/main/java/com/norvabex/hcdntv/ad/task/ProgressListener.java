/*
 * Callbacks keyed by task id that receive data buffers with an offset and size, plus error, cancel
 * and force-close notices.
 */
package com.norvabex.hcdntv.ad.task;

import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.player.mcto.MctoPlayerError;

public interface ProgressListener {
    void onProcess(TaskInfo2 info, int offset, byte[] buffer, int size, boolean isPaid, int bwps, int taskId);

    void onError(TaskInfo2 info, MctoPlayerError error, int taskId);

    void onCancel(TaskInfo2 taskInfo, int taskId);

    void forceClose();
}

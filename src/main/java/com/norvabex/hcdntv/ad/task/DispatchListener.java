/*
 * Callbacks through which ADDispatchTask reports a dispatch result or error for a task id;
 * forceClose is called when the task is stopped.
 */
package com.norvabex.hcdntv.ad.task;

import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.player.mcto.MctoPlayerError;

public interface DispatchListener {
    void onSuccess(TaskInfo2 taskInfo, String loaderUrl, boolean httpsock, boolean uproxy, String zValue, int taskId);

    void onError(TaskInfo2 taskInfo, MctoPlayerError error, int taskId);

    void onCancel(TaskInfo2 taskInfo, int taskId);

    void forceClose();
}

/*
 * Callbacks for a load task: success with the resolved URL and cache flags, cancel, or error, each
 * with the task id, plus a forced stop.
 */
package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.player.mcto.MctoPlayerError;

public interface LoadEventListener {
    void onSuccess(TaskInfo2 task, String url, boolean varnished, boolean hitcache, String ip, int taskId);

    void onCancel(TaskInfo2 task, int taskId);

    void onError(TaskInfo2 task, MctoPlayerError e, int taskId);

    void forceStop();
}

/*
 * Outcome callbacks for a task that reports success, timeout or error, each carrying the player
 * state and task id, with no result payload.
 */
package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.hcdntv.PlayerState;
import com.norvabex.player.mcto.MctoPlayerError;

public interface TaskEventListener {
    /**
     * 任务执行成功
     */
    void onSuccess(PlayerState state, int taskId);

    /**
     * 任务超时
     */
    void onTimeout(PlayerState state, int taskId);

    /**
     * 任务执行发生错误
     */
    void onError(PlayerState state, MctoPlayerError error, int taskId);
}

/*
 * Outcome callbacks for a task that produces a string to send: success with that string, timeout,
 * or error, each with player state and task id.
 */
package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.hcdntv.PlayerState;
import com.norvabex.player.mcto.MctoPlayerError;

public interface StringTaskEventListener {
    /**
     * 任务执行成功
     */
    void onSuccess(PlayerState state, String stringToSend, int taskId);

    /**
     * 任务超时
     */
    void onTimeout(PlayerState state, int taskId);

    /**
     * 任务执行发生错误
     */
    void onError(PlayerState state, MctoPlayerError error, int taskId);
}

package com.norvabex.hcdntv.video.task.boss;

import com.norvabex.hcdntv.CacheEntry;
import com.norvabex.player.mcto.MctoPlayerError;

/**
 * Boss鉴权回调
 * 鉴权成功、失败、取消时回调
 */
public interface BossAuthListener {

    /**
     * 授权成功
     * @param info 鉴权信息
     * @param taskId 任务ID
     */
    void onSuccess(CacheEntry info, int taskId);

    /**
     * 授权失败
     * @param mctoPlayerError 错误对象
     * @param info 鉴权信息
     * @param taskId 任务ID
     */
    void onError(CacheEntry info, MctoPlayerError mctoPlayerError, int taskId);

    /**
     * 任务取消
     * @param info 鉴权信息
     * @param taskId 任务ID
     */
    void onCancel(CacheEntry info, int taskId);

}

package com.norlelor.video.lib.share.adcache;

/**
 * The callbacks may arrive several times per run through onResult, and once at the end through
 * onComplete.
 */
public interface AdCacheListener {
    /**
     * each pre-download task will trigger this callback
     * 每个预下载任务结束会收到回调，包含任务的预下载结果
     * @param serverId 当前预下载的CP广告in点
     * @param taskId 预下载任务的Id
     * @param errorCode 预下载任务的error code
     */
    void onResult(String serverId, String taskId, int errorCode);

    /**
     * when all the task finish, this callback will be triggered
     * 当所有的任务结束的时候，会收到回调
     */
    void onComplete();
}

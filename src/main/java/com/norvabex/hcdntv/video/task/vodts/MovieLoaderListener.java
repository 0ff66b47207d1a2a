/*
 * Receives a movie loader task's output: each filled buffer piece with its offset and
 * finished/last flags through onProcess, then a cancel or an error; tasks call forceClose when
 * stopped.
 */
package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.hcdntv.hls.tsStream.MovieLoadInfo;
import com.norvabex.player.mcto.MctoPlayerError;

public interface MovieLoaderListener {
    /**
     * 加载部分片段
     */
    void onProcess(MovieLoadInfo loadInfo, int offset, byte[] buffer, int size, boolean finished, boolean isLast, int totalLength, int taskId);

    /**
     * 取消加载
     */
    void onCancel(MovieLoadInfo loadInfo, int taskId);

    /**
     * 加载失败
     */
    void onError(MovieLoadInfo loadInfo, MctoPlayerError e, int taskId);

    void forceClose();

    void initTask();
}

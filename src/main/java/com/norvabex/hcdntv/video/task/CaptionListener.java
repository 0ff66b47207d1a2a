package com.norvabex.hcdntv.video.task;

import com.norvabex.player.mcto.MctoPlayerError;

/**
 * 字幕下载回调类
 */
public interface CaptionListener {

    /**
     * 下载字幕Success
     * @param languageID 语言ID
     * @param content 字幕内容
     * @param taskId 任务ID
     */
    void onSuccess(int languageID, String content, int taskId);

    /**
     * 下载字幕出错
     * @param languageID 语言ID
     * @param mctoPlayerError 错误对象
     * @param taskId 任务ID
     */
    void onError(int languageID, MctoPlayerError mctoPlayerError, int taskId);

    /**
     * 任务取消
     */
    void onCancel();
}

package com.norlelor.video.app.opr.channel;

/**
 * Receives selection and clear actions on the voice search result list.
 */
public interface VoiceSearchCallback {
    /**
     * 选中搜索结果中的某一项
     *
     * @param index 选中项位置
     */
    void onSelect(int index);

    /**
     * 清空搜索结果
     */
    void onClear();
}

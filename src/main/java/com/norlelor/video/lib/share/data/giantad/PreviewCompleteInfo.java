/*
 * Carries two values for the preview playback flow: whether the carousel is shown, and which step
 * of the flow is current.
 */
package com.norlelor.video.lib.share.data.giantad;

public class PreviewCompleteInfo {
    // 是否展示轮播
    public boolean isStartShow;
    // 当前预览播放流程是第几步
    public int flag;

    public PreviewCompleteInfo(boolean isShowAct, int flowId) {
        isStartShow = isShowAct;
        flag = flowId;
    }
}

/*
 * Holds the preview data reported for a video: the preview type, the preview length in
 * milliseconds and the right-corner tip type. All are set once in the constructor and exposed
 * through getters.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 试看状态更新的事件<br/>
 * Get preview info event. <br/>
 */
public final class OnPreviewInfoEvent {
    private final IVideo video;
    /**
     * Type and tip-type codes are plain ints stored unchecked, so any value, including a negative
     * one, is passed on as given.
     */
    private final int previewType;
    private final int previewTimeMs;
    private final int videoRightTipType;

    public OnPreviewInfoEvent(IVideo video, int previewType, int previewTimeMs, int videoRightTipType ) {
		this.video = video;
		this.previewType = previewType;
		this.previewTimeMs = previewTimeMs;
		this.videoRightTipType = videoRightTipType;
	}

	/**
     * 获取试看时间
     *
     * @return 试看时间，单位为毫秒
     */
    public int getPreviewTimeMs() {
        return previewTimeMs;
    }

    /**
     * 获取试看类型
     *
     * @return 试看类型
     */
    public int getPreviewType() {
        return previewType;
    }

    public IVideo getVideo() {
        return video;
    }

    /**
     * 获取右侧角标类型
     * @return  角标类型
     */
    public int getVideoRightTipType(){
        return videoRightTipType;
    }

    @Override
    public String toString() {
        // The log text names only the class, so none of the preview values appear in logs.
        return "OnPreviewInfoEvent";
    }
}

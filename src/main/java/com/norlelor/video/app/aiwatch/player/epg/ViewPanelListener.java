/*
 * Host callbacks for view panels; AIWatchWindowPanel calls changeScreenMode with FULLSCREEN when
 * its frame is clicked.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface ViewPanelListener {

    /**
     * 切换播放窗口
     * @param screenMode
     */
    void changeScreenMode(ScreenMode screenMode);

    /**
     * 播放视频切换
     * @param videoItem
     */
    void onVideoChanged(IVideo videoItem);
}

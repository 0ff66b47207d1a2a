/*
 * Read-only player state that LiveInfoObserver pulls when it builds each broadcast.
 */
package com.norlelor.video.app.opr.live.player

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.PlayTask

/**
 * 播放器需要的数据
 */
interface PlayerDataProvider {
    val liveChannelModel: LiveChannelModel?

    val contentType: OprPlayContentType?

    val playTask: PlayTask?

    val isFullScreen: Boolean

    /**
     * LiveInfoObserver posts status 0 for event type 111 only when this returns true.
     */
    fun isInPlaybackState(): Boolean
}

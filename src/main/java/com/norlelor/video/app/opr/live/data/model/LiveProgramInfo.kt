package com.norlelor.video.app.opr.live.data.model

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.SimpleProgramModel

/**
 * 对外提供的信息
 */
class LiveProgramInfo : SimpleProgramModel() {
    /**
     * 正在播放的直播频道
     */
    var liveChannelModel: LiveChannelModel? = null

    /**
     * 开始时间
     */
    var beginTime: String? = null

    /**
     * 结束时间
     */
    var endTime: String? = null

    /**
     * 正在播放的节目的类型，直播、回看、时移
     */
    var contentType: OprPlayContentType? = null

    /**
     * 播放的状态
     */
    var status: Int = 0

    /**
     * 屏幕显示模式
     */
    var screenMode: Int = 0
}

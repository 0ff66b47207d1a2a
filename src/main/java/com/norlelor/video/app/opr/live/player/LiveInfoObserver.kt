/*
 * Turns player events into a broadcast describing what is playing. update filters and maps certain
 * event types to a status of 1 or 0. postStatus then, on a JM async job, builds a LiveProgramInfo
 * by reading the PlayerDataProvider and hands it to LiveBroadcastHelper. Program details come from
 * a different source for live, time-shift and playback content.
 */
package com.norlelor.video.app.opr.live.player

import android.content.Context

import com.norlelor.video.app.opr.events.PlayEvent
import com.norlelor.video.app.opr.live.data.model.LiveProgramInfo
import com.norlelor.video.app.opr.live.data.model.PlaybackTask
import com.norlelor.video.app.opr.live.player.controller.LivePlayerDataProvider
import com.norlelor.video.app.opr.live.util.LiveBroadcastHelper
import com.norlelor.video.app.opr.live.util.LiveUtils
import com.norlelor.video.job.JM
import com.norlelor.video.lib.framework.core.utils.StringUtils
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils

import java.util.Observable
import java.util.Observer

/**
 * 监听播放器的事件
 */
class LiveInfoObserver(
    private val dataProvider: PlayerDataProvider,
    private val context: Context
) : Observer {
    override fun update(observable: Observable?, o: Any?) {
        // Nothing is posted when group account broadcasting is off or the argument is not a
        // PlayEvent.
        if (!GroupAccountUtils.isBroadcastEnabled() || o !is PlayEvent) {
            return
        }
        when (o.type) {
            7 -> {
                // Ignored during live or time-shift content; only playback content posts status 1
                // here.
                if (OprPlayContentType.PLAYBACK == dataProvider.contentType) {
                    postStatus(1)
                }
            }
            6 -> {
                // The payload goes through LiveUtils.toBoolean, and status 1 is posted only when
                // that gives true.
                if (LiveUtils.toBoolean(o.payload)) {
                    postStatus(1)
                }
            }
            111 -> {
                if (dataProvider.isInPlaybackState()) {
                    postStatus(0)
                }
            }
            3 -> {
                postStatus(0)
            }
        }
    }

    /**
     * The provider is read when the async job runs, not when the event arrived. If
     * buildProgramInfo returns null, broadcastInfo gets null and sends nothing.
     */
    private fun postStatus(status: Int) {
        JM.postAsync {
            val model = buildProgramInfo()
            model?.status = status
            LiveBroadcastHelper.broadcastInfo(context, model)
        }
    }

    /**
     * Returns null for any other content type, including a null one. For the three handled types,
     * an object is still returned even when no program data was found. In that case the program
     * fields stay null and are broadcast as empty strings.
     */
    private fun buildProgramInfo(): LiveProgramInfo? {
        val liveProgramInfo = LiveProgramInfo()
        val playTask = dataProvider.playTask
        when (dataProvider.contentType) {
            OprPlayContentType.LIVE -> {
                val currentChannelInfo = LivePlayerDataProvider.getInstance().currentChannelDetail
                // Stale channel details are skipped, so program id, name and times stay unset.
                if (currentChannelInfo != null && !currentChannelInfo.isOutOfDate) {
                    liveProgramInfo.programId = currentChannelInfo.programId
                    liveProgramInfo.programName = currentChannelInfo.currentProgramName
                    liveProgramInfo.beginTime = LiveUtils.formatDateTime(
                        StringUtils.parseLong(currentChannelInfo.currentProgramStartTime)
                    )
                    liveProgramInfo.endTime = LiveUtils.formatDateTime(
                        StringUtils.parseLong(currentChannelInfo.currentProgramEndTime)
                    )
                }
            }
            OprPlayContentType.TIME_SHIFT -> {
                // Time-shift program data is taken only from a LivePlayTask; any other task leaves
                // those fields unset.
                if (playTask is LivePlayTask) {
                    val timeShiftPlayInfo = playTask
                    liveProgramInfo.programId = timeShiftPlayInfo.programId
                    liveProgramInfo.programName = timeShiftPlayInfo.programName
                    liveProgramInfo.beginTime = LiveUtils.formatDateTime(timeShiftPlayInfo.liveStartTime)
                    liveProgramInfo.endTime = LiveUtils.formatDateTime(timeShiftPlayInfo.liveEndTime)
                }
            }
            OprPlayContentType.PLAYBACK -> {
                if (playTask is PlaybackTask) {
                    val currentProgram = playTask.currentProgram
                    if (currentProgram != null) {
                        liveProgramInfo.programId = currentProgram.programId
                        liveProgramInfo.programName = currentProgram.programName
                        liveProgramInfo.beginTime = LiveUtils.formatDateTime(currentProgram.beginTime)
                        liveProgramInfo.endTime = LiveUtils.formatDateTime(currentProgram.endTime)
                    }
                }
            }
            else -> return null
        }
        liveProgramInfo.liveChannelModel = dataProvider.liveChannelModel
        liveProgramInfo.contentType = dataProvider.contentType
        // Inverted flag: full screen gives 0, anything else gives 1.
        liveProgramInfo.screenMode = if (!dataProvider.isFullScreen) 1 else 0
        return liveProgramInfo
    }
}

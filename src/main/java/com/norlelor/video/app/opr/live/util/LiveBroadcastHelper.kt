/*
 * Sends the current program as a JSON string in an app-specific broadcast intent. Calls are
 * ignored unless the info has a channel and a live, playback or time-shift content type.
 */
package com.norlelor.video.app.opr.live.util

import android.content.Context
import android.content.Intent

import com.norlelor.video.app.opr.live.data.model.LiveProgramInfo
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv
import com.norlelor.video.widget.util.LogUtils
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType

import org.json.JSONObject

/**
 * 直播信息的广播
 */
object LiveBroadcastHelper {
    private const val TAG = "Live/LiveBroadcastHelper"
    /**
     * Computed once, when the object is first used, from the application package name. For
     * example, package "a.b" gives "a.b.action.LIVE_MSG".
     */
    private val ACTION_NAME =
        AppRuntimeEnv.get().applicationContext.packageName + ".action.LIVE_MSG"

    /**
     * 广播直播信息
     *
     * @param liveProgramInfo 直播信息
     */
    fun broadcastInfo(context: Context, liveProgramInfo: LiveProgramInfo?) {
        if (liveProgramInfo == null) {
            return
        }
        // Without a channel model or content type, nothing is sent.
        val channelModel = liveProgramInfo.liveChannelModel ?: return
        val contentType = liveProgramInfo.contentType ?: return
        // Type codes: live is 0, playback is 1 and time-shift is 2. Any other content type returns
        // without sending.
        val type = when (contentType) {
            OprPlayContentType.LIVE -> 0
            OprPlayContentType.PLAYBACK -> 1
            OprPlayContentType.TIME_SHIFT -> 2
            else -> return
        }
        val intent = Intent().setAction(ACTION_NAME)
        // Null program fields become empty strings, so every key is always present in the JSON.
        val jsonStr = JSONObject().put("channelId", channelModel.id)
            .put("channelName", channelModel.name)
            .put("channelNumber", channelModel.number)
            .put("programId", liveProgramInfo.programId ?: "")
            .put("programName", liveProgramInfo.programName ?: "")
            .put("beginTime", liveProgramInfo.beginTime ?: "")
            .put("endTime", liveProgramInfo.endTime ?: "")
            .put("type", type)
            .put("status", liveProgramInfo.status)
            .put("screenMode", liveProgramInfo.screenMode)
            .toString()
        intent.putExtra("live_info", jsonStr)
        LogUtils.d(TAG, "jsonStr=", jsonStr, " ACTION_NAME=", ACTION_NAME)
        // The intent carries only an action and no target package, so any receiver registered for
        // that action can get it.
        context.sendBroadcast(intent)
    }
}

/*
 * Starts playback from history by building a history-play action and its jump data through
 * ActionFactory and passing both to the action router. An EPGData entry is first converted with
 * toAlbum.
 */
package com.norlelor.video.app.opr.live.util;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;

public class HistoryPlayUtils {
    public static void startHistoryPlay(Context context, Album album, String from) {
        GetInterfaceTools.getIActionRouter()
                .startAction(context, ActionFactory.createHistoryToPlayAction(album),
                ActionFactory.createHistoryJumpData(album, from, ""), null);
    }

    public static void startHistoryPlayFromEpg(Context context, EPGData epgData, String from) {
        // A null entry is only logged under the VoiceUtils tag, and no action is started.
        if (epgData == null) {
            LogUtils.e("VoiceUtils", "epgData is null");
        } else {
            startHistoryPlay(context, epgData.toAlbum(), from);
        }
    }
}

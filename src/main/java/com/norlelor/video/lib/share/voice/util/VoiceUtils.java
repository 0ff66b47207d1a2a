/*
 * Helpers for voice features: picking a random subset of a list, and starting playback of an album
 * or EPG entry through ActionFactory's history-to-play action, run by the action router.
 */
package com.norlelor.video.lib.share.voice.util;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceUtils {
    public static List pickRandomItems(List items, int amount) {
        Map index = new HashMap();
        List randomItems = new ArrayList();
        // Returns the same list instance, not a copy, when it has no more than amount items; an
        // amount of 0 or less with a larger list gives an empty list.
        if (items.size() <= amount) {
            return items;
        }
        // Draws random positions and keeps only new ones: with size 10, a random value of 0.37
        // gives position 3, and a later 3 is discarded. Results keep draw order, and the loop ends
        // after amount distinct positions.
        while (index.size() < amount) {
            int i = (int) (((double) items.size()) * Math.random());
            if (!index.containsKey(Integer.valueOf(i))) {
                index.put(Integer.valueOf(i), "");
                randomItems.add(items.get(i));
            }
        }
        return randomItems;
    }

    public static void startHistoryPlay(Context context, Album album, String playSource) {
        // Passes an empty string and a null as the last two arguments of the jump data and the
        // action call.
        GetInterfaceTools.getIActionRouter().startAction(context, ActionFactory.createHistoryToPlayAction(album), ActionFactory.createHistoryJumpData(album, playSource, ""), null);
    }

    public static void startEpgPlay(Context context, EPGData epgData, String playSource) {
        // A null entry only logs an error; nothing starts.
        if (epgData == null) {
            LogUtils.e("VoiceUtils", "epgData is null");
        } else {
            startHistoryPlay(context, epgData.toAlbum(), playSource);
        }
    }
}

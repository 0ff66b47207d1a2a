/*
 * Builds a channel model and a playback item from the string values of a Bundle. The channel
 * fields come from the channel keys. Program id and name are read directly, and the begin and end
 * strings are turned into epoch milliseconds. A missing key gives a null string, which the setters
 * receive as it is, except for the times, which become 0.
 */
package com.norlelor.video.app.opr.live.player.playback.util;

import android.os.Bundle;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybackBundles {
    public static LiveChannelModel toChannelModel(Bundle bundle) {
        LiveChannelModel cm = new LiveChannelModel();
        cm.setId(bundle.getString("channelID"));
        cm.setName(bundle.getString("channelName"));
        cm.setNumber(bundle.getString("channelNumber"));
        return cm;
    }

    public static PlaybackData toPlaybackData(Bundle bundle) {
        PlaybackData dt = new PlaybackData();
        dt.setLiveChannelModel(toChannelModel(bundle));
        dt.setProgramId(bundle.getString("programId"));
        dt.setProgramName(bundle.getString("eventName"));
        dt.setBeginTime(parseTime(bundle.getString("beginTime")));
        dt.setEndTime(parseTime(bundle.getString("endTime")));
        return dt;
    }



    private static long parseTime(String timeStr) {
        // Each call makes a new formatter, so no parsing state is shared between calls. The time
        // is read in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // A null string is not passed to parse, which would throw NullPointerException; the
            // date stays null.
            date = timeStr == null ? null : dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A null or unparseable string gives 0 instead of an exception. Text after a valid leading
        // date is ignored by parse.
        return date == null ? 0 : date.getTime();
    }
}

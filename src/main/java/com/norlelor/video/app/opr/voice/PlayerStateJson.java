/*
 * Renders the player's state as a small JSON string in one of two shapes. The three-argument
 * constructor fills channel, content type and screen mode for toLiveJson. The two-argument one
 * fills playback data and screen mode for toPlaybackJson. Each constructor leaves the other
 * shape's fields null, so each method needs its matching constructor. Values are inserted verbatim
 * with no JSON escaping.
 */
package com.norlelor.video.app.opr.voice;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

public class PlayerStateJson {

    private LiveChannelModel channel;
    private OprPlayContentType contentType;
    private OprLiveScreenMode screenMode;

    private PlaybackData playbackData;

    public PlayerStateJson(
            LiveChannelModel liveChannelModel, OprLiveScreenMode oprLiveScreenMode, OprPlayContentType oprLiveMediaType) {
        channel = liveChannelModel;
        screenMode = oprLiveScreenMode;
        contentType = oprLiveMediaType;
    }

    public PlayerStateJson(boolean fullScreen, PlaybackData playbackData) {
        this.playbackData = playbackData;
        this.screenMode = fullScreen ? OprLiveScreenMode.FULLSCREEN : OprLiveScreenMode.WINDOWED;
    }

    /**
     * Any content type other than TIME_SHIFT is reported as "live", and any screen mode other than
     * FULLSCREEN, including null, as "window". Program name and id are always empty strings here.
     */
    public String toLiveJson() {
        final String playType = contentType == OprPlayContentType.TIME_SHIFT ? "timeshift" : "live";
        final String screenModeString = screenMode == OprLiveScreenMode.FULLSCREEN ? "fullscreen" : "window";
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append("\"live\": {")
                .append("\"playType\": \"").append(playType).append("\",")
                .append("\"channelId\": \"").append(channel.getId()).append("\",")
                .append("\"channelName\": \"").append(channel.getName()).append("\",")
                .append("\"channelNumber\": \"").append(channel.getNumber()).append("\",")
                .append("\"programeName\": \"").append("").append("\",")
                .append("\"programeId\": \"").append("").append("\"")
                .append("},")
                .append("\"screenMode\": \"").append(screenModeString).append("\"")
                .append("}");

        return sb.toString();
    }

    /**
     * playType is always "playback". Example: full screen with channel id 5, name N, number 12,
     * program P and id 7 gives {"live": {"playType": "playback","channelId": "5","channelName":
     * "N","channelNumber": "12","programeName": "P","programeId": "7"},"screenMode":
     * "fullscreen"}.
     */
    public String toPlaybackJson() {
        final String screenModeString = screenMode == OprLiveScreenMode.FULLSCREEN ? "fullscreen" : "window";
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("\"live\": {")
                .append("\"playType\": \"playback\",")
                .append("\"channelId\": \"").append(playbackData.getLiveChannelModel().getId()).append("\",")
                .append("\"channelName\": \"").append(playbackData.getLiveChannelModel().getName()).append("\",")
                .append("\"channelNumber\": \"").append(playbackData.getLiveChannelModel().getNumber()).append("\",")
                .append("\"programeName\": \"").append(playbackData.getProgramName()).append("\",")
                .append("\"programeId\": \"").append(playbackData.getProgramId()).append("\"")
                .append("},").append("\"screenMode\": \"").append(screenModeString).append("\"").append("}");
        return sb.toString();
    }

}

package com.norlelor.video.app.opr.live.data.source.remote.common.model.playUrl;

/**
 * One play address entry of a channel, per definition: live, multicast, playback and delay URLs.
 */
public class CommonPlayUrl {
    private int definitionValue;
    private String live_url;
    private String multicast_url;
    private String playback_url;
    private String delay_url;

    public int getDefinitionValue() {
        return definitionValue;
    }

    public void setDefinitionValue(int definitionValue) {
        this.definitionValue = definitionValue;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getMulticast_url() {
        return multicast_url;
    }

    public void setMulticast_url(String multicast_url) {
        this.multicast_url = multicast_url;
    }

    public String getPlayback_url() {
        return playback_url;
    }

    public void setPlayback_url(String playback_url) {
        this.playback_url = playback_url;
    }

    public String getDelay_url() {
        return delay_url;
    }

    public void setDelay_url(String delay_url) {
        this.delay_url = delay_url;
    }
}

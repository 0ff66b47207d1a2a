package com.norlelor.video.app.opr.live.data.source.remote.common.model.channel;

/**
 * A channel as the live server lists it: id, number, name, playback/delay/free flags, the categories it belongs to (comma separated) and the DVB service ids.
 */
public class CommonLiveChannel {
    private long id;
    private String name;
    private int channelnumber;
    private int has_playback;
    private int has_delay;
    private int is_free;
    private String channeltype;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelnumber() {
        return channelnumber;
    }

    public void setChannelnumber(int channelnumber) {
        this.channelnumber = channelnumber;
    }

    public int getHas_playback() {
        return has_playback;
    }

    public void setHas_playback(int has_playback) {
        this.has_playback = has_playback;
    }

    public int getHas_delay() {
        return has_delay;
    }

    public void setHas_delay(int has_delay) {
        this.has_delay = has_delay;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }

    public String sid;
    public String vsid;
    public String frequency;
}

package com.norlelor.video.app.opr.live.data.source.remote.common.model.epg;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import java.util.List;

/**
 * A recommended programme: a schedule entry with the albums it points to.
 */
public class RecommandCommonEpg {
    private long id;
    private String name;
    private long channel;
    private String begin_time;
    private String end_time;
    private int status;
    private List<EPGData> query;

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

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<EPGData> getQuery() {
        return query;
    }

    public void setQuery(List<EPGData> query) {
        this.query = query;
    }
}

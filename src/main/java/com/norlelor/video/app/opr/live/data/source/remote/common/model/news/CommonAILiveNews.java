package com.norlelor.video.app.opr.live.data.source.remote.common.model.news;

import java.util.List;

/**
 * One AI news category with its programmes.
 */
public class CommonAILiveNews {
    private long category_id;
    private String category_name;
    private List<ApiLiveAIProgramBean> programs;

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<ApiLiveAIProgramBean> getPrograms() {
        return programs;
    }

    public void setPrograms(List<ApiLiveAIProgramBean> programs) {
        this.programs = programs;
    }
}

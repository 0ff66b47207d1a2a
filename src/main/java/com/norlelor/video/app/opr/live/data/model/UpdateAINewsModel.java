package com.norlelor.video.app.opr.live.data.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.SimpleProgramModel;

import java.util.List;

/**
 * The AI news update: how many programmes are new and the short programme entries.
 */
public class UpdateAINewsModel {
    private int count;
    private List<SimpleProgramModel> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SimpleProgramModel> getList() {
        return list;
    }

    public void setList(List<SimpleProgramModel> list) {
        this.list = list;
    }
}

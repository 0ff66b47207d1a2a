package com.norlelor.video.app.opr.live.data.source.remote.common.model.news;

import java.util.List;

/**
 * One news update entry: the number of new programmes and their short entries.
 */
public class ApiNewsUpdateBean {
    public int count;
    public List<ApiSimepleProgramBean> list;
}

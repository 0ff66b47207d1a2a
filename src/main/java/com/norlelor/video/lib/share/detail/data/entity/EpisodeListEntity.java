/*
 * Episode list result: the episodes, whether the list is complete, and the total count reported.
 */
package com.norlelor.video.lib.share.detail.data.entity;

import com.norlelor.video.lib.share.detail.data.response.EpisodeListData;

import java.util.List;

/**
 * 选集数据实体
 */
public class EpisodeListEntity extends BaseEntity {

    public List<EpisodeListData.EpgBean> episodes;
    public boolean complete;
    public int total;

}

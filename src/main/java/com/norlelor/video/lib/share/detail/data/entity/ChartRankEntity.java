/*
 * Ranking record with title, chart and rank; toString prints them on one line.
 */
package com.norlelor.video.lib.share.detail.data.entity;

/**
 * <pre>
 *     desc : 排行信息
 * </pre>
 */
public class ChartRankEntity extends BaseEntity{

    public String title;
    public String chart;
    public int rank;

    public String toString(){
        return" mTitle = " + title + "chart :" + chart + " rank = " + rank;
    }

}

/*
 * Holds the values a filter or search album list reports in its pingbacks: channel, page, clicked
 * position and line, tag selection, the raw result and items, the source and the request time.
 * Callers fill the public fields directly; only the sort mode is derived, by setSortMode.
 */
package com.norlelor.video.lib.share.albumlist.model;

import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;

import java.util.List;

public class FilterSearchPingbackModel {
    public String chnId;
    public String pageNum;     // 第几页
    public String mode;
    public String clickItemPosition;  // 第几个ITEM
    public String lastTagPosition;
    public String clickLineNum;
    public String lastLineNum;
    public List<TwoLevelTag> allTags;
    public List<String> checkedTagNames;
    public AlbumListResult originalData;
    public List<IData> items;
    public int dataLineNum;
    public FilterPingbackModel.SOURCE source;
    public String clientRequestTime;

    public String rpage;
    public String block;
    public String rseat;
    public String qpId;

    /**
     * Maps the four known sort strings to their numbers, for example "11;sort" to "11". Any other
     * string, including null, leaves mode as it was.
     */
    public void setSortMode(String sortModeStr) {
        if ("4;sort".equals(sortModeStr)) {
            mode = "4";
        } else if ("11;sort".equals(sortModeStr)) {
            mode = "11";
        } else if ("24;sort".equals(sortModeStr)) {
            mode = "24";
        } else if ("8;sort".equals(sortModeStr)) {
            mode = "8";
        }
    }
}

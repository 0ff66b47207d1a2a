/*
 * Holds the same public fields as AlbumInfoResult, but uses the tv3 ApiException type.
 */
package com.norlelor.video.lib.share.data.epg;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class DataInfo {
    public ApiException error;
    public boolean success;
    public List<EPGData> data;
}

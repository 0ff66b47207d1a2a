/*
 * Carries the outcome of an album info request: a success flag, a list of EPG records and an
 * ApiException, all public fields set by the producer.
 */
package com.norlelor.video.lib.share.data.epg;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class AlbumInfoResult {
    public ApiException error;
    public List<EPGData> data;
    public boolean success;

    @Override
    public String toString() {
        return "SingleResult{" +
                "error=" + success +
                '}';
    }
}

/*
 * EPGData with a public upUser field, the same one AIWatchEpgData adds.
 */
package com.norlelor.video.pugc.data.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;

public class ShortVideoEPG extends EPGData {
    public UpUserModel upUser;
}

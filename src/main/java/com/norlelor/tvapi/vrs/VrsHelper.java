package com.norlelor.tvapi.vrs;

import com.norlelor.tvapi.vrs.auth.SimpleParamsBuilder;
import com.norlelor.tvapi.vrs.core.IVrsServer;
import com.norlelor.tvapi.vrs.core.JsonVrsServer;
import com.norlelor.tvapi.vrs.core.VrsUrls;
import com.norlelor.tvapi.vrs.result.ApiResultPackageContent;
import com.norlelor.tvapi.vrs.result.ApiResultVideoInfo;

/**
 * The VRS requests the apps call. videoInfo: tvId, vid, vt; packageContentOfAlbum: albumId.
 */
public class VrsHelper {
    public static final IVrsServer<ApiResultVideoInfo> videoInfo = new JsonVrsServer<ApiResultVideoInfo>(
            new SimpleParamsBuilder(VrsUrls.videoInfoUrl), ApiResultVideoInfo.class, "videoInfo", false, false);

    public static final IVrsServer<ApiResultPackageContent> packageContentOfAlbum = new JsonVrsServer<ApiResultPackageContent>(
            new SimpleParamsBuilder(VrsUrls.pcUrl), ApiResultPackageContent.class, "packageContent", false, false);
}

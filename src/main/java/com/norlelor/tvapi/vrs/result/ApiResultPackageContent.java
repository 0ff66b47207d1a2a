package com.norlelor.tvapi.vrs.result;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.api.ApiResponse;

import java.util.List;

/**
 * Answer of the VRS package content: the albums of a package.
 */
public class ApiResultPackageContent extends ApiResponse {
    public List<Album> data;
}

/*
 * Declares the AlbumList module's id and name; the interface adds no methods of its own.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x37000000, name = "AlbumList")
public interface IAlbumListApi extends IMMApi {
}

/*
 * Wraps one public AlbumDetailInfo field in a BaseEntity subtype and adds no behavior.
 */
package com.norlelor.video.app.albumdetail.data.episode;

import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.entity.BaseEntity;

public class DetailData extends BaseEntity
{
  public AlbumDetailInfo detail;
}

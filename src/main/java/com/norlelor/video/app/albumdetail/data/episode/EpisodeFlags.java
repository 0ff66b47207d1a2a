/*
 * A BaseEntity subtype that carries one public enabled flag and adds no behavior.
 */
package com.norlelor.video.app.albumdetail.data.episode;

import com.norlelor.video.lib.share.detail.data.entity.BaseEntity;

public class EpisodeFlags extends BaseEntity
{
  public boolean enabled;
}

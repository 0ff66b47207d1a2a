/*
 * A BaseEntity subtype that carries one public title string and adds no behavior.
 */
package com.norlelor.video.app.albumdetail.data.episode;

import com.norlelor.video.lib.share.detail.data.entity.BaseEntity;

public class TitleData extends BaseEntity
{
  public String title;
}

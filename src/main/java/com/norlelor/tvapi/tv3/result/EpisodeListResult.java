/*
 * Carries a page of episodes for one album; getEPGList fills each EPGData entry from this result's
 * fields before handing back the list.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class EpisodeListResult extends ApiResult
{
  public String code;
  public String albumName;
  public long albumId;
  public long sourceCode;
  public long superId;
  public int chnId;
  public String chnName;
  public List<EPGData> epg;
  public boolean hasMore;
  public int total;
  public int pos;

  /** Copies the album and channel info of this result onto every episode. */
  public List<EPGData> getEPGList()
  {
    // A null or empty list is returned as is, so callers can still get null.
    if ((this.epg != null) && (this.epg.size() > 0))
    {
      for (EPGData data : this.epg)
      {
        // The entries are changed in place, so the list returned is this.epg itself and repeated
        // calls rewrite the same objects.
        if (!HashUtil.isEmpty(new String[] { this.albumName }))
        {
          data.albumName = this.albumName;
        }
        // A chnId of 0 counts as unset, so episodes then keep their own channel id.
        if (0 != this.chnId)
        {
          data.chnId = this.chnId;
        }
        if (!HashUtil.isEmpty(new String[] { this.chnName }))
        {
          data.chnName = this.chnName;
        }
      }
    }
    return this.epg;
  }
}

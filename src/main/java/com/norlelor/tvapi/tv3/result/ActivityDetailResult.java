/*
 * Carries activity details from the API: one GiftInfo, a GiftInfo list, three picture strings and
 * two integer like values, with no logic of its own.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.GiftInfo;

import java.util.List;

public class ActivityDetailResult extends ApiResult
{
  public GiftInfo giftList_1;
  public List<GiftInfo> giftList;
  public String welcomePic;
  public String guideNonFocusPic;
  public String guideFocusPic;
  public int likeFreq;
  public int likeCount;
}

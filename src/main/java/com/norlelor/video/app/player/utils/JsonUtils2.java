/*
 * Converts between JSON text and objects. parseTipList reads an array of guide tip records into
 * GuideTip objects with org.json, and toJsonString serializes any object with fastjson. Both turn
 * failures into a null return instead of throwing.
 */
package com.norlelor.video.app.player.utils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.player.overlay.GuideTip;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils2
{
  public static ArrayList<GuideTip> parseTipList(String params)
  {
    if (params == null)
      return null;
    try
    {
      JSONArray localJSONArray = new JSONArray(params);
      ArrayList localArrayList = new ArrayList();
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
        // id, dailycount and totalcount must be present and hold JSON integers; a missing key or
        // another number type throws, and the whole list is dropped, not just that record.
        Integer id = (Integer)localJSONObject.get("id");
        Integer dailyCount = (Integer)localJSONObject.get("dailycount");
        Integer totalCount = (Integer)localJSONObject.get("totalcount");
        Object localObject = localJSONObject.opt("usedcount");
        // usedcount is optional and defaults to 0; the four picture fields become empty strings
        // when missing, through optString.
        int usedCount = (localObject != null) ? ((Integer)localObject).intValue() : 0;
        String commonPicL = localJSONObject.optString("common_pic_l");
        String commonPicR = localJSONObject.optString("common_pic_r");
        String virtualPicL = localJSONObject.optString("virtual_pic_l");
        String virtualPicR = localJSONObject.optString("virtual_pic_r");
        GuideTip localGuideTip = new GuideTip();
        localGuideTip.setId(id);
        localGuideTip.setDailyCount(dailyCount);
        localGuideTip.setTotalCount(totalCount);
        localGuideTip.setUsedCount(usedCount);
        localGuideTip.setCommonPicL(commonPicL);
        localGuideTip.setCommonPicR(commonPicR);
        localGuideTip.setVirtualPicL(virtualPicL);
        localGuideTip.setVirtualPicR(virtualPicR);
        localArrayList.add(localGuideTip);
      }
      return localArrayList;
    }
    catch (Exception localException)
    {
      // Any parse failure logs the input and returns null, the same result as a null input.
      LogUtils.d("TipSendHelper.guideAndPreviewTips parseJsonData exception jsonStr=", params);
    }
    return null;
  }

  public static <T> String toJsonString(T obj)
  {
    try
    {
      // Null input gives an empty string, while a serialization failure gives null, so callers can
      // see two different empty results.
      if (obj == null) {
        return "";
      }
      String result = JSON.toJSONString(obj);
      return result;
    }
    catch (Exception e) {
    }
    return null;
  }
}

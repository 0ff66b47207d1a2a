/*
 * Holds a recognition response whose data.command field is a JSON string. toImageRecogModelList
 * parses command, then the string inside its "detail" field, then that object's "results" array.
 * For each result carrying an "item" object, it builds an ImageRecogModel and scales the per-mille
 * box to screen pixels. This is the inverse of RecogPingBackExtras.getNormalizedLocation.
 */
package com.norlelor.video.app.recog.airecognize.model;

import com.norlelor.video.lib.framework.core.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The nested DataBean is Serializable too, so an instance with non-null data can be serialized.
 */
public class ImageRecog implements Serializable {

    public String code;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String msgid;
        public String sessionid;
        public String command;

    }

    /**
     * Returns null when "results" is absent or when any step throws, including a null data field
     * or an unparseable detail. Returns an empty list when no result has an "item".
     */
    public List<ImageRecogModel> toImageRecogModelList() {
        try {
            JSONObject commandJobject = new JSONObject(data.command);
            String detail = commandJobject.optString("detail", "");
            // A missing "detail" makes this parse throw, so the method returns null.
            JSONObject detailJsonObject = new JSONObject(detail);

            JSONArray results = detailJsonObject.optJSONArray("results");
            if (results == null) {
                return null;
            }
            List<ImageRecogModel> list = new ArrayList<>();

            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.optJSONObject(i);
                JSONObject item = result.optJSONObject("item");
                // Results without an "item" object are skipped rather than added as empty models.
                if (null != item) {
                    //归一化可见区域
                    int screenHeight = DisplayUtils.getScreenHeight();
                    int screenWidth = DisplayUtils.getScreenWidth();

                    ImageRecogModel recogResultModel = new ImageRecogModel();
                    recogResultModel.title = item.optString("name");
                    recogResultModel.qipuId = item.optString("qipuId");
                    recogResultModel.thumbUrl = result.optString("image");
                    recogResultModel.circleId = item.optString("circleId");
                    recogResultModel.birthday = item.optString("birthday");
                    LocationModel location = new LocationModel();
                    int left = result.optInt("left");
                    int top = result.optInt("top");
                    // Unlike the other three coordinates, a missing "right" throws here and aborts
                    // the whole list, while missing left, top or bottom default to 0.
                    int right = result.getInt("right");
                    int bottom = result.optInt("bottom");

                    // Multiplication happens before division to keep precision. For example, left
                    // 250 and right 750 on a 1920-wide screen give left 480 and width 960.
                    location.left = left * screenWidth / 1000;
                    location.top = top * screenHeight / 1000;
                    location.width = (right - left) * screenWidth / 1000;
                    location.height = (bottom - top) * screenHeight / 1000;
                    recogResultModel.location = location;
                    list.add(recogResultModel);
                }

            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}

/*
 * Fetches a user's prize orders for one partner code and turns them into a PrizeInfoData list of
 * card entries. onRetry builds a signed query string for the task-execute path and a JSON body
 * that wraps the order-list parameters under the same name as task_code, then hands both to
 * startRequest. isValidResponse reads the reply's data.data.contents array into the prizeData
 * object that createResult returns. Star cards appear once per product id, while every other card
 * entry is kept as it comes.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrizeInfoRequest extends BaseRecognizeRequest {
    private final String logTag;
    private String partnerCode;
    /**
     * One instance for the request's lifetime; parsing writes into it and createResult returns it,
     * and getRequestType always reports its fixed state 9.
     */
    private PrizeInfoData prizeData;

    public PrizeInfoRequest(String partnerCode) {
        this.logTag = "Player/AIRecognizePrizeInfoRequest@" + Integer.toHexString(hashCode());
        this.partnerCode = partnerCode;
        this.prizeData = new PrizeInfoData();
    }

    @Override
    public int getRequestType() {
        return this.prizeData.getState();
    }

    @Override
    public String getAuthorization() {
        return "";
    }

    @Override
    protected void onRetry() {
        Map<String, String> pathMap = new HashMap();
        pathMap.put("task_code", "daojuOrderList");
        // The timestamp is among the signed parameters, so each retry produces a different query
        // string and signature.
        pathMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        pathMap.put("appKey", "YOUR_APP_KEY");
        // sign is called once the three other path parameters are in the map; anything added later
        // would not be part of it.
        pathMap.put("sign", ITVApiDataProvider.getInstance().sign(pathMap, "YOUR_SIGN_SECRET"));
        String pathUrl = "/openApi/task/execute" + QueryStringUtils.buildQueryString(pathMap);
        String
                userId = AIRecognizeManager.getInstance().getRecognizeSource();
        String tvappv = Project.getInstance().getBuild().getVersionString();
        Map<String, String> params = new HashMap();
        // These parameters go into the JSON body, not the query string, and every value is a
        // string, e.g. "size" is "300". Only page 1 is ever requested by this class.
        params.put("vertical_code", "TV");
        params.put("user_id", userId);
        params.put("partner_code", this.partnerCode);
        params.put("size", "300");
        params.put("page", "1");
        params.put("success_only", "true");
        params.put("version", tvappv);
        // Example body: {"daojuOrderList": {"page":"1","size":"300",...}}, the inner object being
        // the whole params map.
        String post = "{\"daojuOrderList\": " + JSON.toJSONString(params) + "}";
        Map<String, String> header = new HashMap();
        LogUtils.i(this.logTag, new Object[]{"doRequest: post=", post});
        LogUtils.i(this.logTag, new Object[]{"doRequest: url=", pathUrl});
        header.put("Content-Type", "application/json");
        startRequest("community_taskExecute", pathUrl, post, header, false);
    }

    @Override
    public RecognizeResponse createResult() {
        return this.prizeData;
    }

    @Override
    public boolean isValidResponse(JSONObject data) {
        // The reply is read two levels deep, data.data.contents; a missing object at either level
        // ends in state 3.
        JSONObject agencyDataObject = data.optJSONObject("data");
        LogUtils.i(this.logTag, new Object[]{"onDataReady:", agencyDataObject});
        if (agencyDataObject == null) {
            this.prizeData.setState(3);
            LogUtils.d(this.logTag, "agencyDataObject is null");
        } else {
            // State 1 is set before the inner object is checked and is overwritten with 3 when
            // that object is missing.
            this.prizeData.setState(1);
            try {
                JSONObject dataObject2 = agencyDataObject.optJSONObject("data");
                if (dataObject2 == null) {
                    this.prizeData.setState(3);
                    LogUtils.d(this.logTag, "dataObject is null");
                } else {
                    JSONArray dataArray = dataObject2.optJSONArray("contents");
                    // Collects every card type, not only star cards.
                    List<AIRecognizeSettings> starCardList = new ArrayList();
                    // Shared by all items of "contents", so a star product id seen in one order is
                    // skipped in every later one.
                    List<Integer> productIdList = new ArrayList();
                    if (dataArray != null) {
                        LogUtils.d(this.logTag, new Object[]{"onDataReady dataArray.length = ", Integer.valueOf(dataArray.length())});
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.optJSONObject(i);
                            if (dataObject != null) {
                                JSONArray extsArray = dataObject.optJSONArray("exts");
                                if (extsArray != null) {
                                    for (int j = 0; j < extsArray.length(); j++) {
                                        JSONObject object = extsArray.optJSONObject(j);
                                        String cardType = object.optString("value");
                                        // A missing "value" is neither star nor common and gives
                                        // count 4; a missing "partnerProductId" reads as 0, so all
                                        // such star entries collapse into one with level 0.
                                        int productId = object.optInt("partnerProductId");
                                        LogUtils.d(this.logTag, new Object[]{"onDataReady productId = ", Integer.valueOf(productId), "; productIdList = ", productIdList});
                                        LogUtils.d(this.logTag, new Object[]{"onDataReady cardType = ", cardType});
                                        // Star cards are added only once per product id
                                        if (isStarCard(cardType)) {
                                            // Example: ext entries (star, 7), (star, 7), (common,
                                            // 7) yield two entries, count 3 level 7 and count 2
                                            // level 7, because only the repeated star is dropped.
                                            if (!productIdList.contains(Integer.valueOf(productId))) {
                                                productIdList.add(Integer.valueOf(productId));
                                                AIRecognizeSettings settings = new AIRecognizeSettings();
                                                settings.setCount(3);
                                                settings.setLevel(productId);
                                                starCardList.add(settings);
                                            }
                                        } else {
                                            AIRecognizeSettings settings2 = new AIRecognizeSettings();
                                            if ("common".equals(cardType)) {
                                                settings2.setCount(2);
                                            } else {
                                                settings2.setCount(4);
                                            }
                                            settings2.setLevel(productId);
                                            starCardList.add(settings2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    LogUtils.d(this.logTag, new Object[]{"onDataReady starCardList.size = ", Integer.valueOf(starCardList.size())});
                    // The new list replaces the old one whole, even when empty, e.g. when
                    // "contents" is missing.
                    this.prizeData.setPrizeList(starCardList);
                }
            } catch (Exception e) {
                // Any exception, such as a non-object element in "exts" reaching optString, is
                // logged; the prize list is then not replaced and state stays 1.
                LogUtils.i(this.logTag, new Object[]{e, ""});
            }
        }
        // Returns false on every path; the outcome is carried by prizeData.
        return false;
    }

    /**
     * True only for the exact, case-sensitive "star"; null gives false.
     */
    private boolean isStarCard(String cardType) {
        if ("star".equals(cardType)) {
            return true;
        }
        return false;
    }

    @Override
    public String getMessageKey() {
        return "message";
    }
}

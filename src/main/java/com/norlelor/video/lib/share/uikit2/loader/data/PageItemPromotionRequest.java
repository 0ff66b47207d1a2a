/*
 * Turns a list of ad slot descriptors into ready-to-show promotion items keyed by screen position.
 * loadPromotionItems joins the ads' activity types into a comma-separated key string.
 * fetchPromotionData serves that key string from the in-memory cache or requests it from the
 * targetActivity endpoint. dispatchPromotionItems matches each returned position back to the ad
 * with the same activity type. buildItemInfoModel then copies that ad's type and style, adds a
 * title and an image, and attaches either a home-jump action or an H5 action. The caller's
 * callback receives nothing on empty keys, network failure, an invalid response or when no item
 * could be placed.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.LoadCallback;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单页投放请求处理.
 */
public class PageItemPromotionRequest extends BaseDataRequest {
    private static final String TAG = "PageItemPromotionRequest";
    /**
     * Ids given to the title and image show entries built in buildItemInfoModel.
     */
    private static final String ID_TITLE = "ID_TITLE";
    private static final String ID_IMAGE = "ID_IMAGE";
    /**
     * Position key that filterPositionKeys drops for operator builds while an activity event is
     * present.
     */
    private static final String POS_002 = "002";

    /**
     * 根据入参加载投放数据，走targetActivity接口.
     *
     * @param adList   广告list
     * @param callback 回调
     */
    public static void loadPromotionItems(List<Advertisement> adList, LoadCallback<SparseArray<ItemInfoModel>> callback) {
        // Ads with an empty activitytype are skipped, and if none remain the call ends without
        // invoking the callback. Once the string is non-empty it always ends with a comma, so the
        // substring below removes exactly that comma: types 001, 002 and an empty one give
        // "001,002," and then "001,002".
        String activitTypes = joinActivityTypes(adList);
        if (StringUtils.isEmpty(activitTypes)) {
            return;
        }
        // 去掉末尾的","得到要请求的推荐位string
        String positionKeys = activitTypes.substring(0, activitTypes.length() - 1);

        // The fetch may complete at once from cache or later from the network; either way the
        // result is matched against this same adList.
        fetchPromotionData(positionKeys, new LoadCallback<TargetPromotionModel>() {
            @Override
            public void onSuccess(TargetPromotionModel targetPromotionModel) {
                dispatchPromotionItems(targetPromotionModel, adList, callback);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 去除position为002的请求.
     *
     * @param positionKeys 位置key
     * @return 请求位置
     */
    private static String filterPositionKeys(String positionKeys) {
        LogUtils.d(TAG, "filterPositionKeys, keys = " + positionKeys);

        if (StringUtils.isEmpty(positionKeys)) {
            return "";
        }

        // Keeps every code that is not 002, compared ignoring case, each followed by a comma; e.g.
        // "001,002,003" gives "001,003", and "002" alone gives an empty string.
        StringBuilder sb = new StringBuilder();
        String[] codes = positionKeys.split(",");
        for (int i = 0; i < codes.length; i++) {
            if (!codes[i].equalsIgnoreCase(POS_002)) {
                sb.append(codes[i]).append(",");
            }
        }

        // The builder is empty when every code was 002; otherwise it ends with exactly one comma,
        // which is cut below.
        String resultPositionKeys = sb.toString();
        // 截掉最后一个","
        if (!StringUtils.isEmpty(resultPositionKeys) && resultPositionKeys.lastIndexOf(",")
                == resultPositionKeys.length() - 1) {
            resultPositionKeys = resultPositionKeys.substring(0, resultPositionKeys.length() - 1);
        }
        LogUtils.d(TAG, "filterPositionKeys result = " + resultPositionKeys);
        return resultPositionKeys;
    }

    /**
     * 拼接投放集合中的activitytype，每项后跟一个","
     *
     * @param adList 投放集合
     * @return 请求参数
     */
    private static String joinActivityTypes(List<Advertisement> adList) {
        // Returns an empty string when the list is empty or no ad has an activitytype; the list
        // itself must not be null.
        StringBuilder sbPositionKeys = new StringBuilder();
        for (int i = 0; i < adList.size(); i++) {
            if (!StringUtils.isEmpty(adList.get(i).activitytype)) {
                sbPositionKeys.append(adList.get(i).activitytype).append(",");
            }
        }
        LogUtils.i(TAG, "codes: ", sbPositionKeys.toString());
        return sbPositionKeys.toString();
    }

    /**
     * Produces the query suffix "?item_type=inactiveuser" appended to the H5 jump path.
     */
    private static String buildInactiveUserParam() {
        StringBuilder param = new StringBuilder();
        param.append("?");
        param.append("item_type").append("=");
        param.append("inactiveuser");
        return param.toString();
    }

    /**
     * Produces the query suffix "?item_type=detailHome" appended to the home jump path.
     */
    private static String buildDetailHomeParam() {
        StringBuilder param = new StringBuilder();
        param.append("?");
        param.append("item_type").append("=");
        param.append("detailHome");
        return param.toString();
    }

    /**
     * 通过position获取的数据，加入缓存.
     * <p>
     * Retrieve from request to get cache data
     *
     * @param positionKeys 位置keys
     * @param callback     回调
     */
    private static void fetchPromotionData(String positionKeys, LoadCallback<TargetPromotionModel> callback) {
        LogUtils.i(TAG, "get data positionKeys = ", positionKeys);

        // Empty keys end the call without touching the callback.
        if (StringUtils.isEmpty(positionKeys)) {
            LogUtils.w(TAG, "position keys are empty.");
            return;
        }

        // 运营商版本且有活动事件时，去除position为002的请求
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            // The 002 filter applies only when a dynamic result exists and reports an activity
            // event; a null result leaves the keys as they are.
            IDynamicResult dynamicResult =
                    GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
            if (dynamicResult != null && !dynamicResult.getNoActivityEvent()) {
                positionKeys = filterPositionKeys(positionKeys);
            }
        }
        // Filtering can remove every key, as with "002" alone, and then nothing is requested.
        if (StringUtils.isEmpty(positionKeys)) {
            LogUtils.d(TAG, "resultPositionKeys are all null.");
            return;
        }

        // The cache key is the filtered, comma-joined key string, so a different set or order of
        // positions is a separate cache entry.
        TargetPromotionModel promotionDataCache = CacheHelper.getMemoryCache().get(positionKeys, TargetPromotionModel.class);
        LogUtils.i(TAG, "get data promotionDataCache = ", promotionDataCache);

        // A usable cached model is delivered synchronously on the caller's thread; a missing or
        // empty entry, or a null callback, leads to a network request instead.
        if (TargetPromotionRequest.isValidPromotion(promotionDataCache) && callback != null) {
            callback.onSuccess(promotionDataCache);
        } else {
            // Copied into a final local because positionKeys was reassigned above and the
            // anonymous callback needs the key later.
            final String cacheKey = positionKeys;
            HttpCallBack<TargetPromotionModel> cb = new HttpCallBack<TargetPromotionModel>() {
                @Override
                public void onResponse(TargetPromotionModel promotionModel) {
                    // Invalid responses are neither cached nor reported, so the callback hears
                    // nothing in that case.
                    if (!TargetPromotionRequest.isValidPromotion(promotionModel)) {
                        LogUtils.i(TAG, "response promotionModel is invalid.");
                        return;
                    }
                    // Only valid models are stored, so later calls with the same keys are answered
                    // without the network.
                    CacheHelper.getMemoryCache().put(cacheKey, promotionModel);
                    if (callback != null) {
                        callback.onSuccess(promotionModel);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    super.onFailure(e);
                    LogUtils.e(TAG, "onFailure = ", e);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            };
            // The last argument asks for asynchronous execution, so the callback runs when the
            // response arrives.
            TargetPromotionRequest.requestPromotionData(positionKeys, cb, true);
        }
    }

    private static void dispatchPromotionItems(TargetPromotionModel model, List<Advertisement> adList,
                                               LoadCallback<SparseArray<ItemInfoModel>> callback) {
        LogUtils.i(TAG, "on data request finish.");
        // Keyed by the parsed activityPosition of the matching ad.
        SparseArray<ItemInfoModel> promoteItemModels = new SparseArray<>();

        // 通过positionId获取对应的数据
        for (Map.Entry<String, TargetPromotionModel.PositionValues> entry : model.data.entrySet()) {
            LogUtils.d(TAG, "Key = ", entry.getKey(), ", Value = ", entry.getValue());

            LogUtils.d(TAG, "positionId init = ", entry.getKey());
            TargetPromotionModel.PositionValues positionValues = entry.getValue();

            Advertisement bean = null;
            // Each returned key is an activity type; the first ad in adList with an equal,
            // non-empty activitytype supplies the item type, style and position.
            String activityType = entry.getKey();
            if (activityType != null) {
                for (int i = 0; i < adList.size(); i++) {
                    Advertisement tmp = adList.get(i);
                    if (!StringUtils.isEmpty(tmp.activitytype) && activityType.equals(tmp.activitytype)) {
                        LogUtils.d(TAG, "positionId = ", activityType);
                        bean = tmp;
                        break;
                    }
                }
            }

            // Returned positions that no ad asked for are ignored.
            if (bean == null) {
                continue;
            }

            ItemInfoModel itemInfoModel = buildItemInfoModel(positionValues, bean);
            // A null model means the position data or the ad's style could not be used, so that
            // slot gets no item.
            if (itemInfoModel == null) {
                continue;
            }
            try {
                // Ads without an activityPosition are dropped; when two ads map to the same index,
                // the later put replaces the earlier one because SparseArray keys are unique.
                if (!StringUtils.isEmpty(bean.activityPosition)) {
                    promoteItemModels.put(StringUtils.parse(bean.activityPosition, 1), itemInfoModel);
                }
            } catch (NumberFormatException e) {
                // If parsing throws NumberFormatException, only this item is lost and the loop
                // continues.
                LogUtils.e(TAG, "invalid activity position.");
            }
        }

        // Once every entry is matched, onSuccess fires once with all the items, or not at all when
        // none was placed.
        if (promoteItemModels.size() == 0) {
            return;
        }

        // The callback is dereferenced without a null check, so it must be non-null here.
        callback.onSuccess(promoteItemModels);
    }

    /**
     * 根据投放返回的数据，创建返回结构.
     *
     * @param positionValues 数据模型
     * @param ad             item对应的广告模型
     * @return item model
     */
    private static ItemInfoModel buildItemInfoModel(TargetPromotionModel.PositionValues positionValues, Advertisement ad) {
        ItemInfoModel model;
        // Any exception, including a NullPointerException when the ad has no style, is caught and
        // turns into a null result that the dispatcher skips.
        try {
            model = new ItemInfoModel();
            model.setType(ad.type);

            // The style is copied field by field, converting width and height with
            // ResourceUtil.getPx while name, scale, margin and padding pass through unchanged.
            ItemStyle style = new ItemStyle();
            style.setName(ad.style.getName());
            style.setScale(ad.style.getScale());
            style.setW(ResourceUtil.getPx(ad.style.getW()));
            style.setH(ResourceUtil.getPx(ad.style.getH()));
            style.setMg(ad.style.getMg());
            style.setPd(ad.style.getPd());
            model.setStyle(style);

            // A null positionValues yields null even though the style was already built.
            if (positionValues == null) {
                return null;
            }
            // Entries are appended to the model's own show list: first the title with doc1 as its
            // text, then the image with pic1 as its value.
            List<HashMap<String, String>> showMap = model.getShow();
            HashMap<String, String> titleItem = new HashMap<>(2);
            titleItem.put("id", ID_TITLE);
            titleItem.put("text", positionValues.doc1);
            showMap.add(titleItem);
            HashMap<String, String> imageItem = new HashMap<>(2);
            imageItem.put("id", ID_IMAGE);
            imageItem.put("value", positionValues.pic1);

            // 判断是否跳转到首页点位
            Map<String, String> kvMap = positionValues.kv;
            // Only the exact string "1" under is_jumphome selects the home jump; a missing kv map
            // or any other value picks the H5 action.
            if (kvMap != null && "1".equals(kvMap.get("is_jumphome"))) {
                setHomeActionAndData(model, positionValues);
            } else {
                setActionAndData(model, positionValues);
            }
            showMap.add(imageItem);

            // The activity id is stored as a string under the inactiveuser_pos tag.
            model.getMyTags().setTag("inactiveuser_pos", positionValues.activityId + "");
        } catch (Exception e) {
            LogUtils.e(TAG, "buildItemInfoModel: exception = ", e.getMessage());
            e.printStackTrace();
            return null;
        }
        LogUtils.i(TAG, "buildItemInfoModel success.");
        return model;
    }

    private static void setActionAndData(ItemInfoModel model, TargetPromotionModel.PositionValues positionValues) {
        // When activityUrl is null the action keeps an empty path and the data stays an empty JSON
        // object.
        String actionPath = "";
        String url = positionValues.activityUrl;
        Action action = new Action();
        JSONObject data = new JSONObject();

        action.scheme = "detail";
        action.host = "gala";

        if (url != null) {
            // With the "/" separator used on Android, the path reads
            // "web_common/jump_to_h5?item_type=inactiveuser".
            actionPath = "web_common" + File.separator + "jump_to_h5" + buildInactiveUserParam();
            data.put("key_url", url);
            // 添加来源
            data.put("key_id", "seat_" + positionValues.activityId);
            // key_info holds the whole position record serialized to JSON by fastjson.
            data.put("key_info", JSON.toJSONString(positionValues));
        }
        action.path = actionPath;
        model.setAction(action);
        model.setData(data);
        LogUtils.i(TAG, "setActionAndData: item action=", action, " data=", data);
    }

    /**
     * 设置跳转到首页的Action和Data.
     *
     * @param model          投放数据
     * @param positionValues 首页点位数据
     */
    private static void setHomeActionAndData(ItemInfoModel model, TargetPromotionModel.PositionValues positionValues) {
        // Unlike the H5 action, no URL is attached: data stays an empty JSON object and the path
        // on Android is "home/jump_to_home?item_type=detailHome".
        Action action = new Action();
        JSONObject data = new JSONObject();

        action.scheme = "detail";
        action.host = "gala";
        action.path = "home" + File.separator + "jump_to_home" + buildDetailHomeParam();

        model.setAction(action);
        model.setData(data);
        LogUtils.i(TAG, "setHomeActionAndData: item action=", action, " data=", data);
    }
}

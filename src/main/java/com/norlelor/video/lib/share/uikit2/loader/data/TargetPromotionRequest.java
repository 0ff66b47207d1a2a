/*
 * Requests targeted promotion data from the targetActivity endpoint and checks whether a returned
 * model can be used. requestPromotionData sends the account UID, passport and default user ids
 * with the comma-separated position keys. It runs synchronously or asynchronously as the caller
 * chooses and hands the parsed model to the callback.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * 投放请求方式
 *
 */
public class TargetPromotionRequest {
    private static final String TAG = "Loader-TargetPromotionRequest";

    /**
     * 判断获取的投放数据是否可用.
     *
     * @param model 数据模型
     */
    public static boolean isValidPromotion(TargetPromotionModel model) {
        // A model counts as usable only when it is non-null and its data is non-empty;
        // PageItemPromotionRequest applies this check to both cached and freshly fetched models.
        if (model == null) {
            LogUtils.w(TAG, "response data is null.");
            return false;
        }
        if (ListUtils.isEmpty(model.data)) {
            LogUtils.w(TAG, "response data size is empty.");
            return false;
        }
        return true;
    }

    /**
     * 请求投放数据.
     *
     * @param positionKeys 投放位置keys
     * @param callback     回调
     * @param isAsync      是否异步请求
     */
    public static void requestPromotionData(String positionKeys, HttpCallBack<TargetPromotionModel> callback, boolean isAsync) {
        LogUtils.i(TAG, "requestPromotionData, positionKeys: ", positionKeys);
        // The URL is the shared base URL plus api/targetActivity; isAsync is passed straight to
        // the request builder.
        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/targetActivity")
                .requestName("targetActivity")
                .param("uid", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .param("positionKey", positionKeys)
                .param("deviceNo", AppRuntimeEnv.get().getDefaultUserId())
                .async(isAsync)
                .execute(callback);
    }
}

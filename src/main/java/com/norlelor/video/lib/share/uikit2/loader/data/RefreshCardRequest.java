/*
 * Re-fetches a single home page card from the page render endpoint, or the preview endpoint, and
 * reports it on the main thread. requestCard sets the loading flag and builds a GET with page,
 * account, device and recommendation parameters. These include capability flags from
 * buildLocalParams and a JSON object from buildBiUnifiedParam that lists the card's current
 * type-201 items, and the request runs asynchronously. The first returned card is accepted only
 * with exactly 8 items; any other outcome, parse error or network error becomes
 * onCardRefreshFailed. Both outcomes are posted to mainHandler and delivered to the callback given
 * through setCallback.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.utils.CardListUtils;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.List;

/**
 * 刷新单个卡片
 *
 */
public class RefreshCardRequest {
    private final static String TAG = "RefreshCard/RefreshCardRequest";

    /**
     * Volatile so writes made by the posted runnables are visible to isLoading callers on other
     * threads.
     */
    private volatile boolean loading;

    /**
     * Bound to the main looper so both callback methods run on the UI thread, whatever thread the
     * response arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set by the caller and read inside the runnables posted to the main
     * thread.
     */
    private volatile RefreshCardCallback callback;

    private JSONObject buildLocalParams() {
        JSONObject local = new JSONObject();

        boolean openPop = FunctionModeTool.get().isSupportHomePageWindowPlay();
        // isSupportSmallWindow is true only when home page window play is supported and the build
        // does not run the player in multiple processes; the other two cases log the reason and
        // send false.
        boolean isSupportSmallWindow = false;
        if (!openPop) {
            Log.d("BaseDataRequest", "the reason for the filter is 不支持小窗口");
        } else if (!Project.getInstance().getBuild().supportPlayerMultiProcess()) {
            isSupportSmallWindow = true;
        } else {
            Log.d("BaseDataRequest", "the reason for the filter is 支持多进程");
        }

        // Sent as reported by FunctionModeTool, independent of the small-window result above.
        boolean isSupportSwitchableSmallWindow = FunctionModeTool.get().isSupportSmallWindowPlay();
        if (!isSupportSwitchableSmallWindow) {
            Log.d("BaseDataRequest", "the reason for the filter is 不支持大小窗口切换小窗口");
        }

        local.put("isSupportSmallWindow", Boolean.valueOf(isSupportSmallWindow));
        local.put("isSupportSwitchableSmallWindow", isSupportSwitchableSmallWindow);

        // 4K support is the inverse of the player's VOD 4K H211 disabled flag.
        boolean isSupport4K = !GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().isVod4KH211Disabled();
        local.put("isSupport4K", Boolean.valueOf(isSupport4K));
        boolean isLowPerformance = !PerformanceUtils2.isHighPerformance();
        local.put("isLowPerformance", Boolean.valueOf(isLowPerformance));
        // With complex-card filtering on, the server is asked for "reduced" mode, otherwise
        // "normal".
        if (FunctionModeTool.get().isSupportFilterComplexCard()) {
            local.put("mode", "reduced");
        } else {
            local.put("mode", "normal");
        }

        local.put("isFetchDisplayCardData", Boolean.valueOf(true));

        return local;
    }

    private String buildBiUnifiedParam(CardInfoModel card) {
        String vipType = String.valueOf(getVipType());
        String iqid = DeviceUtils.getDeviceId();
        // first_boot_ts is the device's recorded first start time, sent as a string.
        String bootTs = String.valueOf(DevicesInfo.getFirstStartTime(AppRuntimeEnv.get().getApplicationContext()));

        JSONObject bi = new JSONObject();
        bi.put("vip_type", vipType);
        bi.put("iqid", iqid);
        bi.put("osv", String.valueOf(DeviceUtils.getOsVer()));
        bi.put("network", DeviceUtils.getRequestNetworkParam());
        bi.put("devUa", DeviceUtils.getPlatModel());
        bi.put("first_boot_ts", bootTs);
        // filter_list comes from buildFilterList; the whole object is sent as a JSON string in
        // biUnifiedRecommend.
        bi.put("filter_list", buildFilterList(card));

        return bi.toJSONString();
    }

    private String getBranchId() {
        // A branch id is sent only when the page API property contains "preview"; otherwise this
        // returns null and requestCard skips the branchId parameter.
        String url = SecretManager.getInstance().getPropString("FETCH_PAGE_API");
        if (url.contains("preview")) {
            return SecretManager.getInstance().getPropString("pageinfo_branchId");
        } else {
            return null;
        }
    }

    private String buildFilterList(CardInfoModel card) {
        StringBuilder sb = new StringBuilder();
        // The card must have a body with an item list; only items of type 201 contribute.
        List<ItemInfoModel> itemList = card.getBody().getItems();
        for (int i = 0; i < itemList.size(); ++i) {
            ItemInfoModel item = itemList.get(i);
            if (item != null && item.getType() == 201) {
                JSONObject data = item.getData();

                // Each item contributes "tag@qipuId", with "-1" for a missing qipuId and an empty
                // tag when recItemV2.extension.tag is absent; e.g. tags "hot" and none with ids
                // 100 and 200 give "hot@100,@200".
                String qipuid = JsonParamUtils.getString(data, "qipuId", "-1");
                String recTag = getRecTag(data);
                sb.append(recTag);
                sb.append("@");
                sb.append(qipuid);
                sb.append(",");
            }
        }

        // Drops the trailing comma; with no type-201 items the result is an empty string.
        if (sb.length() >= 1) {
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    private String getApiPath() {
        // The chosen path is appended to the base URL from ServerUrlHelper in requestCard.
        if (isPreviewMode()) {
            return "api/page/preview";
        } else {
            return "api/page/render";
        }
    }

    private String getRecTag(JSONObject data) {
        // Walks recItemV2, then extension, then tag, returning an empty string as soon as a level
        // is missing.
        JSONObject recItem = JsonParamUtils.getJSONObject(data, "recItemV2", null);
        if (recItem == null) {
            return "";
        }
        JSONObject extension = JsonParamUtils.getJSONObject(recItem, "extension", null);
        if (extension == null) {
            return "";
        }
        return JsonParamUtils.getString(extension, "tag", "");
    }

    private boolean isPreviewMode() {
        // Preview mode means the FETCH_PAGE_API property is non-empty and contains "preview".
        String url = SecretManager.getInstance().getPropString("FETCH_PAGE_API");
        return !TextUtils.isEmpty(url) && url.contains("preview");
    }

    public void requestCard(int pageId, int cardRelationId, final CardInfoModel card) {
        // Set before the request so isLoading reports true until a result reaches the callback.
        loading = true;

        // recUid is the auth cookie for a logged-in user and the default user id otherwise;
        // vipType comes from getVipType.
        BaseRequest request = HttpFactory.get(ServerUrlHelper.getBaseUrl() + getApiPath())
                .requestName("card_info")
                .async(true)

                .param("pageId", String.valueOf(pageId))
                .param("u", AppRuntimeEnv.get().getDefaultUserId())
                .param("pu", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("local", buildLocalParams().toJSONString())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("area", "HOME_PAGE")
                .param("playPlatform", "TV_GALA")
                .param("drmEnabled", String.valueOf(ITVApiDataProvider.getInstance().getDrmEnableFlag()))
                .param("cardRelationId", String.valueOf(cardRelationId))
                .param("dataPos", "0")
                .param("dataNum", "20")
                .param("recPlayPlatform", "TV_IQIYI")
                .param("recSrc", Project.getInstance().getBuild().getPlatformCode())
                .param("recEntitySource", "ppc")
                .param("recPayType", "7")
                .param("modId", String.valueOf(ITVApiDataProvider.getInstance().getSubManId()))
                .param("recCid", "0")
                .param("recUid",
                        GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())
                                ? GetInterfaceTools.getIGalaAccountManager().getAuthCookie()
                                : AppRuntimeEnv.get().getDefaultUserId())
                .param("recPpuid", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("recLocationMode", "cn")
                .param("vipType", getVipType())
                .param("biUnifiedRecommend", buildBiUnifiedParam(card));

        // Preview requests also carry siteId 5 and the app's version string.
        if (isPreviewMode()) {
            request.param("siteId", "5")
                    .param("clientVersion", Project.getInstance().getBuild().getVersionString());
        }

        String branchId = getBranchId();
        if (!TextUtils.isEmpty(branchId)) {
            request.param("branchId", branchId);
        }

        request.execute(new HttpCallBack<HttpResponse>() {
            @Override
            public void onResponse(HttpResponse response) {
                String content = response.getContent();
                // Empty content is routed to onFailure with a null error, which still posts a
                // failure to the main thread.
                if (StringUtils.isEmpty(content)) {
                    LogUtils.e(TAG, "onResponse: error content is null");
                    onFailure(null);
                    return;
                }
                try {
                    // A missing data object or cards array throws here and is caught below, ending
                    // in onFailure(null).
                    JSONObject json = JSON.parseObject(content);
                    JSONObject body = json.getJSONObject("data");
                    List<CardInfoModel> cards = body.getJSONArray("cards").toJavaList(CardInfoModel.class);
                    CardListUtils.preprocessCards(cards);
                    if (cards == null || cards.isEmpty()) {
                        LogUtils.e(TAG, "onResponse: error card[] is empty");
                        onFailure(null);
                        return;
                    }

                    // Only the first card is used, and it must have exactly 8 items; other sizes,
                    // including a null card, are logged with the raw content and reported as
                    // failures.
                    final CardInfoModel card = cards.get(0);
                    if (card != null && card.getItemModelListSize() == 8) {
                        LogUtils.i(TAG, "onResponse: cardRelationId = " + card.getId() + " , item size = " + card.getItemModelListSize());
                        // The card is final so the runnable posted to the main thread can deliver
                        // it.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCardRefreshed(card);
                                    // The flag is cleared only inside the null check, so with no
                                    // callback set, isLoading keeps returning true.
                                    loading = false;
                                }
                            }
                        });
                    } else {
                        LogUtils.e(TAG, "onResponse: error item[] size = " + (card != null ? card.getItemModelListSize() : 0));
                        LogUtils.e(TAG, "onResponse: content = " + content);
                        onFailure(null);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "onResponse: error", e);
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(final ApiException error) {
                super.onFailure(error);
                // Calls from onResponse pass null, so the log falls back to an empty string and
                // onCardRefreshFailed may receive null.
                LogUtils.e(TAG, "onFailure: ", (error != null ? error : ""));

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCardRefreshFailed(error);
                            loading = false;
                        }
                    }
                });
            }

        });
    }

    protected String getVipType() {
        // Returns "1" only for a logged-in VIP and "0" in every other case.
        boolean hasLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        if (hasLogin) {
            if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
                return "1";
            }
        }
        return "0";
    }

    public boolean isLoading() {
        return loading;
    }

    public void setCallback(RefreshCardCallback callback) {
        this.callback = callback;
    }

    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    public interface RefreshCardCallback {
        void onCardRefreshed(CardInfoModel card);

        void onCardRefreshFailed(ApiException error);
    }
}

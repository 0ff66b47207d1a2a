/*
 * Pages through a tag video feed by rendering a page and reading the card whose source is
 * "suikeTagVideo". The endpoint is "api/page/render", or "api/page/preview" when the
 * FETCH_PAGE_API property contains "preview". requestInitial reads tab_id and builds a JSON tag
 * param with a new session id, and requestMore resends both unchanged. hasMore starts true and is
 * updated from each non-empty page; once it is false, later requests fail at once. Every path
 * except a non-empty parsed card ends in callback.onFailure.
 */
package com.norlelor.video.pugc.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.model.PageResultModel;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.data.model.ShortVideoEPG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 随刻视频数据源
 */
public class SuikeDataSource extends BaseDataSource {

    /**
     * Page id from the "tab_id" constructor param, set by requestInitial.
     */
    private String tabId;
    private String suikeTag;
    /**
     * Gate for paging: true until a non-empty page reports a hasMore value other than 1.
     */
    private boolean hasMore = true;

    public SuikeDataSource(Map<String, String> params, SourceType sourceType) {
        super(params, sourceType);
    }

    @Override
    public void requestRefresh(final LoadCallback callback, Map<String, String> param) {

    }

    @Override
    public void requestMore(final LoadCallback callback, Map<String, String> param) {
        // Reuses tabId and suikeTag from requestInitial. Before that call both are null, so the
        // request fails at once without a network call.
        requestSuikePage(callback);
    }

    @Override
    public void requestInitial(final LoadCallback callback, Map<String, String> param) {
        tabId = getParamValue("tab_id");
        suikeTag = buildSuikeParam(tabId);
        requestSuikePage(callback);

    }

    /**
     * Builds the tag JSON: sessionId is a random UUID with hyphens removed (32 hex characters),
     * qiwenTag is the tab id as a string, num is pageSize, network is 1, and ua is the device user
     * agent. The session id is made once per requestInitial, so all later pages share it.
     */
    private String buildSuikeParam(String tabId) {
        String uuid = UUID.randomUUID().toString();
        try {
            uuid = uuid.replaceAll("-", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject suikeTagJson = new JSONObject();
        suikeTagJson.put("sessionId", uuid);
        suikeTagJson.put("qiwenTag", String.valueOf(tabId));
        suikeTagJson.put("num", pageSize);
        suikeTagJson.put("network", 1);
        suikeTagJson.put("ua", DeviceUtils.getUserAgent());
        LogUtils.i("suike/page", "suike tag param: ", suikeTagJson.toJSONString());
        return suikeTagJson.toJSONString();
    }

    private void requestSuikePage(final LoadCallback callback) {
        LogUtils.i("SuikeDataSource", "hasMore=", hasMore, ", tabId=", tabId, ", suike tag param: ", suikeTag);
        // Fails without a network call when paging has ended or the tab id or tag param is
        // missing.
        if (!hasMore || TextUtils.isEmpty(tabId) || TextUtils.isEmpty(suikeTag)) {
            LogUtils.i("SuikeDataSource", "hasMore is false");
            callback.onFailure();
            return;
        }
        String api = "api/page/render";
        String apiName = "pageinfo";
        // Any FETCH_PAGE_API value containing "preview" switches both the path and the request
        // name to the preview endpoint.
        boolean isDebug = SecretManager.getInstance()
                .getPropString("FETCH_PAGE_API").contains("preview");
        if (isDebug) {
            api = "api/page/preview";
            apiName = "pageinfo_preview";
        }

        // recUid is the auth cookie when the user is logged in and the default user id otherwise.
        // suikeTagVideo carries the JSON built in buildSuikeParam.
        HttpFactory.get(ServerUrlHelper.getBaseUrl() + api)
                .async(true)
                .requestName(apiName)
                .param("pageId", tabId)
                .param("pu", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("branchId", SecretManager.getInstance().getPropString("pageinfo_branchId"))
                .param("tabType", "100")
                .param("suikeTagVideo", suikeTag)
                .param("modId", String.valueOf(ITVApiDataProvider.getInstance().getSubManId()))
                .param("u", AppRuntimeEnv.get().getDefaultUserId())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("area", "HOME_PAGE")
                .param("playPlatform", "TV_GALA")
                .param("drmEnabled", String.valueOf(ITVApiDataProvider.getInstance().getDrmEnableFlag()))
                .param("recPlayPlatform", "TV_IQIYI")
                .param("recSrc", Project.getInstance().getBuild().getPlatformCode())
                .param("recEntitySource", "ppc")
                .param("recPayType", "7")
                .param("recUid", GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools.getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId())
                .param("recPpuid", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("recLocationMode", "cn")
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // An empty response skips parsing and falls through to the onFailure call
                        // at the end.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                // Parse errors anywhere in this block are caught and logged and
                                // also end in the final onFailure.
                                PageResultModel model = JSON.parseObject(response, PageResultModel.class);
                                if (model != null) {
                                    PageInfoModel infoModel = model.getData();
                                    if (infoModel != null && infoModel.getCards() != null) {
                                        for (CardInfoModel card : infoModel.getCards()) {
                                            // Only the first card with source "suikeTagVideo" is
                                            // used; the break below stops the scan whatever the
                                            // outcome.
                                            if ("suikeTagVideo".equals(card.getSource())) {
                                                JSONObject sourceData = card.getSourceData();
                                                if (sourceData != null) {
                                                    final List<PUGCModel> dataList = new ArrayList<>();
                                                    // Stays 0 if "hasMore" is missing or its read
                                                    // throws. If parsing fails partway, entries already
                                                    // converted stay in dataList.
                                                    int hasMoreFlag = 0;
                                                    try {
                                                        hasMoreFlag = sourceData.getIntValue("hasMore");
                                                        JSONArray epgArray = sourceData.getJSONArray("epg");
                                                        if (epgArray != null) {
                                                            for (int i = 0; i < epgArray.size(); i++) {
                                                                // Each array element is converted to ShortVideoEPG,
                                                                // and its item is built without feature data or rec
                                                                // attributes.
                                                                ShortVideoEPG epg = epgArray.getJSONObject(i).toJavaObject(ShortVideoEPG.class);
                                                                IVideo video = createVideo(epg);
                                                                PUGCModel pugcModel = new PUGCModel(video, epg.upUser);
                                                                dataList.add(pugcModel);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        LogUtils.e("SuikeDataSource", "suike sourceData parse exception.");
                                                    }
                                                    // hasMore changes only for a non-empty page: a flag
                                                    // of 1 keeps paging on, and 0 or a missing flag
                                                    // turns it off, so the next requestMore fails at
                                                    // once. An empty page leaves hasMore unchanged and
                                                    // ends in failure.
                                                    if (dataList.size() > 0) {
                                                        hasMore = hasMoreFlag == 1;
                                                        mergeFollowInfo(dataList, new MergeCallback() {
                                                            @Override
                                                            public void onComplete() {
                                                                callback.onSuccess(dataList);
                                                                LogUtils.i("SuikeDataSource", "suike sourceData update success.");
                                                            }
                                                        });

                                                        // Returning here skips the final onFailure; success
                                                        // is delivered later from the follow-merge callback.
                                                        return;
                                                    }
                                                }
                                                // Stops after the first matching card, even when its
                                                // sourceData is null or produced no items.
                                                break;
                                            }
                                        }

                                    } else {
                                        LogUtils.i("SuikeDataSource", "page or card is null");
                                    }
                                } else {
                                    LogUtils.i("SuikeDataSource", "response is null");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("SuikeDataSource", "response parse exception");
                            }
                        } else {
                            LogUtils.i("SuikeDataSource", "response str is null");
                        }

                        // Reached on every path that did not return early, including a page with
                        // no "suikeTagVideo" card.
                        callback.onFailure();
                    }
                });

    }


    /**
     * Called from the base constructor, so it returns a constant instead of reading instance
     * state.
     */
    @Override
    String getLogTag() {
        return "SuikeDataSource";
    }
}

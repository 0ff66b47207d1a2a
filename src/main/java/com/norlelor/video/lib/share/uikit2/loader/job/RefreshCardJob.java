/*
 * Refreshes the items of one cached card by requesting a page render for its card relation id and
 * copying the returned items into that cached card. The copy never leaves it with more items than
 * it already held. buildBiParams serialises user, device and shown-item data into one JSON
 * parameter. loadCards sends that parameter with the rest of the request, and the response
 * callback trims the items and dispatches a type 34 update that carries the cached card.
 * dispatchResult is reached only when the body parses and holds at least one card.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.airecommend.InsertCardUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.utils.DevicesInfo;

import java.util.ArrayList;
import java.util.List;

public class RefreshCardJob extends BaseDataJob {
    public RefreshCardJob(UikitLoader uikitLoader, UikitLoaderSetting request) {
        super(uikitLoader, request);
    }

    /**
     * Builds the biUnifiedRecommend value. For a card with items, show_videos joins each item's
     * qipuId with commas, so ids 11 and 22 give "11,22". Items without data are logged and left
     * out. A null card, or a card with no items, omits show_videos entirely.
     */
    private String buildBiParams(CardInfoModel card) {
        String vip_type = String.valueOf(getVipFlag());
        String iqid = DeviceUtils.getDeviceId();
        String first_boot_ts = String.valueOf(DevicesInfo.getFirstStartTime(
                AppRuntimeEnv.get().getApplicationContext()));
        JSONObject jo = new JSONObject();
        jo.put("vip_type", vip_type);
        jo.put("iqid", iqid);
        jo.put("first_boot_ts", first_boot_ts);
        jo.put("last_click_v", InsertCardUtils.getInstance().getCardItems());
        jo.put("req_type", "1");
        if (card != null) {
            StringBuffer stringBuffer = new StringBuffer();
            if (null != card && card.getItemModelListSize() > 0) {
                for (ItemInfoModel itemInfoModel : card.getBody().getItems()) {
                    if (itemInfoModel.getData() != null) {
                        stringBuffer.append(itemInfoModel.getData().getString("qipuId"));
                        stringBuffer.append(",");
                    } else {
                        LogUtils.e("RefreshCardJob", "createBiUnifiedRecommend, itemInfoModel.getData() is null!");
                    }
                }
                // Drops the trailing comma. The length check matters when every item lacked data,
                // since deleteCharAt(-1) on an empty buffer would throw.
                if (stringBuffer.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
                jo.put("show_videos", stringBuffer.toString());
            }
        }
        return jo.toJSONString();
    }

    @Override
    public void loadCards(final int loadType, final int retryCount, final CardUpdateMessage message,
                          final PageInfoListener listener) {
        // async(false) makes the request synchronous, so the callback runs before loadCards
        // returns. It asks for up to 20 entries from position 0 for message.cardRelationId.
        // message must be non-null; message.cardModel may be null when building the parameters.
        HttpFactory.get(ServerUrlHelper.getServerUrl() + "api/page/render").requestName("card_info").async(false)
                .param("pageId", request.getPageId())
                .param("u", AppRuntimeEnv.get().getDefaultUserId())
                .param("pu", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("local", buildFilterParams(request).toJSONString())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("area", "HOME_PAGE")
                .param("playPlatform", "TV_GALA")
                .param("drmEnabled", String.valueOf(ITVApiDataProvider.getInstance().getDrmEnableFlag()))
                .param("cardRelationId", String.valueOf(message.cardRelationId))
                .param("dataPos", "0")
                .param("dataNum", "20")
                .param("recPlayPlatform", "TV_IQIYI")
                .param("recSrc", Project.getInstance().getBuild().getPlatformCode())
                .param("recEntitySource", "ppc")
                .param("recPayType", "7")
                .param("recCid", request.getSessionId())
                .param("recUid", GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools.getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId())
                .param("recPpuid", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("recLocationMode", "cn")
                .param("vipType", getVipFlag())
                .param("tclp", request.getTag())
                .param("tabType", String.valueOf(request.getLayoutType()))
                .param("biUnifiedRecommend", buildBiParams(message.card))
                .execute(new HttpCallBack<HttpResponse>() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // Because the request is synchronous, this runs on the calling thread. An
                        // empty body ends the callback here without any dispatch.
                        String content = response.getContent();
                        if (!StringUtils.isEmpty(content)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = JSON.parseObject(content);
                                // The body must hold a data object with a cards array. Only the
                                // first card of that array is used below.
                                JSONObject card = jsonObject.getJSONObject("data");
                                List<CardInfoModel> upDateCards = card.getJSONArray("cards").toJavaList(CardInfoModel.class);

                                if (!ListUtils.isEmpty(upDateCards)) {
                                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                                    // The message carries the cached card object itself, not the
                                    // parsed one. The listener therefore receives the same
                                    // instance whose item list was just replaced.
                                    cardUpdateMessage.type = 34;
                                    cardUpdateMessage.pageVersion = request.getPageVersion();
                                    CardInfoModel tempCardInfoModel = upDateCards.get(0);
                                    // card 缓存
                                    CardInfoModel cardCache = message.card;
                                    // message.cardModel is dereferenced without a null check, so this
                                    // path needs a cached card.
                                    int cacheItemSize = cardCache.getItemModelListSize();
                                    // filter data,避免卡片数据大于卡片缓存中的数据
                                    if (tempCardInfoModel.getItemModelListSize() > cacheItemSize) {
                                        // Worked case: the cache held 6 items and the server
                                        // returned 20, so the first 6 server items replace the
                                        // cached list and the card keeps its size. items.get(i)
                                        // stays in range because the server list is longer than
                                        // cacheItemSize.
                                        List<ItemInfoModel> items = tempCardInfoModel.getBody().getItems();
                                        List<ItemInfoModel> subItemInfo = new ArrayList<>(cacheItemSize);
                                        for (int i = 0; i < cacheItemSize; i++) {
                                            subItemInfo.add(items.get(i));
                                        }
                                        cardCache.getBody().setItems(subItemInfo);
                                    } else {
                                        // When the server returns no more items than the cache
                                        // held, all of them are used, so 4 returned for a 6-item
                                        // cache leaves 4. A server card with no items gives a
                                        // fresh empty list.
                                        cardCache.getBody().setItems(tempCardInfoModel.getItemModelListSize() > 0
                                                ? tempCardInfoModel.getBody().getItems() : new ArrayList<ItemInfoModel>());
                                    }
                                    cardUpdateMessage.card = cardCache;
                                    dispatchResult(cardUpdateMessage, listener);
                                }
                            } catch (JSONException e) {
                                // A JSONException is only printed, and no update is dispatched.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // The failure goes to the base callback. This job dispatches nothing
                        // itself and does not use retryCount to retry.
                        super.onFailure(e);
                    }
                });
    }
}

/*
 * Requests more feed cards from the page render or preview API and hands the first returned card
 * to the listener as a type 38 update. The loader's page state serves as a mark of the highest
 * card number already requested. loadCards sends a request only for a higher card number and
 * raises the mark before sending. It lowers the mark by one when the response is empty or fails to
 * parse, so that card number can be asked for again.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.uikit2.utils.CardListUtils;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

import java.util.List;

public class FeedCardJob extends BaseDataJob {
    /**
     * The loader's own page-state object, taken in the constructor, is read and written here as
     * the highest card number already requested.
     */
    private PageLoadConfig cardCounter;

    public FeedCardJob(UikitLoader loader, UikitLoaderSetting settings) {
        super(loader, settings);
        this.cardCounter = loader.getPageState();
    }

    /**
     * Builds {"feedcard":{"session","channel_id","action_seq"},"is_dmz"}. channel_id is the
     * request's session id, action_seq is the BI collector's serialized actions, and is_dmz is the
     * dynamic data provider's isolation value.
     */
    private String buildBiSessionJson(String session) {
        JSONObject root = new JSONObject();
        JSONObject feedCard = new JSONObject();
        feedCard.put("session", (Object) session);
        feedCard.put("channel_id", this.request.getSessionId());
        feedCard.put("action_seq", (Object) BIActionCollector.getInstance().toSerializedString());
        root.put("feedcard", (Object) feedCard);
        root.put("is_dmz", Integer.valueOf(GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().getIsolation()));
        return root.toJSONString();
    }

    @Override
    public void loadCards(int requestType, int fetchType, final CardUpdateMessage msg, final PageInfoListener callback) {
        LogUtils.d("BIFeedCardJob", "cardId=", Long.valueOf(msg.cardId), " cardNo=", Integer.valueOf(msg.cardNo), " startPos=", Integer.valueOf(msg.startPos));
        // A FETCH_PAGE_API setting containing "preview" switches the endpoint to api/page/preview
        // and adds the extra parameters below.
        boolean contains = SecretManager.getInstance().getPropString("FETCH_PAGE_API").contains("preview");
        int pageIndex = this.cardCounter.getPageIndex();
        int cardNo = msg.cardNo;
        // Only request card numbers beyond the last one already requested
        if (pageIndex < cardNo) {
            // The mark is raised before the request goes out, so a second call with the same
            // cardNo while this one is pending is dropped. With the mark at 3, cardNo 4 sends a
            // request and sets the mark to 4, and another call with cardNo 4 then does nothing.
            this.cardCounter.setPageIndex(cardNo);
            final String session = SessionUtils.getSession(msg.card);
            LogUtils.d("BIFeedCardJob", "request: cardId=", Long.valueOf(msg.cardId), " cardNo=", Integer.valueOf(msg.cardNo), " startPos=", Integer.valueOf(msg.startPos), " session=", session);
            // dataPos is one past startPos, so startPos 0 sends "1", and dataNum asks for 60
            // entries. recUid is the auth cookie for a logged-in user and the default user id
            // otherwise. The card's session goes out inside biUnifiedRecommend.
            BaseRequest httpRequest = HttpFactory.get(ServerUrlHelper.getBaseUrl() + (!contains ? "api/page/render" : "api/page/preview")).requestName("card_info").async(false).param("pageId", this.request.getPageId()).param("u", AppRuntimeEnv.get().getDefaultUserId()).param("pu", GetInterfaceTools.getIGalaAccountManager().getUID()).param("local", buildFilterParams(this.request).toJSONString()).param("deviceId", TVApiConfig.get().getPassportId()).param("area", "HOME_PAGE").param("playPlatform", "TV_GALA").param("drmEnabled", String.valueOf(ITVApiDataProvider.getInstance().getDrmEnableFlag())).param("cardRelationId", String.valueOf(msg.cardId)).param("dataPos", String.valueOf(msg.startPos + 1)).param("dataNum", "60").param("recPlayPlatform", "TV_IQIYI").param("recSrc", Project.getInstance().getBuild().getPlatformCode()).param("recEntitySource", "ppc").param("recPayType", "7").param("recCid", this.request.getSessionId()).param("recUid", !GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? AppRuntimeEnv.get().getDefaultUserId() : GetInterfaceTools.getIGalaAccountManager().getAuthCookie()).param("recPpuid", GetInterfaceTools.getIGalaAccountManager().getUID()).param("recLocationMode", "cn").param("vipType", getVipFlag()).param("tclp", this.request.getTag()).param("tabType", String.valueOf(this.request.getLayoutType())).param("biUnifiedRecommend", buildBiSessionJson(session));
            if (contains) {
                httpRequest.param("ip", DeviceUtils.getIpAddress()).param("clientVersion", Project.getInstance().getBuild().getVersionString()).param("uuid", Project.getInstance().getBuild().getVrsUUID()).param("modId", String.valueOf(ITVApiDataProvider.getInstance().getSubManId())).param("siteId", "5").param("branchId", SecretManager.getInstance().getPropString("pageinfo_branchId"));
            }
            httpRequest.execute(new HttpCallBack<HttpResponse>() {

                @Override
                public void onResponse(HttpResponse response) {
                    String content = response.getContent();
                    // An empty body sends no update and leaves the mark raised.
                    if (!StringUtils.isEmpty(content)) {
                        try {
                            List<CardInfoModel> javaList = JSON.parseObject(content).getJSONObject("data").getJSONArray("cards").toJavaList(CardInfoModel.class);
                            if (ListUtils.isEmpty(javaList)) {
                                LogUtils.i("BIFeedCardJob", "response: cardId=", Long.valueOf(msg.cardId), " cardNo=", Integer.valueOf(msg.cardNo), " startPos=", Integer.valueOf(msg.startPos), " cardInfoModels is empty");
                                // Rolling back to cardNo - 1 lets the next call with this cardNo
                                // request it again.
                                FeedCardJob.this.cardCounter.setPageIndex(msg.cardNo - 1);
                                return;
                            }
                            // The message is built fresh rather than from msg, so only its type,
                            // page version and card are set.
                            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                            cardUpdateMessage.type = 38;
                            cardUpdateMessage.pageVersion = FeedCardJob.this.request.getPageVersion();
                            CardInfoModel cardInfoModel = javaList.get(0);
                            // Only the first returned card is prepared and dispatched; any others
                            // in the response are dropped.
                            CardListUtils.prepareCard(cardInfoModel);
                            LogUtils.d("BIFeedCardJob", "response: cardId=", Long.valueOf(msg.cardId), " cardNo=", Integer.valueOf(msg.cardNo), " startPos=", Integer.valueOf(msg.startPos), " session=", SessionUtils.getSession(cardInfoModel), " hasMore=", Boolean.valueOf(cardInfoModel.hasMore()));
                            LogUtils.d("BIFeedCardJob", "response: itemSize=", Integer.valueOf(ListUtils.getCount(cardInfoModel.getBody().getItems())), " items=", cardInfoModel.getBody().getItems());
                            cardUpdateMessage.card = cardInfoModel;
                            FeedCardJob.this.dispatchResult(cardUpdateMessage, callback);
                        } catch (JSONException | NullPointerException e) {
                            // A parse failure also rolls the counter back. A response with no
                            // "data" or "cards" field throws a NullPointerException, which this
                            // catch handles the same way.
                            FeedCardJob.this.cardCounter.setPageIndex(msg.cardNo - 1);
                            e.printStackTrace();
                        }
                    }
                }

                // A request failure dispatches a type 38 update with a null card, and unlike the
                // empty-response path it does not roll the mark back here.
                @Override
                public void onFailure(ApiException e) {
                    super.onFailure(e);
                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                    cardUpdateMessage.type = 38;
                    cardUpdateMessage.pageVersion = FeedCardJob.this.request.getPageVersion();
                    cardUpdateMessage.card = null;
                    FeedCardJob.this.dispatchResult(cardUpdateMessage, callback);
                }
            });
        }
    }
}

/*
 * Fills an AI recommendation card in place with a title header and four items taken from a
 * recommendation service response, then dispatches it as a type-34 update. The JSON comes from
 * DataFetcher.fetchCardData, which is given InsertCardUtils' enabled flag and its card, click and
 * vv items, and fastjson parses it into BIRecommendModel. The update needs at least four
 * recommended videos and a target card in the incoming message. A pingback with rseat "instant"
 * marks success; any other outcome after a non-empty response sends rseat "0", and an empty
 * response sends none.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.alibaba.fastjson.JSON;
import com.norlelor.corner.ItemInfoBuilder;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.airecommend.BIRecommendModel;
import com.norlelor.video.lib.share.airecommend.InsertCardUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RealTimeCardJob extends BaseDataJob
{
    public RealTimeCardJob(UikitLoader loader, UikitLoaderSetting setting)
    {
        super(loader, setting);
    }

    @Override
    public void loadCards(int msg, int loadaction, CardUpdateMessage arg, PageInfoListener l)
    {
        InsertCardUtils insertCardUtils = InsertCardUtils.getInstance();
        String json = DataFetcher.fetchCardData(this.request,
                insertCardUtils.isEnabled(), insertCardUtils.getCardItems(), insertCardUtils
                        .getClickItems(), insertCardUtils.getVvItem());
        if (!StringUtils.isEmpty(json))
        {
            BIRecommendModel model = JSON.parseObject(json, BIRecommendModel.class);
            LogUtils.i("RealTimeCardJob", new Object[]{"requestSuccess from bi ", Boolean.valueOf(model != null)});
            if (model != null)
            {
                List recVideos = null;
                // The nested getData chain can throw, for example when a level is missing; the
                // error is logged, recVideos stays null, and the job falls through to the "0"
                // pingback.
                try
                {
                    recVideos = model.getData().getData().getRecVideos();
                }
                catch (Exception e)
                {
                    LogUtils.e("RealTimeCardJob", "getVideos exception : " + e.toString());
                }
                LogUtils.i("RealTimeCardJob", new Object[]{"recVideos: ", recVideos == null ? "null" : recVideos});
                // Exactly four items are built, so fewer are rejected and extras are ignored; 3
                // videos give no update, and 6 use only the first four.
                if ((!ListUtils.isEmpty(recVideos)) && (recVideos.size() >= 4))
                {
                    // The card from the incoming message is changed in place: its header and body
                    // item lists are replaced.
                    CardInfoModel cardInfoModel = arg.card;
                    if (cardInfoModel != null)
                    {
                        // Header item of type 101 with style "header", height 58 converted to px
                        // and margin "0,-11,0,33"; its show entry maps ID_TITLE to the response
                        // title.
                        ItemInfoModel headerItemInfo = new ItemInfoModel();
                        headerItemInfo.setType(101);
                        ItemStyle headerItemStyle = new ItemStyle();
                        headerItemStyle.setName("header");
                        headerItemStyle.setH(ResourceUtil.getPx(58));
                        headerItemStyle.setMg("0,-11,0,33");
                        headerItemInfo.setStyle(headerItemStyle);

                        HashMap datas = new HashMap();
                        datas.put("id", "ID_TITLE");
                        datas.put("text", model.getData().getData().getTitle());
                        headerItemInfo.getShow().add(datas);
                        // Collections.singletonList is immutable, so the header list cannot be
                        // added to afterwards.
                        cardInfoModel.getHeader().setItems(Collections.singletonList(headerItemInfo));


                        List itemInfoModels = new ArrayList(4);
                        for (int i = 0; i < 4; i++)
                        {
                            BIRecommendModel.Data.Response.RecVideosBean videoEntity = (BIRecommendModel.Data.Response.RecVideosBean)recVideos.get(i);

                            // Each item uses style "titleout" at 402 by 280 px with scale 0, built
                            // from the video's epg through ItemInfoBuilder.
                            ItemStyle itemStyle = new ItemStyle();
                            itemStyle.setName("titleout");
                            itemStyle.setW(ResourceUtil.getPx(402));
                            itemStyle.setH(ResourceUtil.getPx(280));
                            itemStyle.setScale(0.0F);
                            ItemInfoModel item = ItemInfoBuilder.buildItemInfo(videoEntity.getEpg(), itemStyle);
                            LogUtils.i("RealTimeCardJob", new Object[]{"buildItemInfoModel", item});
                            itemInfoModels.add(item);
                        }
                        cardInfoModel.getBody().setItems(itemInfoModels);

                        // The update carries only the card and the page version, with no page id
                        // or model.
                        CardUpdateMessage message = new CardUpdateMessage();
                        message.pageVersion = this.request.getPageVersion();
                        message.type = 34;
                        message.card = cardInfoModel;
                        dispatchResult(message, l);

                        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21").add("qtcurl", "tab_" + this.request.getTabName()).add("rseat", "instant").build());
                        // Returning here skips the "0" pingback below.
                        return;
                    }
                }
            }
            // Reached when the model is null, there are fewer than four videos, or the message has
            // no target card.
            PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21").add("qtcurl", "tab_" + this.request.getTabName()).add("rseat", "0").build());
        }
    }
}

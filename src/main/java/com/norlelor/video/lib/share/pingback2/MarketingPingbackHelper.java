/*
 * Sends show and click pingbacks for items whose marketing_data tag holds an InterfaceModel.
 * postMarketingAds scans a card's items and sends a show pingback for each tagged item.
 * postMarketAdPingback also accepts type 1 for clicks. The interface code, strategy code and first
 * cover code read from the model are joined into block and rseat, and the page name comes from
 * InactiveUserPingbackHelper.getTabBlockName.
 */
package com.norlelor.video.lib.share.pingback2;

import com.norlelor.tvapi.tv3.result.model.CoverModel;
import com.norlelor.tvapi.tv3.result.model.InterfaceData;
import com.norlelor.tvapi.tv3.result.model.InterfaceModel;
import com.norlelor.tvapi.tv3.result.model.RespData;
import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.List;

public class MarketingPingbackHelper {

    /**
     * Values of the t parameter for show and click pingbacks.
     */
    private static final String T_SHOW = "21";
    private static final String T_CLICK = "20";

    public static boolean hasType2Ad(CardInfoModel cardInfoModel){
        if(cardInfoModel != null){
            if(!ListUtils.isEmpty(cardInfoModel.advertisement)){
                List<Advertisement> advertisements = cardInfoModel.advertisement;
                // Returns true at the first advertisement whose adType is "2"; a null card or an
                // empty list gives false.
                for (int i = 0; !ListUtils.isEmpty(advertisements) && i < advertisements.size(); i++) {
                    if ("2".equals(advertisements.get(i).adType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void postMarketingAds(CardInfoModel cardInfo ,boolean isDetail){
        // A card body with no items sends nothing; items lacking the marketing_data tag are
        // skipped.
        if(ListUtils.isEmpty(cardInfo.getBody().getItems())){
            return;
        }
        for(ItemInfoModel itemInfoModel: cardInfo.getBody().getItems()){
            if(itemInfoModel.getMyTags() != null && itemInfoModel.getMyTags().containTag("marketing_data")) {
                postMarketAdPingback(0, itemInfoModel, isDetail);
            }
        }
    }

    public static void postMarketAdPingback(int type, ItemInfoModel itemInfoModel, boolean isDetail) {
        // Items without the tag send nothing, so this method can be given any item.
        if (!itemInfoModel.getMyTags().containTag("marketing_data")) {
            return;
        }
        Object tag = itemInfoModel.getMyTags().getTag("marketing_data");
        // A tag value that is not an InterfaceModel is ignored, and no pingback is sent.
        if (tag != null && tag instanceof InterfaceModel) {
            InterfaceModel interfaceModel = (InterfaceModel) tag;
            String interfaceCode = interfaceModel.interfaceCode;
            InterfaceData interfaceData = interfaceModel.interfaceData;
            RespData respData = (interfaceData != null) ? interfaceData.respData : null;
            // Missing interfaceData, respData or covers leave strategyCode and coverCode empty;
            // only the first cover is read.
            String strategyCode = "", coverCode = "";
            if (respData != null) {
                strategyCode = respData.strategyCode;
                if (!ListUtils.isEmpty(respData.covers)) {
                    CoverModel coverModel = respData.covers.get(0);
                    if (coverModel != null) {
                        coverCode = coverModel.code;
                    }
                }
            }
            String rpage = InactiveUserPingbackHelper.getTabBlockName(isDetail);
            // Example: interfaceCode A, strategyCode S and coverCode C give block A_S_C_block and
            // rseat A_S_C_rseat; a null code from the model is concatenated as the text null.
            String block = interfaceCode + "_" + strategyCode + "_" + coverCode + "_block";
            String rseat = interfaceCode + "_" + strategyCode + "_" + coverCode + "_rseat";
            // Show and click send the same fields, except that click uses t=20 and adds rseat;
            // types other than 0 and 1 send nothing.
            if (type == 0) {
                PingBackParams params = new PingBackParams()
                        .add("t", T_SHOW)
                        .add("rpage", rpage)
                        .add("inter_posi_code", interfaceCode)
                        .add("strategy_code", strategyCode)
                        .add("cover_code", coverCode)
                        .add("block", block)
                        .add("bstp", "56")
                        .add("c1", PingBackCollectionFieldUtils.getNow_c1())
                        .add("qpid", PingBackCollectionFieldUtils.getNow_qpid())
                        .add("pbv", "")
                        .add("position", "")
                        .add("ce", PingBackCollectionFieldUtils.getE());
                PingBack.getInstance().postQYPingbackToMirror(params.build());
                LogUtils.d("MarketingPingbackHelper2", "postMarketAdPingback: market ad showing block=" + block + " rseat=" + rseat);
            } else if (type == 1) {
                PingBackParams params = new PingBackParams()
                        .add("t", T_CLICK)
                        .add("rpage", rpage)
                        .add("inter_posi_code", interfaceCode)
                        .add("strategy_code", strategyCode)
                        .add("cover_code", coverCode)
                        .add("block", block)
                        .add("bstp", "56")
                        .add("rseat", rseat)
                        .add("c1", PingBackCollectionFieldUtils.getNow_c1())
                        .add("qpid", PingBackCollectionFieldUtils.getNow_qpid())
                        .add("pbv", "")
                        .add("position", "")
                        .add("ce", PingBackCollectionFieldUtils.getE());
                PingBack.getInstance().postQYPingbackToMirror(params.build());
                LogUtils.d("MarketingPingbackHelper2", "postMarketAdPingback: market ad clicking block=" + block + " rseat=" + rseat);
            }
        }
    }
}

/*
 * Handles clicks on items inside a card and routes them to their targets. onItemClick turns the
 * holder's layout position into a 1-based index string, performItemClick takes the card's context
 * as the Activity when it is one, and performClick first routes the item and then sends its click
 * pingbacks. Routing reads the item's action path and may rewrite a player jump to album_detail.
 * It then attaches type-specific data to a multi-subject model, to the action query or to the item
 * data, and dispatches through UikitRouter or the action router. The pingbacks are skipped when
 * the click pingback layer reports its own handling.
 */
package com.norlelor.video.lib.share.actionpolicy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.pingback.AccountInfo;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback.PingbackParamsBuilder;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.card.CardDataSource;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.action.UikitRouter;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;
import com.norlelor.video.lib.share.uikit2.utils.ActionUriUtil;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Card action policy.
 * OnItemClickListener in Card 
 */
public class CardActionPolicy extends UserActionPolicy {
    /**
     * Card whose context supplies the Activity and whose body and parent give the index range;
     * onItemClick uses it without a null check.
     */
    protected Card card;

    /**
     * Action policy with a card.
     *
     * @param card the card in which there is a item to be clicked.
     */
    public CardActionPolicy(Card card) {
        this.card = card;
    }



    /**
     * 跳转类型为详情页时，将跳转协议改为album_detail
     */
    public static void adjustDetailJumpPath(ItemInfoModel infoModel) {
        JSONObject jsonObject = infoModel.getData();
        // Round-trips the item JSON through a string so fastjson can bind it to EPGData, which the
        // adapter turns into an Album for the jump-type check.
        Album album = ActionRouterDataAdapter.buildAlbumFromEpg(JSON.parseObject(jsonObject.toJSONString(), EPGData.class));
        IAlbumInfoHelper.JumpKind jumpKind = AlbumListHandler.getAlbumInfoHelper().getJumpType(album);
        if (IAlbumInfoHelper.JumpKind.DETAILS == jumpKind) {
            // Only the DETAILS jump kind rewrites the path, and it does so on the item's own
            // action, so a later click on the same item no longer matches player/common.
            infoModel.getAction().path = "album_detail";
        }
    }
    
    /**
     * Builds the rpage/block/rseat triple passed as the start-action model for album paths. rpage
     * comes from the resolved page: on HomePage with tab name "x" it is "tab_x", on SoloTab it is
     * "solo_" plus the account token, or the account type when the token is empty, and on pages
     * not listed it is "".
     */
    private static FilterPingbackModel buildFilterPingback(ViewGroup parent, String sn, Item item) {
        FilterPingbackModel filterPingbackModel = new FilterPingbackModel();
        String rpage;
        PingbackPage currentPage = PingbackPageResolver.resolve(parent.getContext());
        switch (currentPage) {
            case HomePage:
                rpage = "tab_" + PingBackCollectionFieldUtils.getTabName();
                break;
            case AlbumDetail:
                rpage = "detail";
                break;
            case SoloTab:
                AccountInfo accountInfo = AccountInfo.getInstance();
                String accountToken = accountInfo.getAccountToken();
                String accountType = accountInfo.getAccountType();
                rpage = "solo_" + (TextUtils.isEmpty(accountToken) ? accountType : accountToken);
                break;
            case MultiSubject:
                rpage = "multitopic";
                break;
            case Ucenter:
                rpage = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? "mine_loggedin" : "mine_guest";
                break;
            case DetailAll:
                rpage = "all_detail";
                break;
            case AllUniversal:
                rpage = "all_universal";
                break;
            case VoiceSearch:
                rpage =  "voice_search";
                break;
            default:
                rpage = "";
        }
        // Requires the item to have a parent card, whose model gives the block value.
        String block = "card_" + PingbackUtils2.getCardShowBlockValue(item.getParent().getModel());
        // A null position falls back to "0".
        String rseat = sn != null ? sn : "0";
        filterPingbackModel.setRpage(rpage);
        filterPingbackModel.setBlock(block);
        filterPingbackModel.setRseat(rseat);
        return filterPingbackModel;
    }
    
    /**
     * Only item type 289 gets extra fields; other types return the same map unchanged.
     */
    private static HashMap<String, String> withPingbackParams(HashMap<String, String> pingbackParams, Item item) {
        if (item.getType() != 289) {
            return pingbackParams;
        }
        // Works on a clone so the map from the pingback utils is left as it was.
        HashMap<String, String> clone = (HashMap<String, String>) pingbackParams.clone();
        // These eight keys are always present for type 289, blank by default, and the item's own
        // pingback JSON below overwrites them; for example {"area":"m1"} sets area to "m1" and
        // leaves the other seven "".
        clone.put("itemlist", "");
        clone.put("event_id", "");
        clone.put("area", "");
        clone.put("bucket", "");
        clone.put("r_source", "");
        clone.put("r_originl", "");
        clone.put("r_ext", "");
        clone.put("reasonid", "");

        JSONObject pingback = item.getModel().getPingback();
        if (pingback != null && pingback.size() > 0) {
            for (Map.Entry<String, Object> entry : pingback.entrySet()) {
                // Values go through String.valueOf, so a JSON null becomes the text "null".
                clone.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return clone;
    }
    
    /**
     * True only for a tag implementing IMultiSubjectInfoModel that reports related or trailer;
     * null and any other object give false.
     */
    private static boolean isRelatedSubject(Object multiSubjectInfoModel) {
        if (multiSubjectInfoModel == null) {
            return false;
        }
        
        if (multiSubjectInfoModel instanceof IMultiSubjectInfoModel) {
            IMultiSubjectInfoModel model = (IMultiSubjectInfoModel) multiSubjectInfoModel;
            if (model.isRelated() || model.isTrailer()) {
                return true;
            }
        }
        return false;
    }
    
    private static void openDefault(Context context, Item item) {
        // Intent-style dispatch with the item alone, used for actions ActionUriUtil marks as type
        // two.
        UikitRouter.getInstance().dispatchIntent(context, item);
    }

    private static void openWithPath(Context context, Item item) {
        // Route dispatch with a URI built from the item's action, used for type one.
        UikitRouter.getInstance().dispatchRoute(context, ActionUriUtil.toRouteUri(item.getModel().getAction()), item);
    }

    private static void openWithParams(Context context, Item item) {
        // URI dispatch with the same route URI, used for type three.
        UikitRouter.getInstance().dispatchUri(context, ActionUriUtil.toRouteUri(item.getModel().getAction()), item);
    }

    /**
     * @param parent Parent ViewGroup
     * @param sn Index of this item in parent.
     * @param item Selected item
     * @param activity {@link android.app.Activity} which item exists in
     */
    public static void performClick(ViewGroup parent, String sn, Item item, Activity activity) {
        // Without an item model nothing is routed and no pingback is sent; only the position is
        // logged.
        if (item == null || item.getModel() == null) {
            LogUtils.i("/actionpolicy/CardActionPolicy", "performClick warn: item or itemInfoModel is null, item position=", sn);
            return;
        }

        // Routing runs first, so edits it makes to the item's action and data are already in place
        // when the pingback is composed. Its early returns do not stop the pingback.
        routeByAction(parent, sn, item, activity);
        sendClickPingback(parent, sn, item);

    }

    private static void routeByAction(ViewGroup parent, String sn, Item item, Activity activity) {
        // check nullability of action
        if (item.getModel().getAction() == null) {
            LogUtils.i("/actionpolicy/CardActionPolicy", "routeByAction warn: action is null, item.type = ", item.getType());
            return;
        }
        Action action = item.getModel().getAction();
        // A null path becomes "", so split gives a single empty element and the album branch below
        // is not taken; "album/xyz" gives ["album","xyz"].
        String ptah = action.path == null ? "" : action.path;
        String[] paths = ptah.split("/");
        // Read once here; the branches below may replace this local with a new model or a filter
        // pingback model, which only the fallback startAction receives.
        Object multiSubjectInfoModel = item.getModel().getMyTags().getTag("MultiSubjectInfoModel");

        // 对相关推荐和预告的跳转逻辑单独处理
        if ("player/common".equals(ptah) && !isRelatedSubject(multiSubjectInfoModel)) {
            // Changes action.path only, not ptah or paths, so the album check below still sees the
            // original path.
            adjustDetailJumpPath(item.getModel());
        }

        // When no Activity is known, parent must be non-null to supply the context.
        Context context = activity != null ? activity : parent.getContext();
        LogUtils.d("/actionpolicy/CardActionPolicy", "routeByAction, context = ", context, " ,activity = ", activity);

        // Matches the more-source page by comparing with the path of a freshly created action of
        // that kind.
        if (TextUtils.equals(action.path, ActionFactory.createMoreSourcePageAction().path)) {
            Card card = item.getParent();
            CardInfoModel cardInfoModel;
            String subcardInfoModelId;
            String subcardInfoModelMoreParams = "";
            // A CardDataSource card supplies the subcard id and more params and stops routing when
            // it has no card info model; any other card uses its own model with an empty subcard
            // id and empty more params.
            if (card instanceof CardDataSource) {
                cardInfoModel = ((CardDataSource) card).getCardInfoModel();
                if(cardInfoModel == null) {
                    LogUtils.d("/actionpolicy/CardActionPolicy", "routeByAction: go allview page subcardInfoModel = null");
                    return;
                }
                subcardInfoModelId = cardInfoModel.getSubcardId();
                subcardInfoModelMoreParams = cardInfoModel.getMoreParams();
                LogUtils.d("/actionpolicy/CardActionPolicy", new Object[]{"routeByAction: go allview page subcardId=", subcardInfoModelId});
            } else {
                cardInfoModel = card.getModel();
                subcardInfoModelId = "";
            }
            // Uses the first page model of the card's parent; if it or the card model is null,
            // routing stops without dispatching.
            PageInfoModel pageInfoModel = item.getParent().getParent().getModel().get(0);
            if(pageInfoModel != null && cardInfoModel != null) {
                // Replaces the item's data with jump data built from the page id, card id, subcard
                // id and more params.
                item.getModel().setData(ActionFactory.createMoreSourceJumpData(item, card.getPageId(), 
                        cardInfoModel.getId(), subcardInfoModelId, subcardInfoModelMoreParams));
            } else {
                return;
            }
        } else if (item.getType() == 270) {
            if (multiSubjectInfoModel == null) {
                multiSubjectInfoModel = new MultiSubjectInfoModel();
            }
            ((IMultiSubjectInfoModel) multiSubjectInfoModel).setFrom("card_wdplay");
        } else if (item.getType() == 246
                || 248 == item.getType()) {
            if (multiSubjectInfoModel == null) {
                multiSubjectInfoModel = new MultiSubjectInfoModel();
            }
            ((IMultiSubjectInfoModel) multiSubjectInfoModel).setFrom("card_wzlplay");
        } else if (item.getType() == 289
                || item.getType() == 302) {
            // The query map is created on first use, and the built pingback params go in as a
            // string under extra_params.
            if (item != null && item.getModel() != null && item.getModel().getAction() != null) {
                if (item.getModel().getAction().query == null) {
                    item.getModel().getAction().query = new HashMap<>();
                }
                item.getModel().getAction().query.put("extra_params", PingbackParamsBuilder.build(sn, item).toString());
            }
        } else if (item.getType() == 283) {
            if (multiSubjectInfoModel == null) {
                multiSubjectInfoModel = new MultiSubjectInfoModel();
            }
            ((IMultiSubjectInfoModel) multiSubjectInfoModel).setFrom(SessionUtils.isFeedItem(item) ? "BIfeed" : "card_triplay");
        } else if (item.getType() == 300) {
            if (multiSubjectInfoModel == null) {
                multiSubjectInfoModel = new MultiSubjectInfoModel();
            }
            ((IMultiSubjectInfoModel) multiSubjectInfoModel).setRseat(String.valueOf(SessionUtils.getItemIndex(item) + 1));
        } else if ("super_movie".equals(item.getParent().getParent().getFromString())) {
            if (multiSubjectInfoModel == null) {
                multiSubjectInfoModel = new MultiSubjectInfoModel();
            }
            ((IMultiSubjectInfoModel) multiSubjectInfoModel).setFrom("super_cinema_recom");
        } else if (paths.length > 0 && paths[0] != null && "album".equals(paths[0])) {
            multiSubjectInfoModel = buildFilterPingback(parent, sn, item);
        }

        // Type checks are tried in this order. Only the last branch receives the model, title and
        // position built above; the router helpers take just the context and the item.
        if (ActionUriUtil.isTypeOne(item.getModel().getAction())) {
            openWithPath(context, item);
        } else if (ActionUriUtil.isTypeTwo(item.getModel().getAction())) {
            openDefault(context, item);
        } else if (ActionUriUtil.isTypeThree(item.getModel().getAction())) {
            openWithParams(context, item);
        } else {
                // Title is null when the item has no parent card or the card has no model.
                String title = (item != null && item.getParent() != null && item.getParent().getModel() != null) ?
                        item.getParent().getModel().getTitle() : null;
            GetInterfaceTools.getIActionRouter().startAction(context, item.getModel().getAction(), item.getModel().getData(),
                        null, multiSubjectInfoModel, title, sn);
        }
    }

    /**
     * 所有埋点在这里发送
     */
    public static boolean sendClickPingback(ViewGroup parent, String sn, Item item) {
        try {
            // A true result means the pingback layer sent its own pingback, so neither the old nor
            // the new one is sent; the method still returns true.
            boolean hasCustomPingback = GetInterfaceTools.getIClickPingbackUtils2().onItemClicking(item, parent.getContext());
            if (!hasCustomPingback) {
                sendCommonPingback(parent, sn, item);
                sendNewPingback(parent, sn, item);
            }
        } catch (Exception e) {
            // Any exception from composing or posting is logged and reported as false rather than
            // thrown to the click handler.
            LogUtils.e("/actionpolicy/CardActionPolicy", "sendClickPingBack error: ", e.getMessage(), e);
            return false;
        }
        return true;
    }

    private static void sendCommonPingback(ViewGroup parent, String rseat, Item item) {
        // Reads the same multi-subject tag that routing used, so marker values set on it are part
        // of the pingback.
        Object danmuModel = item.getModel().getMyTags().getTag("MultiSubjectInfoModel");
        HashMap<String, String> params = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(parent.getContext(),
                rseat, item, danmuModel);
        // Type 289 items get their extra fields merged in before posting.
        params = withPingbackParams(params, item);
        GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(params);
    }

    /**
     * Sends the new-format pingback only for the listed pages; every other page sends nothing
     * here.
     */
    private static void sendNewPingback(ViewGroup parent, String rseat, Item item) {
        PingbackPage currentPage = PingbackPageResolver.resolve(parent.getContext());
        switch (currentPage) {
            case HomePage:
            case AlbumDetail:
            case SoloTab:
            case MultiSubject:
            case SuperMovie:
            case DetailPageLandeRel:
                Object danmuModel = item.getModel().getMyTags().getTag("MultiSubjectInfoModel");
                HashMap<String, String> params = GetInterfaceTools.getIClickPingbackUtils2().newComposeCommonItemPingMap(parent.getContext(),
                        rseat, item, danmuModel);
                GetInterfaceTools.getIClickPingbackUtils2().newItemClickForPingbackPost(params);
                break;
            default:
                break;
        }
    }

    protected void performItemClick(ViewGroup parent, int globalIndex, String localIndex, Item item) {
        Activity activity = null;
        Context context;
        // The Activity is known only when the card's context is one; otherwise null is passed and
        // performClick falls back to the parent's context.
        if (card != null && (context = card.getContext()) != null && context instanceof Activity) {
            activity = (Activity) context;
        }

        performClick(parent, localIndex, item, activity);
    }

    /*
     * @see com.norlelor.uikit.actionpolicy.UserActionPolicy#onItemClick(android.view.ViewGroup, com.norlelor.video.component.widget.BlocksView.ViewHolder)
     */
    @Override
    public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        // Never changes, so the click counts as consumed even when the index falls outside the
        // card.
        boolean handled = true;

        int globalIndex = holder.getLayoutPosition();
        // Converts the layout position to a card-local index: with a first position of 10 and a
        // holder position of 12, localIndex is 2 and the position string is "3".
        int localIndex = globalIndex - card.getBody().getBlockLayout().getFirstPosition();

        // Accepts only indexes from 0 up to the parent's item count; anything outside sends no
        // click.
        if (localIndex >= 0 && localIndex < card.getParent().getItemCount()) {
            Item item = card.getParent().getItem(holder.getLayoutPosition());

            performItemClick(parent, globalIndex, String.valueOf(localIndex + 1), item);
        }

        return handled;
    }

}

/*
 * Handles clicks on highlight (knowledge) items in the album detail page. onItemClick takes the
 * clicked KnowledgeItem from the HighLightAdapter. When the item's action path points to a player
 * or detail page, it plays in place by dispatching event 23 with PlayParams. Otherwise it routes
 * the item's action through the action router, and a common-player path may first be rewritten to
 * album_detail. Both branches tag the item model with the page's intent model and then post a
 * click pingback with a 1-based position.
 */
package com.norlelor.video.app.albumdetail.uikit.actionpolicy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.uikit.HighLightAdapter;
import com.norlelor.video.app.albumdetail.uikit.PageViewModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.knowledge.layer.LayerActionPolicy;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;

import java.util.HashMap;
import java.util.Map;

public class HighlightActionPolicy extends LayerActionPolicy {
    /**
     * Card whose first item is reused to carry the clicked item's model for pingbacks; when it is
     * null, pingbacks are skipped.
     */
    private Card card;
    Context context;
    /**
     * Launch intent of the hosting Activity; it stays null when the card is null or its context is
     * not an Activity.
     */
    private Intent intent;

    public HighlightActionPolicy(Card card) {
        this.card = card;
        if (card != null) this.context = card.getContext();

        if (context instanceof Activity) {
            this.intent = ((Activity) context).getIntent();
        }
    }

    /**
     * True only for an IMultiSubjectInfoModel flagged as a trailer; null or any other type gives
     * false.
     */
    private boolean isDetailTrailer(Object obj) {
        if (obj instanceof IMultiSubjectInfoModel) {
            return ((IMultiSubjectInfoModel) obj).isTrailer();
        }

        return false;
    }

    /**
     * Uses a substring match, so "player/common" and "album_detail" both count, while null or
     * empty paths never do.
     */
    private boolean isPlayerPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.contains("player") || path.contains("album_detail");
    }

    /**
     * Each entry is prefixed with "&", so {a=1, b=2} yields "&a=1&b=2" with a leading ampersand;
     * order follows the map's key iteration and values are appended as they are. Used only for
     * debug logging.
     */
    private static String buildQueryString(Map<String, String> paramMap) {
        StringBuilder builder = new StringBuilder();
        for (String key : paramMap.keySet()) {
            builder.append("&").append(key).append("=").append(paramMap.get(key));
        }
        return builder.toString();
    }

    /**
     * Starts the item's action through the router, passing the multi-subject tag as an extra; a
     * null model or action only logs in debug builds.
     */
    private void performItemClick(Context context, ItemInfoModel model) {
        if (model != null && model.getAction() != null) {
            Object obj = model.getMyTags().getTag("MultiSubjectInfoModel");
            // Only the exact common-player path of a non-trailer item is checked; the item data is
            // round-tripped through JSON into EPGData so an Album can be built for the jump-type
            // lookup.
            if ("player/common".equals(model.getAction().path) && !isDetailTrailer(obj)) {
                EPGData epg = JSON.parseObject(model.getData().toJSONString(), EPGData.class);
                Album album = ActionRouterDataAdapter.buildAlbumFromEpg(epg);

                IAlbumInfoHelper.JumpKind jumpKind = AlbumListHandler.getAlbumInfoHelper().getJumpType(album);
                if (IAlbumInfoHelper.JumpKind.DETAILS == jumpKind) {
                    // Mutates the action object in place, so the model keeps the detail path for
                    // later clicks too.
                    model.getAction().path = "album_detail";
                }
            }

            GetInterfaceTools.getIActionRouter().startAction(context, model.getAction(), model.getData(), null, obj);
        } else if (LogUtils.mIsDebug) {
            LogUtils.d("HighLightActionPolicy", "performClickByItemInfoModel exception ");
        }
    }

    private static void logParams(String tag, Map<String, String> paramMap) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("HighLightActionPolicy", tag + " : " + buildQueryString(paramMap));
        }
    }

    /**
     * Builds the common item ping map for the given position string and posts it; any exception,
     * including one from a null item, is logged and swallowed so the click itself goes on.
     */
    private void sendClickPingback(Context context, String pos, Item item) {
        try {
            ItemInfoModel itemInfoModel = item.getModel();
            Object obj = itemInfoModel.getMyTags().getTag("MultiSubjectInfoModel");
            HashMap<String, String> infoParams = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(context, pos, item, obj);
            logParams("HighLightActionPolicy", infoParams);
            GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(infoParams);
        } catch (Exception e) {
            LogUtils.e("HighLightActionPolicy", "performClick Exception e.getMessage() = ", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        super.onItemClick(parent, viewHolder);
        // The context is cast to Activity here, so this policy works only when the card's context
        // is an Activity.
        PageViewModel model = DetailDataManager.getPageViewModel((Activity) this.context);
        IMultiSubjectInfoModel intentModel = model.getIntentModel();

        BlocksView.Adapter adapter = cast(parent).getAdapter();
        // Clicks from any adapter other than HighLightAdapter are ignored.
        if (!(adapter instanceof HighLightAdapter)) return;
        HighLightAdapter highLightAdapter = (HighLightAdapter) adapter;
        int position = viewHolder.getLayoutPosition();

        KnowledgeItem knowledgeItem = highLightAdapter.getItem(position);
        if (knowledgeItem == null) return;
        if (knowledgeItem.itemInfo == null) return;

        ItemInfoModel itemInfoModel = knowledgeItem.itemInfo;
        Album album = knowledgeItem.album;
        PlayParams playParams = new PlayParams();

        // Carries the resource group id of the launching play list, when the intent holds one,
        // into the new PlayParams.
        if (intent != null && intent.getSerializableExtra("play_list_info") instanceof PlayParams) {
            playParams.resGroupId = ((PlayParams) intent.getSerializableExtra("play_list_info")).resGroupId;
        }

        // Player or detail paths play in place through an event instead of navigating; every other
        // path goes through the action router.
        if (itemInfoModel.getAction() != null && isPlayerPath(itemInfoModel.getAction().path)) {//分段播放
            playParams.playListId = "";
            playParams.clickedAlbum = album;
            if (DetailDataManager.getDetailData((Activity) this.context).getAlbum() != null) {
                // Overwrites sourceCode on the knowledge item's own Album object, which
                // clickedAlbum references, using the page's detail album.
                playParams.clickedAlbum.sourceCode = DetailDataManager.getDetailData((Activity) this.context).getAlbum().sourceCode;
            }
            playParams.sourceType = SourceType.VOD;
            playParams.isDetailTrailer = true;
            playParams.from = PingBackConfig.getInstance().getPageId();

            if (intentModel != null) {
                intentModel.setDetailTrailer(true);
                intentModel.setSourceType(playParams.sourceType);
            }

            // Event 23 hands the PlayParams to the event controller of the page's activity.
            EventManager.getInstance().getEventController(model.getActivity()).dispatchEvent(23, playParams);

            // Tagging before the pingback lets composeCommonItemPingMap read the updated intent
            // model from this item.
            itemInfoModel.getMyTags().setTag("MultiSubjectInfoModel", intentModel);

            // Pingback runs only for a position inside the adapter's count.
            if (position >= 0 && position < highLightAdapter.getCount()) {
                Card card = this.card;
                if (card != null) {
                    // The card's first item is given the clicked item's model so that the pingback
                    // describes the clicked item; position 0 is reported as "1".
                    Item item = card.getItem(0);

                    if (item != null) {
                        item.setModel(knowledgeItem.itemInfo);
                    }
                    sendClickPingback(context, String.valueOf(position + 1), item);
                }
            }
        } else {//正常跳转
            if (intentModel != null) {
                intentModel.setFrom(PingBackConfig.getInstance().getCardId());
                intentModel.setTabSrc(PingBackConfig.getInstance().getTabName());
            }

            // Must come before performItemClick, which reads this tag to check for trailers and
            // passes it on to the router.
            itemInfoModel.getMyTags().setTag("MultiSubjectInfoModel", intentModel);

            if (position >= 0 && position < highLightAdapter.getCount()) {//正常跳转
                performItemClick(context, knowledgeItem.itemInfo);

                Card card = this.card;
                if (card != null) {
                    Item item = card.getItem(0);

                    if (item != null) {
                        item.setModel(knowledgeItem.itemInfo);
                    }
                    sendClickPingback(context, String.valueOf(position + 1), item);
                }
            }
        }
    }
}

/*
 * Handles a click on a feed item. After checking that the item, its model and its action exist, it
 * adjusts the detail jump path for "player/common" actions. It then routes the action either
 * through UikitRouter or through the action router, passing any MultiSubjectInfoModel tag. Once
 * routing is dispatched it sends the click pingback in two formats. Both carry the same seat
 * number, derived from where the item's view sits in the BlocksView relative to its card's first
 * position.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.content.Context;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.uikit2.action.UikitRouter;
import com.norlelor.video.lib.share.uikit2.utils.ActionUriUtil;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on feed items and sends their click pingbacks.
 */
public class FeedItemActionPolicy {
    /**
     * Walks from item to card to page to the page root; returns null as soon as any link is
     * missing.
     */
    private static BlocksView getBlocksView(Item item) {
        if (item != null){
            Card parent1 = item.getParent();
            if (parent1 != null) {
                Page parent = parent1.getParent();
                if (parent != null) {
                    return parent.getRoot();
                }
            }
        }
        return null;
    }

    /**
     * 0 when the row has no item list.
     */
    private static int getRowItemCount(FeedRow row) {
        List<Item> items = row.getItems();
        return items != null ? items.size() : 0;
    }

    /**
     * Converts the item's action to a route URI and dispatches it with the item attached.
     */
    private static void performAction(Context context, Item item) {
        UikitRouter.getInstance().dispatchRoute(context, ActionUriUtil.toRouteUri(item.getModel().getAction()), item);
    }

    public static void onItemClick(FeedItemView feedItemView, FeedItem feedItem) {
        // A null item or model, or a missing action, ends the click with only a log: no routing
        // and no pingback.
        if (feedItem == null || feedItem.getModel() == null) {
            LogUtils.d("onItemClick", "actionModel=null");
            return;
        }
        if (feedItem.getModel().getAction() == null) {
            LogUtils.i("feed/FeedItemActionPolicy", "performClick exception item.type = ", feedItem.getType());
            return;
        }
        if ("player/common".equals(feedItem.getModel().getAction().path)) {
            CardActionPolicy.adjustDetailJumpPath(feedItem.getModel());
        }
        // Type-one actions go through the route URI path; all others go through the action router
        // with the model's data.
        if (ActionUriUtil.isTypeOne(feedItem.getModel().getAction())) {
            performAction(feedItemView.getContext(), feedItem);
        } else {
            Object tag = feedItem.getModel().getMyTags().getTag("MultiSubjectInfoModel");
            // For type 297 feed items the tag is marked as coming from "BIfeed", with a fresh
            // model created when the tag is absent; that fresh model is passed only to this
            // startAction call.
            if (feedItem.getType() == 297 && SessionUtils.isFeedItem(feedItem)) {
                if (tag == null) {
                    tag = new MultiSubjectInfoModel();
                }
                ((IMultiSubjectInfoModel) tag).setFrom("BIfeed");
            }
            GetInterfaceTools.getIActionRouter().startAction(feedItemView.getContext(), feedItem.getModel().getAction(),
                    feedItem.getModel().getData(), null, tag);
        }
        // Pingbacks follow either routing branch but are not sent on the early returns above.
        sendItemPingbacks(feedItemView, feedItem);
    }

    private static void sendClickPingbackV1(FeedItem feedItem, BlocksView blockView, String seat) {
        // Failures are caught and logged, so the V2 pingback still runs afterwards.
        try {
            HashMap<String, String> maps = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(
                    blockView.getContext(), seat,
                    feedItem, feedItem.getModel().getMyTags().getTag("MultiSubjectInfoModel"));
            GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(maps);
        } catch (Exception exception) {
            LogUtils.e("feed/FeedItemActionPolicy", "sendClickPingBackV1 error: ", exception.getMessage(), exception);
        }
    }

    private static void sendClickPingbackV2(FeedItem feedItem, BlocksView blockView, String seat) {
        // Caught separately, so a failure here does not escape onItemClick.
        try {
            HashMap<String, String> maps = GetInterfaceTools.getIClickPingbackUtils2().newComposeCommonItemPingMap(
                    blockView.getContext(), seat,
                    feedItem, feedItem.getModel().getMyTags().getTag("MultiSubjectInfoModel"));
            GetInterfaceTools.getIClickPingbackUtils2().newItemClickForPingbackPost(maps);
        } catch (Exception exception1) {
            LogUtils.e("feed/FeedItemActionPolicy", "sendClickPingBackV2 error: ", exception1.getMessage(), exception1);
        }
    }

    private static void sendItemPingbacks(FeedItemView feedItemView, FeedItem feedItem) {
        if (feedItem != null && feedItem.getGroup() != null) {
            FeedRow row = feedItem.getGroup();
            Card card = row.getParent();
            // The FeedRow itself is passed as the Item, so the root is found through the row's own
            // card and page.
            BlocksView blockView = getBlocksView(row);
            // Without a card or a root view no seat can be computed, so no pingback is sent.
            if (card == null || blockView == null) {
                return;
            }
            // The row offset is the view's position in the BlocksView minus the card's first
            // position. With child position 7, first position 5, 3 items per row and the item at
            // index 1, realRow is 2 and the seat is 2 * 3 + 1 + 1 = 8.
            int realRow = (blockView.getChildViewPosition(feedItemView) - card.getBody().getBlockLayout().getFirstPosition());
            int line = realRow * getRowItemCount(row) + row.indexOf(feedItem) + 1;
            String seat = String.valueOf(line);
            sendClickPingbackV1(feedItem, blockView, seat);
            sendClickPingbackV2(feedItem, blockView, seat);
        }
    }

}

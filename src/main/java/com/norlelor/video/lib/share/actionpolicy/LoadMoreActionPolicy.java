/*
 * Triggers incremental loading for a UIKit page when the user scrolls or the layout settles. Every
 * callback goes through loadMoreIfNeeded, which finds the card holding the focused item. When the
 * page says it should load more, it either asks for more items of the page's has-next card or asks
 * for the next page of cards. Each request is packed into a CardUpdateMessage stamped with the
 * engine id and handed to a LoadMoreListener. The listener from createLoaderListener forwards it
 * to a UikitLoader through sendEvent. Page and engine id are captured once in the constructor, so
 * the policy stays bound to that engine's page.
 */
package com.norlelor.video.lib.share.actionpolicy;

import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;

public class LoadMoreActionPolicy extends UserActionPolicy {
    private static final String TAG = "LoadMoreActionPolicy";

    /**
     * Null when the constructor got a null engine; every load check then stops early with a
     * warning.
     */
    private Page page;
    /**
     * Set to -1 when no engine was given; copied into each message's pageVersion.
     */
    private int engineId;
    private LoadMoreListener listener;

    public LoadMoreActionPolicy(UIKitEngine engine, LoadMoreListener listener) {
        page = engine != null ? engine.getPage() : null;
        engineId = engine != null ? engine.getId() : -1;
        this.listener = listener;
    }

    @Override
    public void onLayoutFinished(ViewGroup parent) {
        // A layout that cannot scroll gets no scroll events to drive loading, so only that case
        // asks for more as soon as layout finishes, letting a short page fill itself.
        if (cast(parent).getLayoutManager().isCanScroll(true)) return;
        LogUtils.d(TAG, "onLayoutFinished: start load more");
        loadMoreIfNeeded(parent);
    }

    @Override
    public void onScroll(ViewGroup parent, int scrollOffset) {
        // Scroll events whose scroll type is 17 are ignored; any other type re-checks on every
        // offset change.
        if (cast(parent).getScrollType() == 17) return;
        loadMoreIfNeeded(parent);
    }


    @Override
    public void onScrollStop(ViewGroup parent) {
        loadMoreIfNeeded(parent);
    }

    private void loadMoreIfNeeded(ViewGroup parent) {
        if (page == null) {
            LogUtils.w(TAG, "loadMore warn: mPage is null");
            return;
        }
        // Holding the page's monitor keeps the focus lookup, shouldLoadMore and card checks
        // consistent against other code that synchronizes on the same page object.
        synchronized (page) {
            int focusPosition = cast(parent).getFocusPosition();
            Item item = page.getItem(focusPosition);
            Card card = item != null ? item.getParent() : null;
            // Nothing is requested when the focus position maps to no item, or to an item without
            // a parent card.
            if (page.shouldLoadMore() && card != null) {
                Card hasNextCard = page.getHasNextCard();
                // A pending has-next card takes priority: its items are extended before any new
                // page of cards is fetched.
                if (hasNextCard != null) {
                    loadNextCardIfNeeded(page, card, hasNextCard);
                } else {
                    loadNextPageIfNeeded(page, card);
                }
            }
        }
    }

    private void loadNextCardIfNeeded(Page page, Card card, Card nextCard) {
        // The first column value of the focused card sets the threshold. Example: columns [4]
        // gives step 24, and with focus at 10 a load fires once the page holds 35 or fewer items.
        // Empty columns count as 1, giving step 6.
        int cardSpan = !card.getBody().getColumns().isEmpty() ? card.getBody().getColumns().get(0) : 0;
        int step = Math.max(1, cardSpan) * 6;
        int focusPosition = cast(page.getRoot()).getFocusPosition();

        LogUtils.d(TAG, "loadNextCardIfNeeded: cardId=", nextCard.getId(), " position=", focusPosition
                , " threshold=", step, " count=", page.getItemCount());
        if (page.getItemCount() <= focusPosition + step + 1) {
            // cardNo is the next card's model count, and the message carries its last model.
            int cardNo = nextCard.getModelSize();
            CardInfoModel model = nextCard.getModel(cardNo - 1);

            CardUpdateMessage message = new CardUpdateMessage();
            message.type = 20;
            message.pageVersion = engineId;
            message.cardId = nextCard.getId();
            message.cardNo = cardNo;
            // Items added by the loader start right after the ones the card already shows.
            message.startPos = nextCard.getItems().size();
            message.card = model;

            LogUtils.i(TAG, "UIKIT_ADD_ITEMS: cardId=", nextCard.getId(), " cardNo=", cardNo
                    , " startPos=", nextCard.getItems().size(), " session=", SessionUtils.getSession(model));
            dispatchLoadMore(message);
        }

    }

    private static int getPageIndex(PageInfoModel model) {
        return model != null && model.getBase() != null ? model.getBase().getPage_index() : -1;
    }


    private void loadNextPageIfNeeded(Page page, Card card) {
        LogUtils.d(TAG, "loadNextPageIfNeeded");
        // Fetches a new page only when the focused card is within four of the end. Example: 10
        // cards with focus in card index 6 gives 10 - 6 = 4, which loads; index 5 gives 5, which
        // does not.
        if (page.getCards().size() - page.getCardIndex(card) <= 4) {
            // A page without cards sends nothing, since there is no last page info to continue
            // from.
            if (!hasCards(page)) return;
            PageInfoModel lastPageInfoModel = page.getLastPageInfoModel();
            CardUpdateMessage message = new CardUpdateMessage();
            message.type = 17;
            message.pageVersion = engineId;
            message.pageInfoModel = lastPageInfoModel;

            LogUtils.i(TAG, "UIKIT_ADD_CARDS: engineId=", engineId, " pageIndex=",
                    getPageIndex(lastPageInfoModel));
            dispatchLoadMore(message);
        }
    }

    private boolean hasCards(Page page) {
        return getLastCard(page) != null;
    }

    private static Card getLastCard(Page page) {
        if (page != null && page.getCards().size() > 0) {
            return page.getCards().get(page.getCards().size() - 1);
        }
        return null;
    }

    private void dispatchLoadMore(CardUpdateMessage msg) {
        if (listener != null) {
            listener.onLoadMore(msg);
        }
    }

    /**
     * Builds a listener that sends each message to the loader with false as the second sendEvent
     * argument; a null loader makes it a no-op.
     */
    public static LoadMoreListener createLoaderListener(UikitLoader loader){
        return new LoaderLoadMoreListener(loader);
    }

    private static class LoaderLoadMoreListener implements LoadMoreListener {
        private UikitLoader loader;

        public LoaderLoadMoreListener(UikitLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onLoadMore(CardUpdateMessage msg) {
            if (loader != null) {
                loader.sendEvent(msg, false);
            }
        }
    }


    public interface LoadMoreListener {
        void onLoadMore(CardUpdateMessage msg);
    }
}

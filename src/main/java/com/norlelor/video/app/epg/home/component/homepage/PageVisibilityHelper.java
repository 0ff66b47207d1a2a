/*
 * Answers whether the top of a UIKit page is on screen in its BlocksView. The position checked is
 * the first card's header item count, and it must lie in the page root's attached range.
 * isPositionVisible then compares that item's scrolled edges with the list height.
 * isCardAtTopVisible adds the condition that one of the first two cards is a FullScreenPlayCard.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.view.View;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.fullscreen.card.FullScreenPlayCard;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

class PageVisibilityHelper {

    /**
     * 判断当前页面第一个 card 是否可见
     */
    static boolean isHeaderVisible(UIKitEngine uiKitEngine, BlocksView mBlocksView) {
        if (uiKitEngine == null) {
            return false;
        }

        // 以第一个 card 的 header 数作为待检测的位置
        int headerCount = 0;
        Page page = uiKitEngine.getPage();

        if (!ListUtils.isEmpty(page.getCards())) {
            Card headerCard = page.getCard(0);
            if (headerCard != null) {
                headerCount = headerCard.getHeaderItemCount();
            }
        }

        int first = page.getRoot().getFirstAttachedPosition();
        int last = page.getRoot().getLastAttachedPosition();
        // Partial visibility is enough here, because fullVisible is passed as false.
        return first <= headerCount && last >= headerCount && isPositionVisible(mBlocksView, headerCount, false);
    }

    /**
     * 判断前两个 card 中是否有全屏 card，且第一个 card 的 header 位置可见
     */
    static boolean isCardAtTopVisible(UIKitEngine engine, BlocksView blocksView) {
        if (engine == null || engine.getPage() == null) {
            return false;
        }

        List<Card> cardList = engine.getPage().getCardList();
        // Goes on only when ListUtils.isLegal accepts index 1 of the list.
        if (!ListUtils.isLegal(cardList, 1)) {
            return false;
        }

        // Card 1 is tried first, then card 0; either one being a FullScreenPlayCard is enough.
        Card card = cardList.get(1);
        if (card == null || !(card instanceof FullScreenPlayCard)) {
            card = cardList.get(0);
            if (card == null || !(card instanceof FullScreenPlayCard)) {
                return false;
            }
        }

        return isHeaderVisible(engine, blocksView);
    }

    /**
     * 判断 BlocksView 中指定位置的 item 是否可见，fullVisible 为 true 时要求完全可见
     */
    private static boolean isPositionVisible(BlocksView mBlocksView, int position, boolean fullVisible) {
        int first = mBlocksView.getFirstAttachedPosition();
        int last = mBlocksView.getLastAttachedPosition();
        if (first > position || last < position) {
            return false;
        }
        View view = mBlocksView.getViewByPosition(position);
        // Edges are measured in the list's visible frame by subtracting scrollY, and the bottom
        // edge also leaves out the item's bottom padding.
        int blockTop = view.getTop() - mBlocksView.getScrollY();
        int blockBottom = view.getBottom() - mBlocksView.getScrollY() - view.getPaddingBottom();
        int mListHeight = mBlocksView.getHeight();
        // Example: with list height 1080, top -50 and bottom 300, the full check fails on the top
        // edge, while the partial check passes on the bottom edge.
        if (fullVisible) {
            return blockTop >= 0 && blockTop < mListHeight && blockBottom > 0 && blockBottom <= mListHeight;
        } else {
            return (blockTop >= 0 && blockTop < mListHeight) || (blockBottom > 0 && blockBottom <= mListHeight);
        }
    }
}

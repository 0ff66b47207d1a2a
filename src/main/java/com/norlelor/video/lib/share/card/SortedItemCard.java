/*
 * Orders a card's body items by the position value in each item's style, and supplies a scroll
 * policy that decides where the focused item should sit on screen. setModel lets the superclass
 * build the body and then sorts the item list in place. The action policy asks the page's
 * PageActionPolicy whether focus is kept centred or kept on top, and sets the container's focus
 * place to match.
 */
package com.norlelor.video.lib.share.card;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.PageActionPolicy;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;

import java.util.Collections;
import java.util.Comparator;

public class SortedItemCard extends Card {
    @Override
    public UserActionPolicy createActionPolicy() {
        return new SortedItemActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        super.setModel(cardInfoModel);

        sortItems();
    }

    private void sortItems() {
        // Sorts ascending in place, so positions 3, 1, 2 become 1, 2, 3; Collections.sort is
        // stable, so items with equal positions keep the order the superclass built.
        Collections.sort(getBody().getItems(), positionComparator);
    }

    private static Comparator<Item> positionComparator = new Comparator<Item>() {
        @Override
        public int compare(Item itemA, Item itemB) {
            // A null item or null model compares as equal to anything, so such entries are not
            // moved relative to their neighbours.
            if (itemA == null || itemA.getModel() == null || itemB == null || itemB.getModel() == null) {
                return 0;
            }
            int posA = itemA.getModel().getStyle().getPosition();
            int posB = itemB.getModel().getStyle().getPosition();
            // Only the sign of the difference is returned, as -1 or 1.
            int diff = posA - posB;
            if (diff != 0) {
                return diff < 0 ? -1 : 1;
            }
            return 0;
        }
    };

    private class SortedItemActionPolicy extends CardActionPolicy {
        public SortedItemActionPolicy(Card card) {
            super(card);
        }

        @Override
        public boolean recomputeScrollPlace(ViewGroup container, BlocksView.ViewHolder focusView) {
            if (focusView != null && focusView.itemView != null) {
                PageActionPolicy pageActionPolicy = (PageActionPolicy) card.getParent().getActionPolicy();
                int headerHeight = 0;
                int topBarHeight = pageActionPolicy.getTopBarHeight();
                Item focusItem = card.getParent().getItem(focusView.getLayoutPosition());
                if (focusItem == null) {
                    return false;
                }
                if (pageActionPolicy.isKeepFocusCenter()) {
                    // Centres the item within the block, then the block within the container. For
                    // an item of height 200 at top 500, layoutMin 400, layoutMax 800, container
                    // height 1080 and top bar 60: 100 + 100 + (540 − 200) + 60 = 600.
                    int scrollDst = focusView.itemView.getHeight() / 2 + focusView.itemView.getTop() -
                            card.getBody().getBlockLayout().getLayoutMin() +
                            (cast(container).getHeight() / 2 - (card.getBody().getBlockLayout().getLayoutMax() - card.getBody().getBlockLayout().getLayoutMin()) / 2) +
                            topBarHeight;

                    cast(container).setFocusPlace(scrollDst, scrollDst);
                    return true;
                }

                if (pageActionPolicy.isKeepFocusOnTop()) {
                    BlockLayout focusedBlock = cast(container).getBlockLayout(focusView.getLayoutPosition());
                    Card focusedCard = focusItem.getParent();
                    // Walks back from the position before the focus and stops below position 0 or
                    // below one before the first attached position; it sets the flag as soon as an
                    // earlier position belongs to a different block layout.
                    int index = focusView.getLayoutPosition() - 1;
                    boolean hasItemBeforeHeader = false;

                    while(true) {
                        if (index < cast(container).getFirstAttachedPosition() - 1 || index < 0) {
                            hasItemBeforeHeader = false;
                            break;
                        }

                        BlockLayout previousBlock = cast(container).getBlockLayout(index);
                        if (previousBlock != focusedBlock) {
                            hasItemBeforeHeader = true;
                            break;
                        }

                        --index;
                    }

                    // The header height plus the block's marginMin is added only when the focused
                    // item's card has header items and another block precedes it; otherwise
                    // headerHeight stays 0.
                    if (focusedCard != null && focusedCard.getHeaderItemCount() > 0 && hasItemBeforeHeader) {
                        headerHeight = focusedCard.getHeader().getHeight() + focusedBlock.getMarginMin();
                    }

                    // Measured from the focused card's body. For an item of height 200 at top 500,
                    // layoutMin 400, top bar 60 and no header: 100 + 60 + 0 + 100 = 260.
                    int scrollDst = focusView.itemView.getHeight() / 2 + topBarHeight + headerHeight + (focusView.itemView.getTop() - focusedCard.getBody().getBlockLayout().getLayoutMin());
                    cast(container).setFocusPlace(scrollDst, scrollDst);
                    return true;
                }
            }

            return false;
        }
    }
}

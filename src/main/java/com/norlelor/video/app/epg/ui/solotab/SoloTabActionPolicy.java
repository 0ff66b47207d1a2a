/*
 * Focus and scroll policy for a solo tab's block list, driven by callbacks on a UIKitEngine page.
 * The first layout starts the engine and requests focus, but only while focus has not yet been
 * lost. Focus searches are redirected at card boundaries for TabGroupCard and SmallWindowCard.
 * Each scroll recompute picks top or center focus and a top bar height from the focused item's
 * card. Click, focus and item-animation events are forwarded to the shared OffLightManager and
 * WaveAnimListener instances.
 */
package com.norlelor.video.app.epg.ui.solotab;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.HeaderItem;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.card.CardContainer;
import com.norlelor.video.app.epg.home.component.card.SmallWindowCard;
import com.norlelor.video.app.epg.home.component.card.TabGroupCard;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class SoloTabActionPolicy extends UserActionPolicy {
    /**
     * Starts true and is cleared on the first focus loss; nothing here sets it back, so later
     * first-layout callbacks no longer request focus.
     */
    private boolean focusAllowed = true;
    private UIKitEngine engine;

    public SoloTabActionPolicy(UIKitEngine engine) {
        this.engine = engine;
    }

    /**
     * Items in a CardContainer keep focus at the top, with a getPx(26) top bar unless the card is
     * the page's first, which gets a height of 0. Every other card keeps focus centered with no
     * top bar.
     */
    private void updateFocusAndTopBar(BlocksView.ViewHolder holder) {
        Page page = this.engine.getPage();
        Item item = page.getItem(holder.getLayoutPosition());
        Card card = item.getParent();
        if (card instanceof CardContainer) {
            page.keepFocusOnTop(true);
            int cardIndex = page.getCardIndex(card);
            if (cardIndex != 0) {
                page.setTopBarHeight(ResourceUtil.getPx(26));
            } else {
                page.setTopBarHeight(ResourceUtil.getPx(0));
            }
        } else {
            page.keepFocusCenter(true);
            page.setTopBarHeight(ResourceUtil.getPx(0));
        }
    }

    private void requestGroupFocus(ViewGroup group) {
        if (this.focusAllowed) {
            group.requestFocus();
        }
    }

    @Override
    public void onFirstLayout(ViewGroup group) {
        this.engine.start();
        requestGroupFocus(group);
    }

    @Override // com.norlelor.uikit.actionpolicy.UserActionPolicy
    public void onFocusLost(ViewGroup group, BlocksView.ViewHolder holder) {
        this.focusAllowed = false;
    }

    /**
     * Returns a view to redirect focus to, or null when no redirection applies. Both positions are
     * read from the group, and null is returned when either position has no item or no card.
     */
    @Override // com.norlelor.uikit.actionpolicy.UserActionPolicy
    public View onFocusSearch(ViewGroup group, View focused, View focusSearch, int direction) {
        Page page = this.engine.getPage();
        int focusedPos = cast(group).getViewPosition(focused);
        int nextFocusedPos = cast(group).getViewPosition(focusSearch);
        Card nextCard = null;
        Item focusedItem = page.getItem(focusedPos);
        Item nextFocusedItem = page.getItem(nextFocusedPos);
        Card focusedCard = focusedItem != null ? focusedItem.getParent() : null;
        if (nextFocusedItem != null) {
            nextCard = nextFocusedItem.getParent();
        }
        if (focusedCard == null || nextCard == null) {
            return null;
        }
        if (focusedCard == nextCard && (focusedCard instanceof TabGroupCard)) {
            BlockLayout layout = focusedCard.getBody().getBlockLayout();
            int headerPos = layout.getFirstPosition();
            // Moving with direction 2 from the first block position of a TabGroupCard jumps two
            // positions back, clamped to 0. For example, a first position of 5 gives position 3,
            // while a first position of 1 gives -1 and so view 0.
            if (focusedPos == headerPos && direction == 2) {
                headerPos = layout.getFirstPosition() - 2;
                if (headerPos < 0) {
                    return cast(group).getViewByPosition(0);
                }
                return cast(group).getViewByPosition(headerPos);
            }
            // Leaving a header item for another item in the same card lands on the card's first
            // block position.
            if (focusedItem != nextFocusedItem && (focusedItem instanceof HeaderItem)) {
                return cast(group).getViewByPosition(layout.getFirstPosition());
            }
        }
        // Equivalent to: the target is in a different card, that card is a TabGroupCard, and
        // direction is 4. Focus then enters at that card's first block position.
        if (!(focusedCard == nextCard || !(nextCard instanceof TabGroupCard) || direction != 4)) {
            return cast(group).getViewByPosition(nextCard.getBody().getBlockLayout().getFirstPosition());
        }
        // Crossing into a SmallWindowCard in any direction, or out of one with direction 16, also
        // lands on the next card's first block position.
        if (focusedCard != nextCard && ((direction == 16 && (focusedCard instanceof SmallWindowCard)) || (nextCard instanceof SmallWindowCard))) {
            return cast(group).getViewByPosition(nextCard.getBody().getBlockLayout().getFirstPosition());
        }
        return null;
    }

    @Override // com.norlelor.uikit.actionpolicy.UserActionPolicy
    public void onItemAnimatorFinished(ViewGroup group) {
        WaveAnimListener.getInstance().onItemAnimatorFinished(group);
    }

    @Override // com.norlelor.uikit.actionpolicy.UserActionPolicy
    public void onItemAnimatorStart(ViewGroup group) {
        WaveAnimListener.getInstance().onItemAnimatorStart(group.getContext());
    }

    @Override // com.norlelor.uikit.actionpolicy.UserActionPolicy
    public boolean onItemClick(ViewGroup group, BlocksView.ViewHolder holder) {
        // Hides the off-light layer before the wave listener is told of the click.
        OffLightManager.getInstance().hideLayer();
        WaveAnimListener.getInstance().onItemClick(group.getContext());
        return false;
    }

    @Override // com.norlelor.uikit.actionpolicy.UserActionPolicy
    public void onItemFocusChanged(ViewGroup group, BlocksView.ViewHolder holder, boolean hasFocus) {
        OffLightManager.getInstance().toggleForView(holder.itemView, hasFocus);
        WaveAnimListener.getInstance().onItemFocusChanged(group, holder.itemView, hasFocus);
    }

    /**
     * Only adjusts the page's focus mode and top bar through updateFocusAndTopBar; false is
     * returned in every case.
     */
    @Override // com.norlelor.uikit.actionpolicy.UserActionPolicy
    public boolean recomputeScrollPlace(ViewGroup group, BlocksView.ViewHolder holder) {
        updateFocusAndTopBar(holder);
        return false;
    }
}

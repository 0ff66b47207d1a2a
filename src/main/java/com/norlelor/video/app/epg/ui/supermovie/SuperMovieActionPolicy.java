/*
 * Reacts to scroll, focus, click and item-animation callbacks from the super movie page's
 * BlocksView. Each time the scroll place is recomputed, it decides whether focus stays at the top
 * or in the centre and how much height the top bar reserves. That choice depends on the type of
 * card holding the focused item and on where that card sits on the page. After the first layout,
 * and whenever scrolling stops, it checks whether the first non-header position of the first card
 * is on screen, and signals the SuperMovieViewCallback. Clicks, focus changes and item animations
 * are forwarded to the shared WaveAnimListener singleton.
 */
package com.norlelor.video.app.epg.ui.supermovie;

import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.card.CardContainer;
import com.norlelor.video.app.epg.home.component.card.StarRecommendCard;
import com.norlelor.video.app.epg.home.component.card.TabGroupCard;
import com.norlelor.video.app.epg.home.component.multidimension.MultiSubjectTagHelper;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellCard;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.uikitext.card.CenterFocusCard;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.item.TabItem2;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class SuperMovieActionPolicy extends UserActionPolicy
{
    private UIKitEngine engine;
    private SuperMovieViewCallback callback;

    /**
     * Added to a TabItem2's own top offset when a tab group item is focused; the activity passes
     * its blocks view top padding (113 scaled pixels) here.
     */
    private int topBarOffset;

    public SuperMovieActionPolicy(SuperMovieViewCallback callback, UIKitEngine engine, int topBarOffset)
    {
        this.topBarOffset = topBarOffset;
        this.callback = callback;
        this.engine = engine;
    }

    /**
     * Looks up the item at the holder's layout position; if no item is found, the page settings
     * are left as they were. Card types are tested in the order below, so a card matching several
     * checks takes the first matching branch.
     */
    private void updateTopBar(BlocksView.ViewHolder holder)
    {
        Page page = engine.getPage();

        Item item = page.getItem(holder.getLayoutPosition());

        if(item == null)
        {
            return;
        }

        Card card = item.getParent();

        if(card instanceof CardContainer)
        {
            page.keepFocusOnTop(true);

            // Only the first card on the page reserves 113 scaled pixels, matching the activity's
            // top padding; cards of this type further down reserve 26.
            if(page.getCardIndex(card) == 0)
            {
                int topBarHeight = ResourceUtil.getPx(113);

                page.setTopBarHeight(topBarHeight);
            }
            else
            {
                int topBarHeight = ResourceUtil.getPx(26);

                page.setTopBarHeight(topBarHeight);
            }
        }
        else if(card instanceof StarRecommendCard)
        {
            page.keepFocusOnTop(true);

            if(page.getCardIndex(card) == 0)
            {
                int topBarHeight = ResourceUtil.getPx(113);

                page.setTopBarHeight(topBarHeight);
            }
            else
            {
                int topBarHeight = ResourceUtil.getPx(26);

                page.setTopBarHeight(topBarHeight);
            }
        }
        else if(card instanceof CenterFocusCard)
        {
            // Centre-kept cards reserve 113 only as the first card and no top bar height
            // otherwise.
            page.keepFocusCenter(true);

            if(page.getCardIndex(card) == 0)
            {
                int topBarHeight = ResourceUtil.getPx(113);

                page.setTopBarHeight(topBarHeight);
            }
            else
            {
                int topBarHeight = ResourceUtil.getPx(0);

                page.setTopBarHeight(topBarHeight);
            }
        }
        else if(card instanceof TabGroupCard)
        {
            // Inside a tab group, only the tab items themselves keep focus at the top. The height
            // is the tab's offset plus topBarOffset, e.g. 40 + 113 = 153; other items in the group
            // are centred with no reservation.
            if(item instanceof TabItem2)
            {
                page.keepFocusOnTop(true);

                page.setTopBarHeight(((TabItem2) item).getTopOffset() + topBarOffset);
            }
            else
            {
                page.keepFocusCenter(true);

                int topBarHeight = ResourceUtil.getPx(0);

                page.setTopBarHeight(topBarHeight);
            }
        }
        else
        {
            // Any other card looks at the card just before it; an index of 0 or below leaves
            // preCard null, which falls into the centred branch.
            int index = page.getCardIndex(card);

            Card preCard = null;

            if(index >= 1)
            {
                preCard = page.getCard(index - 1);
            }

            // A card directly after a SuperMovieSellCard keeps focus at the top; every other case
            // centres focus. Both branches reserve zero height.
            if(preCard instanceof SuperMovieSellCard)
            {
                page.keepFocusOnTop(true);

                int topBarHeight = ResourceUtil.getPx(0);

                page.setTopBarHeight(topBarHeight);
            }
            else
            {
                page.keepFocusCenter(true);

                int topBarHeight = ResourceUtil.getPx(0);

                page.setTopBarHeight(topBarHeight);
            }
        }
    }

    /**
     * Uses the first card's header item count as the adapter position of its first non-header
     * item. It reports whether that position is in the attached range and its view is visible,
     * e.g. with 2 headers and positions 0..7 attached, position 2 is tested. With cards present
     * but nothing attached yet (first position below zero), it reports true; with no cards, count
     * stays 0.
     */
    private boolean isHeaderVisible()
    {
        BlocksView root = engine.getPage().getRoot();

        int firstPosition = root.getFirstAttachedPosition();
        int lastPosition = root.getLastAttachedPosition();

        Page page = engine.getPage();
        int count = 0;

        if(!ListUtils.isEmpty(page.getCards()))
        {
            if(firstPosition < 0)
            {
                return true;
            }
            count = page.getCard(0).getHeaderItemCount();
        }

        return firstPosition <= count && lastPosition >= count
                && root.isChildVisible(root.getViewByPosition(count), false);
    }

    @Override
    public void onFirstLayout(ViewGroup blocksView)
    {
        // After the first layout, only the content-ready signal is possible; nothing is sent when
        // the header boundary is off screen.
        if(isHeaderVisible())
        {
            callback.onContentReady();
        }
    }

    @Override
    public void onScrollStop(ViewGroup blocksView)
    {
        // When scrolling stops, exactly one of the two callbacks fires, chosen by whether the
        // header boundary is still visible.
        if(isHeaderVisible())
        {
            callback.onContentReady();
        }
        else
        {
            callback.onScrollIdle();
        }
    }

    @Override
    public boolean onItemClick(ViewGroup blocksView, BlocksView.ViewHolder viewHolder)
    {
        WaveAnimListener.getInstance().onItemClick(blocksView.getContext());

        // The clicked item is looked up by layout position on the engine's current page before
        // multi-subject info is bound to it.
        MultiSubjectTagHelper.bindMultiSubjectInfo(engine.getPage().getItem(viewHolder.getLayoutPosition()));

        return false;
    }

    @Override
    public void onItemFocusChanged(ViewGroup blocksView, BlocksView.ViewHolder holder, boolean isFocused)
    {
        WaveAnimListener.getInstance().onItemFocusChanged(blocksView, holder.itemView, isFocused);
    }

    @Override
    public boolean recomputeScrollPlace(ViewGroup blocksView, BlocksView.ViewHolder holder)
    {
        // A null holder skips the top-bar update; either way the method returns false.
        if(holder != null)
        {
            updateTopBar(holder);
        }

        return false;
    }

    @Override
    public void onItemAnimatorStart(ViewGroup blocksView)
    {
        WaveAnimListener.getInstance().onItemAnimatorStart(blocksView.getContext());
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup blocksView)
    {
        WaveAnimListener.getInstance().onItemAnimatorFinished(blocksView);
    }
}

/*
 * Adjusts how a page of blocks scrolls and takes focus as the user moves through it, and forwards
 * click, focus and item-animation events to the shared off-light and wave-animation singletons.
 * The engine passed in supplies the page whose focus mode and top bar height are changed for each
 * holder in recomputeScrollPlace. A single flag, cleared on the first focus loss, decides whether
 * a first layout pulls focus into the host.
 */
package com.norlelor.video.app.epg.uikit.ui.multisubject;

import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.card.TabGroupCard;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.item.TabItem2;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class MultiSubjectActionPolicy extends com.norlelor.uikit.actionpolicy.UserActionPolicy {

    private int topBarOffset;

    /**
     * Starts true and is only ever set to false, so once focus has been lost no later first layout
     * requests focus again.
     */
    private boolean requestFocusEnabled = true;

    private void requestFocusIfEnabled(ViewGroup host) {
        if (requestFocusEnabled) {
            host.requestFocus();
        }
    }

    private UIKitEngine engine;

    /**
     * topBarOffset is added to a tab item's own top offset when pinning that tab below the top
     * bar.
     */
    public MultiSubjectActionPolicy(UIKitEngine engine, int topBarOffset) {
        this.engine = engine;
        this.topBarOffset = topBarOffset;
    }

    @Override
    public void onFirstLayout(ViewGroup viewGroup) {
        // The engine is started before focus is requested, so the host takes focus with the engine
        // already running.
        engine.start();
        requestFocusIfEnabled(viewGroup);
    }

    @Override
    public void onFocusLost(ViewGroup host, BlocksView.ViewHolder child) {
        requestFocusEnabled = false;
    }

    @Override
    public boolean onItemClick(ViewGroup host, BlocksView.ViewHolder child) {
        OffLightManager.getInstance().resetAndDismiss();
        WaveAnimListener.getInstance().onItemClick(host.getContext());
        return false;
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup host) {
        WaveAnimListener.getInstance().onAnimatorFinished(host);
    }

    @Override
    public void onItemAnimatorStart(ViewGroup host) {
        WaveAnimListener.getInstance().onAnimatorStart(host.getContext());
    }

    @Override
    public void onItemFocusChanged(ViewGroup host, BlocksView.ViewHolder holder,
                                   boolean hasFocus) {
        OffLightManager.getInstance().toggleForView(holder.itemView, hasFocus);
        WaveAnimListener.getInstance().onItemFocusChanged(host, holder.itemView, hasFocus);
    }

    @Override
    public boolean recomputeScrollPlace(ViewGroup blocksView, BlocksView.ViewHolder holder) {
        // With no page, or no item at the holder's layout position, the page's focus settings stay
        // as they were.
        Page page = engine.getPage();
        if (page == null) {
            return false;
        }
        Item item = page.getItem(holder.getLayoutPosition());
        if (item == null) {
            return false;
        }
        Card card = item.getParent();
        if (card != null) {
            // Tab items inside a tab group stay pinned below the top bar; everything else scrolls centered
            if (card instanceof TabGroupCard) {
                if (item instanceof TabItem2) {
                    page.keepFocusOnTop(true);
                    // For example, a tab item with a top offset of 40 and a topBarOffset of 60
                    // gives a top bar height of 100.
                    page.setTopBarHeight(((TabItem2) item).getTopOffset() + topBarOffset);
                } else {
                    page.keepFocusCenter(true);
                    page.setTopBarHeight(ResourceUtil.getPx(0));
                }
            } else {
                page.keepFocusCenter(true);
                page.setTopBarHeight(ResourceUtil.getPx(0));
            }
        }
        // Returns false on every path, and an item with no parent card leaves the page unchanged.
        return false;
    }
}

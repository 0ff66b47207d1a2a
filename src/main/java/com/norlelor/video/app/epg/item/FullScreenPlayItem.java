/*
 * Item for a horizontal full-screen-play row. The constructor binds an action policy and adapter
 * to the item; assignParent then builds a DefaultActionCard attached to the grandparent and fed
 * the current card model. updateCardModel pushes a new model to both the policy and the adapter,
 * then refreshes the adapter. Focus and style requests go through the registered item view.
 */
package com.norlelor.video.app.epg.item;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.fullscreen.adapter.BaseHScrollAdapter;
import com.norlelor.video.app.epg.fullscreen.adapter.FullScreenPlayAdapter;
import com.norlelor.video.app.epg.fullscreen.adapter.FullScreenPlayAdapter.FullScreenPlayViewHolder;
import com.norlelor.video.app.epg.fullscreenplay.FullScreenPlayItemActionPolicy;
import com.norlelor.video.app.epg.ui.fullscreencard.FullScreenPlayer;
import com.norlelor.video.app.epg.uikit.view.FullScreenPlayItemView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.DefaultActionCard;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class FullScreenPlayItem extends BaseHScrollItem {
    /**
     * Created in the constructor; getAdapter recreates it lazily if it is ever null.
     */
    private BaseHScrollAdapter adapter;
    /**
     * Built in assignParent, so it stays null until the item has a parent.
     */
    private Card playCard;
    private FullScreenPlayer fullScreenCard;

    /**
     * The policy and adapter both keep a reference to this item, so they are created here rather
     * than later.
     */
    public FullScreenPlayItem() {
        this.actionPolicy = new FullScreenPlayItemActionPolicy(this);
        this.adapter = new FullScreenPlayAdapter(this);
    }

    /**
     * Relies on getParent().getParent(), so it must only run after super.assignParent has set the
     * parent, whose own parent must exist.
     */
    private Card createPlayCard(CardInfoModel cardModel) {
        Card card = new DefaultActionCard();
        card.assignParent(getParent().getParent());
        card.setServiceManager(serviceManager);
        card.setModel(cardModel);
        return card;
    }

    @Override
    public void assignParent(Card card) {
        super.assignParent(card);
        // Uses whatever cardModel is set at this moment; a model supplied later through
        // updateCardModel is not passed to this card.
        playCard = createPlayCard(this.cardModel);
    }

    @Override
    public BaseHScrollAdapter getAdapter() {
        if (adapter == null) {
            adapter = new FullScreenPlayAdapter(this);
        }
        return adapter;
    }

    @Override
    public int getHeight() {
        return ResourceUtil.getPx(226);
    }

    public Card getPlayCard() {
        return playCard;
    }

    public FullScreenPlayer getFullScreenCard() {
        return fullScreenCard;
    }

    /**
     * The policy and adapter get the model before notifyDataSetChanged, so the refresh binds the
     * new data.
     */
    public void updateCardModel(CardInfoModel cardModel) {
        this.cardModel = cardModel;
        ((FullScreenPlayItemActionPolicy) this.actionPolicy).setCardInfo(cardModel);
        adapter.setCardModel(cardModel);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires itemView to be registered; unlike setStyleType there is no null check here.
     */
    public void setFocusPosition(int position, boolean action) {
        this.itemView.setFocusPosition(position, action);
    }

    public void setFullScreenCard(FullScreenPlayer fullScreenCard) {
        this.fullScreenCard = fullScreenCard;
    }

    /**
     * The registered view must be a FullScreenPlayItemView and the adapter a
     * FullScreenPlayAdapter; with no view the call is only logged.
     */
    public void setStyleType(int position, int styleType) {
        if (this.itemView == null) {
            LogUtils.i(TAG, "setStyleType mView = null");
        } else {
            ((FullScreenPlayAdapter) this.adapter).setStyleType((FullScreenPlayViewHolder) ((FullScreenPlayItemView) this.itemView).getViewHolder(position), styleType);

        }
   }

    @Override
    public int getType() {
        return 2033;
    }
}

/*
 * Card whose only customisation is its action policy: a private CardActionPolicy subclass that
 * adds nothing, so clicks follow CardActionPolicy's handling.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;

public class DefaultActionCard extends Card {

    private static class DefaultActionPolicy extends CardActionPolicy {
        public DefaultActionPolicy(Card card) {
            super(card);
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new DefaultActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
    }
}

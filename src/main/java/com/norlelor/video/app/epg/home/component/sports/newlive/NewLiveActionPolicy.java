/*
 * Click and focus policy for the new-live card. Both overrides only delegate to CardActionPolicy,
 * so all behaviour comes from the base class.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive;

import android.view.ViewGroup;

import com.norlelor.uikit.card.Card;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;

public class NewLiveActionPolicy extends CardActionPolicy {
    /**
     * Ties the policy to the card it serves; NewLiveCard passes itself in from its constructor.
     */
    public NewLiveActionPolicy(Card card) {
        super(card);
    }

    @Override
    public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        return super.onItemClick(parent, holder);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        super.onItemFocusChanged(parent, holder, hasFocus);
    }
}

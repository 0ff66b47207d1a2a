/*
 * Card with type identifier 1006 that supplies no user action policy; setting a model delegates to
 * the base Card and then logs the call.
 */
package com.norlelor.video.lib.share.card;

import android.util.Log;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.uikit2.item.AILookBottomItem;

/**
 * AILook卡片
 */
public class AiLookCard extends Card {

    private String TAG = "AILookCard";

    public AiLookCard() {
        new AILookBottomItem();
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        Log.i(TAG, "parserItems");
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        // No policy object is built for this card, unlike the column-group cards, which return a
        // CardActionPolicy.
        return null;
    }

    @Override
    public int getType() {
        return 1006;
    }
}

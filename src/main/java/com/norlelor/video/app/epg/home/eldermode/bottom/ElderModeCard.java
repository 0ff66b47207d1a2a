/*
 * Elder-mode card that reports type 4000 and handles user input through the shared card action
 * policy; setting its model adds only a log line to the base behavior.
 */
package com.norlelor.video.app.epg.home.eldermode.bottom;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;

/**
 * [Title]老人模式返回普通模式Card
 */
public class ElderModeCard extends Card {
    @Override
    public UserActionPolicy createActionPolicy() {
        // Each call builds a new policy bound to this card.
        return new CardActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel cardModel) {
        super.setModel(cardModel);
        LogUtils.i("ElderModeCard","parserItems");
    }

    @Override
    public int getType() {
        return 4000;
    }
}

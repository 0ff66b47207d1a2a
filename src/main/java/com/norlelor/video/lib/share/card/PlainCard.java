/*
 * Minimal card with the base Card behaviour, type identifier 1011 and no user action policy.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;

/**
 * 简易卡片类
 */
public class PlainCard extends Card {

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }

    @Override
    public int getType() {
        return 1011;
    }

}

package com.norlelor.video.lib.share.uikitext.card;

import com.norlelor.uikit.card.Card;

/**
 * A card that scrolls together with the short-video card below it: the page offsets the next card
 * by this card's laid-out height.
 */
public class ScrollHeightCard extends Card {
    public int getHeight() {
        return getBody() != null ? getBody().getHeight() : 0;
    }
}

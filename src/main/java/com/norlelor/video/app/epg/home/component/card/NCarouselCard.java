package com.norlelor.video.app.epg.home.component.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * The carousel card (type 108) of the normal, child and elder homes: a row of carousel items. The
 * home page tells it about full-screen play, page refresh and page switch; the carousel has no
 * player, so these hooks have nothing to do.
 */
public class NCarouselCard extends ColumnGroupCard {
    public void onHomeFullScreenPlay() {
    }

    public void onTabPageRefresh() {
    }

    public void onTabPageSwitch() {
    }
}

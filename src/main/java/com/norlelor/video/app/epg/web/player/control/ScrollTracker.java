package com.norlelor.video.app.epg.web.player.control;

import com.norlelor.video.app.epg.web.cardcollect.BasePlayControl;
import com.norlelor.video.app.epg.web.cardcollect.CardCollectPlayControl;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebInfo;

/**
 * Makes the window player of a web page (the page's play control): the card-collection player,
 * the one play control the web pages have.
 */
public class ScrollTracker {
    public static BasePlayControl create(WebInfo info) {
        return new CardCollectPlayControl(info);
    }
}

package com.norlelor.video.app.epg.home.component.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * The card (type 1999) a home page shows when it has no network data.
 */
public class NonNetworkCard extends ColumnGroupCard {
}

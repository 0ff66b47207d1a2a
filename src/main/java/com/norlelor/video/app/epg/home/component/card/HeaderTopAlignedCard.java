package com.norlelor.video.app.epg.home.component.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * A card kind that HomePageActionPolicy places by its class (focus position, top alignment);
 * the first commit registers no data type for it.
 */
public class HeaderTopAlignedCard extends ColumnGroupCard {
}

package com.norlelor.video.app.epg.home.component.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * A card kind that HomePageActionPolicy places by its class (focus position, top alignment);
 * no data type is registered for it.
 */
public class TopAlignedCard extends ColumnGroupCard {
}

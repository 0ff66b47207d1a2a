package com.norlelor.video.lib.share.uikit.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * The reservation card of the operator (opr) builds. Nothing beyond its registration (AppUIKitBuilder,
 * card type 1005) names a member of its own, so it lays out and handles its items as the column card
 * does.
 */
public class TennisReservationCard extends ColumnGroupCard {
}

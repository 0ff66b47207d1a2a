package com.norlelor.video.lib.share.uikit.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * The dated subscription card, registered on builds that support subscriptions. Nothing beyond its
 * registration (AppUIKitBuilder, card type 104) names a member of its own, so it lays out and handles
 * its items as the column card does.
 */
public class DateSubscribeCard extends ColumnGroupCard {
}

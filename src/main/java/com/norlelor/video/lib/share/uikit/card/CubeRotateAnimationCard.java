package com.norlelor.video.lib.share.uikit.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * The card that holds the cube-rotating refresh items (item type 294). Nothing beyond its registration
 * (AppUIKitBuilder, card type 129) names a member of its own, so it lays out and handles its items as
 * the column card does.
 */
public class CubeRotateAnimationCard extends ColumnGroupCard {
}

package com.norlelor.video.lib.share.uikit.card;

import com.norlelor.video.lib.share.card.ColumnGroupCard;

/**
 * The scrolling notice card. Nothing beyond its registration (AppUIKitBuilder, card type 146) names a
 * member of its own, so it lays out and handles its items as the column card does.
 */
public class ScrollNoticeCard extends ColumnGroupCard {
}

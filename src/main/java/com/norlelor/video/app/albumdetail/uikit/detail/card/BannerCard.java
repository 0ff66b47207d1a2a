package com.norlelor.video.app.albumdetail.uikit.detail.card;

import com.norlelor.uikit.card.Card;

/**
 * The detail page's banner card (the album's playable banner image): the page keeps it at the
 * top when it has an image (PageViewModel).
 */
public class BannerCard extends Card {
}

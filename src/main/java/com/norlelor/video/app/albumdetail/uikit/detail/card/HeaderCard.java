package com.norlelor.video.app.albumdetail.uikit.detail.card;

import com.norlelor.uikit.card.Card;

/**
 * The detail page's first card, the album's info (title, description, buttons, episodes): while
 * it has the focus the page keeps the focus at the top (PageViewModel).
 */
public class HeaderCard extends Card {
}

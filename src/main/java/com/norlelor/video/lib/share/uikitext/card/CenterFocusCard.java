package com.norlelor.video.lib.share.uikitext.card;

import com.norlelor.uikit.card.Card;

/**
 * A card whose focused line the page keeps in the middle of the screen (the home's and the super
 * movie page's action policies centre the focus on it).
 */
public class CenterFocusCard extends Card {
}

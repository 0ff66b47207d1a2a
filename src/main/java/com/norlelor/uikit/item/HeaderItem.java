package com.norlelor.uikit.item;

/**
 * An item shown in a card's header rather than its body.
 */
public class HeaderItem extends Item {
}

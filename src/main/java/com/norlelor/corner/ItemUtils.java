package com.norlelor.corner;

/**
 * The older name of the item helpers.
 */
public class ItemUtils extends ItemUtils2 {
}

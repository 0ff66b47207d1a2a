package com.norlelor.video.app.opr.live.player.menu.widget;

/**
 * The size of one item of a menu grid (MenuAiNewsGridView keeps a list of them).
 */
public class ItemSizesBean {
}

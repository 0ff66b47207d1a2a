package com.norlelor.sdk.player.interact;

/**
 * One choice button of an interactive block.
 */
public interface InteractButtonInfo {
    String getId();

    String getText();

    String getMarkType();

    boolean isDefaultSelect();
}

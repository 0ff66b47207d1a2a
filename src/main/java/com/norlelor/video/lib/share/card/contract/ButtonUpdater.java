/*
 * Single-method callback that receives an integer state for a button.
 */
package com.norlelor.video.lib.share.card.contract;

public interface ButtonUpdater {
    void updateBtn(int state);
}

/*
 * Events an interactive view reports: block changes, a chosen button with its next block and
 * whether the choice was automatic, and being shown, hidden or dismissed.
 */
package com.norlelor.video.player.feature.interact.view;

import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;

public interface InteractViewListener {

    void onBlockChanged(InteractBlockInfo blockInfo);

    void onButtonSelected(InteractBlockInfo nextBlock, InteractButtonInfo button, boolean isAuto);

    void onInteractHidden();

    void onInteractShown();

    void onInteractDismissed();
}

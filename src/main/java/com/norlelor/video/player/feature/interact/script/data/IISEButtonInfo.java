package com.norlelor.video.player.feature.interact.script.data;

import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.video.player.feature.interact.model.bean.InteractAction;

import java.util.List;

/**
 * A button of an interactive block as the script engine sees it (a choice button or a play control):
 * the SDK's button info plus its background image, the actions it runs and the block it belongs to.
 */
public interface IISEButtonInfo extends InteractButtonInfo {
    String getBackImgNormal();

    List<InteractAction> getInteractActions();

    String getInteractBlockId();
}

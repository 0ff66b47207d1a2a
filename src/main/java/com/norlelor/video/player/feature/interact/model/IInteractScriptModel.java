package com.norlelor.video.player.feature.interact.model;

import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractUIInfoParam;

/**
 * An interact script: requested (downloaded and unpacked) once, then read for the UI of its blocks.
 */
public interface IInteractScriptModel {
    InteractUIInfoParam getInteractUIInfoParam(String interactBlockId);

    boolean requestScript(IInteractScriptJsonDataListener listener);
}

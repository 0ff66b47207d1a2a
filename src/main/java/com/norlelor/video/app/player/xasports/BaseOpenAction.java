/*
 * Abstract base extending BaseAction that adds only a no-argument constructor.
 */
package com.norlelor.video.app.player.xasports;

import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;

public abstract class BaseOpenAction extends BaseAction {

    public BaseOpenAction() {
    }
}

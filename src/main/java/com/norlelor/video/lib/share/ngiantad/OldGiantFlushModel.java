/*
 * Carries one isRestart flag, given to the constructor and still writable afterwards.
 */
package com.norlelor.video.lib.share.ngiantad;

public class OldGiantFlushModel {

    public boolean isRestart = false;

    public OldGiantFlushModel(boolean isRestart) {
        this.isRestart = isRestart;
    }
}

/*
 * Event input that also keeps a last position and takes multi-screen key kinds, returning a
 * boolean for each key.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen;

import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.sdk.player.IEventInput;

public interface IMultiScreenInput extends IEventInput {
    int getLastPosition();

    void setLastPosition(int position);

    boolean dispatchKey(MSMessage.KeyKind type);
}

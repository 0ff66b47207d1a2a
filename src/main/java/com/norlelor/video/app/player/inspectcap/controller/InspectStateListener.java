/*
 * Contract for an inspection stage: initialize, handle id-keyed Bundle events, reset.
 */
package com.norlelor.video.app.player.inspectcap.controller;

import android.os.Bundle;

public interface InspectStateListener {

    boolean init();

    void handleEvent(int eventId, Bundle bundle);

    void reset();
}

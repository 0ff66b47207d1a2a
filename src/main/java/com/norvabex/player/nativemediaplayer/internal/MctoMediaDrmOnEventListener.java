/*
 * Receives MediaDrm events and passes each one, along with the id given at construction, to a
 * native handler.
 */
package com.norvabex.player.nativemediaplayer.internal;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MctoMediaDrmOnEventListener implements MediaDrm.OnEventListener {
    /**
     * Passed unchanged with every event, so the native side can tell which player the event
     * belongs to.
     */
    private final long m_id;

    public MctoMediaDrmOnEventListener(long id) {
        m_id = id;
    }

    @Override
    public void onEvent(MediaDrm md, byte[] sessionId, int event,
                        int extra, byte[] data) {
        Log.i("TAG","event happened event = " + event);
        _onEvent(md, sessionId, event, extra, data, m_id);
    }

    native void _onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data, long id);
};

/*
 * Answers the UPnP GetMediaInfo action by filling its output arguments from the AVTransport
 * service's duration and its AVTransportURI and AVTransportURIMetaData state variables. Any other
 * action name is left untouched, and handle returns false for it.
 */
package com.norlelor.android.dlna.sdk.mediarenderer.service.infor.dispatcher;

import com.norlelor.android.dlna.sdk.mediarenderer.service.AVTransport;

import org.cybergarage.upnp.Action;

/**
 * desc: 
 * MediaInfo派发器
 */
public class DorviVoDispatcher implements MediaDispatcher {
    private AVTransport avTransport;

    public DorviVoDispatcher (AVTransport avTransport) {
        this.avTransport = avTransport;
    }

    @Override
    public boolean handle(Action action) {
        String actionName = action.getName();
        boolean isDone = false;

        if (actionName.equals("GetMediaInfo") ) {
            String trackDuration = avTransport.getDuration();

            // Always reports a single track, whatever URI is set.
            action.getArgument("NrTracks").setValue("1");
            action.getArgument("MediaDuration").setValue(trackDuration);
            // The URI and its metadata are copied straight from the current state variable values,
            // so they reflect whatever the last SetAVTransportURI stored.
            action.getArgument("CurrentURI").setValue(
                    avTransport.getStateVariable("AVTransportURI").getValue());
            action.getArgument("CurrentURIMetaData").setValue(
                    avTransport.getStateVariable("AVTransportURIMetaData").getValue());
            // The medium and write-status arguments are fixed strings, not derived from service
            // state.
            action.getArgument("PlayMedium").setValue("NONE");
            action.getArgument("RecordMedium").setValue("NOT_IMPLEMENTED");
            action.getArgument("WriteStatus").setValue("NOT_IMPLEMENTED");

            isDone = true;
        }

        return isDone;
    }
}

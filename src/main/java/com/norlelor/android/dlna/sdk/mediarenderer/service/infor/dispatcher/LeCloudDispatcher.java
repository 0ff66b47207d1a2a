/*
 * Answers the UPnP GetPositionInfo action from the AVTransport service's duration, position and
 * current-track state variables. While TransportState is STOPPED it reports track 0 and repeats
 * the value saved by the last non-stopped call. Returns false for every other action name.
 */
package com.norlelor.android.dlna.sdk.mediarenderer.service.infor.dispatcher;

import com.norlelor.android.dlna.sdk.mediarenderer.service.AVTransport;

import org.cybergarage.upnp.Action;

/**
 * desc: 
 * PositionInfo派发器
 */
public class LeCloudDispatcher implements MediaDispatcher {
    private AVTransport avTransport;
    /**
     * Holds the duration string from the last non-stopped GetPositionInfo call, replayed while
     * stopped; starts as "00:00:00" if no call has run yet.
     */
    private String lastPosition = "00:00:00";

    public LeCloudDispatcher (AVTransport avTransport) {
        this.avTransport = avTransport;
    }

    @Override
    public boolean handle(Action action) {
        String actionName = action.getName();
        boolean isDone = false;

        if (actionName.equals("GetPositionInfo") ) {
            String trackDuration = avTransport.getDuration();
            // RelTime and AbsTime both come from getPosition, so they always carry the same value.
            String relTime = avTransport.getPosition();
            String absTime = avTransport.getPosition();

            // Calling equals on the literal keeps a null TransportState value from throwing; null
            // falls into the playing branch.
            if ("STOPPED".equals(avTransport.getStateVariable("TransportState").getValue())) {
                action.setArgumentValue("Track", "0");
                action.setArgumentValue("TrackDuration", lastPosition);
                action.setArgumentValue("RelTime", lastPosition);
                action.setArgumentValue("AbsTime", lastPosition);

            } else {
                // Saves the duration, not the position, so a later stopped reply shows the last
                // duration in all three time fields.
                lastPosition = trackDuration;
                action.setArgumentValue("Track", "1");
                action.setArgumentValue("TrackDuration", trackDuration);
                action.setArgumentValue("RelTime", relTime);
                action.setArgumentValue("AbsTime", absTime);
            }

            action.setArgumentValue("TrackMetaData", avTransport.getStateVariable("CurrentTrackMetaData").getValue());
            action.setArgumentValue("TrackURI", avTransport.getStateVariable("CurrentTrackURI").getValue());
            // Integer.MAX_VALUE is sent as the decimal string "2147483647" for both counters.
            action.setArgumentValue("RelCount", Integer.MAX_VALUE + "");
            action.setArgumentValue("AbsCount", Integer.MAX_VALUE + "");
            isDone = true;
        }

        return isDone;
    }
}

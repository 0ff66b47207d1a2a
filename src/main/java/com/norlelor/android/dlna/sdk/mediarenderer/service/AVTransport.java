package com.norlelor.android.dlna.sdk.mediarenderer.service;

import app.dlna.renderer.MediaItemInfo;
import app.dlna.renderer.MediaRendererDevice;

import com.norlelor.android.dlna.sdk.mediarenderer.service.infor.dispatcher.DorviVoDispatcher;
import com.norlelor.android.dlna.sdk.mediarenderer.service.infor.dispatcher.LeCloudDispatcher;
import com.norlelor.android.dlna.sdk.mediarenderer.service.infor.dispatcher.MediaDispatcher;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Service;

/**
 * AVTransport service of the renderer: keeps the transport state variables and hands each
 * transport action to the device; media and position queries go to the dispatchers, and actions
 * it does not know to the device's action handler.
 */
public class AVTransport extends Service implements org.cybergarage.upnp.control.ActionListener {
    public static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:AVTransport:1";
    private final MediaRendererDevice device;
    private final MediaDispatcher[] dispatchers;

    public AVTransport(MediaRendererDevice device) {
        super(SERVICE_TYPE, "urn:upnp-org:serviceId:AVTransport");
        this.device = device;
        setStateVariable("TransportState", "NO_MEDIA_PRESENT");
        setStateVariable("AVTransportURI", "");
        setStateVariable("AVTransportURIMetaData", "");
        setStateVariable("CurrentTrackURI", "");
        setStateVariable("CurrentTrackMetaData", "");
        addAction("SetAVTransportURI");
        addAction("SetNextAVTransportURI");
        addAction("Play");
        addAction("Pause");
        addAction("Stop");
        addAction("Seek");
        addAction("Next");
        addAction("Previous");
        addAction("SetPlayMode");
        addAction("GetTransportInfo", "CurrentTransportState", "CurrentTransportStatus", "CurrentSpeed");
        addAction("GetMediaInfo", "NrTracks", "MediaDuration", "CurrentURI", "CurrentURIMetaData", "NextURI",
                "NextURIMetaData", "PlayMedium", "RecordMedium", "WriteStatus");
        addAction("GetPositionInfo", "Track", "TrackDuration", "TrackMetaData", "TrackURI", "RelTime", "AbsTime",
                "RelCount", "AbsCount");
        this.dispatchers = new MediaDispatcher[]{new DorviVoDispatcher(this), new LeCloudDispatcher(this)};
        setActionListener(this);
    }

    public String getDuration() {
        return device.getTrackDuration();
    }

    public String getPosition() {
        return device.getPosition();
    }

    @Override
    public boolean actionControlReceived(Action action) {
        for (MediaDispatcher dispatcher : dispatchers) {
            if (dispatcher.handle(action)) {
                return true;
            }
        }
        int instanceId = action.getArgumentIntegerValue("InstanceID");
        String name = action.getName();
        if ("SetAVTransportURI".equals(name)) {
            String uri = action.getArgumentValue("CurrentURI");
            String metaData = action.getArgumentValue("CurrentURIMetaData");
            setStateVariable("AVTransportURI", uri);
            setStateVariable("AVTransportURIMetaData", metaData);
            setStateVariable("CurrentTrackURI", uri);
            setStateVariable("CurrentTrackMetaData", metaData);
            setStateVariable("TransportState", "STOPPED");
            device.setAvTransportUri(instanceId, uri, new MediaItemInfo(metaData));
        } else if ("SetNextAVTransportURI".equals(name)) {
            device.setNextAvTransportUri(instanceId, action.getArgumentValue("NextURI"),
                    new MediaItemInfo(action.getArgumentValue("NextURIMetaData")));
        } else if ("Play".equals(name)) {
            setStateVariable("TransportState", "PLAYING");
            device.play(instanceId, action.getArgumentValue("Speed"));
        } else if ("Pause".equals(name)) {
            setStateVariable("TransportState", "PAUSED_PLAYBACK");
            device.pause(instanceId);
        } else if ("Stop".equals(name)) {
            setStateVariable("TransportState", "STOPPED");
            device.stop(instanceId);
        } else if ("Seek".equals(name)) {
            device.seek(instanceId, action.getArgumentValue("Unit") + "=" + action.getArgumentValue("Target"));
        } else if ("Next".equals(name)) {
            device.next(instanceId);
        } else if ("Previous".equals(name)) {
            device.previous(instanceId);
        } else if ("SetPlayMode".equals(name)) {
            device.setPlayMode(instanceId, action.getArgumentValue("NewPlayMode"));
        } else if ("GetTransportInfo".equals(name)) {
            action.setArgumentValue("CurrentTransportState", getStateVariable("TransportState").getValue());
            action.setArgumentValue("CurrentTransportStatus", "OK");
            action.setArgumentValue("CurrentSpeed", "1");
        } else {
            return device.deliverAction(action);
        }
        return true;
    }
}

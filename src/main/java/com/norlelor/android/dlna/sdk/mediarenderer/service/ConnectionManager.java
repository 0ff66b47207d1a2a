package com.norlelor.android.dlna.sdk.mediarenderer.service;

import app.dlna.renderer.MediaRendererDevice;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Service;

/**
 * ConnectionManager service of the renderer: one connection, sinking http-get media.
 */
public class ConnectionManager extends Service implements org.cybergarage.upnp.control.ActionListener {

    public ConnectionManager(MediaRendererDevice device) {
        super("urn:schemas-upnp-org:service:ConnectionManager:1", "urn:upnp-org:serviceId:ConnectionManager");
        addAction("GetProtocolInfo", "Source", "Sink");
        addAction("GetCurrentConnectionIDs", "ConnectionIDs");
        setActionListener(this);
    }

    @Override
    public boolean actionControlReceived(Action action) {
        action.setArgumentValue("Sink", "http-get:*:*:*");
        action.setArgumentValue("ConnectionIDs", "0");
        return true;
    }
}

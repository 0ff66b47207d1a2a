package com.norlelor.android.dlna.sdk.mediarenderer.service;

import app.dlna.renderer.MediaRendererDevice;

import org.cybergarage.upnp.Service;

/**
 * Event service of the renderer; it answers no actions.
 */
public class Event extends Service {

    public Event(MediaRendererDevice device) {
        super("urn:schemas-upnp-org:service:Event:1", "urn:upnp-org:serviceId:Event");
    }
}

package com.norlelor.android.dlna.sdk.mediarenderer.service;

import app.dlna.renderer.MediaRendererDevice;

import org.cybergarage.upnp.Service;

/**
 * Device information service of the renderer; it answers no actions.
 */
public class DeviceInfo extends Service {

    public DeviceInfo(MediaRendererDevice device) {
        super("urn:schemas-upnp-org:service:DeviceInfo:1", "urn:upnp-org:serviceId:DeviceInfo");
    }
}

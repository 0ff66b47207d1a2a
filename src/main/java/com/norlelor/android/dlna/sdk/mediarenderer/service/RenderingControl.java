package com.norlelor.android.dlna.sdk.mediarenderer.service;

import app.dlna.renderer.AvTransportController;
import app.dlna.renderer.MediaRendererDevice;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Service;

/**
 * RenderingControl service of the renderer: volume and mute go to the device's controller.
 */
public class RenderingControl extends Service implements org.cybergarage.upnp.control.ActionListener {
    private final MediaRendererDevice device;

    public RenderingControl(MediaRendererDevice device) {
        super("urn:schemas-upnp-org:service:RenderingControl:1", "urn:upnp-org:serviceId:RenderingControl");
        this.device = device;
        addAction("GetVolume", "CurrentVolume");
        addAction("SetVolume");
        addAction("GetMute", "CurrentMute");
        addAction("SetMute");
        setActionListener(this);
    }

    @Override
    public boolean actionControlReceived(Action action) {
        AvTransportController controller = device.getController();
        if (controller == null) {
            return false;
        }
        int instanceId = action.getArgumentIntegerValue("InstanceID");
        String channel = action.getArgumentValue("Channel");
        String name = action.getName();
        if ("GetVolume".equals(name)) {
            action.setArgumentValue("CurrentVolume", String.valueOf(controller.getVolume(instanceId, channel)));
        } else if ("SetVolume".equals(name)) {
            controller.setVolume(instanceId, channel, action.getArgumentIntegerValue("DesiredVolume"));
        } else if ("GetMute".equals(name)) {
            action.setArgumentValue("CurrentMute", controller.isMuted(instanceId, channel) ? "1" : "0");
        } else {
            String mute = action.getArgumentValue("DesiredMute");
            controller.setMute(instanceId, channel, "1".equals(mute) || "true".equalsIgnoreCase(mute));
        }
        return true;
    }
}

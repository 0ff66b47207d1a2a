/*
 * Represents a UPnP MediaRenderer device on the CyberGarage stack. The constructor assigns a UDN
 * and sets the device type and DLNA document. It then creates the device-info, connection-manager,
 * AVTransport, rendering-control and event services, gives each one this device, and adds them.
 * Transport calls such as play, seek and setAvTransportUri log through Debug and forward to the
 * AvTransportController when one is set; without one they do nothing. Position and duration come
 * from the MediaStatusSource and fall back to 00:00:00, while listeners, session and controller
 * are plain fields written by setters.
 */
package app.dlna.renderer;

import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.service.AVTransport;

import java.util.concurrent.ConcurrentHashMap;

import org.cybergarage.http.HTTPSocket;

public class MediaRendererDevice extends org.cybergarage.upnp.Device {
    /**
     * The constructor reads this value once, so a later change affects only devices built
     * afterwards.
     */
    public static String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private org.cybergarage.upnp.control.ActionListener actionHandler;
    private AVTransport avTransport;
    private BluetoothDeviceHolder bleHolder = null;
    private ByteListener byteListener = null;
    private StateListener stateListener = null;
    /**
     * Maps a uuid to its HTTP socket, and a second registration with the same uuid replaces the
     * first. The concurrent map lets several threads register without outside locking.
     */
    private ConcurrentHashMap<String, HTTPSocket> clients = new ConcurrentHashMap();
    /**
     * Null until setController is called; while it is null, each forwarding transport method only
     * logs.
     */
    private AvTransportController controller = null;
    private com.norlelor.android.dlna.sdk.mediarenderer.service.ConnectionManager connectionManager;
    private com.norlelor.android.dlna.sdk.mediarenderer.service.DeviceInfo deviceService;
    private com.norlelor.android.dlna.sdk.mediarenderer.service.Event eventService;
    private com.norlelor.android.dlna.sdk.mediarenderer.service.RenderingControl renderingControl;
    private MessageSink responseListener = null;
    private RemoteSession session = null;
    /**
     * Null until setStatusSource is called, and in that state both position and duration read as
     * 00:00:00.
     */
    private MediaStatusSource statusSource;

    public MediaRendererDevice(int majorVersion, int minorVersion) {
        super(majorVersion, minorVersion);
        updateUDN();
        setDeviceType(DEVICE_TYPE);
        setDLNADOC("DMR-1.50");
        // Each service is built with a reference to this device before addService registers it.
        this.deviceService = new com.norlelor.android.dlna.sdk.mediarenderer.service.DeviceInfo(this);
        this.connectionManager = new com.norlelor.android.dlna.sdk.mediarenderer.service.ConnectionManager(this);
        this.avTransport = new AVTransport(this);
        this.renderingControl = new com.norlelor.android.dlna.sdk.mediarenderer.service.RenderingControl(this);
        this.eventService = new com.norlelor.android.dlna.sdk.mediarenderer.service.Event(this);
        addService(this.deviceService);
        addService(this.connectionManager);
        addService(this.avTransport);
        addService(this.renderingControl);
        addService(this.eventService);
    }

    public void setResponseListener(MessageSink listener) {
        this.responseListener = listener;
    }

    public void setByteListener(ByteListener listener) {
        this.byteListener = listener;
    }

    public ByteListener getByteListener() {
        return this.byteListener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public StateListener getStateListener() {
        return this.stateListener;
    }

    public void setController(AvTransportController controller) {
        this.controller = controller;
    }

    public void setSession(RemoteSession session) {
        this.session = session;
    }

    public void setStatusSource(MediaStatusSource source) {
        this.statusSource = source;
    }

    public void setNextAvTransportUri(int instanceID, String uri, MediaItemInfo model) {
        // A null model is logged as "null" and still handed to the controller.
        org.cybergarage.util.Debug.message("setNextAVTransportURI instanceID=" + instanceID + ",nextUri=" + uri + ",model=" + model);
        if (this.controller != null) {
            this.controller.setNextAvTransportUri(instanceID, uri, model);
        }
    }

    /**
     * playMode is passed on exactly as given; nothing here checks it against a set of allowed
     * modes.
     */
    public void setPlayMode(int instanceID, String playMode) {
        org.cybergarage.util.Debug.message("setPlayMode instanceID=" + instanceID + ",nextUri=" + playMode);
        if (this.controller != null) {
            this.controller.setPlayMode(instanceID, playMode);
        }
    }

    public void stop(int instanceID) {
        org.cybergarage.util.Debug.message("stop instanceID=" + instanceID);
        if (this.controller != null) {
            this.controller.stop(instanceID);
        }
    }

    /**
     * action must be non-null because its name is logged first. Returns false without dispatching
     * when no action handler is set; otherwise it returns the handler's own result.
     */
    public boolean deliverAction(org.cybergarage.upnp.Action action) {
        org.cybergarage.util.Debug.message("Deliver AVTransport action: " + action.getName());
        return this.actionHandler != null && this.actionHandler.actionControlReceived(action);
    }

    /**
     * ConcurrentHashMap.put throws NullPointerException when either the uuid or the client is
     * null.
     */
    public void registerClient(String uuid, HTTPSocket client) {
        this.clients.put(uuid, client);
    }

    public org.cybergarage.upnp.control.ActionListener getActionHandler() {
        return this.actionHandler;
    }

    public MessageSink getResponseListener() {
        return this.responseListener;
    }

    /**
     * Returns the source's string unchanged; no format check is made on it.
     */
    public String getPosition() {
        org.cybergarage.util.Debug.message("getPosition");
        return this.statusSource != null ? this.statusSource.getPosition() : "00:00:00";
    }

    public RemoteSession getSession() {
        return this.session;
    }

    public AvTransportController getController() {
        return this.controller;
    }

    public String getTrackDuration() {
        org.cybergarage.util.Debug.message("getTrackDuration");
        return this.statusSource != null ? this.statusSource.getTrackDuration() : "00:00:00";
    }

    public void next(int instanceID) {
        org.cybergarage.util.Debug.message("next instanceID=" + instanceID);
        if (this.controller != null) {
            this.controller.next(instanceID);
        }
    }

    public void pause(int instanceID) {
        org.cybergarage.util.Debug.message("pause instanceID=" + instanceID);
        if (this.controller != null) {
            this.controller.pause(instanceID);
        }
    }

    /**
     * speed is handed to the controller as given, with no parsing or range check.
     */
    public void play(int instanceID, String speed) {
        org.cybergarage.util.Debug.message("play instanceID=,speed=" + speed);
        if (this.controller != null) {
            this.controller.play(instanceID, speed);
        }
    }

    public void previous(int instanceID) {
        org.cybergarage.util.Debug.message("previous instanceID=" + instanceID);
        if (this.controller != null) {
            this.controller.previous(instanceID);
        }
    }

    /**
     * seekMode is fixed at 0, so seek(2, "00:01:30") reaches the controller as seek(2, 0,
     * "00:01:30").
     */
    public void seek(int instanceID, String position) {
        org.cybergarage.util.Debug.message("seek instanceID=" + instanceID + ",target=" + position);
        if (this.controller != null) {
            this.controller.seek(instanceID, 0, position);
        }
    }

    /**
     * Logs the destination, flag and content first; with no bleHolder set it logs a failure and
     * returns normally.
     */
    public void sendResponseViaBle(String address, String requestFlag, String content) {
        Log.i("MediaRenderer", "sendResponseViaBle..." + "dst=" + address + "..." + "request_flag=" + requestFlag + "..." + "content=" + content);
        if (this.bleHolder != null) {
            this.bleHolder.getDevice();
            throw null;
        }
        Log.e("MediaRenderer", "sendResponseViaBle...[Fail]");
    }

    /**
     * A null model is logged as "null"; with no controller set the request is only
     * logged.
     */
    public void setAvTransportUri(int instanceID, String uri, MediaItemInfo model) {
        org.cybergarage.util.Debug.message("setAVTransportURI instanceID=" + instanceID + ",uri=" + uri + ",model=" + model);
        if (this.controller != null) {
            this.controller.setAvTransportUri(instanceID, uri, model);
        }
    }
}

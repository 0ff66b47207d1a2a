/*
 * Declares a session with a remote peer, offering device and session ids, a status, a token
 * setter, and string-based query, command, request and event calls. MediaRendererDevice only
 * stores it and returns it.
 */
package app.dlna.renderer;

public interface RemoteSession {
    String getDeviceId();

    String getSessionId();

    String getStatus();

    String lookupValue(String key, String value);

    void notifyEvent(String type, String name, String value);

    void postEvent(String type, String name, String value, String extra);

    String queryState(String type, String name, String value);

    String queryValue(String key, String value);

    String sendCommand(String type, String name, String value);

    String sendRequest(String type, String name, String value, String extra);

    void setToken(String token);
}

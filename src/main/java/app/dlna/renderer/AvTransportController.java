/*
 * Declares the transport and rendering operations that a media renderer delegates to, each
 * addressed by an instance id. MediaRendererDevice forwards its UPnP transport actions here only
 * when a controller is set, and it passes 0 as seekMode.
 */
package app.dlna.renderer;

public interface AvTransportController {
    int getVolume(int instanceId, String channel);

    boolean isMuted(int instanceId, String channel);

    void next(int instanceId);

    void pause(int instanceId);

    void play(int instanceId, String speed);

    void previous(int instanceId);

    void seek(int instanceId, int seekMode, String target);

    void setAvTransportUri(int instanceId, String uri, MediaItemInfo model);

    void setMute(int instanceId, String channel, boolean mute);

    void setNextAvTransportUri(int instanceId, String uri, MediaItemInfo model);

    void setPlayMode(int instanceId, String playMode);

    void setVolume(int instanceId, String channel, int volume);

    void stop(int instanceId);
}

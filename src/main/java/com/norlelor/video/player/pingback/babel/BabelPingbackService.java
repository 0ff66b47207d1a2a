package com.norlelor.video.player.pingback.babel;

/**
 * The player's one entry to babel pingbacks: holds the info and control adapters the app sets and
 * hands each pingback to the dispatcher, which fills, checks and reports it.
 */
public enum BabelPingbackService {
    INSTANCE;

    private IBabelPingbackControlAdapter controlAdapter;
    private IBabelPingbackInfoAdapter infoAdapter;
    private final BabelPingbackDispatcher dispatcher =
            new BabelPingbackDispatcher(new BabelPingbackAdapterWrapper(null, null));

    public synchronized void setPingbackControlAdapter(IBabelPingbackControlAdapter adapter) {
        this.controlAdapter = adapter;
        dispatcher.setInfoWrapper(new BabelPingbackAdapterWrapper(controlAdapter, infoAdapter));
    }

    public synchronized void setPingbackInfoAdapter(IBabelPingbackInfoAdapter adapter) {
        this.infoAdapter = adapter;
        dispatcher.setInfoWrapper(new BabelPingbackAdapterWrapper(controlAdapter, infoAdapter));
    }

    public void send(BabelPingback pingback) {
        dispatcher.send(pingback);
    }

    /** Cancels the delayed pingbacks of a scene that are not sent yet. */
    public void cancelDelaySendByScene(String scene) {
        dispatcher.cancelWithScene(scene);
    }
}

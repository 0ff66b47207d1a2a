/*
 * Combines one control adapter and one info adapter behind both interfaces, so the dispatcher can
 * hold a single object for both roles. A control callback is forwarded only when a control adapter
 * exists and is silently dropped otherwise. Every info getter forwards to the info adapter, or
 * returns an empty string when none is set. isAvailable reports whether both adapters are present
 * and logs them when one is missing.
 */
package com.norlelor.video.player.pingback.babel;

import com.norlelor.video.widget.util.LogUtils;

public class BabelPingbackAdapterWrapper implements IBabelPingbackInfoAdapter, IBabelPingbackControlAdapter {
    /**
     * Includes the identity hash so log lines from different wrappers can be told apart.
     */
    private final String logTag = "BabelPingbackAdapterWrapper@" + Integer.toHexString(hashCode());

    private IBabelPingbackControlAdapter controlAdapter;


    private IBabelPingbackInfoAdapter infoAdapter;

    /**
     * Either adapter may be null; each method checks on its own, so a missing adapter never causes
     * an exception here.
     */
    BabelPingbackAdapterWrapper(IBabelPingbackControlAdapter controlAdapter, IBabelPingbackInfoAdapter infoAdapter) {
        this.controlAdapter = controlAdapter;
        this.infoAdapter = infoAdapter;
    }

    @Override
    public void onPingbackReady(BabelPingback babelPingback) {
        if (controlAdapter != null) {
            controlAdapter.onPingbackReady(babelPingback);
        }
    }

    @Override
    public void onError(AssertionError assertionError) {
        if (controlAdapter != null) {
            controlAdapter.onError(assertionError);
        }
    }

    @Override
    public void onPingbackRejected(BabelPingback pingback, String reason) {
        if (controlAdapter != null) {
            controlAdapter.onPingbackRejected(pingback, reason);
        }
    }

    /**
     * The forwarding methods do not call this check, so they still run when one adapter is
     * missing.
     */
    boolean isAvailable() {
        if (controlAdapter == null || infoAdapter == null) {
            LogUtils.d(logTag, "checkAdapterAvailable: false mControlAdapter = ", controlAdapter, " mInfoAdapter = ", infoAdapter);
            return false;
        }
        return true;
    }

    /**
     * Returns the raw control adapter, which may be null, so callers using it directly lose the
     * null checks done by the forwarding methods.
     */
    public IBabelPingbackControlAdapter getControlAdapter() {
        return controlAdapter;
    }

    @Override
    public String getCurrentAlbumId() {
        if (infoAdapter != null) {
            return infoAdapter.getCurrentAlbumId();

        }

        // Returns an empty string rather than null when no info adapter is set; every getter below
        // uses the same fallback.
        return "";
    }

    @Override
    public String getCurrentChannelId() {
        if (infoAdapter != null) {
            return infoAdapter.getCurrentChannelId();

        }

        return "";
    }

    @Override
    public String getCurrentPlayPosition() {
        if (infoAdapter != null) {
            return infoAdapter.getCurrentPlayPosition();

        }

        return "";
    }

    @Override
    public String getCurrentSecondChannelId() {
        if (infoAdapter != null) {
            return infoAdapter.getCurrentSecondChannelId();

        }

        return "";
    }

    @Override
    public String getCurrnetTvId() {
        if (infoAdapter != null) {
            return infoAdapter.getCurrnetTvId();

        }

        return "";
    }

    @Override
    public String getLiveState() {
        if (infoAdapter != null) {
            return infoAdapter.getLiveState();

        }

        return "";
    }

    @Override
    public String getPlayerEventId() {
        if (infoAdapter != null) {
            return infoAdapter.getPlayerEventId();

        }

        return "";
    }

    @Override
    public String getPlayerParam(String key) {
        if (infoAdapter != null) {
            // Passes the key through unchanged and returns whatever the info adapter returns,
            // including null.
            return infoAdapter.getPlayerParam(key);
        }

        return "";
    }

    @Override
    public String getPlayerPrtct() {
        if (infoAdapter != null) {
            return infoAdapter.getPlayerPrtct();

        }

        return "";
    }

    @Override
    public String getPlypaget() {
        if (infoAdapter != null) {
            return infoAdapter.getPlypaget();

        }

        return "";
    }

    @Override
    public String getRpage() {
        if (infoAdapter != null) {
            return infoAdapter.getRpage();

        }

        return "";
    }

    @Override
    public String getRpageSecssion() {
        if (infoAdapter != null) {
            return infoAdapter.getRpageSecssion();

        }

        return "";
    }
}

/*
 * Contract for a multicast helper covering its start, readiness, URL building, release and state
 * updates.
 */
package com.norlelor.video.app.opr.live.wrapper.multicast;

public interface MulticastCallback {

    void onStart(String livePlayUrl);

    boolean isReady();

    String buildUrl(String sid, String fhd);

    void release();

    void updateState(boolean isApkInstalled, boolean isApkVersionSupported);

    void setMulticastEnabled(boolean isEnabled);
}

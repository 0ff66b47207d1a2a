/*
 * Drives a DlnaEventListener player by invoking its operations by name. Position and duration are
 * read from the player and formatted as hh:mm:ss text. They fall back to 00:00:00 when there is no
 * player or the answer is not an Integer. next, previous, play mode and next-URI calls only log.
 * setPlayer must run before seek, pause, stop or play, which call the player without a null check.
 */
package com.landerel.dlna;

import android.util.Log;

import app.dlna.renderer.AvTransportController;
import app.dlna.renderer.MediaItemInfo;
import app.dlna.renderer.MediaStatusSource;

import com.landerel.gala.qimo.impl.DlnaEventListener;

import dorvivo.MediaItem;

import java.util.Locale;

/**
 * The standard DLNA renderer: a URI set by SetAVTransportURI starts on the player at the next
 * play; the other transport calls go to the player by command name. Volume and mute are kept here.
 */
public class DLNAListenerStub implements AvTransportController, MediaStatusSource {
    private DlnaEventListener player;
    /** Set by setAvTransportUri, started by the next play, with the sender's title of it. */
    private String pendingUri;
    private String pendingTitle;
    private int volume = 50;
    private boolean muted;

    public DLNAListenerStub() {
    }

    public void setPlayer(DlnaEventListener player) {
        this.player = player;
    }

    @Override
    public void setPlayMode(int renderIndex, String playMode) {
        Log.d("DLNAListener", "play mode ignored: " + playMode);
    }

    @Override
    public String getPosition() {
        Object position = player == null ? null : player.invoke("getPosition");
        return position instanceof Integer ? formatTime(((Integer) position).intValue()) : "00:00:00";
    }

    @Override
    public String getTrackDuration() {
        Object duration = player == null ? null : player.invoke("getDuration");
        return duration instanceof Integer ? formatTime(((Integer) duration).intValue()) : "00:00:00";
    }

    /**
     * Clamps negatives to zero and drops the sub-second part: 3723500 ms gives 3723 s, printed as
     * 01:02:03. Locale.US keeps ASCII digits whatever the device locale.
     */
    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void seek(int renderIndex, int seekSecond, String reason) {
        // The target is parsed from the reason string, for example REL_TIME=00:01:30 becomes 90000
        // ms; seekSecond is not read.
        player.invoke("Seek", Integer.valueOf(TimeParser.parseSeekPosition(reason)));
    }

    @Override
    public void setVolume(int renderIndex, String channel, int value) {
        // renderIndex and channel are ignored: one volume, starting at 50, serves every channel
        // and is never passed to the player.
        volume = value;
    }

    @Override
    public void pause(int renderIndex) {
        player.invoke("Pause");
    }

    @Override
    public void stop(int renderIndex) {
        player.invoke("exit");
    }

    @Override
    public void setMute(int renderIndex, String channel, boolean value) {
        muted = value;
    }

    @Override
    public void setAvTransportUri(int renderIndex, String currentURI, MediaItemInfo mediaItem) {
        pendingUri = currentURI;
        // A null mediaItem clears the title; the URI is stored even when it is null.
        pendingTitle = mediaItem == null ? null : mediaItem.getTitle();
    }

    @Override
    public int getVolume(int renderIndex, String channel) {
        return volume;
    }

    @Override
    public void next(int renderIndex) {
        Log.d("DLNAListener", "next: no queue");
    }

    @Override
    public boolean isMuted(int renderIndex, String channel) {
        return muted;
    }

    @Override
    public void play(int renderIndex, String speed) {
        // With no stored URI the player gets a plain Play command; speed is never read.
        if (pendingUri == null) {
            player.invoke("Play", Boolean.FALSE);
            return;
        }
        MediaItem item = new MediaItem();
        item.a = pendingUri;
        // Cleared before starting, so a later play without a new URI sends Play instead of
        // starting the same media again; the title stays until the next URI or release.
        pendingUri = null;
        player.invoke("startTitledPlayer", item, pendingTitle);
    }

    @Override
    public void previous(int renderIndex) {
        Log.d("DLNAListener", "previous: no queue");
    }

    @Override
    public void setNextAvTransportUri(int renderIndex, String currentURI, MediaItemInfo mediaItem) {
        Log.d("DLNAListener", "next uri ignored: " + currentURI);
    }

    /**
     * Called by DLNAListenerHandler when switching to DorviVo: drops a URI not yet started.
     */
    public void release() {
        pendingUri = null;
        pendingTitle = null;
    }
}

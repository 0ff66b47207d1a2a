/*
 * Mutable holder of player settings with chained setters that return this, so a caller can fill it
 * in one expression, and getters for the code that builds the player. Nothing is validated or
 * copied: null and any int are accepted, and objects such as the Bundle, Context and window params
 * are kept as the same references.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.sdk.player.interact.OnInteractBlockPredictionListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerReadyCallback;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.event.OnVideoChangedListener;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

public class PlayerConfig {

    /**
     * Stored by reference, so changes to the Bundle after setBundle show up through getBundle.
     */
    private Bundle bundle;
    private Context context;
    private WindowZoomRatio windowZoomRatio;
    private SourceType sourceType;
    private int layer;
    /**
     * Set only together with eventProvider through setDelay.
     */
    private long delay;
    private PlayTimeListener eventProvider;
    private IMultiEventHelper multiEventHelper;
    private OnPlayerPreparedListener eventListener;
    private PlayerReadyCallback helper;
    private OnPlayerStateChangedListener playerStateListener;
    private SpecialEventSender eventSink;
    private OnReleaseListener releaseListener;
    private PlayerWindowParams windowParams;
    private boolean enabled;
    private int typeCode;
    private String typeName;
    /**
     * Stays 0 until setMode is called, and no range is checked.
     */
    private int mode = 0;
    private int count;
    private InfoProvider dataHolder;
    /**
     * Sets the code and the name as a pair; a later call overwrites both.
     */
    public PlayerConfig setTypeInfo(int typeCode, String typeName){
        this.typeCode = typeCode;
        this.typeName = typeName;
        return this;
    }

    /**
     * Sets the delay and its PlayTimeListener in one call, so they cannot be set apart.
     */
    public PlayerConfig setDelay(long delay, PlayTimeListener provider) {
        this.delay = delay;
        this.eventProvider = provider;
        return this;
    }

    public PlayerConfig setEventListener(OnPlayerPreparedListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public PlayerConfig setPlayerStateListener(OnPlayerStateChangedListener listener){
        this.playerStateListener = listener;
        return this;
    }

    public PlayerConfig setReleaseListener(OnReleaseListener listener) {
        this.releaseListener = listener;
        return this;
    }

    /**
     * Any int is stored as given, including negatives.
     */
    public PlayerConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Keeps the caller's PlayerWindowParams object itself, so later changes to it are seen here.
     */
    public PlayerConfig setWindowParams(PlayerWindowParams windowParams) {
        this.windowParams = windowParams;
        return this;
    }

    public PlayerConfig setLayer(int layer) {
        this.layer =layer;
        return this;
    }

    public PlayerConfig setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public PlayerConfig setWindowZoomRatio(WindowZoomRatio windowZoomRatio) {
        this.windowZoomRatio = windowZoomRatio;
        return this;
    }



    /**
     * Returns null until setBundle has been called.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public Context getContext() {
        return context;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
    public IMultiEventHelper getMultiEventHelper() {
        return multiEventHelper;
    }

    private ExitListener eventCallback;

    public ExitListener getEventCallback() {
        return eventCallback;
    }

    public PlayerReadyCallback getHelper() {
        return helper;
    }

    private OnInteractBlockPredictionListener interactBlockListener;

    public OnInteractBlockPredictionListener getInteractBlockListener() {
        return interactBlockListener;
    }

    private OnVideoChangedListener eventObserver;

    public OnVideoChangedListener getEventObserver() {
        return eventObserver;
    }

    private PlayProgressEventListener eventSource;

    public PlayProgressEventListener getEventSource() {
        return eventSource;
    }

    public int getCount() {
        return count;
    }

    public PlayTimeListener getEventProvider() {
        return eventProvider;
    }

    public long getDelay() {
        return delay;
    }

    public OnPlayerPreparedListener getEventListener() {
        return eventListener;
    }

    public OnPlayerStateChangedListener getPlayerStateListener() {
        return playerStateListener;
    }

    public OnReleaseListener getReleaseListener() {
        return releaseListener;
    }

    public SpecialEventSender getEventSink() {
        return eventSink;
    }

    /**
     * Returns 0 when setMode was never called.
     */
    public int getMode() {
        return mode;
    }

    public PlayerWindowParams getWindowParams() {
        return windowParams;
    }

    public int getLayer() {
        return layer;
    }

    public InfoProvider getDataHolder() {
        return dataHolder;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public WindowZoomRatio getWindowZoomRatio() {
        return windowZoomRatio;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PlayerConfig setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /**
     * Keeps the given Context reference for as long as this config lives.
     */
    public PlayerConfig setContext(Context context) {
        this.context = context;
        return this;
    }
}

/*
 * Read-only view of the creation options that presenters receive from createPresenter. It exposes
 * the source type, the bundle, the multi-event helper and the listeners. Each of the two Pair
 * getters couples a threshold value with its listener: a Long time with PlayTimeListener, and an
 * Integer percent with PlayProgressEventListener.
 */
package com.norlelor.video.app.player.generator;

import android.os.Bundle;
import android.util.Pair;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;

public abstract interface PlayerParamsSource {
    public abstract SourceType getSourceType();

    public abstract Bundle getBundle();

    public abstract IMultiEventHelper getMultiEventHelper();

    public abstract OnPlayerStateChangedListener getPlayerStateChangedListener();

    public abstract Pair<Long, PlayTimeListener> getPlayTimeArrivalListener();

    public abstract Pair<Integer, PlayProgressEventListener> getPlayProgressPercentListener();

    public abstract SpecialEventSender getSpecialEventListener();

}

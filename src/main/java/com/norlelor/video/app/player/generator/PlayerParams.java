/*
 * Mutable holder for what a player is built from: context, option bundle, source type, window
 * settings, data loaders and many listeners. Values are stored by setters and read back by
 * getters, some of which implement PlayerParamsSource. Two timed-callback pairs are checked before
 * storing: setProgressInfo and setPositionInfo keep a pair only when the threshold is in range and
 * the listener is non-null. Otherwise the earlier pair, or null, stays. Fields are plain
 * references, with no copying or synchronization.
 */
package com.norlelor.video.app.player.generator;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;

import com.norlelor.sdk.player.interact.OnInteractBlockPredictionListener;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerReadyCallback;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.event.OnVideoChangedListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

class PlayerParams implements PlayerParamsSource {
    private Context context;
    private Bundle bundle;
    private SourceType sourceType;
    /**
     * Position threshold paired with its listener; stays null until setPositionInfo accepts a
     * value.
     */
    private Pair<Long, PlayTimeListener> positionInfo;
    /**
     * Percentage threshold paired with its listener; stays null until setProgressInfo accepts a
     * value.
     */
    private Pair<Integer, PlayProgressEventListener> progressInfo;
    private ExitListener eventListener;
    private OnVideoChangedListener eventCallback;
    private OnPlayerStateChangedListener playerStateListener;
    private OnInteractBlockPredictionListener interactListener;
    private OnPlayerPreparedListener preparedListener;
    private OnReleaseListener releaseListener;
    private SpecialEventSender specialEventListener;
    private IMultiEventHelper multiEventHelper;
    private InfoProvider dataParams;
    private DetailDataLoader detailData;
    private ViewGroup viewGroup;
    private PlayerWindowParams windowParams;
    private WindowZoomRatio zoomRatio;
    private PlayerReadyCallback helper;
    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled;

    @Override
    public Pair<Long, PlayTimeListener> getPlayTimeArrivalListener() {
        // Can return null when no valid position callback was ever set.
        return positionInfo;
    }

    @Override
    public Pair<Integer, PlayProgressEventListener> getPlayProgressPercentListener() {
        // Can return null; when present, the percentage is between 1 and 99.
        return progressInfo;
    }

    public void setEventCallback(OnVideoChangedListener eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public OnPlayerStateChangedListener getPlayerStateChangedListener() {
        return playerStateListener;
    }

    @Override
    public Bundle getBundle() {
        // Returns the stored instance itself, so changes made through it show up for every other
        // holder of the reference.
        return bundle;
    }

    @Override
    public SpecialEventSender getSpecialEventListener() {
        return specialEventListener;
    }

    @Override
    public IMultiEventHelper getMultiEventHelper() {
        return multiEventHelper;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public SourceType getSourceType() {
        return sourceType;
    }

    public ExitListener getEventListener() {
        return eventListener;
    }

    public PlayerReadyCallback getHelper() {
        return helper;
    }

    public OnInteractBlockPredictionListener getInteractListener() {
        return interactListener;
    }

    public OnVideoChangedListener getEventCallback() {
        return eventCallback;
    }

    public OnPlayerPreparedListener getPreparedListener() {
        return preparedListener;
    }

    public OnReleaseListener getReleaseListener() {
        return releaseListener;
    }

    public InfoProvider getDataParams() {
        return dataParams;
    }

    public DetailDataLoader getDetailData() {
        return detailData;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public PlayerWindowParams getWindowParams() {
        return windowParams;
    }

    public WindowZoomRatio getZoomRatio() {
        return zoomRatio;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBundle(Bundle bundle) {
        // Stores the reference, not a copy; later edits to the caller's Bundle are seen here.
        this.bundle = bundle;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMultiEventHelper(IMultiEventHelper multiEventHelper) {
        this.multiEventHelper = multiEventHelper;
    }

    public void setEventListener(ExitListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setHelper(PlayerReadyCallback helper) {
        this.helper = helper;
    }

    public void setInteractListener(OnInteractBlockPredictionListener interactListener) {
        this.interactListener = interactListener;
    }

    public void setProgressInfo(int progress, PlayProgressEventListener listener) {
        // Both ends are excluded: 50 is stored, while 0 and 100 are ignored. A rejected call
        // leaves any earlier pair in place rather than clearing it.
        if (progress > 0 && progress < 100 && listener != null)
            progressInfo = new Pair<>(progress, listener);
    }

    public void setPositionInfo(Long position, PlayTimeListener listener) {
        // position must be non-null, because the comparison unboxes it. A value of 0 or below, or
        // a null listener, is ignored and keeps the earlier pair.
        if (position > 0 && listener != null)
            positionInfo = new Pair<>(position, listener);
    }

    public void setPreparedListener(OnPlayerPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setPlayerStateListener(OnPlayerStateChangedListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    public void setReleaseListener(OnReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public void setSpecialEventListener(SpecialEventSender specialEventListener) {
        this.specialEventListener = specialEventListener;
    }

    public void setDataParams(InfoProvider dataParams) {
        this.dataParams = dataParams;
    }

    public void setDetailData(DetailDataLoader detailData) {
        this.detailData = detailData;
    }

    public void setSourceType(SourceType sourceType) {
        // The source type is only stored here; PlayerFeatureConfig.createBundle turns a type into
        // a bundle separately.
        this.sourceType = sourceType;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setWindowParams(PlayerWindowParams windowParams) {
        this.windowParams = windowParams;
    }

    public void setZoomRatio(WindowZoomRatio ratio) {
        this.zoomRatio = ratio;
    }
}

/*
 * Adapts an Overlay to IShowController by forwarding each call to the matching Overlay hook, such
 * as show to onShow2 and hide to onHide2. Priority and regions can be overridden on the wrapper;
 * otherwise the overlay's own answers are used.
 */
package com.norlelor.video.share.player.framework;

import android.os.Bundle;

import com.norlelor.video.player.feature.ui.overlay.IShowController;

import java.util.HashSet;

/**
 * ShowController的Wrapper，把IShowController的调用转给Overlay
 *
 */
@Deprecated
public class ShowControllerWrapper implements IShowController {

    /**
     * The adapted overlay, fixed at construction and the target of every forwarded call.
     */
    private final Overlay overlay;

    /**
     * Region override; while null, getRegion asks the overlay for each show type.
     */
    private HashSet<Integer> regions;

    private int priority;

    ShowControllerWrapper(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     *
     * @param overlay Overlay
     * @return ShowControllerWrapper
     */
    @Deprecated
    public static ShowControllerWrapper getShowController(Overlay overlay) {
        // Returns the instance the overlay built in its constructor, so overrides set through it
        // persist across calls.
        return overlay.getShowControllerWrapper();
    }

    @Override
    public void show(int showType, Bundle extra) {
        overlay.onShow2(showType, extra);
    }

    @Override
    public void onShowReady(int showType, Bundle extra) {
        overlay.onShowReady(showType, extra);
    }

    @Override
    public ViewStatus getCurrentState() {
        return overlay.getViewStatus();
    }

    @Override
    public void hide(int scene) {
        overlay.onHide2(scene);
    }

    @Override
    public boolean isNeedShow(int event, Bundle extra) {
        return overlay.isNeedShow2(event, extra);
    }

    @Override
    public int getHideDelayTime(int hiddenType, int hiddenScene) {
        return overlay.getHideDelayTime(hiddenType, hiddenScene);
    }

    @Override
    public boolean canShowTogetherWith(int mySceneType, int otherSceneType) {
        return overlay.canShowTogetherWith(mySceneType, otherSceneType);
    }

    @Override
    public boolean isNeedClear() {
        return overlay.isNeedClear();
    }

    /**
     * The value -10000 hands the choice to Overlay.getPriority(scene); any other stored value,
     * including the initial int default 0, is returned for every scene.
     */
    @Override
    public int getPriority(int scene) {
        // -10000 means the priority was reset, so the overlay decides
        return priority == -10000 ? overlay.getPriority(scene) : priority;

    }

    /**
     * The override set itself is returned, so later changes to it show up here; setRegions(null)
     * restores delegation.
     */
    @Override
    public HashSet<Integer> getRegion(int showType) {
        return regions == null ? overlay.getRegion(showType): regions;
    }

    /**
     * 重置Priority
     * @param priority priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 重写Regions
     * @param regions regions
     */
    public void setRegions(HashSet<Integer> regions) {
        this.regions = regions;
    }
}

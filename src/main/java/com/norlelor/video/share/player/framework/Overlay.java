package com.norlelor.video.share.player.framework;

import android.os.Bundle;

import com.norlelor.video.player.feature.ui.overlay.IShowController;

import java.util.HashSet;

/**
 *  Overlay基类，通过ShowControllerWrapper适配IShowController
 */
public abstract class Overlay {

    /**
     * May be null. Every show and hide call below checks it and does nothing when it is null.
     */
    protected final OverlayContext overlayContext;
    private final ShowControllerWrapper showController;

    /**
     * 构造
     * @param overlayContext context
     */
    protected Overlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        // One wrapper per overlay. The wrapper only stores this reference, so creating it before
        // the subclass constructor runs does no harm.
        showController = new ShowControllerWrapper(this);
    }

    /**
     *
     * @return ShowControllerWrapper
     */
    final ShowControllerWrapper getShowControllerWrapper() {
        return showController;
    }

    /**
     * 不可被重写
     *
     * @param overlayId overlay ID
     * @param extra extra
     * @see OverlayContext#forceShowOverlay(int, int, Bundle)
     */
    public final void forceShow(int overlayId, Bundle extra) {
        if (overlayContext != null) {
            // Goes through the context, not the wrapper, so the context can decide about priority
            // and region conflicts.
            overlayContext.doForceShow(this, overlayId, extra);
        }
    }

    /**
     *  不可被重写
     *
     * @param overlayId overlay ID
     */
    public final void hide(int overlayId) {
        if (overlayContext != null) {
            overlayContext.doHide(this, overlayId);
        }
    }

    /**
     * 不可被重写
     *
     * @param overlayId overlay ID
     * @param extra extra
     */
    public final void show(int overlayId, Bundle extra) {
        if (overlayContext != null) {
            overlayContext.doShow(this, overlayId, extra);
        }
    }

    /**
     * 不可被重写, 以类型1隐藏
     */
    public final void hide() {
        if (overlayContext != null) {
            // Hide with no id always passes id 1 to the context.
            overlayContext.doHide(this, 1);
        }
    }

    /**
     * 调用默认方式
     * @param overlayId ID
     * @param extra extra
     * @see IShowController#show(int, Bundle)
     */
    protected abstract void onShow2(final int overlayId, final Bundle extra);

    /**
     * 调用默认方式
     * @see IShowController#onShowReady(int, Bundle)
     * @param overlayId ID
     * @param extra extra
     */
    protected void onShowReady(final int overlayId, final Bundle extra) {
    }

    /**
     * 调用默认方式
     *
     * @param overlayId ID
     * @see IShowController#hide(int)
     */
    protected abstract void onHide2(final int overlayId);

    /**
     * 调用默认方式
     * @see IShowController#getCurrentState()
     * @return ViewStatus
     */
    protected IShowController.ViewStatus getViewStatus() {
        return IShowController.ViewStatus.STATUS_INVALID;
    }

    /**
     * 判断Overlay是否需要显示
     *
     * @param overlayId ID
     * @param extra extra
     * @return true 需要显示 false 不需要显示
     * @see IShowController#isNeedShow(int, Bundle)
     */
    protected boolean isNeedShow2(final int overlayId, Bundle extra) {
        // Defaults to false, so a subclass must override this to let its overlay be shown at all.
        return false;
    }

    /**
     * 获取隐藏的时间
     *
     * @param hiddenType  隐藏类型
     * @param hiddenScene 隐藏场景
     * @return 隐藏时间
     * @see IShowController#getHideDelayTime(int, int)
     */
    protected int getHideDelayTime(int hiddenType, int hiddenScene) {
        // 0 means hide immediately.
        return 0;
    }

    /**
     * 调用默认方式
     * @see IShowController#isNeedClear()
     * @return true 需要消失
     */
    public boolean isNeedClear() {
        return true;
    }

    /**
     * 调用默认方式
     * @return int
     *
     * @see IShowController#getPriority(int)
     */
    protected int getPriority(int scene) {
        // -1 is the default priority. ShowControllerWrapper calls this only when its stored
        // priority is -10000.
        return -1;
    }

    /**
     * 调用默认方式
     * @param scene scene
     * @return Integer
     *
     * @see IShowController#getRegion(int)
     */
    protected HashSet<Integer> getRegion(int scene) {
        // null means no region. A region set on the wrapper takes precedence over this value.
        return null;
    }

    /**
     * canShowTogether
     *
     * @param mineOverlayId OverlayId
     * @param otherOverlayId  other OverlayId
     *
     * @return true
     * @see IShowController#canShowTogetherWith(int, int)
     */
    public boolean canShowTogetherWith(final int mineOverlayId, final int otherOverlayId) {
        // By default the overlay may not show alongside any other overlay.
        return false;
    }
}

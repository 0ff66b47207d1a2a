/*
 * Contract for the detail page's top title panel: lifecycle calls from DetailLifecycle plus
 * visibility, screen-mode, brand, animation and focus controls.
 */
package com.norlelor.video.app.albumdetail.topbar.panel;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.albumdetail.DetailLifecycle;

public interface TopTitlePanelApi extends DetailLifecycle {
    /**
     * Id of the top bar view, usable as a focus target by other views.
     */
    int getTopTitleId();

    void recycle();

    void refreshVisibility(boolean isLandscape);

    void registerDataListener();

    void releaseIfInitialized();

    /**
     * Takes a view id that becomes the top bar's down-focus target.
     */
    void setNextFocusDown(int i);

    void setScreenMode(ScreenMode screenMode);

    void setShowBrand(boolean isShowBrand, boolean isShowPromotion);

    void showPanel();

    void startVipAnimation(boolean supportAnim, int duration);

    void stopVipAnimation();

    /**
     * The top bar's navigation target changed.
     */
    void onNavigationChanged(int targetNavigation);
}

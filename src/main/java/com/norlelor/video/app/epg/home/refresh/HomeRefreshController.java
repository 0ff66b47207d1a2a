/*
 * Holds the current HomeController and turns its current page's dataFrom value into badge text.
 * setController must be called before getBadgeText can return anything non-empty, and release
 * clears it again.
 */
package com.norlelor.video.app.epg.home.refresh;

import com.norlelor.video.app.epg.home.controller.HomeController;

public class HomeRefreshController {

    /**
     * 单例持有者
     */
    private static HomeRefreshController instance;

    /**
     * 单例实例化方法，非线程安全
     *
     * @return 单例实例
     */
    public static HomeRefreshController getInstance() {
        // Not synchronized, so two threads calling this at the same moment could each create an
        // instance.
        if (instance == null) {
            instance = new HomeRefreshController();
        }
        return instance;
    }

    private HomeRefreshController() {

    }

    HomeController controller = null;


    public void setController(HomeController controller) {
        this.controller = controller;
    }

    /**
     * An empty string is returned when refresh is disabled, or when the controller, current page
     * or page info is missing. Otherwise a positive dataFrom becomes its decimal string: 7 gives
     * "7", while 0 or -1 gives "".
     */
    public String getBadgeText() {
        if (!RefreshHelper.getInstance().isDataReady() || controller == null || controller.getCurPage() == null
                || controller.getCurPage().getPageInfo() == null) {
            return "";
        }
        int stateCode = controller.getCurPage().getPageInfo().dataFrom;
        if (stateCode > 0) {
            return String.valueOf(stateCode);
        } else {
            return "";
        }
    }

    public void release() {
        controller = null;
    }
}

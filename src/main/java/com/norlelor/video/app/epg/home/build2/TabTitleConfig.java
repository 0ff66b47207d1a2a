/*
 * Holds the fixed, ordered list of default home tab titles, read from string resources through
 * ResourceUtil. Both constants are computed once by their static init methods when the interface
 * is first initialized. The titles therefore reflect the resources at that moment.
 */
package com.norlelor.video.app.epg.home.build2;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

interface TabTitleConfig {
    static String[] tabTitles = initTabTitles();

    static boolean ready = initReady();

    static String[] initTabTitles() {
        ResourceUtil.getStr(R.string.carousel);
        ResourceUtil.getStr(R.string.home);
        ResourceUtil.getStr(R.string.vip);
        ResourceUtil.getStr(R.string.tv_play);
        ResourceUtil.getStr(R.string.film);
        ResourceUtil.getStr(R.string.variety);
        ResourceUtil.getStr(R.string.cartoon);
        ResourceUtil.getStr(R.string.sort);
        ResourceUtil.getStr(R.string.launcher_app_tab_name);
        ResourceUtil.getStr(R.string.home);
        ResourceUtil.getStr(R.string.vip);
        ResourceUtil.getStr(R.string.tv_play);
        ResourceUtil.getStr(R.string.film);
        ResourceUtil.getStr(R.string.variety);
        ResourceUtil.getStr(R.string.cartoon);
        ResourceUtil.getStr(R.string.sort);
        // The order matters: TabPageFactory uses each array position as the page index, marks
        // index 0 as the focus tab and marks index 1 as the VIP tab.
        return new String[]{
                ResourceUtil.getStr(R.string.home),
                ResourceUtil.getStr(R.string.vip),
                ResourceUtil.getStr(R.string.tv_play),
                ResourceUtil.getStr(R.string.film),
                ResourceUtil.getStr(R.string.variety),
                ResourceUtil.getStr(R.string.cartoon),
                ResourceUtil.getStr(R.string.sort)
        };
    }

    /**
     * Always returns true once its lookups finish.
     */
    static boolean initReady() {
        ResourceUtil.getStr(R.string.my);
        ResourceUtil.getStr(R.string.app);
        ResourceUtil.getStr(R.string.home);
        return true;
    }
}

/*
 * Persists how often the tab text hint was clicked and how often it was displayed. Each counter
 * lives in its own AppPreference store, created lazily on first get or set and then reused; a
 * counter with nothing stored reads as 0.
 */
package com.norlelor.video.app.epg.home.widget.tabtip;

import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;

class TabTipCounter {

    // 点击和展示次数
    private AppPreference clickPreference;
    private AppPreference showedPreference;

    int getClickTimes() {
        if (null == clickPreference) {
            clickPreference = new AppPreference(ResourceUtil.getContext(), "tabclicktimes");
        }
        return clickPreference.getInt("tabclicktimes", 0);
    }

    int getShowedTimes() {
        if (showedPreference == null) {
            showedPreference = new AppPreference(ResourceUtil.getContext(), "tabshowedtimes");
        }
        return showedPreference.getInt("tabshowedtimes", 0);
    }

    void setClickTimes(int showCount) {
        if (clickPreference  == null) {
            clickPreference = new AppPreference(ResourceUtil.getContext(), "tabclicktimes");
        }
        clickPreference.save("tabclicktimes", showCount);
    }

    void setShowedTimes(int showCount) {
        if (showedPreference  == null) {
            showedPreference = new AppPreference(ResourceUtil.getContext(), "tabshowedtimes");
        }
        showedPreference.save("tabshowedtimes", showCount);
    }

}

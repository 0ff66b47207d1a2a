/*
 * Process-wide singleton deciding when the turn-down tips may appear and what they say. On
 * creation it parses tip content from dynamic data, then compares the last hide time saved in
 * preferences with server time to set crossDay. getTipsText hands out text for type 2 once, and
 * for type 6 once but only after type 2. dismissTips and a failed day check release the
 * controller. Call order matters: content must be loaded before checkCrossDay reads the frequency.
 */
package com.norlelor.video.app.epg.home.widget.turnDownTips;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TurnDownTipsManager {

    private boolean crossDay;
    private boolean threeCardShown = false;
    private boolean sevenCardShown = false;

    private boolean dismissed = false;

    private TipsContent tipsContent;

    /**
     * Frequency in days from the fq field. It is 1 when the content is missing, fq is empty, or fq
     * does not parse as an integer.
     */
    private int getShowFrequency() {
        if (tipsContent == null || StringUtils.isEmpty(tipsContent.fq)) return 1;
        try {
            return Integer.parseInt(tipsContent.fq);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, e);
            return 1;
        }
    }

    public static TurnDownTipsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * loadTipsContent runs first because checkCrossDay reads fq through getShowFrequency.
     */
    private TurnDownTipsManager() {
        loadTipsContent();
        checkCrossDay();
    }

    /**
     * Releasing recycles the layer view and clears the controller's static reference.
     */
    private void recycleController() {
        if (TurnDownTipsController.getInstance() != null) {
            TurnDownTipsController.getInstance().release();
        }
    }

    /**
     * Returns -1 when no hide time has been saved yet.
     */
    public long getLastShowTime() {
        return new AppPreference(AppRuntimeEnv.get().getApplicationContext(), TURN_DOWN_TIPS_SP_NAME)
                .getLong(TURN_DOWN_TIPS_SHOWN_TIME_KEY, -1L);
    }

    /**
     * Tries to load the content again if an earlier parse left it null. The shown flags are set
     * even when the returned text is null or empty, and any type other than 2 or 6 yields the
     * empty string.
     */
    public String getTipsText(int type) {
        if (tipsContent == null) loadTipsContent();
        String sevenCardText = "";
        switch (type) {
            case 2:
                if (threeCardShown) {
                    LogUtils.i(TAG, "three card tips is showd , return null");
                    return "";
                }
                LogUtils.i(TAG, "get three card text : ", tipsContent != null ? tipsContent.text1 : null);
                threeCardShown = true;
                return tipsContent != null ? tipsContent.text1 : "";
            case 6:
                if (!sevenCardShown && threeCardShown) {
                    LogUtils.i(TAG, "get seven card text : ", tipsContent != null ? tipsContent.text2 : null);
                    sevenCardShown = true;
                    return tipsContent != null ? tipsContent.text2 : "";
                } else {
                    LogUtils.i(TAG, "seven card tips is showd , return null");
                    return "";
                }
        }
        return sevenCardText;
    }

    /**
     * On a parse failure, tipsContent keeps its previous value. If that value is null, getTipsText
     * retries the load.
     */
    public void loadTipsContent() {
        final String json = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getVipTurnDownTips();
        try {
            LogUtils.i(TAG, "dynamic data : ", json);
            tipsContent = JSON.parseObject(json, TipsContent.class);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * True only once the day check has passed and before dismissTips succeeds.
     */
    public boolean shouldShow() {
        return crossDay && !dismissed;
    }

    public void sendTipsPingback(int type) {
        // Only types 2 and 6 add a block. Any other type posts just the qtcurl of the current tab.
        Map<String, String> pbParams = new HashMap<>();
        switch (type) {
            case 2:
                pbParams.put("block", "下翻引导1");
                break;
            case 6:
                pbParams.put("block", "下翻引导2");
                break;
            default:
                break;
        }
        pbParams.put("qtcurl", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        PingBack.getInstance().postPingBackToLongYuan(pbParams);
    }

    /**
     * Called when the slide-out starts. The next checkCrossDay measures elapsed days from this
     * server time.
     */
    public void saveLastShowTime() {
        new AppPreference(AppRuntimeEnv.get().getApplicationContext(), TURN_DOWN_TIPS_SP_NAME)
                .save(TURN_DOWN_TIPS_SHOWN_TIME_KEY, DeviceUtils.getServerTimeMillis());
    }

    // 检验是否间隔指定天数
    public void checkCrossDay() {
        final long lastShowTime = getLastShowTime();
        // Whole days, truncated by integer division. For example, with fq 2 and a last hide 47
        // hours ago, 47/24 = 1 < 2, so crossDay is false and the controller is released.
        int dateDiff = (int)((DeviceUtils.getServerTimeMillis() - lastShowTime) / (24 * 60 * 60 * 1000));
        crossDay = dateDiff >= getShowFrequency();
        if (!crossDay) {
            recycleController();
        }
        LogUtils.i(TAG, "tips show frequency : ", getShowFrequency(), ";is cross day : ", crossDay);
    }

    /**
     * Takes effect only after the type-2 text has been handed out, and only once.
     */
    public void dismissTips() {
        if (threeCardShown && !dismissed) {
            dismissed = true;
            recycleController();
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, which builds the singleton
     * lazily under the JVM's class-initialisation locking.
     */
    private static class InstanceHolder {
        private static final TurnDownTipsManager INSTANCE = new TurnDownTipsManager();
    }

    /**
     * The annotation keeps these public fields from being removed or renamed by code shrinking,
     * because fastjson fills them by matching JSON keys to field names.
     */
    @Keep
    static class TipsContent implements Serializable {
        public String fq;
        public String text1;
        public String text2;
    }

    private static final String TAG = "TurnDownTipsManager";

    private static final String TURN_DOWN_TIPS_SP_NAME = "home_vip_turn_down_tips";
    private static final String TURN_DOWN_TIPS_SHOWN_TIME_KEY = "last_show_time";
}

package com.norlelor.video.share.player.danmaku;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * Row counts of the danmaku area, from the cloud's "bullet_row" setting.
 */
public class DanmakuUtils {
    /**
     * The cloud's row count; 0 puts the device on the black list (danmaku off).
     */
    public static int getBlackListRows() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getDanmakuBulletRow();
    }

    /**
     * Rows to show: the cloud's count, at least 1, and no more than fit the screen with the one
     * spare 48dp row that the overlay keeps.
     */
    public static int getDanmakuRows(Context context) {
        float rowPx = 48 * context.getResources().getDisplayMetrics().density;
        int fit = Math.max(1, (int) (context.getResources().getDisplayMetrics().heightPixels / rowPx) - 1);
        return Math.min(Math.max(1, getBlackListRows()), fit);
    }
}

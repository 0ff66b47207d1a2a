/*
 * Starts sports live and play pages through ARouter and decides from an album's VIP type fields
 * whether it counts as a sports video. Both navigation methods share one static callback, so a
 * single main-thread handler holds any pending failure toast for whichever navigation ran last. A
 * lost route schedules the toast after 500 ms. Found, arrival or interrupt cancels anything
 * pending, and an interrupt shows the toast at once.
 */
package com.norlelor.video.lib.share.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.sccngitv.rzd.R;

public class SportsForNewLoveUtils {
    private static NavigationCallback navigationCallback = new NavigationCallback() {
        // Bound to the main looper so the toast is shown on the UI thread even when the callback
        // fires elsewhere; any message it receives shows the failure toast.
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SportsForNewLoveUtils.showFailureToast(AppRuntimeEnv.get().getApplicationContext());
            }
        };

        @Override
        public void onFound(Postcard postcard) {
            LogUtils.d("SportsForNewLoveUtils", "onFound");
            // Clears a toast still pending from an earlier lost route, so a found route does not
            // show a stale failure.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onLost(Postcard postcard) {
            LogUtils.d("SportsForNewLoveUtils", "onLost");
            // The 500 ms delay leaves room for a following found or arrival callback to cancel the
            // toast before it appears.
            handler.sendEmptyMessageDelayed(1, 500);
        }

        @Override
        public void onArrival(Postcard postcard) {
            LogUtils.d("SportsForNewLoveUtils", "onArrival");
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onInterrupt(Postcard postcard) {
            LogUtils.d("SportsForNewLoveUtils", "onInterrupt");
            handler.removeCallbacksAndMessages(null);
            // An interrupted navigation fails at once, so the delayed message is dropped and the
            // toast is shown directly.
            showFailureToast(postcard.getContext());
        }
    };

    private static void showFailureToast(Context context) {
        IQToast.showText(R.string.epg_searchresult_click_failure, 2000);
    }

    public static void goToSportLive(Context context, String qipuId) {
        ARouter.getInstance().build("/xassports/live")
                .withString("qipuId", qipuId)
                .navigation(context, navigationCallback);
    }

    public static void goToSportPlay(Context context, String qipuId) {
        ARouter.getInstance().build("/xassports/play")
                .withString("qipuId", qipuId)
                .withBoolean("isHF", false)
                .navigation(context, navigationCallback);
    }

    /**
     * Splits srcStr on commas and tests each piece for exact equality: "1,6" contains "6", but
     * "16" does not contain "1", and " 6" does not match "6" because spaces are kept. Empty or
     * null input gives false.
     */
    public static boolean isContainStr(String srcStr, String targetStr) {
        if (StringUtils.isEmpty(srcStr) || StringUtils.isEmpty(targetStr))
            return false;
        String[] regStrs = srcStr.split(",");
        for (String str : regStrs) {
            if (targetStr.equals(str))
                return true;
        }
        return false;
    }

    /**
     * The album must be non-null, since the log line reads its fields first.
     */
    public static boolean isSportsVideo(Album album) {
        LogUtils.i("SportsForNewLoveUtils", new Object[]{"Click vipType: ", album.vipType, " epVipType = ", album.epVipType});
        // Album-type entries are judged by vipType, and all other types by epVipType; either field
        // matches when its list holds "1" or "6".
        if (album.type == AlbumType.ALBUM.getValue()) {
            if (album.vipType == null || album.vipType.isEmpty()) {
                return false;
            }
            return isContainStr(album.vipType, "1") || isContainStr(album.vipType, "6");

        } else {
            if (album.epVipType == null || album.epVipType.isEmpty()) {
                return false;
            }
            return isContainStr(album.epVipType, "1") || isContainStr(album.epVipType, "6");
        }
    }
}

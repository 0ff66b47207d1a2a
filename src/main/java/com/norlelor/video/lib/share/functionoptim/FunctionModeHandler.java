/*
 * Makes the tips text in an episode list's popup window truncate with a trailing ellipsis,
 * reaching private fields by reflection. ellipsizeTips reads mTipsWindow from the list view, then
 * reads mTxtTips from that window, and sets END truncation on it. getInstance supplies one shared
 * handler that is created lazily.
 */
package com.norlelor.video.lib.share.functionoptim;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.episodedata.EpisodeCompareData;
import com.norlelor.video.widget.ItemPopupWindow;
import com.norlelor.video.widget.episode.EpisodeListView;

import java.lang.reflect.Field;

public class FunctionModeHandler {
    private static final String TAG = "FunctionModeHandler";
    private static FunctionModeHandler instance = null;

    /**
     * Double-checked lazy creation; the lock is the FunctionModeTool class object.
     */
    public static FunctionModeHandler getInstance() {
        if (instance == null) {
            synchronized (FunctionModeTool.class) {
                if (instance == null) {
                    instance = new FunctionModeHandler();
                }
            }
        }
        return instance;
    }

    public void ellipsizeTips(EpisodeListView<EpisodeCompareData> mEpisodeListView, String tag) {
        // getDeclaredField sees only fields declared on that exact class, so mTipsWindow must be
        // declared on the list view's direct superclass; a deeper subclass makes the lookup fail.
        Class episodeClass = mEpisodeListView.getClass().getSuperclass();
        try {
            // Thread CPU time, so the logged cost leaves out time the thread spent not running.
            long startTime = SystemClock.currentThreadTimeMillis();

            LogUtils.d(TAG, ">>>>>>>reflect mTxtTips");
            Field mTipsField = episodeClass.getDeclaredField("mTipsWindow");
            mTipsField.setAccessible(true);
            ItemPopupWindow mTipsWindow = (ItemPopupWindow) mTipsField.get(mEpisodeListView);
            Field txtTipsField = mTipsWindow.getClass().getDeclaredField("mTxtTips");
            txtTipsField.setAccessible(true);
            TextView mTxtTipsInstance = (TextView) txtTipsField.get(mTipsWindow);
            mTxtTipsInstance.setEllipsize(TextUtils.TruncateAt.END);

            LogUtils.d(TAG, ">>>>>>>>reflect mTxtTips, cost time:", (SystemClock.currentThreadTimeMillis() - startTime));

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Every failure, including a null window or text view, is only printed, and the text
            // stays untruncated.
            e.printStackTrace();
        }
    }
}

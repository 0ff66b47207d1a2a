/*
 * Schedules a one-time hint toast when focus moves up in a grid from its fourth row or lower; a
 * static flag stops any later show once the toast has appeared.
 */
package com.norlelor.video.app.albumlist.listpage.backkey;

import android.os.Handler;
import android.view.View;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class BackKeyToastHelper {

    /**
     * Static, so every helper shares it; it is set when the delayed task runs, not when the task
     * is posted.
     */
    private static boolean toastShown = false;
    private Handler handler = new Handler();


    private class ShowBackKeyToastTask implements Runnable {

        @Override
        public void run() {
            if (AppRuntimeEnv.get().getApplicationContext() == null) {
                return;
            }
            toastShown = true;
            IQToast.makeText(ResourceUtil.getStr(R.string.a_albumlist_back_key_toast)).duration(4000).show();
        }
    }

    private void toggleBackKeyToast() {
        if (toastShown) {
            IQToast.hideToast();
        } else {
            // Clearing pending posts first means quick repeated upward moves keep only the latest
            // task, shown 500 ms after the last one.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new ShowBackKeyToastTask(), 500);
        }
    }

    private boolean shouldShowBackKeyToast(BlocksView blocksView, int spanCount) {
        // Rows count from zero: with spanCount 4, focus position 13 gives row 3, the first row
        // that qualifies.
        int focusRow = blocksView.getFocusPosition() / spanCount;
        int direction = blocksView.getDirection();
        return !toastShown && focusRow >= 3 && direction == View.FOCUS_UP;
    }

    public void onBlocksFocusChanged(BlocksView blocksView, int spanCount) {
        if (shouldShowBackKeyToast(blocksView, spanCount)) {
            toggleBackKeyToast();
        }
    }

}

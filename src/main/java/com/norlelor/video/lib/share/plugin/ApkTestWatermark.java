/*
 * Adds a build label to an activity's window, in APK test runs only: on the UI thread a TextView
 * is created, coloured by ConfigFlags.enabled, sized from a dimension resource and attached to the
 * window's decor view.
 */
package com.norlelor.video.lib.share.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ConfigFlags;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ApkTestWatermark {
    public static void addWatermark(final Activity activity) {
        // Outside APK test runs the call returns at once and the activity is left untouched.
        if (AppRuntimeEnv.get().isApkTest()) {
            RunUtil.runOnUiThread(new Runnable() {

                private void wrapContentView(View v) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    if (params != null) {
                        params.width = -2;
                        params.height = -2;
                        v.requestLayout();
                    }
                }

                public void run() {
                    ViewGroup topViewGroup = (ViewGroup) activity.getWindow().getDecorView();
                    TextView tips = new TextView(activity);
                    if (ConfigFlags.enabled) {
                        tips.setTextColor(-65536);
                    } else {
                        tips.setTextColor(-16711936);
                    }
                    tips.setTextSize(0, ResourceUtil.getDimen(R.dimen.dimen_14dp));
                    // The label is three parts joined by underscores; the first two are fixed
                    // literals and only the last, the build version string, comes from the running
                    // project.
                    tips.setText(String.format("%s_%s_%s", new Object[]{"Mon Mar 8 10:45:14 2021", "49c0f200", Project.getInstance().getBuild().getVersionString()}));
                    topViewGroup.addView(tips);
                    // wrapContentView must run after addView, because the TextView has no layout
                    // params until it is added; called earlier it would find null and change
                    // nothing.
                    wrapContentView(tips);
                }
            });
        }
    }
}

/*
 * Shows a TextView on the activity's decor view with a region label and the current video URL, but
 * only while isDebugEnabled holds. updateDebugAddress chooses show or hide from the full-screen
 * flag. The view is looked up again by its resource id on every call. It is created and attached
 * on the first show, then only switched between VISIBLE and GONE, and removeAddressView detaches
 * it.
 */
package com.norlelor.video.app.opr.debug;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.ConfigFlags;
import com.sccngitv.rzd.R;

public class DebugAddressHelper {
    /**
     * Full screen shows or refreshes the overlay; any other state hides it but leaves it attached.
     */
    public static void updateDebugAddress(Activity activity, String videoUrl, boolean isFullScreen) {
        if (isFullScreen) {
            showAddress(activity, videoUrl);
        } else {
            hideAddressView(activity);
        }
    }

    private static void showAddress(Activity activity, String videoUrl) {
        if (!isDebugEnabled()) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        TextView textView = (TextView) viewGroup.findViewById(R.id.a_oprlive_debug_address_tv);
        // First show in this window: build the view and attach it; later calls reuse it through
        // the id lookup above.
        if (textView == null) {
            textView = createAddressView(activity);
            viewGroup.addView(textView);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        // Null and empty URLs both print as an empty string, so the text ends in " : " with
        // nothing after it.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = "";
        }
        textView.setText(String.format("%s : %s", getRegionName(), videoUrl));
    }

    private static void hideAddressView(Activity activity) {
        if (!isDebugEnabled()) {
            return;
        }
        TextView textView = (TextView) ((ViewGroup) activity.getWindow().getDecorView()).findViewById(R.id.a_oprlive_debug_address_tv);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    public static void removeAddressView(Activity activity) {
        if (!isDebugEnabled()) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        TextView textView = (TextView) viewGroup.findViewById(R.id.a_oprlive_debug_address_tv);
        if (textView != null) {
            viewGroup.removeView(textView);
        }
    }

    private static TextView createAddressView(Activity activity) {
        TextView textView = new TextView(activity);
        if (ConfigFlags.enabled) {
            textView.setTextColor(-65536);
        } else {
            textView.setTextColor(-16711936);
        }
        // This id is what the show, hide and remove paths use to find the view again.
        textView.setId(R.id.a_oprlive_debug_address_tv);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_14dp));
        textView.setPadding(0, 30, 0, 0);
        return textView;
    }

    private static boolean isDebugEnabled() {
        // True for a test build or when the system property sys.multicast is true; an unset
        // property counts as false.
        return AppRuntimeEnv.get().isApkTest() || SysPropUtils.getBoolean("sys.multicast", false);
    }

    private static String getRegionName() {
        // The first DVB type check that holds picks the label, in the order written; when none
        // matches the label is empty.
        return GroupAccountUtils.isSccnDvbType() ? "四川" : GroupAccountUtils.isHncDvbType() ? "湖南" : GroupAccountUtils.isBgcDvbType() ? "示例" : GroupAccountUtils.isGsbtnDvbType() ? "甘肃" : "";
    }
}

/*
 * Static helpers that centralise the live player's colours and drawables. The getColor methods
 * resolve a colour into an ARGB int through the given Resources. The Res methods instead return
 * raw resource ids, which the caller must resolve itself.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.res.Resources;

import com.sccngitv.rzd.R;

public class LiveColorRes {

    public static int getColorF1F1F1(Resources resources) {
        return resources.getColor(R.color.a_oprlive_color_f1f1f1);
    }

    public static int getColorF8F8F8(Resources resources) {
        return resources.getColor(R.color.a_oprlive_color_F8F8F8);
    }

    public static int getSelectTextColor(Resources resources) {
        return resources.getColor(R.color.local_common_select_text_color);
    }

    public static int getColor777777(Resources resources) {
        return resources.getColor(R.color.a_oprlive_color_777777);
    }

    public static int getColorB2B2B2(Resources resources) {
        return resources.getColor(R.color.a_oprlive_color_b2b2b2);
    }

    public static int getFocusMaskColorRes() {
        return R.color.a_oprlive_color_21FFFFFF;
    }

    public static int getTitleFocusBgRes() {
        return R.drawable.share_item_title_focus_bg;
    }

    /**
     * Returns 0, which is never a valid Android resource id, so callers can pass it to mean "no
     * resource".
     */
    public static int getNoneRes() {
        return 0;
    }

    public static int getColor219B9B9BRes() {
        return R.color.a_oprlive_color_219B9B9B;
    }
}

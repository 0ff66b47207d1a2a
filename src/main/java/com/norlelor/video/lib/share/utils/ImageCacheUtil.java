/*
 * Returns shared drawables from the app resources through ResourceUtil, one per UI use, such as
 * default placeholders, corner backgrounds, a focus background and a selector.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.drawable.Drawable;

import com.sccngitv.rzd.R;

public class ImageCacheUtil {

    public static Drawable getTitleFocusDrawable() {
        return ResourceUtil.getDrawable(R.drawable.uk_common_title_focus_round_bg);
    }

    public static Drawable getDefaultDrawable() {
        return ResourceUtil.getDrawable(R.drawable.share_default_image);
    }

    public static Drawable getDefaultTopRoundDrawable() {
        return ResourceUtil.getDrawable(R.drawable.share_default_image_top_round);
    }

    public static Drawable getCornerBgLeft() {
        return ResourceUtil.getDrawable(R.drawable.share_corner_left_bg);
    }

    /**
     * Unlike the others, this one is built through getRoundedBitmapDrawable with four boolean
     * flags, of which only the last is true.
     */
    public static Drawable getSearchCornerBgLeft() {
        return ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_corner_left_bg, false, false, false, true);
    }

    public static Drawable getRectBgDrawable() {
        return ResourceUtil.getDrawable(R.drawable.share_item_rect_selector_detail_activity);
    }

    public static Drawable getCornerDuboDrawable() {
        return ResourceUtil.getDrawable(R.drawable.share_corner_dubo);
    }

    /**
     * The circular placeholder, kept apart from the rectangular and top-rounded defaults above.
     */
    public static Drawable getDefaultCircleDrawable() {
        return ResourceUtil.getDrawable(R.drawable.share_default_circle_image);
    }

}

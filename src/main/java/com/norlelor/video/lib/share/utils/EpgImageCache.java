/*
 * Returns the unfocused title cover background drawable for the recommend view, looked up through
 * ResourceUtil on every call.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.drawable.Drawable;

import com.sccngitv.rzd.R;

public class EpgImageCache {

    public static Drawable getCoverColorUnfocusDrawableForRecommendview() {
            return ResourceUtil.getDrawable(R.drawable.epg_item_title_cover_unfocus_bg_for_recommendview);

    }

}

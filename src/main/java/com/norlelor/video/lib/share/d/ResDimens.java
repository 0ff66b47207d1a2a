/*
 * Holds pixel sizes read from dimension resources by a static initializer. That initializer runs
 * once, on first use of the class, so the resources must be reachable through ResourceUtil by
 * then.
 */
package com.norlelor.video.lib.share.d;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ResDimens {
    public static int dimenPrimary;
    public static int dimenSecondary;
    public static int dimenTertiary;
    public static int dimenQuaternary;
    public static int dimenQuinary;
    public static int dimenSenary;
    public static int episodeBitmapHeight;
    public static int episodeBitmapWidth;

    static {
        ResourceUtil.getDimen(R.dimen.dimen_105dp);
        ResourceUtil.getDimen(R.dimen.dimen_105dp);
        dimenPrimary = ResourceUtil.getDimen(R.dimen.dimen_191dp);
        dimenSecondary = ResourceUtil.getDimen(R.dimen.dimen_191dp);
        dimenTertiary = ResourceUtil.getDimen(R.dimen.dimen_231dp);
        dimenQuaternary = ResourceUtil.getDimen(R.dimen.dimen_150dp);
        dimenQuinary = ResourceUtil.getDimen(R.dimen.dimen_269dp);
        dimenSenary = ResourceUtil.getDimen(R.dimen.dimen_269dp);
        // These two values size the EpisodeBitmap objects that DynamicBitmapLoader builds for the
        // lock and unlock images.
        episodeBitmapWidth = ResourceUtil.getDimen(R.dimen.episode_item_icon_height);
        episodeBitmapHeight = ResourceUtil.getDimen(R.dimen.dimen_150dp);
        ResourceUtil.getDimen(R.dimen.dimen_231dp);
        ResourceUtil.getDimen(R.dimen.dimen_150dp);
    }
}

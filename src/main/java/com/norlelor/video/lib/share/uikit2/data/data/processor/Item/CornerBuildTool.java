package com.norlelor.video.lib.share.uikit2.data.data.processor.Item;

import com.sccngitv.rzd.R;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.HashMap;

/**
 * Puts the corner marks of an item into its show list: the pay mark at the left top, the
 * exclusive mark (or the login hint) at the right top.
 */
public class CornerBuildTool {

    /** The album's pay mark image, when it has one. */
    public static void addLeftTopCorner(ChannelLabel label, ItemInfoModel itemInfoModel) {
        if (label == null || itemInfoModel == null || StringUtils.isEmpty(label.payMarkUrl)) {
            return;
        }
        HashMap<String, String> corner = new HashMap<>();
        corner.put("id", "ID_CORNER_L_T");
        corner.put("value", label.payMarkUrl);
        itemInfoModel.addCuteShow(corner);
    }

    /** The right top mark of an album that only this service shows (exclusive). */
    public static void addRecommendCorner(ChannelLabel label, ItemInfoModel itemInfoModel) {
        if (label == null || itemInfoModel == null || label.exclusive != 1) {
            return;
        }
        HashMap<String, String> corner = new HashMap<>();
        corner.put("id", "ID_CORNER_R_T");
        corner.put("value", ResourceUtil.getStr(R.string.share_uikit2_exclusive_corner));
        itemInfoModel.addCuteShow(corner);
    }

    public static void setLabelCorner(ChannelLabel label, ItemInfoModel itemInfoModel) {
        addLeftTopCorner(label, itemInfoModel);
        addRecommendCorner(label, itemInfoModel);
    }

    /** The right top login hint, only while it is to be shown. */
    public static void setLoginCorner(ItemInfoModel itemInfoModel, boolean show) {
        if (itemInfoModel == null || !show) {
            return;
        }
        HashMap<String, String> corner = new HashMap<>();
        corner.put("id", "ID_CORNER_R_T");
        corner.put("value", ResourceUtil.getStr(R.string.share_uikit2_login_corner));
        itemInfoModel.addCuteShow(corner);
    }
}

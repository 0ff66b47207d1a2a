/*
 * Appends image entries to an ItemInfoModel's show list, each a small string map with an "id"
 * naming the slot and a "value" holding the image. It also fixes a GIF area once, when the class
 * loads.
 */
package com.norlelor.video.lib.share.uikit2.data.data.processor.Item;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.HashMap;

public class ImageBuildTool {
    /**
     * Area of a 600 by 600 square after ResourceUtil.getPx conversion, or 0 when FunctionModeTool
     * reports no GIF support.
     */
    public static final int GIF_IMAGE_AREA = FunctionModeTool.get().isSupportGif() ?
            (ResourceUtil.getPx(600) * ResourceUtil.getPx(600)) : 0;

    /**
     * 焦点图
     */
    public static void addFocusImageShow(String focusImage, ItemInfoModel itemInfoModel) {
        HashMap<String, String> s0 = new HashMap<>();
        s0.put("id", "ID_FOCUS_IMAGE");
        s0.put("value", focusImage);
        itemInfoModel.addCuteShow(s0);
    }

    /**
     * 图片
     */
    public static void addImageShow(String image, ItemInfoModel itemInfoModel) {
        HashMap<String, String> s0 = new HashMap<>();
        s0.put("id", "ID_IMAGE");
        s0.put("value", image);
        itemInfoModel.addCuteShow(s0);
    }

}

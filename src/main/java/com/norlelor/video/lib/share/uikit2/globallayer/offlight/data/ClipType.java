/*
 * Picks the highlight clip shape: one exact item id gives CIRCLE, and anything else, null
 * included, gives RECT.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

public enum ClipType {
    RECT,
    CIRCLE;

    public static ClipType getClipType(String VerticalItemid){
        if("share_item_circle_bg_focus_v2".equals(VerticalItemid)){
            return CIRCLE;
        }
        return RECT;
    }
}

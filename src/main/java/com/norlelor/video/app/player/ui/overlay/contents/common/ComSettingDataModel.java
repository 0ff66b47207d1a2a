/*
 * Mutable data for one settings row. The adapter uses id to pick the row kind. isSelected and
 * cornerType drive the check state and the badge. The drawables and the bit-stream or star data
 * feed the specialised rows.
 */
package com.norlelor.video.app.player.ui.overlay.contents.common;

import android.graphics.drawable.Drawable;

import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.app.player.ui.overlay.contents.BitStreamData;

/*
单个列表项的数据模型
 */
public class ComSettingDataModel {
    public enum CornerType {
        NULL,
        NEW,
        LOGIN,
        VIP,
        DIAMOND
    }

    public IStarValuePoint currentValuePoint;
    public int id;
    public String name = "";
    public ComSettingDataModel isJustlookChecked;
    public Drawable iconDrawable, iconSelectDrawable, checkDrawable, unCheckDrawable, checkFocusDrawable;
    public boolean isSelected;
    public BitStreamData mBitStreamData;

    public CornerType cornerType = CornerType.NULL;
}

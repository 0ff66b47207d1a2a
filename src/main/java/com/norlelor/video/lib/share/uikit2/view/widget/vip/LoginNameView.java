/*
 * Displays the user's name with an optional VIP badge as the right compound drawable.
 * setRightIconDrawable(String) parses the level and hands it to the int overload, which picks
 * artwork by VIP type and overdue flag through four level-to-resource lookups, sets the bounds and
 * then the padding. clearRightIconDrawable removes the badge and its padding. VipType and VipGrade
 * are source-retained annotations that hold the allowed int constants and mark parameters that
 * take them.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginNameView extends TextView {

    /**
     * Only GOLD and DIAMONDS produce a badge in setRightIconDrawable; any other value leaves the
     * right drawable empty.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipType {
        int GOLD = 1;
        int DIAMONDS = 2;
    }

    /**
     * Grades run from 0 to 7, and the int overload of setRightIconDrawable clamps its level into
     * that range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipGrade {
        int LEVEL_0 = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
        int LEVEL_3 = 3;
        int LEVEL_4 = 4;
        int LEVEL_5 = 5;
        int LEVEL_6 = 6;
        int LEVEL_7 = 7;
    }

    public LoginNameView(Context context) {
        this(context, null);
    }

    public LoginNameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps a grade to diamond artwork. Any level outside 0 to 7 gives resource id 0, and
     * ResourceUtil.getDrawable decides what that returns.
     */
    private Drawable getDiamondDrawable(@VipGrade int level) {
        int resId;
        switch (level) {
            case VipGrade.LEVEL_0:
                resId = R.drawable.vip_info_diamonds_no_level;
                break;
            case VipGrade.LEVEL_1:
                resId = R.drawable.vip_info_diamonds_level_1;
                break;
            case VipGrade.LEVEL_2:
                resId = R.drawable.vip_info_diamonds_level_2;
                break;
            case VipGrade.LEVEL_3:
                resId = R.drawable.vip_info_diamonds_level_3;
                break;
            case VipGrade.LEVEL_4:
                resId = R.drawable.vip_info_diamonds_level_4;
                break;
            case VipGrade.LEVEL_5:
                resId = R.drawable.vip_info_diamonds_level_5;
                break;
            case VipGrade.LEVEL_6:
                resId = R.drawable.vip_info_diamonds_level_6;
                break;
            case VipGrade.LEVEL_7:
                resId = R.drawable.vip_info_diamonds_level_7;
                break;
            default:
                resId = 0;
                break;
        }

        return ResourceUtil.getDrawable(resId);
    }

    /**
     * The same mapping as getDiamondDrawable, using the overdue diamond artwork.
     */
    private Drawable getOverdueDiamondDrawable(@VipGrade int level) {
        int resId;
        switch (level) {
            case VipGrade.LEVEL_0:
                resId = R.drawable.vip_info_diamonds_overdue_no_level;
                break;
            case VipGrade.LEVEL_1:
                resId = R.drawable.vip_info_diamonds_overdue_level_1;
                break;
            case VipGrade.LEVEL_2:
                resId = R.drawable.vip_info_diamonds_overdue_level_2;
                break;
            case VipGrade.LEVEL_3:
                resId = R.drawable.vip_info_diamonds_overdue_level_3;
                break;
            case VipGrade.LEVEL_4:
                resId = R.drawable.vip_info_diamonds_overdue_level_4;
                break;
            case VipGrade.LEVEL_5:
                resId = R.drawable.vip_info_diamonds_overdue_level_5;
                break;
            case VipGrade.LEVEL_6:
                resId = R.drawable.vip_info_diamonds_overdue_level_6;
                break;
            case VipGrade.LEVEL_7:
                resId = R.drawable.vip_info_diamonds_overdue_level_7;
                break;
            default:
                resId = 0;
                break;
        }

        return ResourceUtil.getDrawable(resId);
    }

    /**
     * The same mapping, using the gold artwork.
     */
    private Drawable getGoldDrawable(@VipGrade int level) {
        int resId;
        switch (level) {
            case VipGrade.LEVEL_0:
                resId = R.drawable.vip_info_gold_no_level;
                break;
            case VipGrade.LEVEL_1:
                resId = R.drawable.vip_info_gold_level_1;
                break;
            case VipGrade.LEVEL_2:
                resId = R.drawable.vip_info_gold_level_2;
                break;
            case VipGrade.LEVEL_3:
                resId = R.drawable.vip_info_gold_level_3;
                break;
            case VipGrade.LEVEL_4:
                resId = R.drawable.vip_info_gold_level_4;
                break;
            case VipGrade.LEVEL_5:
                resId = R.drawable.vip_info_gold_level_5;
                break;
            case VipGrade.LEVEL_6:
                resId = R.drawable.vip_info_gold_level_6;
                break;
            case VipGrade.LEVEL_7:
                resId = R.drawable.vip_info_gold_level_7;
                break;
            default:
                resId = 0;
                break;
        }

        return ResourceUtil.getDrawable(resId);
    }

    /**
     * The same mapping, using the overdue gold artwork.
     */
    private Drawable getOverdueGoldDrawable(@VipGrade int level) {
        int resId;
        switch (level) {
            case VipGrade.LEVEL_0:
                resId = R.drawable.vip_info_gold_overdue_no_level;
                break;
            case VipGrade.LEVEL_1:
                resId = R.drawable.vip_info_gold_overdue_level_1;
                break;
            case VipGrade.LEVEL_2:
                resId = R.drawable.vip_info_gold_overdue_level_2;
                break;
            case VipGrade.LEVEL_3:
                resId = R.drawable.vip_info_gold_overdue_level_3;
                break;
            case VipGrade.LEVEL_4:
                resId = R.drawable.vip_info_gold_overdue_level_4;
                break;
            case VipGrade.LEVEL_5:
                resId = R.drawable.vip_info_gold_overdue_level_5;
                break;
            case VipGrade.LEVEL_6:
                resId = R.drawable.vip_info_gold_overdue_level_6;
                break;
            case VipGrade.LEVEL_7:
                resId = R.drawable.vip_info_gold_overdue_level_7;
                break;
            default:
                resId = 0;
                break;
        }

        return ResourceUtil.getDrawable(resId);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they must be set first. Level
     * 0 gets a 48 by 48 square and every other level gets 90 by 48, with each size passed through
     * ResourceUtil.getPx. A null drawable is skipped.
     */
    private void setDrawableBounds(@VipGrade int level, Drawable drawable) {
        if (drawable != null) {
            if (level == VipGrade.LEVEL_0) {
                drawable.setBounds(0, 0, ResourceUtil.getPx(48), ResourceUtil.getPx(48));
            } else {
                drawable.setBounds(0, 0, ResourceUtil.getPx(90), ResourceUtil.getPx(48));
            }
        }
    }

    /**
     * 清空右侧图标
     */
    public void clearRightIconDrawable() {
        setCompoundDrawables(null, null, null, null);
        // The padding is reset as well, so the text is not left offset by the gap kept for an
        // icon.
        setCompoundDrawablePadding(0);
    }

    /**
     * 设置vip类型、过期等级以及显示内容
     *
     * @param vipType  vip类型
     * @param overdue  是否过期
     * @param levelStr vip等级 string类型
     */
    public void setRightIconDrawable(@VipType int vipType, boolean overdue, String levelStr) {
        // LEVEL_1 is the fallback passed to StringUtils.parse. Example: "3" gives level 3.
        int level = StringUtils.parse(levelStr, VipGrade.LEVEL_1);
        setRightIconDrawable(vipType, overdue, level);
    }

    /**
     * 设置vip类型、过期等级
     *
     * @param vipType vip类型
     * @param overdue 是否过期
     * @param level   vip等级 int类型
     */
    public void setRightIconDrawable(@VipType int vipType, boolean overdue, int level) {
        // Clamps the level to 0 through 7. Example: 9 becomes 7 and -2 becomes 0.
        @VipGrade int s_level = Math.min(level, VipGrade.LEVEL_7);
        s_level = Math.max(0, s_level);
        s_level = 0; // 不再区分vip等级，统一使用0级图标
        Drawable vipIconDrawable = null;
        GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showVipIcon();
        // An unknown vipType leaves the drawable null, so the calls below clear the badge and set
        // the padding to 0.
        switch (vipType) {
            case VipType.GOLD:
                vipIconDrawable = overdue ? getOverdueGoldDrawable(s_level) : getGoldDrawable(s_level);
                break;
            case VipType.DIAMONDS:
                vipIconDrawable = overdue ? getOverdueDiamondDrawable(s_level) : getDiamondDrawable(s_level);
                break;
            default:
                break;
        }
        // s_level is 0 at this point, so the badge always gets the 48 by 48 bounds.
        setDrawableBounds(s_level, vipIconDrawable);
        setCompoundDrawables(null, null, vipIconDrawable, null);
        // A 6-unit gap separates the text from the icon only when an icon is present.
        setCompoundDrawablePadding(vipIconDrawable != null ? ResourceUtil.getPx(6) : 0);
    }
}

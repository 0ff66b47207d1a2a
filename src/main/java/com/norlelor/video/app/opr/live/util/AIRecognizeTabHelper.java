/*
 * Builds and sizes the single-line text tabs of the recognition result screen. createTabView sets
 * up a new AIRecognizeGradientTabView with the drawable background, vertically centered text, 23dp
 * side padding, 20sp text and an end ellipsis, and takes its text colors from createTextColors.
 * After the tab's text and compound icons are set, measureTabWidth computes a width from the
 * view's own paint. It adds the same 23dp padding on both sides and caps the total at 210dp, so
 * the result matches the real tab only if it was built with these settings.
 */
package com.norlelor.video.app.opr.live.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.widget.view.AIRecognizeGradientTabView;
import com.sccngitv.rzd.R;

/**
 * 识别结果页的文本 Tab 相关工具方法集合
 *
 */
public class AIRecognizeTabHelper {
    /**
     * 创建一个文本 Tab View。
     *
     * @return 文本 Tab View
     */
    public static AIRecognizeGradientTabView createTabView(Context context) {
        // Focusable and clickable are both set so the tab can take focus and take clicks; the
        // focused and pressed entries of the color list below only apply once the view can reach
        // those states.
        AIRecognizeGradientTabView tab = new AIRecognizeGradientTabView(context);
        tab.setFocusable(true);
        tab.setClickable(true);
        tab.setIncludeFontPadding(false);
        tab.setGradientDirection(1);
        tab.setBackgroundResource(R.drawable.tab_group_item_bg);
        tab.setTextColor(createTextColors(context));
        tab.setGravity(Gravity.CENTER_VERTICAL);
        // This 23dp horizontal padding is the same value measureTabWidth adds twice, so changing
        // one without the other makes the computed width differ from the laid-out width.
        tab.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp), 0,
            context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp), 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.getResources().getDimensionPixelSize(R.dimen.dimen_20sp));
        // Single line with an end ellipsis means text that does not fit inside the 210dp cap from
        // measureTabWidth is cut with an ellipsis instead of wrapping.
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        return tab;
    }

    /**
     * 创建文本 Tab View 的文本 {@link ColorStateList} 对象。
     */
    public static ColorStateList createTextColors(Context context) {
        int grayColor = context.getResources().getColor(R.color.color_aiwatch_video_name);
        int redColor = context.getResources().getColor(R.color.color_aiwatch_btn_action);
        // Colors pair by index with the state sets below: pressed, focused and checkable get the
        // gray name color, selected gets the select text color, and enabled and the empty fallback
        // get the red action color.
        int[] colors = new int[]{grayColor, grayColor,
            context.getResources().getColor(R.color.local_common_select_text_color), grayColor,
            redColor, redColor};

        // ColorStateList returns the color of the first state set the view matches, so order
        // decides the result: a tab that is both focused and selected matches focused first and
        // shows gray, and an enabled tab with none of the earlier states shows red. The empty set
        // is last and matches anything.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
            new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_checkable}, new int[]{android.R.attr.state_enabled}, new int[]{}};

        return new ColorStateList(states, colors);
    }

    /**
     * 测算 Tab 内容的宽度。
     *
     * @param tabView 目标 Tab
     * @return Tab 容器的实际宽度
     */
    public static int measureTabWidth(AIRecognizeGradientTabView tabView, Context context) {
        String content = tabView.getText().toString();

        Paint paint = tabView.getPaint();
        paint.setAntiAlias(true);
        // The view's own paint is used so the measurement follows the text size set in
        // createTabView; the width is truncated to an int.
        int textWidth = (int) paint.measureText(content, 0, content.length());

        // 当有图标时总宽度 = text宽度 + 两倍距离 + 图标宽度
        Drawable[] drawables = tabView.getCompoundDrawables();
        // Index 0 is the left compound drawable and index 2 the right one. Each present icon adds
        // its intrinsic width plus the drawable padding twice, e.g. 100px text, a 20px left icon
        // and 4px padding give 128px before the side padding.
        if (drawables[0] != null) {
            textWidth += drawables[0].getIntrinsicWidth() + tabView.getCompoundDrawablePadding() * 2;
            LogUtils.d("AIRecognizeResultHelper", "drawables[0].getIntrinsicWidth() = ", drawables[0].getIntrinsicWidth(),
                "; tabView.getCompoundDrawablePadding() = ", tabView.getCompoundDrawablePadding());
        }
        if (drawables[2] != null) {
            textWidth += drawables[2].getIntrinsicWidth() + tabView.getCompoundDrawablePadding() * 2;
            LogUtils.d("AIRecognizeResultHelper", "drawables[2].getIntrinsicWidth() = ", drawables[2].getIntrinsicWidth(),
                "; tabView.getCompoundDrawablePadding() = ", tabView.getCompoundDrawablePadding());
        }
        // Padding of 23dp on each side is added, then the result is capped at 210dp; for example
        // 150px text plus 2×23px gives 196px, under a 210px cap.
        LogUtils.d("AIRecognizeResultHelper", "textWidth = ", textWidth);
        // 最大宽度为 210dip
        return textWidth + context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp) * 2
            > context.getResources().getDimensionPixelSize(R.dimen.dimen_210dp)
            ? context.getResources().getDimensionPixelSize(R.dimen.dimen_210dp)
            : textWidth + context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp) * 2;
    }

}

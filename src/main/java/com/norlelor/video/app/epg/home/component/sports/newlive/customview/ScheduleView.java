/*
 * Draws a text-only schedule card as a FrameLayout built in code. initView, run from every
 * constructor, creates a league name line, a league title line, a kdStr line, a divider, a state
 * text and a corner tag badge. setData fills them from a ScheduleModel and cleanView blanks the
 * texts. onFocusChanged switches between focused and resting colors and uses savedStateColor to
 * carry the state text's color from focus gain to focus loss. It follows the same steps as
 * ScheduleFootballView but has no team icons or scores, so no image loading takes place.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;
import com.norlelor.video.app.epg.home.component.sports.beans.ScheduleModel;

/**
 * Children are placed with FrameLayout params sized through SportsStyles.toPx, and each child
 * field is assigned once, in initView.
 */
public class ScheduleView extends FrameLayout {

    /**
     * Member var：Context
     */
    private Context context;

    /**
     * Member var：textView leagueName
     */
    private TextView leagueNameView;

    /**
     * Member var：textView leagueTitle
     */
    private TextView leagueTitleView;

    /**
     * Member var：textView kdStr
     */
    private TextView kdView;

    /**
     * Member var：View divider
     */
    private View dividerView;

    /**
     * Member var：textView state
     */
    private TextView stateView;

    /**
     * Member var：frameLayout tagContainer
     */
    private FrameLayout tagContainer;

    /**
     * Member var：textView tag
     */
    private TextView tagView;

    /**
     * Member var：stateView color saved while focused
     */
    private int savedStateColor;

    /**
     * Instantiates a new ScheduleView
     */
    public ScheduleView(final Context context) {
        super(context);
        // The field is set before initView because every child view is created from it; set
        // afterwards, the child constructors would receive null.
        this.context = context;
        initView();
    }

    /**
     * Instantiates a new ScheduleView
     */
    public ScheduleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Instantiates a new ScheduleView
     */
    public ScheduleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Only the texts are blanked; colors, the state text size, the tag background and the tag
     * container's visibility keep their last values until the next setData.
     */
    public void cleanView() {
        LogUtils.d(SportsStyles.moduleName,"cleanView ");
        if(leagueNameView != null) {
            leagueNameView.setText("");
        }

        if(leagueTitleView != null) {
            leagueTitleView.setText("");
        }

        if(kdView != null) {
            kdView.setText("");
        }

        if(stateView != null) {
            stateView.setText("");
        }
        if(tagView != null) {
            tagView.setText("");
        }
    }


    // 创建View的布局，图形和文字等控件
    public void initView() {

        // 设置背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Flat background with toPx(9) corners; the focus-loss branch of onFocusChanged
            // rebuilds the same drawable.
            setBackground(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
        } else {
            setBackgroundDrawable(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
        }

        // 创建textView leagueName
        leagueNameView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(304), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(20), SportsStyles.toPx(15), 0, 0, 0), "", null, 26, Color.parseColor("#FFFFFF"));
        leagueNameView.setEllipsize(TextUtils.TruncateAt.END);
        leagueNameView.setSingleLine();
        addView(leagueNameView);

        // 创建textView leagueTitle
        leagueTitleView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(422), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(20), SportsStyles.toPx(66), 0, 0, 0), "", null, 30, Color.parseColor("#EBEBEB"));
        leagueTitleView.setEllipsize(TextUtils.TruncateAt.END);
        leagueTitleView.setSingleLine();
        addView(leagueTitleView);

        // 创建textView kdStr
        kdView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(422), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(20), SportsStyles.toPx(113), 0, 0, 0), "", null, 26, Color.parseColor("#FFFFFF"));
        // Single line with a trailing ellipsis keeps a long kdStr inside its fixed width.
        kdView.setEllipsize(TextUtils.TruncateAt.END);
        kdView.setSingleLine();
        addView(kdView);

        // 创建View divider
        dividerView = new View(context);
        // Resting divider color, restored by onFocusChanged(false) after the focused color.
        dividerView.setBackgroundColor(Color.parseColor("#333F5A"));
        dividerView.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(1), SportsStyles.toPx(87), SportsStyles.toPx(494), SportsStyles.toPx(62), 0, 0, 0));
        addView(dividerView);

        // 创建textView state
        stateView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(194), LayoutParams.WRAP_CONTENT, 0, SportsStyles.toPx(79), 0, 0, 5), "", null, 30, Color.parseColor("#EBEBEB"));
        // The initial color lasts only until setData applies item.stateColor.
        stateView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(stateView);

        // 创建frameLayout tagContainer
        tagContainer = new FrameLayout(context);
        tagContainer.setLayoutParams(SportsStyles.createFrameLayoutParams(LayoutParams.WRAP_CONTENT, SportsStyles.toPx(36), 0, SportsStyles.toPx(6), SportsStyles.toPx(6), 0, Gravity.RIGHT | Gravity.TOP));
        // Hidden until setData receives a non-empty tag.
        tagContainer.setVisibility(GONE);
        addView(tagContainer);

        // 创建textView tag
        tagView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, SportsStyles.toPx(11), 0, SportsStyles.toPx(11), 0, Gravity.RIGHT | Gravity.TOP), "", null, 24, Color.parseColor("#FFFFFF"));
        tagView.setGravity(Gravity.CENTER);
        tagContainer.addView(tagView);
    }

    //FocusState change
    public void onFocusChanged(boolean hasFocus) {

        // Focused look: a gradient background, #F8F8F8 on the three league texts, a focused
        // divider color and #FFFFFF on the state text.
        if(hasFocus){// 焦点状态改变
            // 设置背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#1DB847", "#1CAD8B", SportsStyles.toPx(9)));
            } else {
                setBackgroundDrawable(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#1DB847", "#1CAD8B", SportsStyles.toPx(9)));
            }

            // 刷新textView leagueName
            if(leagueNameView != null) {
                leagueNameView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新textView leagueTitle
            if(leagueTitleView != null) {
                leagueTitleView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新textView kdStr
            if(kdView != null) {
                kdView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新View divider
            if(dividerView != null) {
                dividerView.setBackgroundColor(Color.parseColor("#58D954"));
            }

            // 刷新textView state
            if(stateView != null) {
                // Saves the color setData applied, e.g. "#EBEBEB" as 0xFFEBEBEB, before it is
                // overwritten, so the loss branch can restore it.
                savedStateColor = stateView.getCurrentTextColor();
                stateView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }else{// 去焦点状态
            // 刷新背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                setBackground(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
            } else {
                setBackgroundDrawable(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
            }

            // 刷新textView leagueName
            if (leagueNameView != null) {
                // The colors below match initView: #FFFFFF for leagueName and kdStr, #EBEBEB for
                // leagueTitle.
                leagueNameView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // 刷新textView leagueTitle
            if (leagueTitleView != null) {
                leagueTitleView.setTextColor(Color.parseColor("#EBEBEB"));
            }

            // 刷新textView kdStr
            if (kdView != null) {
                kdView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // 刷新View divider
            if(dividerView != null) {
                dividerView.setBackgroundColor(Color.parseColor("#333F5A"));
            }

            // 刷新textView state
            if(stateView != null && savedStateColor != 0) {
                // Restores the color saved at the last focus gain, if focus was gained first.
                // It is then reset so each focus cycle saves the color again.
                stateView.setTextColor(savedStateColor);
            }
            savedStateColor = 0;
        }
    }

    //Set Data
    public void setData(Object obj) {
        LogUtils.d(SportsStyles.moduleName,"setData obj="+obj);
        // Anything that is not a ScheduleModel, null included, leaves the view unchanged.
        if(obj!= null && obj instanceof ScheduleModel) {
            ScheduleModel item = (ScheduleModel) obj;
            // 刷新textView leagueName
            leagueNameView.setText(item.leageName);
            // 刷新textView leagueTitle
            leagueTitleView.setText(item.leagueTitle);
            // 刷新textView kdStr
            kdView.setText(item.kdStr);
            // 刷新textView state
            if(item.matchSate == 0 && item.isShowTime) {
                stateView.setText(item.matchStartTimeV2);
            }else {
                stateView.setText(item.stateText);
            }
            // Color.parseColor throws IllegalArgumentException for an unparseable string, so
            // stateColor must be a valid color string; this is the color onFocusChanged saves on
            // focus gain.
            stateView.setTextColor(Color.parseColor(item.stateColor));
            // Applied in raw pixels after SportsStyles.toPx, so the system font scale is not added
            // on top.
            stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SportsStyles.toPx(item.stateFT));

            // 设置textView tag
            if (!TextUtils.isEmpty(item.tag)) {
                tagView.setText(item.tag);
                // A null drawable leaves the container's earlier background in place.
                GradientDrawable gradientDrawable = SportsStyles.createCategoryBackground(item.tag, item.tagColor);
                if (null != gradientDrawable) {
                    gradientDrawable.setCornerRadius(SportsStyles.toPx(4));
                    tagContainer.setBackgroundDrawable(gradientDrawable);
                }
                tagContainer.setVisibility(VISIBLE);
            }else {
                // A null or empty tag hides the badge through its container.
                tagContainer.setVisibility(GONE);
            }
        }
    }
}

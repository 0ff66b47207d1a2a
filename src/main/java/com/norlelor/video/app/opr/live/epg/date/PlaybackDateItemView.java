/*
 * Date cell for the playback list, showing one of three looks: focused, normal or "spread". Each
 * look sets the content background, the colour of the inherited week and date labels, and whether
 * the right arrow shows. The list view picks the look from focus and the presenter's spread
 * position.
 */
package com.norlelor.video.app.opr.live.epg.date;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.app.opr.live.player.LiveColorRes;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateItemView;
import com.sccngitv.rzd.R;

public class PlaybackDateItemView extends LivePlayDateItemView {
    private LinearLayout contentLayout;
    private ImageView rightArrow;

    public PlaybackDateItemView(Context context) {
        super(context);
    }

    public PlaybackDateItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackDateItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the inner content layout, which the list view zooms on focus; it is null until
     * inflation finishes.
     */
    public View getContentView() {
        return this.contentLayout;
    }

    /**
     * The child views are looked up before calling the parent's hook, so both fields are already
     * set by the time the parent's inflate logic runs.
     */
    protected void onFinishInflate() {
        this.contentLayout = (LinearLayout) findViewById(R.id.a_oprlive_date_content);
        this.rightArrow = (ImageView) findViewById(R.id.a_oprlive_playback_right_arrow);
        super.onFinishInflate();
    }

    /**
     * Focused look: highlighted background, light text and a visible arrow.
     */
    public void showFocusStyle() {
        this.contentLayout.setBackgroundResource(LiveColorRes.getTitleFocusBgRes());
        this.playWeekTv.setTextColor(LiveColorRes.getColorF8F8F8(getResources()));
        this.playDateTv.setTextColor(LiveColorRes.getColorF8F8F8(getResources()));
        this.rightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Normal look: no background, dimmed text and no arrow.
     */
    public void showNormalStyle() {
        this.contentLayout.setBackgroundResource(LiveColorRes.getNoneRes());
        this.playWeekTv.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
        this.playDateTv.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
        this.rightArrow.setVisibility(View.GONE);
    }

    /**
     * Spread look marks the date whose programmes are expanded: no background, but selected-colour
     * text and a visible arrow.
     */
    public void showSpreadStyle() {
        this.contentLayout.setBackgroundResource(LiveColorRes.getNoneRes());
        this.playWeekTv.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
        this.playDateTv.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
        this.rightArrow.setVisibility(View.VISIBLE);
    }
}

/*
 * Draws one date row as a week label and a date label. It switches between three looks (focus,
 * normal and spread), each of which sets the row background and both text colors from
 * LiveColorRes. The labels are looked up only after inflation, so setData and the style methods
 * must run after onFinishInflate.
 */
package com.norlelor.video.app.opr.live.player.controller.date;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.LiveColorRes;
import com.sccngitv.rzd.R;

public class LivePlayDateItemView extends LinearLayout {

    protected TextView playWeekTv;
    protected TextView playDateTv;

    public LivePlayDateItemView(Context context) {
        super(context);
    }

    public LivePlayDateItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlayDateItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist in the inflated layout, because the visibility calls and every style
        // method dereference these fields.
        playWeekTv = findViewById(R.id.a_oprlive_play_week_tv);
        playDateTv = findViewById(R.id.a_oprlive_play_date_tv);
        playWeekTv.setVisibility(View.VISIBLE);
        playDateTv.setVisibility(View.VISIBLE);
        // A freshly inflated row starts in the normal style until the adapter or focus handling
        // changes it.
        showNormalStyle();
    }


    public void setData(LivePlayDate data) {
        // A null date leaves the old text in place, which on a recycled row belongs to another
        // date.
        if (data != null) {
            playWeekTv.setText(data.getWeek());
            playDateTv.setText(data.getDate());
        }
    }


    /**
     * Used while the row holds focus; when focus leaves, the list view switches the row to spread
     * or normal.
     */
    public void showFocusStyle() {
        setBackgroundResource(LiveColorRes.getTitleFocusBgRes());
        playWeekTv.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
        playDateTv.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
    }

    public void showNormalStyle() {
        setBackgroundResource(LiveColorRes.getNoneRes());
        playWeekTv.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
        playDateTv.setTextColor(LiveColorRes.getColor777777(getResources()));
    }


    /**
     * Marks the chosen date while focus is elsewhere, for example after the list loses focus or on
     * today's row after a load.
     */
    public void showSpreadStyle() {
        setBackgroundResource(LiveColorRes.getColor219B9B9BRes());
        playWeekTv.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
        playDateTv.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
    }

}

/*
 * Shows one guide popup through a PopupWindowHelper and keeps its history in a preferences store
 * named after the guide: a click counter and the date of the last click. Clicking the popup bumps
 * the counter, stores today's date and then calls the caller's listener, after which shouldShow
 * returns false for the rest of that calendar day. The show methods only register that wrapping
 * listener and place the popup; asking shouldShow first is left to the caller.
 */
package com.norlelor.video.app.albumdetail.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.Calendar;

public class GuideWindow
        implements Guide {

    private PopupWindowHelper popupWindow = PopupWindowHelper.create();
    private Context context;
    private View anchorView;
    private String name;
    private SharedPreferences prefs;

    public GuideWindow(Context context, String guideName, View anchor) {
        this.context = context;
        this.anchorView = anchor;
        this.name = guideName;
        this.prefs = PreferencesFactory.getPreferences(guideName);
    }

    @Override
    public void dismiss() {
        this.popupWindow.dismiss(this.context);
    }

    /**
     * Counts clicks recorded by the popup listeners, not times shown; 0 when nothing has been
     * stored.
     */
    @Override
    public int getShowTimes() {
        return this.prefs.getInt("guide_view_show_times", 0);
    }

    @Override
    public boolean shouldShow() {
        Calendar calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are Calendar YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, but
        // the stored string is written from the same fields, so the comparison stays consistent.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);

        String showDate = this.prefs.getString("guide_view_show_date", "");
        // No stored date means the guide has never been clicked, so it may show.
        if ("".equals(showDate)) {
            return true;
        }

        String[] dateArray = showDate.split(":");
        // A stored value without three colon-separated parts blocks the guide rather than showing
        // it.
        if (dateArray.length < 3) {
            return false;
        }

        int showYear = StringUtils.parseInt(dateArray[0]);
        int showMonth = StringUtils.parseInt(dateArray[1]);
        int showDay = StringUtils.parseInt(dateArray[2]);
        // Shows again only on a different day: any one of year, month or day differing is enough.
        return (year != showYear || month != showMonth || day != showDay);
    }

    @Override
    public void showDropDownCenter(final PopupWindowHelper.PopupClickListener clickListener, View popContentView, int xoff, int yoff) {
        this.popupWindow.setClickListener(new PopupWindowHelper.PopupClickListener() {
            @Override
            public void onClick() {
                // Both edits go through apply(), so they are written asynchronously; the counter
                // reads the stored value and adds one.
                GuideWindow.this.prefs.edit().putInt("guide_view_show_times", GuideWindow.this.getShowTimes() + 1).apply();

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                GuideWindow.this.prefs.edit().putString("guide_view_show_date", year + ":" + month + ":" + day).apply();

                clickListener.onClick();
            }
        });

        this.popupWindow.showDropDownCenter(this.context, popContentView, this.anchorView, xoff, yoff);
    }

    @Override
    public void showDropDown(final PopupWindowHelper.PopupClickListener clickListener, View popContentView, int xoff, int yoff) {
        this.popupWindow.setClickListener(new PopupWindowHelper.PopupClickListener() {
            @Override
            public void onClick() {
                GuideWindow.this.prefs.edit().putInt("guide_view_show_times", GuideWindow.this.getShowTimes() + 1).apply();

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                GuideWindow.this.prefs.edit().putString("guide_view_show_date", year + ":" + month + ":" + day).apply();

                clickListener.onClick();
            }
        });

        // Unlike showDropDownCenter, this places the popup with the helper's above-anchor call;
        // the click handling is the same.
        this.popupWindow.showPopupAboveAnchor(this.context, popContentView, this.anchorView, xoff, yoff);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isShowing() {
        return this.popupWindow.isShowing();
    }
}

package com.norlelor.video.app.setting.message.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the message center: an unread mark, the message's title and its time.
 */
public class MsgCenterView extends LinearLayout {
    /** What a row shows. */
    public static class MessageCenterModel {
        public boolean mIsReaded;
        public String mTitle;
        public String mTime;
    }

    private final View unreadMark;
    private final TextView titleView;
    private final TextView timeView;

    public MsgCenterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        unreadMark = new TextView(context);
        ((TextView) unreadMark).setText("\u25CF");
        titleView = new TextView(context);
        timeView = new TextView(context);
        addView(unreadMark);
        addView(titleView);
        addView(timeView);
    }

    public void setData(MessageCenterModel data) {
        titleView.setText(data.mTitle);
        timeView.setText(data.mTime);
        updateUIState(data.mIsReaded);
    }

    /** A read message loses its unread mark. */
    public void updateUIState(boolean isRead) {
        unreadMark.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
    }

}

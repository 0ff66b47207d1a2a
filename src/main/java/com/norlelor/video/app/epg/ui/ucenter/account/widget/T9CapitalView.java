/*
 * Focusable keyboard key holding an icon and a title inflated from a layout, with the same
 * selector background as the other T9 keys. It only hands out the two child views so callers can
 * set their content.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sccngitv.rzd.R;

public class T9CapitalView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;

    public T9CapitalView(Context context) {
        super(context);
        initView(context);
    }

    public T9CapitalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public T9CapitalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.epg_login_keyboard_t9_capital, this);
        this.iconView = (ImageView) this.findViewById(R.id.epg_loginkeyboard_capital_img);
        this.titleView = (TextView) this.findViewById(R.id.epg_loginkeyboard_capital_txt);
        // Set on the key itself after inflating, so the selector and the focus apply to the whole
        // key rather than to the icon or the title.
        this.setBackgroundResource(R.drawable.epg_btn_rect_selector);
        this.setFocusable(true);
    }

    public ImageView getIcon() {
        return this.iconView;
    }

    public TextView getTitle() {
        return this.titleView;
    }
}

package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sccngitv.rzd.R;

public class T9NumView extends RelativeLayout {

    private View line;
    private TextView numTxt0;
    private TextView numTxt1;

    public T9NumView(Context context) {
        super(context);
        initView(context);
    }

    public T9NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public T9NumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.epg_login_keyboard_t9_num, this);
        this.numTxt0 = (TextView) this.findViewById(R.id.epg_loginkeyboard_t9_num0);
        this.numTxt1 = (TextView) this.findViewById(R.id.epg_loginkeyboard_t9_num1);
        this.line = this.findViewById(R.id.epg_loginkeyboard_t9_line);
        this.setBackgroundResource(R.drawable.epg_btn_rect_selector);
        this.setFocusable(true);
    }

    public View getLine() {
        return this.line;
    }

    public TextView getTxt_0() {
        return this.numTxt0;
    }

    public TextView getTxt_1() {
        return this.numTxt1;
    }
}

/*
 * Single T9 keyboard key made of a digit label and a letters label inflated from a layout. Callers
 * fill and read both labels through the setters and getters, and T9ExpandView.setData reads them
 * back to fill its popup items.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sccngitv.rzd.R;

public class T9ABCView extends RelativeLayout {

    private TextView letterView;
    private TextView numView;

    public T9ABCView(Context context) {
        super(context);
        initView(context);
    }

    public T9ABCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public T9ABCView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.epg_login_keyboard_t9_abc, this);
        this.numView = (TextView) this.findViewById(R.id.epg_loginkeyboard_t9_num);
        this.letterView = (TextView) this.findViewById(R.id.epg_loginkeyboard_t9_letter);
        // Background and focusability are set on the key itself, so the selector reflects focus
        // for the key as a whole and the key, not its labels, takes focus.
        this.setBackgroundResource(R.drawable.epg_btn_rect_selector);
        this.setFocusable(true);
    }

    public TextView getABC() {
        return this.letterView;
    }

    /**
     * Letters as plain text. T9ExpandView.setData splits this string into one popup item per
     * character and needs at least three characters.
     */
    public String getABCValue() {
        return this.letterView.getText().toString();
    }

    public TextView getNum() {
        return this.numView;
    }

    public String getNumValue() {
        return this.numView.getText().toString();
    }

    public void setABCValue(String ABC) {
        this.letterView.setText(ABC);
    }

    public void setNumValue(String value) {
        this.numView.setText(value);
    }
}

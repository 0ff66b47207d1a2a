/*
 * Shows the text of one tab as a focusable, centered label whose size comes from
 * TabDimens.tabItemHeight. Every constructor runs the same init, so views inflated from XML match
 * those made in code, and TabItem.updateTitle builds one just to measure text.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

public class TextTabView extends TextView {

    public TextTabView(Context context) {
        super(context);
        init();
    }

    public TextTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setGravity(Gravity.CENTER);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, TabDimens.tabItemHeight);
    }

    @Override
    public void setBackground(Drawable background) {
        // setBackground is called only above JELLY_BEAN; older versions take the
        // setBackgroundDrawable path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(background);
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    public void zoomText(boolean zoom) {
        LogUtils.d("TabLayout-TextTabView", "zoomText, hasFocus: ", zoom);
        if (zoom) {
            // Zooming grows the text by a tenth, so a tabItemHeight of 40 px gives 44 px, and
            // false restores the base size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, TabDimens.tabItemHeight * 1.1F);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, TabDimens.tabItemHeight);
        }
    }
}

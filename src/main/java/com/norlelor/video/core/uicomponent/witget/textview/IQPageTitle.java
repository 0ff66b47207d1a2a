/*
 * Shows a page heading as a horizontal row of a square icon, a thin vertical divider and a title
 * in IQText, all built in code and filled from XML attributes. The attributes are read after the
 * children exist because setText and setIcon write into those children.
 */
package com.norlelor.video.core.uicomponent.witget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.R;
import com.norlelor.video.core.uicomponent.typeface.TypefaceManager;
import com.norlelor.video.core.uicomponent.util.ScaleUtils;

/**
 * Page Title.
 */
public class IQPageTitle extends LinearLayout {
    /**
     * The icon is 66 dp on both sides, converted once when the class loads.
     */
    private static final int ICON_SIZE = ScaleUtils.dpToPx(66);
    private ImageView iconView;
    private TextView titleView;

    public IQPageTitle(Context context) {
        this(context, null);
    }

    public IQPageTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQPageTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.IQPageTitle, defStyleAttr, 0);
        // Index 1 holds the title and index 0 the icon. A missing attribute comes back null and
        // the setters ignore it, so the children keep their defaults.
        setText(t.getString(1));
        setIcon(t.getDrawable(0));
        t.recycle();
    }

    private void initViews(Context context) {
        // LinearLayout's default horizontal orientation lays the children out in a row, centred
        // vertically.
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        addView(iconView, ICON_SIZE, ICON_SIZE);

        View cutView = new View(context);
        cutView.setBackgroundColor(getResources().getColor(com.sccngitv.rzd.R.color.color_4dffffff));
        // The divider is 2 dp wide and 48 dp tall, placed 12 dp after the icon.
        LinearLayout.LayoutParams params = new LayoutParams(ScaleUtils.dpToPx(2), ScaleUtils.dpToPx(48));
        params.leftMargin = ScaleUtils.dpToPx(12);
        addView(cutView, params);

        titleView = new IQText(context);
        titleView.setTextColor(getResources().getColor(com.sccngitv.rzd.R.color.color_99ffffff));
        // The size is given in pixels that are already scaled from dp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtils.dpToPx(48));
        titleView.setTypeface(TypefaceManager.getInstance().getTypeface("serif"));
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.leftMargin = ScaleUtils.dpToPx(12);
        addView(titleView, params1);
    }

    public void setIcon(Drawable icon) {
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    public void setText(String text) {
        // Null or empty text is ignored, so this method cannot clear the title.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }
}

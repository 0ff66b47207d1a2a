/*
 * Builds a fixed default background in code. It has a top-aligned rounded image in a 130 by 160
 * box, scaled to fill that box, with a thin translucent bar over it, 84 down and 24 in from the
 * left. Each constructor runs initView once, and all sizes go through ResUtils.getPx.
 */
package com.norlelor.video.app.epg.uikit.view.barrage.defaultbg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ShortToLongEnterDefaultBgView extends FrameLayout {
    public ShortToLongEnterDefaultBgView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ShortToLongEnterDefaultBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShortToLongEnterDefaultBgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.epg_barrage_default_bg1, true, false, false, false));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(ResUtils.getPx(130), ResUtils.getPx(160));
        // 48 is Gravity.TOP. FIT_XY stretches the image to exactly this box without keeping its
        // aspect ratio.
        params.gravity = 48;
        addView(imageView, params);
        View view = new View(getContext());
        LayoutParams params1 = new LayoutParams(ResUtils.getPx(120), ResUtils.getPx(6));
        params1.gravity = 48;
        params1.topMargin = ResUtils.getPx(84);
        params1.leftMargin = ResUtils.getPx(24);
        // The bar is added after the image, so it is drawn on top of it.
        view.setBackgroundDrawable(getline());
        addView(view, params1);
    }

    /**
     * Shape 0 is GradientDrawable.RECTANGLE. A corner radius of 3, half of the bar's height of 6,
     * rounds each end into a semicircle. The color is white at alpha 0x66, about 40% opacity.
     */
    private GradientDrawable getline() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#66FFFFFF"));
        drawable.setShape(0);
        drawable.setCornerRadius(ResUtils.getPx(3));
        return drawable;
    }
}

package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundedImageView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * One tab of a rounded tab strip: a round icon at the top (with a first-letter placeholder), the
 * title under it, a focus shader over the icon and a small triangle under the title. The parts
 * other than the title are made on first use; all of them follow the tab's focused and selected
 * state.
 */
public class MultiTabItemView extends FrameLayout {
    private static final int ICON_SIZE = ResourceUtil.getPx(112);
    private final TextView titleView;
    private RoundedImageView iconView;
    private TextView firstLetterView;
    private ImageView focusShaderView;
    private ImageView triangleView;

    public MultiTabItemView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setClipChildren(false);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setTextSize(0, ResourceUtil.getPx(24));
        titleView.setDuplicateParentStateEnabled(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getPx(36),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ResourceUtil.getPx(8);
        addView(titleView, lp);
    }

    public TextView getTitleView() {
        return titleView;
    }

    private LayoutParams iconParams() {
        return new LayoutParams(ICON_SIZE, ICON_SIZE, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /** The round icon, made on first call; each call sets its scale type. */
    public RoundedImageView inflateIconView(ImageView.ScaleType scaleType) {
        if (iconView == null) {
            iconView = new RoundedImageView(getContext());
            iconView.setCornerRadius(ICON_SIZE / 2f);
            iconView.setDuplicateParentStateEnabled(true);
            addView(iconView, 0, iconParams());
        }
        iconView.setScaleType(scaleType);
        return iconView;
    }

    public void setIconViewBg(int drawableRes) {
        inflateIconView(ImageView.ScaleType.CENTER_CROP).setBackgroundResource(drawableRes);
    }

    /** The grey circle shown until the icon's picture arrives. */
    public void inflateDefaultBackground() {
        setIconViewBg(R.drawable.share_default_circle_image);
    }

    /** Centred over the icon, for a letter of the title while there is no picture. */
    public TextView inflateFirstLetterView() {
        if (firstLetterView == null) {
            firstLetterView = new TextView(getContext());
            firstLetterView.setGravity(Gravity.CENTER);
            firstLetterView.setTextColor(0xFFFFFFFF);
            firstLetterView.setTextSize(0, ResourceUtil.getPx(48));
            addView(firstLetterView, indexOfChild(titleView), iconParams());
        }
        return firstLetterView;
    }

    /** A state drawable over the icon (a selector keyed on focus and selection). */
    public void inflateFocusShader(int drawableRes) {
        if (focusShaderView == null) {
            focusShaderView = new ImageView(getContext());
            focusShaderView.setDuplicateParentStateEnabled(true);
            addView(focusShaderView, indexOfChild(titleView), iconParams());
        }
        focusShaderView.setImageResource(drawableRes);
    }

    /** The small mark under the title that shows the selected tab. */
    public void inflateTriangleView(Drawable drawable) {
        if (triangleView == null) {
            triangleView = new ImageView(getContext());
            triangleView.setDuplicateParentStateEnabled(true);
            addView(triangleView, new LayoutParams(ResourceUtil.getPx(20), ResourceUtil.getPx(8),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        triangleView.setImageDrawable(drawable);
    }
}

/*
 * Holds the style, badge flag and drawable for one ad, and builds a RelativeLayout from them when
 * asked. A layout is produced only when both a drawable and a style are present. clear drops all
 * three, so the panel must get a style and a drawable again before it yields a view.
 */
package com.norlelor.video.player.ui.namingad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.utils.LogUtils;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifImageView;

public class NamingAdPanel {
    private Context context;
    private NamingAdStyle style;
    private boolean needBadge;
    private String logTag;
    private Drawable adDrawable;

    public NamingAdPanel(Context context) {
        this.context = context;
        this.logTag = ("Player/NamingAdPanel" + hashCode());
    }

    /**
     * Returns null without a style. The image fills the layout in both modes; only the scale type
     * differs, with CENTER_INSIDE keeping the aspect ratio and FIT_XY stretching the image.
     */
    private RelativeLayout createLayout(boolean needBadge) {
        LogUtils.d(this.logTag, ">> createLayout:" + needBadge);
        if (this.style == null) {
            return null;
        }
        RelativeLayout layout = new RelativeLayout(this.context);

        RelativeLayout.LayoutParams adParams;
        // A GifImageView shows both a GIF drawable and a plain BitmapDrawable, so one view type
        // serves either kind of load.
        ImageView adView = new GifImageView(this.context);
        if (this.style.isFitInside()) {

            adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        adView.setImageDrawable(this.adDrawable);
        layout.addView(adView, adParams);
        // The badge is added after the image, so it draws on top, at the layout's top-left corner
        // since no position rules are set; its pixel size comes from the style.
        if (needBadge) {
            TextView badge = new TextView(this.context);
            RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            tagParams.height = this.style.getHeight();
            tagParams.width = this.style.getWidth();
            layout.addView(badge, tagParams);
            // 17 is Gravity.CENTER, which centers the label in the badge.
            badge.setGravity(17);
            badge.setText(this.context.getResources().getString(R.string.ad_tag_text));
            badge.setBackgroundColor(this.style.getBackgroundColor());
            // Unit 0 is pixels, matching the pixel size stored in the style.
            badge.setTextSize(0, this.style.getTextSize());
        }
        LogUtils.d(this.logTag, "<< createLayout:" + layout);
        return layout;
    }

    public void clear() {
        LogUtils.d(this.logTag, "clear()");
        this.needBadge = false;
        this.adDrawable = null;
        this.style = null;
    }

    /**
     * Builds a fresh layout on every call, so each caller gets its own view tree.
     */
    public RelativeLayout getPreparedView() {
        LogUtils.d(this.logTag, "getPreparedAd()");
        if (this.adDrawable != null) {
            return createLayout(this.needBadge);
        }
        return null;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }


    public void setAdDrawable(Drawable drawable) {
        LogUtils.d(this.logTag, "setAdDrawable" + " drawable" + drawable);
        this.adDrawable = drawable;
    }

    public void setStyle(NamingAdStyle style) {
        this.style = style;
    }
}

/*
 * Builds, without a layout file, a non-interactive placeholder row holding a default image and a
 * loading label, styled with the normal list background and content color.
 */
package com.norlelor.video.pugc.video.list.video;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LoadingItemView extends LinearLayout {
    public LoadingItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Focus, click and touch-mode focus are all disabled so focus navigation passes over this
        // row.
        setFocusable(false);
        setClickable(false);
        setFocusableInTouchMode(false);
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Same 8dp padding on every side as PUGCVideoItemView, keeping the placeholder in line
        // with real rows.
        setPadding(ResourceUtil.getDimen(R.dimen.dimen_8dp), ResourceUtil.getDimen(R.dimen.dimen_8dp), ResourceUtil.getDimen(R.dimen.dimen_8dp), ResourceUtil.getDimen(R.dimen.dimen_8dp));
        setBackgroundColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_bg_normal));
        ImageView imageView = new ImageView(context);
        // 160x90 matches the 16:9 shape of the 480x270 covers that real items load; FIT_XY
        // stretches the default image to fill it.
        LayoutParams imageParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_160dp), ResourceUtil.getDimen(R.dimen.dimen_90dp));
        imageParams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.share_default_image);
        TextView textView = new TextView(context);
        textView.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_content_normal));
        // Size unit is raw pixels, so the value from ResourceUtil.getPx(30) is used without
        // further scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResourceUtil.getPx(30));
        textView.setText(ResourceUtil.getStr(R.string.a_pugc_video_item_txt_loading));
        addView(imageView);
        addView(textView);
    }
}

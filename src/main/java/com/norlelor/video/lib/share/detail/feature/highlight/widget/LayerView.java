/*
 * Horizontal overlay inflated from a layout with two alternative child layouts and an image. Its
 * selection state shows one layout or the other, and starts or stops the image's frame animation
 * when its drawable is an AnimationDrawable. It is not focusable. LayerHorizontalGridView selects
 * it only when focus is at position 0.
 */
package com.norlelor.video.lib.share.detail.feature.highlight.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sccngitv.rzd.R;

public class LayerView extends LinearLayout {
    private LinearLayout selectedLayout, normalLayout;
    private ImageView gifView;
    private Context context;

    public LayerView(Context context) {
        this(context, null);
    }

    public LayerView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LayerView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.share_layer_view, this, true);
        selectedLayout = (LinearLayout) findViewById(R.id.layer_selected_layout);
        normalLayout = (LinearLayout) findViewById(R.id.layer_normal_layout);
        gifView = (ImageView) findViewById(R.id.layer_gif);
        setOrientation(HORIZONTAL);
        setFocusable(false);
        // Starts in the normal state with any frame animation stopped.
        setSelected(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Deselecting on detach stops the frame animation.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The super call runs first so the selected drawable state updates alongside the layout
        // swap.
        super.setSelected(isSelected);
        if (isSelected) {
            selectedLayout.setVisibility(VISIBLE);
            normalLayout.setVisibility(GONE);
        } else {
            selectedLayout.setVisibility(GONE);
            normalLayout.setVisibility(VISIBLE);
        }
        if (gifView != null) {
            Drawable drawable = gifView.getDrawable();
            // Any other drawable type is left unanimated.
            if (drawable instanceof AnimationDrawable) {
                if (isSelected) {
                    ((AnimationDrawable) drawable).start();
                } else {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        }
    }
}

/*
 * Shows a search error inside a vertical layout. The constructors chain to one that inflates the
 * layout and caches the image and message views. The two setters then change those views. The
 * panel itself can't take focus.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sccngitv.rzd.R;

public class SearchErrorView extends LinearLayout {
    private ImageView errorImage;
    private TextView errorMsg;

    public SearchErrorView(Context context) {
        this(context, null);
    }

    public SearchErrorView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * All constructors end here, so the inflation happens once for each instance.
     */
    public SearchErrorView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.epg_layout_search_tag_error, this);
        // Orientation 1 is VERTICAL and gravity 1 is CENTER_HORIZONTAL, which stacks the children
        // and centers them across the width.
        setOrientation(1);
        setGravity(1);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // The lookups run after inflation because the ids live in the inflated layout. The setters
        // rely on these fields being set here.
        this.errorImage = (ImageView) findViewById(R.id.epg_img_error);
        this.errorMsg = (TextView) findViewById(R.id.epg_tv_error_msg);
    }

    public void setErrorImage(int i) {
        this.errorImage.setImageResource(i);
    }

    public void setErrorMsg(CharSequence charSequence) {
        this.errorMsg.setText(charSequence);
    }
}

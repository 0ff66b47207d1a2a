/*
 * Shows a centred horizontal row, inflated from a layout, that holds a load-more button and a
 * view-all button. Each button is wired to this view's focus listener, which recolours its text
 * when it is a TextView and runs a zoom animation on gain or loss of focus. Callers attach a click
 * listener to each button and can hide or show the load-more button.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SearchLoadMoreView extends LinearLayout implements View.OnFocusChangeListener {
    private View mLoadMoreButton;
    private View mViewAllButton;

    public SearchLoadMoreView(Context context) {
        this(context, null);
    }

    public SearchLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLoadMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children here, so they exist before the
        // findViewById lookups below.
        LayoutInflater.from(getContext()).inflate(R.layout.epg_layout_search_load_more, this);

        setClipToPadding(false);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int paddingVertical = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        setPadding(0, paddingVertical, 0, paddingVertical);
        // The row takes focus itself only when no child button will take it, so D-pad focus
        // normally lands on a button.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        mLoadMoreButton = findViewById(R.id.epg_btn_load_more);
        // Both buttons share this view's onFocusChange, so the colour and zoom rules below apply
        // to each.
        mLoadMoreButton.setOnFocusChangeListener(this);

        mViewAllButton = findViewById(R.id.epg_btn_view_all);
        mViewAllButton.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only TextView buttons get the focus or normal text colour; other view types skip the
        // recolouring.
        if (view instanceof TextView) {
            int colorResId;
            if (hasFocus) {
                colorResId = R.color.color_search_result_title_focus;
            } else {
                colorResId = R.color.color_search_result_title_normal;
            }
            ((TextView) view).setTextColor(getResources().getColor(colorResId));
        }
        // The zoom call runs for every view, with scale 1.1 and 300 passed through, whatever its
        // type.
        AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 300);
    }

    public void setOnLoadMoreClick(OnClickListener listener) {
        mLoadMoreButton.setOnClickListener(listener);
    }

    public void showLoadMore(boolean show) {
        if (mLoadMoreButton != null) {
            // GONE rather than INVISIBLE, so when hidden the view-all button is centred alone in
            // the row.
            mLoadMoreButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnViewAllClick(OnClickListener listener) {
        mViewAllButton.setOnClickListener(listener);
    }

}

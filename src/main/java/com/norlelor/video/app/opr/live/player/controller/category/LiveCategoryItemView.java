/*
 * Single row of the category list: a RelativeLayout holding one centred, single-line TextView that
 * shows a category name. The name is sized in pixels from a dimension resource and cut with an
 * ellipsis past a maximum width. Three style methods swap background and text colour for the
 * focused, normal and spread (selected but unfocused) states, and the list view and adapter choose
 * between them.
 */
package com.norlelor.video.app.opr.live.player.controller.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.player.LiveColorRes;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.sccngitv.rzd.R;

public class LiveCategoryItemView extends RelativeLayout {

    protected TextView categoryNameTv;

    public LiveCategoryItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        categoryNameTv = new TextView(getContext());
        // The dimension is already converted to pixels, so the unit must be COMPLEX_UNIT_PX rather
        // than the default sp.
        categoryNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.dimen_27dp));
        LayoutParams valueTxtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(categoryNameTv, valueTxtParams);
        // Names wider than the maximum width are shortened to one line with a trailing ellipsis.
        categoryNameTv.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dimen_120dp));
        categoryNameTv.setEllipsize(TextUtils.TruncateAt.END);
        categoryNameTv.setSingleLine(true);
        categoryNameTv.setIncludeFontPadding(false);
        // Sets the normal text colour up front, since onFinishInflate runs only for XML inflation
        // and the adapter builds rows in code.
        categoryNameTv.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showNormalStyle();
    }

    public void setData(LiveCategory liveCategoryItem) {
        // Null data or a missing TextView leaves the previous name in place.
        if (categoryNameTv != null && liveCategoryItem != null) {
            categoryNameTv.setText(liveCategoryItem.getName());
        }
    }

    /**
     * 聚焦样式
     */
    public void showFocusStyle() {
        // Applied by the list view when a row gains focus.
        setBackgroundResource(LiveColorRes.getTitleFocusBgRes());
        categoryNameTv.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
    }

    /**
     * 普通样式
     */
    public void showNormalStyle() {
        // Used for unfocused rows that are not at the spread position.
        setBackgroundResource(LiveColorRes.getNoneRes());
        categoryNameTv.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
    }

    /**
     * 展开样式，聚焦展开
     */
    public void showSpreadStyle() {
        // Used for the row at the spread position while it lacks focus, both at bind time and when
        // focus leaves it.
        setBackgroundResource(LiveColorRes.getFocusMaskColorRes());
        categoryNameTv.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
    }

}

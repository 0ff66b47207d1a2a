/*
 * Sets up a single-row horizontal grid and, once its first item has a real width, works out where
 * a focused item should sit and how much right padding the row needs. Every constructor runs
 * initView, which registers a one-shot global layout listener through setCentreItemFocus. That
 * listener measures the grid and its first child, passes a pixel focus position to setFocusPlace,
 * then calls updatePaddingRight with the same width, item width and margin.
 */
package com.norlelor.video.app.opr.live.player.menu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class MenuAiNewsGridView extends HorizontalGridView {
    private String logTag = "Live/MenuAiNewsGridView";

    private ArrayList<ItemSizesBean> mData = new ArrayList<>();

    public MenuAiNewsGridView(Context context) {
        super(context);
        initView(context);
    }

    public MenuAiNewsGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public MenuAiNewsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Right padding is the width left over after whole item-plus-margin slots, plus one margin.
     * For example, width 1920, item 300 and margin 16 give 1920 % 316 = 24, so the padding is 40.
     * The other three edges are reset to 0.
     */
    private void updatePaddingRight(int width ,int itemWidth ,int itemMargin){
        int remainder = width % (itemWidth + itemMargin);
        int paddingRight = remainder + itemMargin;
        LogUtils.d(logTag,"setHorizontalGridViewPadding paddingRight = ", paddingRight);
        this.setPadding(0, 0, paddingRight, 0);
    }

    void initView(Context context) {
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
        setNumRows(1);
        // The same 16dp value serves as both the horizontal item margin and the margin in the
        // centring maths, so the two stay consistent.
        int marin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
        setCentreItemFocus(marin);
        setFocusMode(1);
        setScrollRoteScale(1.7f,1.5f,2.8f);
        setHorizontalMargin(marin);
        setFocusable(true);
        setQuickFocusLeaveForbidden(false);
        setFocusLeaveForbidden(211);
        setShakeForbidden(163);
    }

    public void setCentreItemFocus(final int itemMargin) {
        LogUtils.d(logTag,"setFocusLocation itemMargin = ",itemMargin);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getWidth();
                if (width != 0) {
                    LogUtils.d(logTag, "width = ", width);
                    if(getChildCount() > 0) {
                        // The first child's width stands for every item, so the maths assumes all
                        // items are the same width.
                        final int itemWidth = getChildAt(0).getWidth();
                        LogUtils.d(logTag, "itemWidth = ", itemWidth);
                        float remainder = width % (itemWidth + itemMargin);
                        int count = width / (itemWidth + itemMargin);
                        // A partly visible slot counts as one more slot: 1920 / 316 is 6 with
                        // remainder 24, so count becomes 7.
                        if (remainder > 0) {
                            count++;
                        }
                        LogUtils.d(logTag, "count = ", count);
                        // Keep the focused item at the centre of the middle visible slot
                        int median = count % 2 == 0 ? count / 2 : count / 2 + 1;
                        // Continuing the example, count 7 gives median 4, so centrePlace is 3 *
                        // 316 + 150 = 1098 px. An even count such as 6 picks slot 3.
                        int centrePlace = (median - 1) * (itemWidth + itemMargin) + itemWidth / 2;


                        LogUtils.d(logTag,"centrePlace = ",centrePlace);

                        setFocusPlace(centrePlace, centrePlace);

                        updatePaddingRight(width,itemWidth,itemMargin);
                        // The listener is removed only once the items are laid out, so a pass
                        // with zero width or no children keeps it alive for the next layout.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }

            }
        });


    }
}

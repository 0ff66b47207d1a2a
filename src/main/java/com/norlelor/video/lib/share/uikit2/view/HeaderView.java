/*
 * Draws a row of time labels below getLabelBottom(), each flanked by horizontal divider segments,
 * using positions supplied by the presenter. onDraw runs the inherited drawing first. Then, when a
 * presenter and a time line exist, drawTimeLine walks the labels and drawDividerLine fills the
 * gaps around them. onBind resolves the text color list from a skin-specific resource name, which
 * drawTimeLine uses to color the focused label differently.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.norlelor.uikit.contract.HeaderContract;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.uikit.widget.ViewLayout;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.utils.PixelUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.List;

/**
 * header
 */
@Deprecated
public class HeaderView extends AbsHeaderView implements IViewLifecycle<HeaderContract.Presenter>, HeaderContract.View {
    private final static String tag = HeaderView.class.getSimpleName();
    //时间与分割线之间的间距
    private static final int labelGap = ResourceUtil.getPx(16);
    /**
     * State set passed to the color list to pick the focused label's color.
     */
    private final static int[] FOCUSED_STATE = new int[]{android.R.attr.state_focused};
    private ColorStateList textColors;
    //默认的分割线颜色：#4ef8f8f8
    private static final int dividerColor = Color.parseColor("#4EF8F8F8");
    //默认的分割线的高度
    private static final int dividerHeight = ResourceUtil.getPx(2);
    private int textSize = ResourceUtil.getPx(30);

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setViewSelected(int ind) {
    }

    @Override
    public ViewLayout getViewLayout() {
        return null;
    }

    private void drawDividerLine(Canvas canvas, int startX, int endX) {
        // Segments sit labelGap below getLabelBottom(), the same height on which drawTimeLine
        // centers its text.
        int y = getLabelBottom() + labelGap;
        int endY = y + dividerHeight;
        canvas.save();
        mPaint.setColor(dividerColor);
        canvas.drawRect(startX, y, endX, endY, mPaint);
        canvas.restore();
    }

    private void drawTimeLine(Canvas canvas) {
        List<String> timeLine = mPresenter.getTimeLine();
        List<Integer> viewLeftList = mPresenter.getViewLeftList();
        List<Integer> viewRightList = mPresenter.getViewRightList();
        List<Integer> viewCenterList = mPresenter.getViewCenterList();
        int timeLineListSize = ListUtils.getCount(timeLine);
        int viewLeftListSize = ListUtils.getCount(viewLeftList);
        int viewRightListSize = ListUtils.getCount(viewRightList);
        int viewCenterListSize = ListUtils.getCount(viewCenterList);
        // Together these checks require all four lists to have the same length; any mismatch logs
        // the sizes and draws nothing.
        if (timeLineListSize != viewLeftListSize || viewRightListSize != viewCenterListSize || timeLineListSize != viewRightListSize) {
            LogUtils.i(tag, "headerview time line size is not matching, timeLineListSize = ", timeLineListSize,
                    " viewLeftListSize = ", viewLeftListSize, " viewRightListSize = ", viewRightListSize,
                    " viewCenterListSize = ", viewCenterListSize);
            return;
        }
        for (int i = 0; i < timeLineListSize; i++) {
            String time = timeLine.get(i);
            if (time == null) {
                time = "";
            }
            // Without a color list the paint keeps whatever color it last had.
            if (textColors != null) {
                int color = textColors.getDefaultColor();
                if (mPresenter.getFocusPosition() == i) {
                    // Falls back to 0 when the list has no color for the focused state.
                    int selectColor = textColors.getColorForState(FOCUSED_STATE, 0);
                    color = selectColor;
                }
                mPaint.setColor(color);
            }
            mPaint.setTypeface(null);//加载系统默认的字体，不要application的字体
            mPaint.setTextSize(textSize);
            int timeWidth = (int) mPaint.measureText(time);
            int centerX = PixelUtils.toInt(viewCenterList.get(i));
            // The text is positioned by its measured width capped at getTimeTextMaxWidth() and
            // centered on centerX. Example: centerX 200, width 80 and cap 100 give startX 160.
            int viewWidth = Math.min(timeWidth, mPresenter.getTimeTextMaxWidth());
            int startX = centerX - viewWidth / 2;
            Paint.FontMetrics fm = mPaint.getFontMetrics();// 文本高度
            // Half the font box height minus its bottom is the baseline-to-center distance.
            // Example: top -30 and bottom 8 give 19 - 8 = 11, so the text's vertical center lands
            // on the divider's top edge.
            int textH = (int) ((fm.bottom - fm.top) / 2 - fm.bottom);
            int labelBottom = getLabelBottom();
            LogUtils.d(tag, "drawTime labelBottom = ", labelBottom, " textH = ", textH);
            int baseline = labelBottom + labelGap + textH;
            canvas.save();
            canvas.drawText(time, startX, baseline, mPaint);
            canvas.restore();
            // The left segment runs from the entry's left edge to blankSpace before the text. With
            // startX 160 and blankSpace 10 it ends at 150, and the right one starts at 160 + 80 +
            // 10 = 250.
            drawDividerLine(canvas, PixelUtils.toInt(viewLeftList.get(i)), startX - mPresenter.getBlankSpace());
            int rightEndEdge = PixelUtils.toInt(viewRightList.get(i));
            drawDividerLine(canvas, startX + viewWidth + mPresenter.getBlankSpace(), rightEndEdge);
            // A connecting segment joins this entry's right edge to the next entry's left edge;
            // the last entry has none.
            if (i != timeLineListSize - 1) {
                drawDividerLine(canvas, rightEndEdge, PixelUtils.toInt(viewLeftList.get(i + 1)));
            }
        }
    }

    private void drawContent(Canvas canvas) {
        if (mPresenter.getTimeLine() != null) {
            drawTimeLine(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPresenter != null) {
            drawContent(canvas);
        }
    }

    @Override
    public void onBind(HeaderContract.Presenter presenter) {
        super.onBind(presenter);
        // The resource name is the base name with the presenter's skin suffix appended, resolved
        // again on each bind.
        textColors = ResourceUtil.getColorStateListFromResidStr(StringUtils.append("share_normal_item_text_color", presenter.getSkinEndsWith()));
    }

    @Override
    public void onShow(HeaderContract.Presenter presenter) {
        super.onShow(presenter);
    }

    @Override
    public void onHide(HeaderContract.Presenter presenter) {
        super.onHide(presenter);
    }

    @Override
    public void onUnbind(HeaderContract.Presenter presenter) {
        super.onUnbind(presenter);
    }

}

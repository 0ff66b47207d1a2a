/*
 * Draws a list whose left and right edges fade when more content lies beyond them. Construction
 * widens both side paddings by horizontalExtra and gives the view its own layer. dispatchDraw
 * decides per edge, from the first and last attached children, whether to fade, clips children out
 * of the padding on those edges, draws them, then multiplies a gradient strip fadeWidth wide over
 * each faded edge.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class FadingRankListView extends RankListView {
    private static final int horizontalExtra = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_36dp);
    private Paint fadePaint;
    private int fadeWidth = ResourceUtil.getDimen(R.dimen.dimen_100dp);
    private LinearGradient leftGradient;
    private Paint clearPaint;

    public static final int PADDING_HORIZONTAL = ResourceUtil.getDimen(R.dimen.dimen_12dp);
    private LinearGradient rightGradient;

    public FadingRankListView(Context context) {
        this(context, null);
    }

    private boolean hasMoreOnRight() {
        View view = getLayoutManager().getViewByPosition(getLayoutManager().getLastAttachedPosition());
        // True when the last attached child's right edge, plus right padding and minus scroll,
        // lies past the view width; for example width 1000, padding 48, child right 980 and
        // scrollX 0 give 1028, so the right edge fades.
        if (view == null || view.getRight() + getPaddingRight() - getScrollX() <= getWidth()) {
            return false;
        }
        return true;
    }

    private boolean hasMoreOnLeft() {
        View view = getViewByPosition(getFirstAttachedPosition());

        // Compares the first attached child's left edge, less its left margin and the scroll, with
        // zero; with no child the value is -1, so a missing view also counts as more on the left.
        if ((view == null ? -1 : view.getLeft() - ((BlocksView.LayoutParams) view.getLayoutParams()).leftMargin - getScrollX()) < 0) {
            return true;
        }
        return false;
    }

    public FadingRankListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the paints and gradients once, on the first draw; later calls return at once because
     * fadePaint is set.
     */
    private void ensurePaints() {
        if (this.fadePaint != null) {
            return;
        }

        this.fadePaint = new Paint();
        this.fadePaint.setStyle(Paint.Style.FILL);
        this.fadePaint.setDither(true);
        this.fadePaint.setAntiAlias(true);
        this.fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // Both gradients use the same pair of colours in opposite order over a strip fadeWidth
        // wide starting at x 0, which is why dispatchDraw translates the canvas to each strip's
        // start.
        this.leftGradient = new LinearGradient(0.0F, 0.0F, this.fadeWidth, 0.0F, 16777215, -1, Shader.TileMode.CLAMP);
        this.rightGradient = new LinearGradient(0.0F, 0.0F, this.fadeWidth, 0.0F, -1, 16777215, Shader.TileMode.CLAMP);
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public static int getHorizontalExtra() {
        return horizontalExtra;
    }

    private int getLeftOffSet() {
        View v = getViewByPosition(getFirstAttachedPosition());

        return v == null ? -1 :
                v.getLeft() - ((BlocksView.LayoutParams) v.getLayoutParams()).leftMargin - getScrollX();
    }


    private void init() {
        setPadding(getPaddingLeft() + horizontalExtra, getPaddingTop(), getPaddingRight() + horizontalExtra, getPaddingBottom());
        // Layer type 2 is the hardware layer, so the MULTIPLY fade blends with this view's own
        // drawing on that layer.
        setLayerType(2, null);
    }

    public FadingRankListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        ensurePaints();

        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int width = getWidth();
        int height = getHeight();

        boolean shouldFadeLeftEdge = hasMoreOnLeft();
        boolean shouldFadeRightEdge = hasMoreOnRight();

        int saveCount = canvas.save();
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        // On a fading edge the children are clipped at the padding; otherwise they may draw into
        // it. Example: scrollX 0, width 1000, padding 48 and only the left edge fading give a clip
        // from 48 to 1000.
        canvas.clipRect(scrollX + (shouldFadeLeftEdge ? leftPadding : 0),
                scrollY,
                scrollX + width - (shouldFadeRightEdge ? rightPadding : 0),
                scrollY + height);

        super.dispatchDraw(canvas);

        // The origin moves to the start of the content area, so the left strip covers the
        // fadeWidth pixels just inside the left padding.
        canvas.translate(getScrollX() + leftPadding, scrollY);
        if (shouldFadeLeftEdge) {
            this.fadePaint.setShader(this.leftGradient);
            canvas.drawRect(0.0F, 0.0F, this.fadeWidth, height, this.fadePaint);

        }
        if (shouldFadeRightEdge) {
            // Moves on to the right edge minus fadeWidth. For example, width 1000, padding 48 each
            // side and fadeWidth 100 gives an x step of 804. The y step is zero, as scrollY is
            // already applied.
            canvas.translate(width - leftPadding - rightPadding - this.fadeWidth, 0);

            this.fadePaint.setShader(this.rightGradient);
            canvas.drawRect(0.0F, 0.0F, this.fadeWidth, height, this.fadePaint);
        }

        // Restoring to the saved count drops the clip and both translations together.
        canvas.restoreToCount(saveCount);
    }
}

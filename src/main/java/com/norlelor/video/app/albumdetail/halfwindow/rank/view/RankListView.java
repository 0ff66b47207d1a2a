/*
 * Extends the vertical grid used as the rank list with a top fade and left/right key tracking.
 * Each constructor sets center focus, an 8dp row gap and, unless fading is disabled, a hardware
 * layer and a gradient paint. dispatchDraw clips the children to the padding edges that have
 * hidden content and multiplies a gradient over the top strip. dispatchKeyEvent sends each left or
 * right press to the listener, either as a single press or as a quick repeat. It uses the last key
 * event and its time, which are shared with isRepeatKeyEvent.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.VerticalGridView;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class RankListView extends VerticalGridView
{
    private static final int fadingEdgeHeight = ResourceUtil.getDimen(R.dimen.dimen_50dp);
    private int gradientHeight = 0;
    private Paint gradientPaint = null;
    private Shader gradientShader = null;
    /**
     * Static, so once any instance turns fading off, every instance created later in the process
     * draws without it.
     */
    private static boolean fadingEdgeEnabled = true;
    private RankFloatingLayout.TabEventListener eventListener;
    // use by keyEvent filter
    private KeyEvent lastKeyEvent;
    private long lastKeyTime;

    public RankListView(Context context)
    {
        super(context);
        initView();
    }

    public RankListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public RankListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * True when the bottom of the last attached row, plus bottom padding and minus the scroll,
     * lies past the view height, meaning rows continue below the visible area.
     */
    private boolean hasMoreBelow()
    {
        int lastAttachedPosition = getLayoutManager().getLastAttachedPosition();
        View itemViewAtLastAttachedPosition = getLayoutManager().getViewByPosition(lastAttachedPosition);
        return itemViewAtLastAttachedPosition != null
                && itemViewAtLastAttachedPosition.getBottom() + getPaddingBottom() - getScrollY() > getHeight();
    }

    private boolean isTopHidden()
    {
        return getTopOffSet() < 0;
    }

    /**
     * MULTIPLY only affects pixels that are already drawn, and the hardware layer keeps that
     * blending to this view's own content. The first shader runs from clear white at the top to
     * opaque white at gradientHeight, which is 50dp.
     */
    private void initView()
    {
        setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        setFocusMode(0);
        setQuickFocusLeaveForbidden(true);
        setVerticalMargin(ResourceUtil.getDimen(R.dimen.dimen_8dp));

        if (needsFadingEdgeDisabled())
        {
            LogUtils.d("RankListView", "disableFadingEdge.");
            fadingEdgeEnabled = false;
        }

        if (fadingEdgeEnabled)
        {
        	setLayerType(View.LAYER_TYPE_HARDWARE, null);
            gradientHeight = fadingEdgeHeight;

            gradientPaint = new Paint();
            gradientPaint.setStyle(Paint.Style.FILL);
            gradientPaint.setDither(true);
            gradientPaint.setAntiAlias(true);
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

            gradientPaint.setXfermode(porterDuffXfermode);

            int color1 = 0x00FFFFFF;
            int color2 = 0xFFFFFFFF;
            gradientShader = new LinearGradient(0, 0, 0, gradientHeight,
                    color1,
                    color2, Shader.TileMode.CLAMP);

            LinearGradient gradientShader2 = new LinearGradient(0, 0, 0, gradientHeight,
                    color2,
                    color1, Shader.TileMode.CLAMP);
        }
    }

    /**
     * A press on the "more" button row never counts as a repeat. Otherwise, a press repeats when
     * it has the same key code as the last key-down and comes less than 1000 ms after it.
     */
    private boolean isRepeatKeyEvent(KeyEvent event)
    {
        if (getFocusView() != null && getFocusView().getId() == R.id.player_detail_rank_item_more_btn_layout)
        {
            return false;
        }
        if (lastKeyEvent != null && lastKeyEvent.getKeyCode() == event.getKeyCode())
        {
            // less than 1000ms, means key event continue
            if (System.currentTimeMillis() - lastKeyTime < 1000)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("RankListView", "Continuous key event, event is ", event);
                }
                return true;
            }
        }
        return false;
    }

    private boolean needsFadingEdgeDisabled()
    {
        // Disable the fading edge on this device model and OS version
        return "C3000i".equalsIgnoreCase(DeviceUtils.getPlatModel()) &&
                android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    // if there is no view, offset = -1
    private int getTopOffSet()
    {
        View view = getViewByPosition(getFirstAttachedPosition());
        return view == null ? -1 : view.getTop() - ((BlocksView.LayoutParams) view.getLayoutParams()).topMargin - getScrollY();
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {

        if (!fadingEdgeEnabled)
        {
            LogUtils.d("RankListView", "dispatchDraw");
        }
        if (!fadingEdgeEnabled)
        {
            super.dispatchDraw(canvas);
            return;
        }

        int w = getWidth();
        int h = getHeight();
        int scrollY = getScrollY();
        boolean topHidden = isTopHidden();
        boolean hasMoreBelow = hasMoreBelow();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int count = canvas.save();

        // The top padding is cut off only when content is hidden above, and the bottom padding
        // only when more rows lie below. Otherwise children may draw into the padding.
        canvas.clipRect(
                0,
                scrollY + (topHidden ? paddingTop : 0),
                0 + w,
                scrollY + h - (hasMoreBelow ? paddingBottom : 0));


        super.dispatchDraw(canvas);

        // Moves the origin to the top of the visible content, so the gradient covers the first
        // gradientHeight pixels under the top padding. Multiplying by clear white fades those
        // pixels out, and multiplying by opaque white leaves them as they were.
        canvas.translate(0, scrollY + paddingTop);

        if (topHidden)
        {
            gradientPaint.setShader(gradientShader);
            canvas.drawRect(0, 0, w, gradientHeight, gradientPaint);
        }

        canvas.restoreToCount(count);
    }

    /**
     * Only first presses (repeat count 0) of left or right reach the listener. Every key-down,
     * including held-key repeats and other keys, updates the last event and time. For example,
     * left at 0 ms calls onKeyEvent. Left at 400 ms calls onContinuousKeyEvent and is consumed.
     * Because that resets the time to 0, left at 700 ms counts as a single press again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getRepeatCount() == 0)
            {
                //only check LEFT or RIGHT event
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {

                    if (isRepeatKeyEvent(event))
                    {
                        if (eventListener != null)
                        {
                            eventListener.onContinuousKeyEvent(event, getFocusView());
                        }
                        // A zero time makes the next press more than 1000 ms old, so a repeat can
                        // never follow a repeat directly.
                        lastKeyTime = 0;
                        lastKeyEvent = event;
                        return true;
                    }
                    else
                    {
                        if (eventListener != null)
                        {
                            eventListener.onKeyEvent(event, getFocusView());
                        }
                    }
                }
            }
            lastKeyTime = System.currentTimeMillis();
            lastKeyEvent = event;
        }

        return super.dispatchKeyEvent(event);
    }

    public void setOnEventListener(RankFloatingLayout.TabEventListener eventListener)
    {
        this.eventListener = eventListener;
    }
}

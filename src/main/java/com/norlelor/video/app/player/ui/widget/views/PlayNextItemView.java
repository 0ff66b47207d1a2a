/*
 * Focusable vertical item showing a title and, once set, a summary line below it. Both texts use a
 * colour selector and the item uses a background selector, so their look follows the item's state.
 * The summary view is created lazily by setSubText, with a width cap taken from the minimum width
 * set by setMinViewSize, and focus changes start and stop its marquee.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.share.player.ui.widget.AutoMarqueeTextView;
import com.sccngitv.rzd.R;

import java.util.concurrent.atomic.AtomicInteger;

public class PlayNextItemView extends LinearLayout implements android.view.View.OnFocusChangeListener {
    private final String logTag = "PlayNextItemView" + "@" + Integer.toHexString(this.hashCode());
    /**
     * Shared across all instances, so each title view created gets its own id; the counter only
     * increases.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(0x123456);
    private TextView titleView;//标题
    private AutoMarqueeTextView subTextView;//摘要
    private Context context;
    /**
     * Set by setMinViewSize and read once, when the summary view is first built, to cap its width.
     */
    private int minWidth;
    /**
     * Kept so that every setSubText call reapplies the same selector to the summary.
     */
    private ColorStateList subTextColor;
    public PlayNextItemView(Context context) {
        this(context, null);
    }
    public PlayNextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayNextItemView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }
    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        this.setOnFocusChangeListener(this);
        // Focusable for key navigation but not in touch mode, so touching the item does not move
        // focus to it.
        this.setFocusable(true);
        setFocusableInTouchMode(false);
        // Children may draw outside the item's bounds and padding.
        setClipToPadding(false);
        setClipChildren(false);
        if (titleView == null) {
            titleView = new TextView(context);
            // Duplicating the parent state lets the title's colour selector follow the item's
            // focused and pressed state.
            titleView.setDuplicateParentStateEnabled(true);
            titleView.setId(idGenerator.getAndIncrement());
            titleView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams titleParams = new
                    LinearLayout.LayoutParams(-2, -2);
            this.addView(titleView, titleParams);
        }
        titleView.setTextColor(getResources().getColorStateList(R.color.player_bitstream_item_common_text_color_selector));
        subTextColor = getResources().getColorStateList(R.color.player_bitstream_item_common_text_color_selector);
        setBackgroundResource(R.drawable.player_item_common_bg_selector);
    }
    public String getTitle() {
        return titleView.getText().toString();
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d(logTag, "onFocusChange()  hasFocus:", hasFocus);
        // Without a summary view, focus changes are only logged.
        if (subTextView != null) {
            if (hasFocus) {
                subTextView.startMarquee();
            } else {
                subTextView.stopMarquee();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
    }

    public void setMinViewSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
    }

    public void setSubText(String subText, int dimenId) {
        LogUtils.d(logTag, "setSubText() subText:", subText);
        // Empty text returns early, so an existing summary keeps its old text.
        if (StringUtils2.isEmpty(subText)) return;
        if (subTextView == null) {
            subTextView = new AutoMarqueeTextView(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of m20 on the left and right and m6 on top are set on a copy, which is then
            // wrapped back into LinearLayout params.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
            int m20 = ResourceUtil.getDimen(R.dimen.dimen_20dp);
            int m6 = ResourceUtil.getDimen(R.dimen.dimen_6dp);
            margin.setMargins(m20,m6, m20,0);
            layoutParams = new LinearLayout.LayoutParams(margin);
            subTextView.setLayoutParams(layoutParams);

            // Without marquee support, the summary is cut to one line ending in an ellipsis.
            if (!FunctionModeTool.get().isSupportMarquee()) {
                subTextView.setEnable(false);
                subTextView.setMaxLines(1);
                subTextView.setSingleLine();
                subTextView.setEllipsize(TextUtils.TruncateAt.END);
                subTextView.setHorizontallyScrolling(false);
            }

            // Auto marquee is off, so scrolling is started and stopped by onFocusChange.
            subTextView.setAutoMarquee(false);
            subTextView.setScrollFirstDelay(1500);
            subTextView.setMarqueeRepeatMaxCount(3);
            subTextView.setSeparatorCount(2);
            // The cap is minWidth less both side margins, e.g. minWidth 300 with m20 at 20 px
            // gives 260; it is fixed at creation, so setMinViewSize must come first, and later
            // calls do not change it.
            int maxWidth = minWidth - m20 * 2;
            LogUtils.d(logTag, "mMinWidth=", minWidth, " maxWidth=", maxWidth);
            subTextView.setMaxWidth(maxWidth);
            this.addView(subTextView);
        }
        subTextView.setText(subText);
        // dimenId is applied directly as a size in pixels, not resolved as a resource.
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenId);
        subTextView.setTextColor(subTextColor);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTextSize(int unit, int size) {
        titleView.setTextSize(unit, size);
    }


}

/*
 * Builds a barrage card from an inflated layout: a name row with a bookmark view on each side, a
 * thin separator line, and a description text, all over a drawable background. initViews finds and
 * styles the children once, at construction. Callers then fill the card through setContent and
 * limit the description with setMaxLines. An empty header hides both bookmarks but keeps their
 * space. onMeasure stops the card from being squeezed below a minimum height when the parent gives
 * only an upper bound.
 */
package com.norlelor.video.app.epg.uikit.view.barrage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tileui.utils.ResUtils;
import com.sccngitv.rzd.R;

public class BarrageContentView extends FrameLayout {
    /**
     * Pixel sizes resolved once, when the class loads. smallGap is taken off the name row's left
     * padding and given back as its right margin.
     */
    private static final int edgeMargin = ResUtils.getPx(16);
    private static final int separatorThickness = ResUtils.getPx(1);
    private static final int smallGap = ResUtils.getPx(8);
    private TextView descText;
    private TextView leftBookMark;
    private LinearLayout nameLayout;
    private TextView nameText;
    private TextView rightBookMark;
    private View separateLine;

    public BarrageContentView(Context context) {
        this(context, null);
    }

    public BarrageContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor chains to this one, so each instance inflates and styles its layout
     * exactly once.
     */
    public BarrageContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.epg_barrage_content_view, this);
        this.nameLayout = (LinearLayout) findViewById(R.id.layout_name);
        this.leftBookMark = (TextView) findViewById(R.id.left_book_mark);
        this.nameText = (TextView) findViewById(R.id.txt_name);
        this.rightBookMark = (TextView) findViewById(R.id.right_book_mark);
        this.descText = (TextView) findViewById(R.id.txt_desc);
        this.separateLine = findViewById(R.id.separate_line);
        applyTextStyle();
        layoutSeparator();
        this.nameLayout.setVisibility(View.VISIBLE);
        this.separateLine.setVisibility(View.VISIBLE);
        this.descText.setVisibility(View.VISIBLE);
        setAlpha(1.0f);
        setBackgroundResource(R.drawable.epg_barrage_itembg);
        // This padding replaces the one applyTextStyle set. The left side is reduced by smallGap,
        // so with ResUtils.getPx(16) and smallGap of getPx(8) about 8 is left on the left, while
        // the right keeps 16.
        this.nameLayout.setPadding(ResUtils.getPx(16) - smallGap, ResUtils.getPx(10), ResUtils.getPx(16), ResUtils.getPx(4));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.nameLayout.getLayoutParams();
        params.rightMargin = smallGap;
        this.nameLayout.setLayoutParams(params);
        // These margins replace the ones layoutSeparator set, moving each end of the line inward
        // by one more separatorThickness.
        setViewMargins(this.separateLine, ResUtils.getPx(16) + separatorThickness, ResUtils.getPx(16) + separatorThickness);
        // Text longer than the allowed lines ends in an ellipsis.
        this.descText.setEllipsize(TextUtils.TruncateAt.END);
        this.descText.setIncludeFontPadding(false);
        // 16 is Gravity.CENTER_VERTICAL.
        this.descText.setGravity(16);
        this.descText.setPadding(ResUtils.getPx(16), ResUtils.getPx(4), ResUtils.getPx(16), ResUtils.getPx(10));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the raw pixel value from ResUtils
        // rather than a scaled sp value.
        this.descText.setTextSize(0, ResUtils.getPx(26));
        this.descText.setTextColor(getResources().getColor(R.color.color_F8F8F8));
    }

    private void layoutSeparator() {
        setViewMargins(this.separateLine, edgeMargin, edgeMargin);
        ViewGroup.LayoutParams lp = this.separateLine.getLayoutParams();
        lp.height = ResUtils.getPx(1);
    }

    private void applyTextStyle() {
        this.leftBookMark.setTextSize(0, ResUtils.getPx(26));
        this.rightBookMark.setTextSize(0, ResUtils.getPx(26));
        this.nameText.setTextSize(0, ResUtils.getPx(26));
        this.leftBookMark.setIncludeFontPadding(false);
        this.rightBookMark.setIncludeFontPadding(false);
        this.nameText.setIncludeFontPadding(false);
        this.nameLayout.setPadding(edgeMargin - smallGap, ResUtils.getPx(10), edgeMargin, ResUtils.getPx(4));
    }

    /**
     * Edits the view's current layout params in place. The view's params must be
     * MarginLayoutParams, or the cast throws ClassCastException.
     */
    private void setViewMargins(View view, int marginLeft, int marginRight) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.leftMargin = marginLeft;
        mlp.rightMargin = marginRight;
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int measureSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int adjustedHeightSpec = heightMeasureSpec;
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST. Only an upper bound is raised, to at least
        // ResUtils.getPx(120): AT_MOST 80 becomes AT_MOST of that larger value, while AT_MOST 300
        // stays 300. EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (measureSpecMode == Integer.MIN_VALUE) {
            adjustedHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(measureSpecSize, ResUtils.getPx(120)), measureSpecMode);
        }
        super.onMeasure(widthMeasureSpec, adjustedHeightSpec);
    }

    /**
     * A null or empty header hides both bookmarks with INVISIBLE, so they still take up their
     * space in the name row. The name text is set to the header in both cases.
     */
    public void setContent(String header, String content) {
        this.nameText.setText(header);
        if (TextUtils.isEmpty(header)) {
            this.leftBookMark.setVisibility(View.INVISIBLE);
            this.rightBookMark.setVisibility(View.INVISIBLE);
        } else {
            this.leftBookMark.setVisibility(View.VISIBLE);
            this.rightBookMark.setVisibility(View.VISIBLE);
        }
        this.descText.setText(content);
    }

    /**
     * Changes only the description. The name and bookmark state from an earlier call stay as they
     * were.
     */
    public void setContent(String content) {
        this.descText.setText(content);
    }

    public void setMaxLines(int lines) {
        this.descText.setMaxLines(lines);
    }
}

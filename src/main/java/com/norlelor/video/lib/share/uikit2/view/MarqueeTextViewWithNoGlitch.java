/*
 * Wraps a marquee TextView in a FrameLayout that carries the tip background and padding, so the
 * text scrolls inside a fixed frame. The constructor inflates the layout, and init then finds the
 * TextView and styles the frame. Every setter after that forwards to the inner TextView.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sccngitv.rzd.R;

public class MarqueeTextViewWithNoGlitch extends FrameLayout {
    private TextView marqueeTextView;

    public MarqueeTextViewWithNoGlitch(Context context) {
        this(context, null);
    }

    public MarqueeTextViewWithNoGlitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextViewWithNoGlitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this frame as the parent, so the layout's views become children of this
        // view before init looks them up.
        FrameLayout.inflate(context, R.layout.no_glitch_layout, this);
        init(context);
    }

    /**
     * The inflated layout must contain a TextView with id marquee. Otherwise the field stays null
     * and every forwarding method below fails.
     */
    public void init(Context context) {
        this.marqueeTextView = (TextView) findViewById(R.id.marquee);

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        int horizontalButtomPadding = getResources().getDimensionPixelSize(R.dimen.dimen_9dp);
        int verticalTopPadding = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        int verticalButtomPadding = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);

        // setBackground exists only from API 16 (Jelly Bean), so older devices use the older
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.share_top_actionbar_tip_bg));
        } else {
            setBackground(getResources().getDrawable(R.drawable.share_top_actionbar_tip_bg));
        }

        // Padding order is left, top, right, bottom: the dimen_14dp value on the left, dimen_9dp
        // on the right and dimen_2dp above and below.
        setPadding(horizontalPadding, verticalTopPadding, horizontalButtomPadding, verticalButtomPadding);
    }

    /**
     * Returns the inner TextView itself, so callers can change it beyond what the setters here
     * offer.
     */
    public TextView findMarqueeTextView() {
        return this.marqueeTextView;
    }

    public void modifyEllipsize(TextUtils.TruncateAt ellipsize) {
        this.marqueeTextView.setEllipsize(ellipsize);
    }

    public void setMarqueeSelected(boolean selected) {
        this.marqueeTextView.setSelected(selected);
    }

    public void setMarqueeText(CharSequence text) {
        marqueeTextView.setText(text);
    }

    public void setMarqueeTextColor(int color) {
        marqueeTextView.setTextColor(color);
    }

    /**
     * The size is taken in raw pixels (COMPLEX_UNIT_PX), not scaled pixels, so callers must pass
     * an already-converted pixel value.
     */
    public void setMarqueeTextSize(int size) {
        marqueeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMarqueeVisibility(int visibility) {
        marqueeTextView.setVisibility(visibility);
    }
}

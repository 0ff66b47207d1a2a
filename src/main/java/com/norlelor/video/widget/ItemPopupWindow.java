package com.norlelor.video.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlelor.video.widget.episode.PopWindowParams;

/**
 * A one-line text tip shown beside an item, above it (DROPUP) or below it (DROPDOWN).
 */
public class ItemPopupWindow extends PopupWindow {

    public enum VerticalPosition {
        DROPUP, DROPDOWN
    }

    /**
     * The tip text of one item.
     */
    public static class ItemHint {
        private final String mHintContent;

        public ItemHint(String hintContent) {
            mHintContent = hintContent;
        }

        public String getHintContent() {
            return mHintContent;
        }
    }

    /**
     * The look of the tips: text size (a dimension resource id) and background drawable.
     */
    public static class HintWindowStyle {
        private final int mTextSizeResId;
        private final int mTextBgResId;

        public HintWindowStyle(int textSizeResId, int textBgResId) {
            mTextSizeResId = textSizeResId;
            mTextBgResId = textBgResId;
        }

        public int getTextSizeResId() {
            return mTextSizeResId;
        }

        public int getTextBgResId() {
            return mTextBgResId;
        }
    }

    private final TextView mTextView;
    private int mMaxTextNum;

    public ItemPopupWindow(Context context, int textSizePx, int bgResId) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        if (bgResId != 0) {
            mTextView.setBackgroundResource(bgResId);
        }
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(false);
    }

    public ItemPopupWindow(Context context, PopWindowParams params) {
        this(context, params.getSize(), params.getBg());
        if (params.getColor() != 0) {
            mTextView.setTextColor(params.getColor());
        }
        mMaxTextNum = params.getMaxNum();
    }

    private void setContent(String content) {
        if (mMaxTextNum > 0 && content != null && content.length() > mMaxTextNum) {
            content = content.substring(0, mMaxTextNum) + "...";
        }
        mTextView.setText(content);
        mTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Shows the tip centred on the anchor, above or below it.
     */
    public void show(View anchor, String content, VerticalPosition position) {
        show(anchor, 1f, content, 0, position);
    }

    /**
     * Shows the tip above the anchor, which is drawn zoomed by zoomRatio, offsetY further up.
     */
    public void show(View anchor, float zoomRatio, String content, int offsetY) {
        show(anchor, zoomRatio, content, offsetY, VerticalPosition.DROPUP);
    }

    private void show(View anchor, float zoomRatio, String content, int offsetY, VerticalPosition position) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        setContent(content);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight();
        int zoomExtra = (int) (anchor.getHeight() * (zoomRatio - 1f) / 2f);
        int x = (anchor.getWidth() - width) / 2;
        int y = position == VerticalPosition.DROPUP
                ? -(anchor.getHeight() + zoomExtra + height + offsetY)
                : zoomExtra + offsetY;
        if (isShowing()) {
            update(anchor, x, y, width, height);
        } else {
            showAsDropDown(anchor, x, y);
        }
    }
}

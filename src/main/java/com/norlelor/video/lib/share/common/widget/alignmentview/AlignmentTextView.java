package com.norlelor.video.lib.share.common.widget.alignmentview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of description panels and message dialogs: a line limit, a line spacing, and a
 * listener told the real number of lines once the text is laid out.
 */
public class AlignmentTextView extends TextView {
    public interface OnLineCountListener {
        void getRealCount(int lineCount);
    }

    private OnLineCountListener lineCountListener;
    private int reportedLineCount = -1;

    public AlignmentTextView(Context context) {
        super(context);
    }

    public AlignmentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignmentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxLine(int maxLine) {
        setMaxLines(maxLine);
    }

    public void setLineSpace(float lineSpace) {
        setLineSpacing(lineSpace, 1.0f);
    }

    public void setOnLineCountListener(OnLineCountListener listener) {
        lineCountListener = listener;
        reportedLineCount = -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int lineCount = getLineCount();
        if (lineCountListener != null && lineCount != reportedLineCount) {
            reportedLineCount = lineCount;
            lineCountListener.getRealCount(lineCount);
        }
    }
}

/*
 * Measures a name row made of a left bookmark, a name text and a right bookmark, and shortens the
 * name so it fits between the bookmarks. The three children are found by id, not by position. If
 * the row has no children, the width is zero, or any of the ids is missing, plain LinearLayout
 * measuring is used. Otherwise the bookmarks are measured first. When the name's painted width is
 * larger than the space left, it is cut and given a trailing ellipsis. The row then measures
 * itself with a width spec built from its padding and child widths, minus an 8px offset.
 */
package com.norlelor.video.app.epg.uikit.view.barrage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tileui.utils.ResUtils;
import com.sccngitv.rzd.R;

public class BarrageTitleView extends LinearLayout {
    public BarrageTitleView(Context context) {
        this(context, null);
    }

    public BarrageTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BarrageTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // android.widget.LinearLayout, android.view.ViewGroup, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children there is nothing to fit, so measuring falls back to LinearLayout.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A size of zero leaves no width to fit the name into, so default measuring is used.
        if (width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Each index stays -1 until a child with the matching id is found. If an id appears twice,
        // the last match wins.
        int leftIndex = -1;
        int rightIndex = -1;
        int nameIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.left_book_mark) {
                leftIndex = i;
            }
            if (child.getId() == R.id.right_book_mark) {
                rightIndex = i;
            }
            if (child.getId() == R.id.txt_name) {
                nameIndex = i;
            }
        }
        if (leftIndex == -1 || rightIndex == -1 || nameIndex == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View leftBookMark = getChildAt(leftIndex);
        View rightBookMark = getChildAt(rightIndex);
        TextView nameText = (TextView) getChildAt(nameIndex);
        measureChildWithMargins(leftBookMark, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(rightBookMark, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // Subtracts both bookmark widths from the inner width of the row.
        int availableTextWidth = (((width - getPaddingLeft()) - getPaddingRight()) - leftBookMark.getMeasuredWidth()) - rightBookMark.getMeasuredWidth();
        // Width of the whole current name as drawn by the TextView's own paint, so the font and
        // size match what is rendered.
        int textWidth = (int) nameText.getPaint().measureText(nameText.getText(), 0, nameText.getText().length());
        if (textWidth > availableTextWidth) {
            // Cut the name at the first character that no longer fits, leaving room for the ellipsis
            TextPaint paint = nameText.getPaint();
            // The running width starts with the ellipsis, so its space is already reserved when
            // the overflowing character is found. For example, with 340 available and an ellipsis
            // 20 wide, the cut falls at the first character whose cumulative width passes 320.
            float w = paint.measureText(String.valueOf('\u2026'));
            int offset = 0;
            int charIndex = 0;
            while (true) {
                if (charIndex >= nameText.getText().length()) {
                    break;
                }
                char ch = nameText.getText().charAt(charIndex);
                w += paint.measureText(String.valueOf(ch));
                if (w > availableTextWidth) {
                    offset = charIndex;
                    break;
                }
                charIndex++;
            }
            // offset stays 0 when even the first character overflows, or when the per-character
            // sums never pass the limit; the text is then left unchanged. setText replaces the
            // name itself, so the shortened text remains after this pass.
            if (offset > 0) {
                nameText.setText(nameText.getText().subSequence(0, offset) + "\u2026");
            }
        }
        measureChildWithMargins(rightBookMark, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // measureChildWithMargins already deducts this layout's padding and the child's margins,
        // so only the two bookmark widths are passed as used width.
        measureChildWithMargins(nameText, widthMeasureSpec, leftBookMark.getMeasuredWidth() + rightBookMark.getMeasuredWidth(), heightMeasureSpec, 0);
        // nameText is measured above with its current text, so its measured width is up to date.
        // The final 8px subtraction offsets the 8px right margin the content view gives this
        // layout.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((((getPaddingLeft() + getPaddingRight()) + leftBookMark.getMeasuredWidth()) + rightBookMark.getMeasuredWidth()) + nameText.getMeasuredWidth() + (-ResUtils.getPx(8)), View.MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
    }
}

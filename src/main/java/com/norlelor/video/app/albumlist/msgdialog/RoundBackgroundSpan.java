/*
 * Span that draws its text on a rounded, filled rectangle with its own text color. getSize
 * reserves the text width plus 16 px, draw fills a rectangle slightly wider than the text, and the
 * paint color is restored afterwards.
 */
package com.norlelor.video.app.albumlist.msgdialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan

{
    private int backgroundColor;

    private int textColor;

    public RoundBackgroundSpan(int backgroundColor, int textColor) {

        super();

        this.backgroundColor = backgroundColor;

        this.textColor = textColor;

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        final int oldColor = paint.getColor();


        paint.setColor(backgroundColor);


        // Example: text 50.7 px wide at x = 0 truncates to 50, giving right = 60, inside the 66 px
        // from getSize.
        float right = (int) paint.measureText(text, start, end) + x + 10.0F;


        // Inset 4 px from the top and 13 px from the bottom of the line; the text starts 4 px into
        // the box.
        RectF rect = new RectF(x, top + 4, right, bottom - 13);

        canvas.drawRoundRect(rect, 5, 5, paint);

        paint.setColor(textColor);

        canvas.drawText(text, start, end, x + 4, y, paint);

        paint.setColor(oldColor);

    }


    @Override

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        return (int) paint.measureText(text, start, end) + 16;

    }
}

/*
 * An ImageSpan that draws its drawable as a tag sized to its text. getSize reserves the text width
 * plus iconPadding minus extraWidth. draw sizes the drawable to the shrunken text's width plus
 * padding and to its line height, paints the text, then draws the drawable centred on the line.
 * setFakeBold and setExtraWidth affect only later draw and getSize calls.
 */
package com.norlelor.video.lib.share.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.sccngitv.rzd.R;

/**
 * 和imageSpan的区别：text也会参与布局
 */
public class TagImageSpan extends ImageSpan {
    private int color;
    private int iconPadding;
    private int measuredWidth;
    private int extraWidth = 0;//额外的宽度, 默认为0

    private Context context;
    private boolean fakeBold = false;
    /**
     * ALIGN_BOTTOM applies only to empty text, which falls through to ImageSpan's own drawing.
     */
    public TagImageSpan(Context context, int color, int paddingHorizontal, @NonNull Drawable b) {
        super(b, ALIGN_BOTTOM);
        this.color = color;
        iconPadding = paddingHorizontal;
        this.context = context;
    }

    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    public void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        if(TextUtils.isEmpty(text)) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }

        paint.setFakeBoldText(fakeBold);
        float textSize = paint.getTextSize();
        // draw measures after shrinking the text size by dimen_2sp, while getSize measures at full
        // size, so the drawn tag can be narrower than the reserved space.
        paint.setTextSize(textSize - (int)context.getResources().getDimension(R.dimen.dimen_2sp));

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float availableHeight = fmi.bottom - fmi.top;
        int originColor = paint.getColor();
        paint.setColor(color);

        //根据内容大小得到宽度
        int width = Math.round(paint.measureText(text, start, end));

        Drawable b = getDrawable();

        b.setBounds(0, 0, width+iconPadding, (int)availableHeight);

        // Half the padding goes before the text: with padding 20 and text width 100, the drawable
        // is 120 wide and the text starts at x+10.
        canvas.drawText(text, start, end, x+iconPadding/2f, y, paint);

        // The shared paint is restored for the following text, and fake bold is always cleared
        // rather than set back to its earlier value.
        paint.setTextSize(textSize);
        paint.setColor(originColor);
        paint.setFakeBoldText(false);

        //画图标
        canvas.save();
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // Centres the drawable on the midpoint of ascent and descent at full text size: y 50,
        // ascent -30 and descent 8 give 39, so a drawable 40 high is shifted to 19.
        int transY = ((y + metricsInt.descent + y + metricsInt.ascent) / 2) - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        this.measuredWidth = (int)(paint.measureText(text, start, end) + iconPadding - extraWidth);
        return measuredWidth;
    }
}

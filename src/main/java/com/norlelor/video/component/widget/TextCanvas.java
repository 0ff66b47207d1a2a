/*
 * A canvas widget that draws one line of text over a background drawable sized to fit the text,
 * the drawable's own padding and the widget padding. draw reads both text and background directly,
 * so setText and setBackground must be called before it runs.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextCanvas extends CanvasWidget {
	private Context context;
	private Paint paint;
	private String text;
	/**
	 * Passed to Paint.setTextSize, so it is in pixels.
	 */
	private int textSize = 13;
	private int textColor = Color.WHITE;

	private Rect padding = new Rect();
	private Rect textBounds = new Rect();

	private Drawable background;

	public TextCanvas(Context context_) {
		this.context = context_;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);

		background.getPadding(padding);

		// A widget height of 0 makes the background exactly as tall as the text bounds.
		int height = this.getHeight() > 0 ? this.getHeight() : textBounds.height();
		int right = padding.left + textBounds.width() + padding.right + this.getPaddingLeft() + this.getPaddingRight() + 0;
		this.background.setBounds(0, 0, right, height + 0);
		background.draw(canvas);

		// Subtracting textBounds.left puts the glyphs' left edge at the padding.
		float x = padding.left + 0 + this.getPaddingLeft() - textBounds.left;
		// Centres the glyphs vertically: height 40 and bounds top -12, bottom 4 (height 16) give y
		// = 12 + 12 = 24, so the glyphs span 12 to 28.
		float y = (height - textBounds.height()) / 2 + 0 - textBounds.top;
		canvas.drawText(text, x, y, paint);

		canvas.restore();
	};


	public void setBackground(int resId) {
		background = context.getResources().getDrawable(resId);
	}
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}

}
